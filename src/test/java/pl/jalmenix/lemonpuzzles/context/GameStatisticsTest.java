/*
 * Tests GameStatistics without Android: how best results are kept, and how the text form read by
 * fromString and written by toString round-trips.
 */
package pl.jalmenix.lemonpuzzles.context;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GameStatisticsTest {

    @Test
    public void bestMovesAndBestTimeAreKeptApart() {
        GameStatistics statistics = new GameStatistics();
        statistics.updateStatistics(16, 30, 5000L);
        // 20 moves beats 30, but its 9000 ms does not beat 5000. The next game's 4000 ms becomes
        // the best time, while its 40 moves do not count.
        statistics.updateStatistics(16, 20, 9000L);
        statistics.updateStatistics(16, 40, 4000L);
        assertArrayEquals(new Number[]{20, 4000L}, statistics.getMovesAndTime("16"));
        assertArrayEquals(new Number[]{null, null}, statistics.getMovesAndTime("9"));
    }

    @Test
    public void textFormIsReadBackAndARecordWithABadNumberIsSkipped() {
        // Spaces around a record are dropped, "16,x,5" is skipped, and 7.9 and 100.5 come back as
        // 7 and 100.
        GameStatistics statistics = GameStatistics.fromString("9,12,3000 ; 16,x,5;25,-,-;36,7.9,100.5;");
        assertEquals("9,12,3000;16,-,-;25,-,-;36,7,100;", GameStatistics.toString(statistics));
        // With no text at all, each of the four counts is written with dashes.
        assertEquals("9,-,-;16,-,-;25,-,-;36,-,-;", GameStatistics.toString(GameStatistics.fromString(null)));
    }
}
