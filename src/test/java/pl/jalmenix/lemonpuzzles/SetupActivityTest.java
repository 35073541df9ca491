/*
 * Runs the SetupActivity flow: pick a tiles count and a mode, open ImagesActivity for a result,
 * and start GameActivity with the chosen values only when an image comes back.
 */
package pl.jalmenix.lemonpuzzles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SetupActivityTest {

    /**
     * Clicks each radio button in the group whose label equals the text; nothing happens if none
     * matches.
     */
    private static void choose(Activity setup, int groupId, String text) {
        ViewGroup group = (ViewGroup) setup.findViewById(groupId);
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton button = (RadioButton) group.getChildAt(i);
            if (button.getText().toString().equals(text)) {
                button.performClick();
            }
        }
    }

    @Test
    public void chosenImageStartsTheChosenGameAndACancelledOneNone() {
        SetupActivity setup = Robolectric.setupActivity(SetupActivity.class);
        ShadowActivity shadow = shadowOf(setup);
        choose(setup, R.id.TilesCountGroup, "16");
        choose(setup, R.id.ModeGroup, "MOVE");

        setup.findViewById(R.id.ChooseImageButton).performClick();
        Intent images = shadow.getNextStartedActivityForResult().intent;
        assertEquals(ImagesActivity.class.getName(), images.getComponent().getClassName());
        // Drains the plain started-activities queue, where the images screen is also recorded, so
        // the checks below see only the game start.
        shadow.getNextStartedActivity();

        // A cancelled selection must start nothing.
        shadow.receiveResult(images, Activity.RESULT_CANCELED, new Intent());
        assertNull(shadow.getNextStartedActivity());

        String uri = "android.resource://pl.jalmenix.lemonpuzzles/raw/cow";
        // An image URI with RESULT_OK starts the game.
        shadow.receiveResult(images, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
        Intent game = shadow.getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(uri, game.getStringExtra("imageUri"));
        // The extras hold the checked buttons' labels as text.
        assertEquals("16", game.getStringExtra("tilesCount"));
        assertEquals("MOVE", game.getStringExtra("mode"));

        setup.findViewById(R.id.BackButton).performClick();
        assertTrue(setup.isFinishing());
    }
}
