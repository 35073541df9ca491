/*
 * Drives ImagesActivity under Robolectric through its buttons and checks, with ShadowActivity, the
 * result it hands back. Selecting returns RESULT_OK with the chosen image's resource URI as the
 * data. Cancelling returns RESULT_CANCELED with a result intent that has no data.
 */
package pl.jalmenix.lemonpuzzles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ImagesActivityTest {

    @Test
    public void previousAndNextWrapTheIndexSurvivesRecreationAndSelectReturnsTheFullImage() {
        ActivityController<ImagesActivity> controller = Robolectric.buildActivity(ImagesActivity.class).setup();
        // From the first image back to the last, then on past it to the first and the second.
        controller.get().findViewById(R.id.ButtonPreviousImage).performClick();
        controller.get().findViewById(R.id.ButtonNextImage).performClick();
        controller.get().findViewById(R.id.ButtonNextImage).performClick();

        // Recreation happens before the select, so getting the second image back shows the index
        // was kept.
        controller.recreate();
        controller.get().findViewById(R.id.ButtonSelectCurrentImage).performClick();
        ShadowActivity shadow = shadowOf(controller.get());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("android.resource://pl.jalmenix.lemonpuzzles/raw/city", shadow.getResultIntent().getData().toString());
    }

    @Test
    public void cancelReturnsNoImage() {
        Activity images = Robolectric.setupActivity(ImagesActivity.class);
        images.findViewById(R.id.ButtonCancelImageSelection).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(images).getResultCode());
        // The result intent exists but carries no URI.
        assertNull(shadowOf(images).getResultIntent().getData());
    }
}
