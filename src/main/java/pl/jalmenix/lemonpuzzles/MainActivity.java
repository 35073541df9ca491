/*
 * Main menu with play, results, credits and exit buttons. One buttonClickable flag locks every
 * button once any of them is handled, so quick repeated taps cannot open a second activity.
 * onActivityResult unlocks the buttons when the started activity finishes. The buttons fade in
 * only on the first creation, not on recreation, and the mobile ads SDK is initialised here with
 * the app id from resources.
 */
package pl.jalmenix.lemonpuzzles;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

import com.google.android.gms.ads.MobileAds;

public class MainActivity extends AppCompatActivity {

    /**
     * Set to false as soon as a tap is handled and back to true only in onActivityResult. Every
     * button handler checks it first.
     */
    private boolean buttonClickable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        buttonClickable = true;

        // Initialize buttons
        ImageButton mPlayButton = (ImageButton) findViewById(R.id.PlayButton);
        mPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonClickable) {
                    buttonClickable = false;

                    Intent intent = new Intent(v.getContext(), SetupActivity.class);
                    // Starting for a result makes onActivityResult fire when SetupActivity closes,
                    // which is what unlocks the menu. The request code and result are never
                    // inspected.
                    startActivityForResult(intent, 0);
                }
            }
        });

        ImageButton mExitButton = (ImageButton) findViewById(R.id.ExitButton);
        mExitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonClickable) {
                    buttonClickable = false;

                    // Try to kill the app
                    moveTaskToBack(true);
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            }
        });
        // Follows the same lock-then-start pattern as the play button, so returning from results
        // also unlocks the menu.
        ImageButton mResultsButton = (ImageButton) findViewById(R.id.ResultsButton);
        mResultsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonClickable) {
                    buttonClickable = false;

                    Intent intent = new Intent(v.getContext(), ResultsActivity.class);
                    startActivityForResult(intent, 0);
                }
            }
        });
        ImageButton mCreditsButton = (ImageButton) findViewById(R.id.CreditsButton);
        mCreditsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonClickable) {
                    buttonClickable = false;

                    Intent intent = new Intent(v.getContext(), CreditsActivity.class);
                    startActivityForResult(intent, 0);
                }
            }
        });


        // Animation
        boolean started = savedInstanceState == null ? false : savedInstanceState.getBoolean("started");
        if (!started) {
            Animation mAnimation = AnimationUtils.loadAnimation(getApplication(), R.anim.smooth_display);
            mPlayButton.startAnimation(mAnimation);
            mExitButton.startAnimation(mAnimation);
            mResultsButton.startAnimation(mAnimation);
            mCreditsButton.startAnimation(mAnimation);
        }

        // Initialize ads
        MobileAds.initialize(this, getResources().getString(R.string.app_id));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs for any returning activity, whatever the result code, so the menu unlocks whether
        // the user finished or cancelled.
        buttonClickable = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Any saved state marks the intro animation as already played.
        outState.putBoolean("started", true);
    }
}
