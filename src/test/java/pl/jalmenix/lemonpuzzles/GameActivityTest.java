/*
 * Drives GameActivity under Robolectric with taps on its PuzzleBoard, and reads the board back
 * through getTilesOrder, which cells() turns into each tile's cell index. start() must run before
 * any helper, because it sets both the controller and the side that board(), cells() and tap()
 * use. Wins are checked through the victory views and through the best moves that GameStatistics
 * reads from the shared preferences.
 */
package pl.jalmenix.lemonpuzzles;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import pl.jalmenix.lemonpuzzles.components.PuzzleBoard;
import pl.jalmenix.lemonpuzzles.context.GameStatistics;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    private ActivityController<GameActivity> controller;
    private int side;

    private GameActivity start(int tilesCount, String mode, Bundle savedState) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra("imageUri", "android.resource://pl.jalmenix.lemonpuzzles/raw/cat")
                .putExtra("tilesCount", String.valueOf(tilesCount))
                .putExtra("mode", mode);
        // The counts used here, 9, 16, 25 and 36, are perfect squares, so the cast loses nothing.
        side = (int) Math.sqrt(tilesCount);
        controller = Robolectric.buildActivity(GameActivity.class, intent);
        if (savedState == null) {
            controller.setup();
        } else {
            controller.setup(savedState);
        }
        // Runs the work queued on the main thread during setup, so the board is laid out before a
        // test reads its width or taps it.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private PuzzleBoard board() {
        return (PuzzleBoard) controller.get().findViewById(R.id.PuzzleBoard);
    }

    /** The cell index of each tile; the tile left out in MOVE mode gets the empty cell. */
    private int[] cells() {
        int[] cells = new int[side * side];
        // Begins with the sum of all cell indexes, 0 + 1 + … + (n − 1), and takes off each tile's
        // cell, so what remains is the one cell no tile holds. Example with 9 cells: 36 less the
        // cells of 8 tiles that fill everything but cell 4 leaves 4.
        int empty = cells.length * (cells.length - 1) / 2;
        for (Map.Entry<Integer, int[]> tile : board().getTilesOrder().entrySet()) {
            cells[tile.getKey()] = tile.getValue()[1] * side + tile.getValue()[0];
            empty -= cells[tile.getKey()];
        }
        // In MOVE mode the last tile has no entry, so its slot is still 0 and becomes the empty
        // cell. In SWAP mode every cell is taken, the remainder is 0, and nothing changes.
        cells[cells.length - 1] += empty;
        return cells;
    }

    private void tap(int cell) {
        // Aims at the cell's centre, using the same tile size the board uses: its width divided by
        // side.
        int tileSize = board().getWidth() / side;
        float x = (cell % side + 0.5f) * tileSize, y = (cell / side + 0.5f) * tileSize;
        // The board reacts to ACTION_DOWN only; the ACTION_UP just completes the gesture.
        board().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        board().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Swaps every tile home, one move each; returns the moves made. */
    private int solveBySwapping() {
        int moves = 0;
        for (int tile = 0; tile < side * side; tile++) {
            // Tiles below this one are already home, so this tile never stands in one of their
            // cells and the swap leaves them in place. At most n − 1 swaps solve the board.
            if (cells()[tile] != tile) {
                // The first tap only selects, so cells() read after it still gives the tile's
                // current cell for the second tap.
                tap(tile);
                tap(cells()[tile]);
                moves++;
            }
        }
        return moves;
    }

    private boolean solved() {
        int[] cells = cells();
        for (int tile = 0; tile < cells.length; tile++) {
            if (cells[tile] != tile) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns {best moves, best time} for the tiles count, parsed from the saved statistics text.
     */
    private Number[] best(int tilesCount) {
        String saved = RuntimeEnvironment.getApplication()
                .getSharedPreferences("PUZZLE_SHARED_PREFERENCES", Context.MODE_PRIVATE).getString("statistics", null);
        return GameStatistics.fromString(saved).getMovesAndTime(String.valueOf(tilesCount));
    }

    private int visibility(int id) {
        return controller.get().findViewById(id).getVisibility();
    }

    @Test
    public void swapModeSwapsTwoChosenTilesAndWinsWhenAllAreHome() {
        GameActivity game = start(9, "SWAP", null);
        // Portrait: a square as wide as the screen.
        assertEquals(game.getResources().getDisplayMetrics().widthPixels, board().getWidth());
        assertEquals(board().getWidth(), board().getHeight());
        assertEquals(9, board().getTilesOrder().size());
        assertFalse(solved());

        int[] before = cells();
        // These are the cells holding tiles 0 and 1; tapping both swaps the two tiles.
        int first = before[0], second = before[1];
        tap(first);
        tap(second);
        assertEquals(second, cells()[0]);
        assertEquals(first, cells()[1]);
        assertEquals(View.INVISIBLE, visibility(R.id.VictoryLayout));

        // The extra 1 is the swap made above.
        int moves = 1 + solveBySwapping();
        assertEquals(View.VISIBLE, visibility(R.id.VictoryLayout));
        assertEquals(View.INVISIBLE, visibility(R.id.BackButton));
        assertNotNull(controller.get().findViewById(R.id.VictoryImage).getAnimation());
        // The first win sets the best, so it equals this game's moves.
        assertEquals(moves, best(9)[0]);

        // A won board takes no more moves.
        tap(0);
        tap(1);
        assertTrue(solved());
    }

    @Test
    public void moveModeMovesOnlyATileBesideTheEmptyCell() {
        start(16, "MOVE", null);
        assertEquals(15, board().getTilesOrder().size());
        int[] cells = cells();
        int empty = cells[15];
        // Picks a cell that shares a side with the empty one: the cell to its right when the empty
        // cell is in the first column, otherwise the cell to its left. Example: empty 5 gives
        // beside 4.
        int beside = empty % 4 == 0 ? empty + 1 : empty - 1;
        // One row below beside when the empty cell is in the top row, otherwise one row above, so
        // it touches the empty cell only at a corner. Empty 5 gives diagonal 0.
        int diagonal = empty < 4 ? beside + 4 : beside - 4;

        tap(diagonal);
        // The corner tap is refused and the empty cell stays where it was.
        assertEquals(empty, cells()[15]);
        tap(beside);
        assertEquals(beside, cells()[15]);
        // Finds, in the old order, the tile that stood beside the empty cell; after the move it
        // must stand in the old empty cell.
        int tile = 0;
        while (cells[tile] != beside) {
            tile++;
        }
        assertEquals(empty, cells()[tile]);
    }

    @Test
    public void moveModeFromASavedOrderOneMoveFromSolvedWinsWithOneTap() {
        // Tiles 0 to 6 are at home and tile 7 is in the last cell, {2, 2}. That leaves cell 7
        // empty, one move from solved.
        HashMap<Integer, int[]> order = new HashMap<>();
        for (int tile = 0; tile < 7; tile++) {
            order.put(tile, new int[]{tile % 3, tile / 3});
        }
        order.put(7, new int[]{2, 2});
        Bundle saved = new Bundle();
        // The saved state carries only the order, so the game begins from it rather than from a
        // shuffle, with no moves counted.
        saved.putSerializable("tiles-order", order);
        start(9, "MOVE", saved);
        assertEquals(8, cells()[7]);

        // Cell 8 is beside the empty cell 7, so tile 7 slides home.
        tap(8);
        assertEquals(View.VISIBLE, visibility(R.id.VictoryLayout));
        assertEquals(1, best(9)[0]);
    }

    @Test
    public void restartShufflesAnewWithTheMovesResetAndCancelOrBackCloseTheGame() {
        start(9, "SWAP", null);
        int[] before = cells();
        // Each pass swaps the contents of the same two cells. After 20 passes the order is back
        // where it started, but 20 moves have been counted.
        for (int i = 0; i < 20; i++) {
            tap(before[0]);
            tap(before[1]);
        }
        solveBySwapping();
        // This is at least 20, while solving 9 tiles by swapping takes at most 8 moves.
        int wasted = best(9)[0].intValue();

        controller.get().findViewById(R.id.RestartGameButton).performClick();
        assertEquals(View.INVISIBLE, visibility(R.id.VictoryLayout));
        assertEquals(View.VISIBLE, visibility(R.id.BackButton));
        assertFalse(solved());
        // Fewer moves than the first game become the best only if the count started again at 0.
        int moves = solveBySwapping();
        assertTrue(moves < wasted);
        assertEquals(moves, best(9)[0]);

        controller.get().findViewById(R.id.CancelGameButton).performClick();
        assertTrue(controller.get().isFinishing());
        // start() replaces the controller, so controller.get() below refers to the new game.
        start(9, "SWAP", null).findViewById(R.id.BackButton).performClick();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void recreationKeepsTheTilesOrder() {
        start(25, "MOVE", null);
        // Moves a tile beside the empty cell, using the same column rule as above with a side of
        // 5. The order to keep is therefore one reached by play, not the starting shuffle.
        tap(cells()[24] % 5 == 0 ? cells()[24] + 1 : cells()[24] - 1);
        int[] before = cells();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate saves and restores the instance state, so the board has to come back from the
        // saved order rather than from a new shuffle.
        assertArrayEquals(before, cells());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeBoardLeavesRoomForTheLoadedAdBanner() {
        GameActivity game = start(36, "SWAP", null);
        AdView adView = (AdView) game.findViewById(R.id.adView);
        DisplayMetrics metrics = game.getResources().getDisplayMetrics();
        // The banner height, 50 dp in pixels, which AdView reports when measured.
        int adHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, metrics);
        assertEquals(adHeight, adView.getHeight());
        // AdView gets a background only in loadAd, so this shows the activity loaded a request.
        assertNotNull(adView.getBackground());

        // The screen height left after the banner and a further 16 dp; the square board must fit
        // inside it.
        int free = metrics.heightPixels - adHeight - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, metrics);
        assertTrue(board().getWidth() > 0);
        assertTrue(board().getWidth() <= free);
        assertEquals(board().getWidth(), board().getHeight());
    }
}
