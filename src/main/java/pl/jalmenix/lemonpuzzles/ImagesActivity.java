/*
 * Lets the user browse a fixed set of bundled pictures and pick one for the puzzle. Two parallel
 * arrays hold each picture's preview and its full-size raw resource at the same index.
 * currentImageIndex wraps around as the user steps through them, and the ImageSwitcher slides the
 * preview in from the side that matches the direction. Selecting returns an android.resource URI
 * for the full-size image with RESULT_OK, while cancelling returns RESULT_CANCELED with no data.
 * The index survives recreation through the saved instance state.
 */
package pl.jalmenix.lemonpuzzles;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

public class ImagesActivity extends AppCompatActivity {

    /**
     * Both arrays must keep the same length and order, because the index used to browse the 23
     * previews is applied directly to IMAGES when the choice is returned.
     */
    private static final Integer[]
            IMAGES_PREVIEWS = {R.raw.cat_preview, R.raw.city_preview, R.raw.donkey_preview, R.raw.dragon_preview, R.raw.family_preview, R.raw.halloweencat_preview, R.raw.turtle_preview, R.raw.sunset_preview, R.raw.moon_preview, R.raw.animaltower_preview, R.raw.aquarium_preview, R.raw.butterfly_preview, R.raw.cake_preview, R.raw.car_preview, R.raw.cow_preview, R.raw.earth_preview, R.raw.flower_preview, R.raw.girlonhorse_preview, R.raw.girlwithdog_preview, R.raw.girlwithmother_preview, R.raw.girlwithsword_preview, R.raw.santa_preview, R.raw.shamrock_preview},
            IMAGES = {R.raw.cat, R.raw.city, R.raw.donkey, R.raw.dragon, R.raw.family, R.raw.halloweencat, R.raw.turtle, R.raw.sunset, R.raw.moon, R.raw.animaltower, R.raw.aquarium, R.raw.butterfly, R.raw.cake, R.raw.car, R.raw.cow, R.raw.earth, R.raw.flower, R.raw.girlonhorse, R.raw.girlwithdog, R.raw.girlwithmother, R.raw.girlwithsword, R.raw.santa, R.raw.shamrock};

    /**
     * The next and previous handlers wrap this index so it stays within 0 to
     * IMAGES_PREVIEWS.length - 1.
     */
    private int currentImageIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images);

        initializeImageSwitcher();
        // Runs while the index still has its default of 0, so the first preview is shown before
        // any saved index is read.
        setCurrentImage(Direction.LEFT);
        setImageRotateListener();

        // After recreation with a non-zero index, the preview is replaced with the restored one.
        // For index 0 the right preview is already showing.
        currentImageIndex = savedInstanceState == null ? 0 : savedInstanceState.getInt("currentImageIndex");
        if (currentImageIndex > 0) {
            ImageSwitcher switcher = (ImageSwitcher) findViewById(R.id.ImageSwitcher);
            switcher.setImageResource(IMAGES_PREVIEWS[currentImageIndex]);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("currentImageIndex", currentImageIndex);
    }

    /**
     * The factory makes the two ImageViews the switcher alternates between. Each one fills the
     * switcher and fits the picture inside it, keeping its aspect ratio.
     */
    private void initializeImageSwitcher() {
        ImageSwitcher switcher = (ImageSwitcher) findViewById(R.id.ImageSwitcher);
        switcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                ImageView myView = new ImageView(ImagesActivity.this);
                myView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                myView.setLayoutParams(new ImageSwitcher.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
                return myView;
            }
        });
    }

    private void setImageRotateListener() {
        final ImageButton nextButton = (ImageButton) findViewById(R.id.ButtonNextImage);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next wraps past the end. With 23 images, index 22 becomes 23 and is reset to 0.
                currentImageIndex++;
                if (currentImageIndex >= IMAGES_PREVIEWS.length) {
                    currentImageIndex = 0;
                }
                setCurrentImage(Direction.RIGHT);
            }
        });

        final ImageButton prevButton = (ImageButton) findViewById(R.id.ButtonPreviousImage);
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Previous wraps below zero. Index 0 becomes -1 and is reset to 22 with the
                // current 23 entries.
                currentImageIndex--;
                if (currentImageIndex < 0) {
                    currentImageIndex = IMAGES_PREVIEWS.length - 1;
                }
                setCurrentImage(Direction.LEFT);
            }
        });

        final ImageButton selectButton = (ImageButton) findViewById(R.id.ButtonSelectCurrentImage);
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endActivityReturningTheCurrentImageId();
            }
        });

        final ImageButton cancelButton = (ImageButton) findViewById(R.id.ButtonCancelImageSelection);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endActivityReturningNoId();
            }
        });
    }

    private void setCurrentImage(Direction direction) {
        ImageSwitcher switcher = (ImageSwitcher) findViewById(R.id.ImageSwitcher);
        // The animations are set before the image so this switch uses them. LEFT uses the platform
        // slide animations; RIGHT uses the app's own slide resources, moving the opposite way.
        if (direction == Direction.LEFT) {
            switcher.setInAnimation(this, android.R.anim.slide_in_left);
            switcher.setOutAnimation(this, android.R.anim.slide_out_right);
        } else {
            switcher.setInAnimation(this, R.anim.slide_in_right);
            switcher.setOutAnimation(this, R.anim.slide_out_left);
        }
        switcher.setImageResource(IMAGES_PREVIEWS[currentImageIndex]);
    }

    private void endActivityReturningTheCurrentImageId() {
        Intent returnIntent = new Intent();
        // Returns the full-size image rather than its preview, as a URI the caller can load like
        // any other image URI.
        returnIntent.setData(resourceToUri(getBaseContext(), IMAGES[currentImageIndex]));
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    private void endActivityReturningNoId() {
        Intent returnIntent = new Intent();
        // The empty intent carries no data, so the caller must rely on the result code alone.
        setResult(RESULT_CANCELED, returnIntent);
        finish();
    }

    private Uri resourceToUri(Context context, int resID) {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                "://" + context.getResources().getResourcePackageName(resID)
                + '/' + context.getResources().getResourceTypeName(resID)
                + '/' + context.getResources().getResourceEntryName(resID));
    }

    private enum Direction {
        LEFT, RIGHT
    }

}
