/*
 * Starts whatever activity the manifest names for MAIN/LAUNCHER and checks the main menu. The
 * tests cover the fade-in of its four buttons, the screens the first three open for a result, and
 * the exit path. Because launch() resolves the activity the way the launcher does, the manifest
 * entry is under test too.
 */
package pl.jalmenix.lemonpuzzles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Order matters: the first three line up with the screens in the second test, and the last is
     * the exit.
     */
    private static final int[] MENU = {R.id.PlayButton, R.id.ResultsButton, R.id.CreditsButton, R.id.ExitButton};

    /** Starts the app as the launcher does: the activity that the manifest names for MAIN/LAUNCHER. */
    private static ActivityController<? extends Activity> launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // resolveActivity returns null when nothing in the package matches, which the next line
        // turns into a failure.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertNotNull(launcher);
        intent.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        // Loads the resolved class by name, so the controller builds exactly the activity the
        // manifest names.
        return Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), intent);
    }

    @Test
    public void startShowsTheMenuFadingInOnFirstCreationOnly() throws Exception {
        // Calls create() alone, so each button's fade is still set when checked.
        ActivityController<? extends Activity> controller = launch().create();
        assertTrue(controller.get() instanceof MainActivity);
        for (int id : MENU) {
            View button = controller.get().findViewById(id);
            assertEquals(View.VISIBLE, button.getVisibility());
            assertNotNull(button.getAnimation());
        }

        // Recreated from its saved state, as after a rotation, before any frame could end the fade.
        Bundle state = new Bundle();
        controller.start().resume().saveInstanceState(state);
        Activity recreated = Robolectric.buildActivity(MainActivity.class).create(state).get();
        for (int id : MENU) {
            assertNull(recreated.findViewById(id).getAnimation());
        }
    }

    @Test
    public void menuStartsEachScreenForAResultAndLocksUntilItReturns() throws Exception {
        Activity main = launch().setup().get();
        ShadowActivity shadow = shadowOf(main);
        Class<?>[] screens = {SetupActivity.class, ResultsActivity.class, CreditsActivity.class};
        for (int i = 0; i < screens.length; i++) {
            main.findViewById(MENU[i]).performClick();
            // A start for a result is also recorded as a plain start. Draining the plain queue
            // here means the assertNull below sees only a new start.
            Intent started = shadow.getNextStartedActivityForResult().intent;
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertEquals(started, shadow.getNextStartedActivity());

            // Presses another of the three screen buttons, wrapping from Credits to Play; Exit is
            // never pressed here.
            main.findViewById(MENU[(i + 1) % 3]).performClick();
            // The menu stays locked while the opened screen has not returned.
            assertNull(shadow.getNextStartedActivity());

            // The cancelled result unlocks the menu, which the next pass proves by starting its
            // screen.
            shadow.receiveResult(started, Activity.RESULT_CANCELED, null);
        }
    }

    @Test
    @SuppressWarnings("removal")
    public void exitMovesTheTaskBackAndEndsTheProcess() throws Exception {
        Activity main = launch().setup().get();
        // Kept so the finally block can restore it for later tests.
        SecurityManager previous = System.getSecurityManager();
        // Turns System.exit into a SecurityException carrying the status, so the JVM running the
        // tests keeps going.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            // Left empty so every other permission check passes while this manager is installed.
            @Override
            public void checkPermission(java.security.Permission permission) {
            }
        });
        try {
            main.findViewById(R.id.ExitButton).performClick();
            fail("System.exit was not called");
        } catch (SecurityException e) {
            // The process must end with status 0.
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        // The exit call throws, so nothing the click handler does after it runs; passing here
        // shows the task was moved back first.
        assertTrue(shadowOf(main).isTaskMovedToBack());
    }
}
