/*
 * Checks that ResultsActivity fills its grid from the statistics text saved in the shared
 * preferences. It also checks that its Back button, like the credits screen's return button,
 * finishes the activity.
 */
package pl.jalmenix.lemonpuzzles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.GridLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResultsActivityTest {

    @Test
    public void tableShowsTheSavedBestsAndDashesWhereThereAreNone() {
        // commit() writes synchronously, before the activity starts and reads these records; 36
        // has no record.
        RuntimeEnvironment.getApplication().getSharedPreferences("PUZZLE_SHARED_PREFERENCES", Context.MODE_PRIVATE)
                .edit().putString("statistics", "9,42,3723045;16,-,-;25,7,60000;").commit();
        ResultsActivity results = Robolectric.setupActivity(ResultsActivity.class);

        GridLayout grid = (GridLayout) results.findViewById(R.id.ResultsGridLayout);
        StringBuilder table = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            table.append(((TextView) grid.getChildAt(i)).getText()).append('|');
        }
        // A header row, then one row per tiles count. 3723045 ms is 1 h, 2 min, 3 s and 45 ms;
        // 60000 ms shows as "1m " with its zero parts dropped.
        assertEquals("Tiles|Moves|Time|9|42|1h 2m 3s 45ms|16|-|-|25|7|1m |36|-|-|", table.toString());

        results.findViewById(R.id.BackButton).performClick();
        assertTrue(results.isFinishing());
    }

    @Test
    public void creditsReturnClosesTheScreen() {
        CreditsActivity credits = Robolectric.setupActivity(CreditsActivity.class);
        credits.findViewById(R.id.CreditsReturnButton).performClick();
        assertTrue(credits.isFinishing());
    }
}
