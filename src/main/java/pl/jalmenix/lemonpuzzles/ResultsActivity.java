/*
 * Shows stored game results as a three-column grid of tile count, moves and time. The statistics
 * string is read from the game's shared preferences and parsed with GameStatistics. A header row
 * and one row per entry in GameContext.TILES_COUNT are then added in code, with text size and
 * colour taken from the statistics TextView in the layout. Missing values show as a dash, and
 * times are formatted from milliseconds.
 */
package pl.jalmenix.lemonpuzzles;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import pl.jalmenix.lemonpuzzles.context.GameContext;
import pl.jalmenix.lemonpuzzles.context.GameStatistics;

public class ResultsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_results);

        TextView statisticsTV = (TextView) findViewById(R.id.TextViewStatistics);

        ImageButton mReturnButton = (ImageButton) findViewById(R.id.BackButton);
        mReturnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        SharedPreferences sharedPref = getSharedPreferences(GameContext.GAME_SHARED_PREFERENCES, MODE_PRIVATE);
        final Map<String, ?> map = sharedPref.getAll();
        // When no statistics were saved yet, fromString receives null here.
        GameStatistics statistics = GameStatistics.fromString(((String) map.get("statistics")));


        // Create statistics table
        GridLayout layout = (GridLayout) findViewById(R.id.ResultsGridLayout);
        // Cells are added without explicit positions, so GridLayout places them left to right
        // across three columns. The header must go first and each row must add exactly three views
        // to keep the columns aligned.
        layout.setColumnCount(3);
        layout.setRowCount(GameContext.TILES_COUNT.length + 1);

        // Header and row text are 80% and 60% of the reference view's size; for example, 40px
        // gives 32px and 24px. They are applied with COMPLEX_UNIT_PX because getTextSize already
        // returns pixels.
        final float headerTextSize = statisticsTV.getTextSize() * 0.8f;
        final float rowTextSize = statisticsTV.getTextSize() * 0.6f;


        Resources res = getResources();
        String[] headers = new String[]{res.getString(R.string.header_tiles), res.getString(R.string.header_moves), res.getString(R.string.header_times)};
        for (String header : headers) {
            TextView headerTV = new TextView(getBaseContext());
            headerTV.setTextColor(statisticsTV.getTextColors());
            headerTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, headerTextSize);
            headerTV.setText(header);
            headerTV.setGravity(Gravity.CENTER);
            layout.addView(headerTV, getLayoutParams());
        }


        for (String tilesCount : GameContext.TILES_COUNT) {
            // Index 0 is the move count and index 1 the time in milliseconds. Either can be null,
            // which is shown as a dash.
            Number[] statisticsRow = statistics.getMovesAndTime(tilesCount);

            TextView tilesTV = new TextView(getBaseContext());
            tilesTV.setText(tilesCount);
            tilesTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, rowTextSize);
            tilesTV.setTextColor(statisticsTV.getTextColors());
            layout.addView(tilesTV, getLayoutParams());

            TextView movesTV = new TextView(getBaseContext());
            movesTV.setText(statisticsRow[0] == null ? "-" : statisticsRow[0].toString());
            movesTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, rowTextSize);
            movesTV.setTextColor(statisticsTV.getTextColors());
            layout.addView(movesTV, getLayoutParams());

            TextView timesTV = new TextView(getBaseContext());
            timesTV.setText(timeToString(statisticsRow[1]));
            timesTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, rowTextSize);
            timesTV.setTextColor(statisticsTV.getTextColors());
            layout.addView(timesTV, getLayoutParams());
        }
    }

    private float dipToPixels(float dipValue) {
        DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }

    /**
     * Called once per cell, so each view gets its own params object. UNDEFINED positions let the
     * grid auto-place the cell, centred in its column with 16dp side margins.
     */
    private GridLayout.LayoutParams getLayoutParams() {
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        params.rowSpec = GridLayout.spec(GridLayout.UNDEFINED, 1);
        params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1, GridLayout.CENTER);
        params.leftMargin = (int) dipToPixels(16f);
        params.rightMargin = (int) dipToPixels(16f);
        return params;
    }

    /**
     * Converts milliseconds into days, hours, minutes, seconds and a remainder by converting and
     * subtracting one unit at a time. For example, 3723004 ms gives 1h, 2m, 3s and 4ms, shown as
     * "1h 2m 3s 4ms".
     */
    private String timeToString(Number time) {
        if (time == null) {
            return "-";
        }

        long difference = time.longValue();
        long diffSeconds = 0, diffMinutes = 0, diffHours = 0, diffDays = 0;

        diffDays = TimeUnit.MILLISECONDS.toDays(difference);
        difference -= TimeUnit.DAYS.toMillis(diffDays);

        diffHours = TimeUnit.MILLISECONDS.toHours(difference);
        difference -= TimeUnit.HOURS.toMillis(diffHours);

        diffMinutes = TimeUnit.MILLISECONDS.toMinutes(difference);
        difference -= TimeUnit.MINUTES.toMillis(diffMinutes);

        diffSeconds = TimeUnit.MILLISECONDS.toSeconds(difference);
        difference -= TimeUnit.SECONDS.toMillis(diffSeconds);

        long diffMillis = difference;

        String timesString = "";
        // Any duration of a day or more is replaced by a fixed text instead of a breakdown.
        if (diffDays >= 1) {
            return "1+ days ...";
        }

        // Zero parts are left out. For example, 60000 ms gives "1m " with a trailing space, and
        // exactly 0 ms gives an empty string rather than a dash.
        if (diffHours > 0) {
            timesString += diffHours + "h ";
        }

        if (diffMinutes > 0) {
            timesString += diffMinutes + "m ";
        }

        if (diffSeconds > 0) {
            timesString += diffSeconds + "s ";
        }

        if (diffMillis > 0) {
            timesString += diffMillis + "ms";
        }
        return timesString;

    }
}
