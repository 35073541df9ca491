package pl.jalmenix.lemonpuzzles.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import pl.jalmenix.lemonpuzzles.GameActivity;
import pl.jalmenix.lemonpuzzles.context.GameContext;

/**
 * The board of a game: the context's image cut into a square grid of tiles. In SWAP mode two
 * chosen tiles change places; in MOVE mode the last tile is left out and a tile beside the empty
 * cell moves into it.
 */
public class PuzzleBoard extends View {

    private static final int EMPTY = -1;

    private final Random random = new Random();
    private final Paint paint = new Paint();

    private GameContext gameContext;
    private Bitmap image;
    private int side;
    /**
     * The home index of the tile in each cell, or EMPTY. A tile is home when it stands in the cell
     * of its own index.
     */
    private int[] cells;
    private int selectedCell = EMPTY;

    public PuzzleBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Starts a fresh board for the context: from its saved tiles order when it has one, which is
     * then used up, or else from a new shuffle.
     */
    public void setGameContext(GameContext gameContext) {
        this.gameContext = gameContext;
        gameContext.setVictory(false);
        side = (int) Math.round(Math.sqrt(gameContext.getTilesCount()));
        image = loadImage(gameContext.getImageUri(), gameContext.getBoardSize());
        cells = new int[side * side];
        selectedCell = EMPTY;

        Map<Integer, int[]> tilesOrder = gameContext.getTilesOrder();
        if (tilesOrder != null) {
            gameContext.setTilesOrder(null);
            Arrays.fill(cells, EMPTY);
            for (Map.Entry<Integer, int[]> tile : tilesOrder.entrySet()) {
                cells[tile.getValue()[1] * side + tile.getValue()[0]] = tile.getKey();
            }
        } else {
            shuffle();
        }
        requestLayout();
        invalidate();
    }

    /**
     * Maps each tile (its home index) to its cell as {column, row}. The empty cell has no entry.
     */
    public Map<Integer, int[]> getTilesOrder() {
        Map<Integer, int[]> tilesOrder = new HashMap<>();
        for (int cell = 0; cell < cells.length; cell++) {
            if (cells[cell] != EMPTY) {
                tilesOrder.put(cells[cell], new int[]{cell % side, cell / side});
            }
        }
        return tilesOrder;
    }

    private Bitmap loadImage(String imageUri, int size) {
        try (InputStream stream = getContext().getContentResolver().openInputStream(Uri.parse(imageUri))) {
            return Bitmap.createScaledBitmap(BitmapFactory.decodeStream(stream), size, size, true);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the image " + imageUri, e);
        }
    }

    /**
     * SWAP puts the tiles in any order but the solved one. MOVE leaves the last cell empty and
     * makes random legal moves, so the order stays solvable.
     */
    private void shuffle() {
        for (int cell = 0; cell < cells.length; cell++) {
            cells[cell] = cell;
        }
        boolean moveMode = gameContext.getMode() == GameActivity.PuzzleMode.MOVE;
        if (moveMode) {
            cells[cells.length - 1] = EMPTY;
        }
        do {
            for (int i = 0; i < cells.length * 100; i++) {
                int cell = random.nextInt(cells.length);
                if (!moveMode) {
                    swap(cell, random.nextInt(cells.length));
                } else if (isBesideEmpty(cell)) {
                    swap(cell, emptyCell());
                }
            }
        } while (isSolved());
    }

    private void swap(int first, int second) {
        int tile = cells[first];
        cells[first] = cells[second];
        cells[second] = tile;
    }

    private int emptyCell() {
        for (int cell = 0; cell < cells.length; cell++) {
            if (cells[cell] == EMPTY) {
                return cell;
            }
        }
        return EMPTY;
    }

    /**
     * True when the cell and the empty cell share a side, not only a corner.
     */
    private boolean isBesideEmpty(int cell) {
        int empty = emptyCell();
        return Math.abs(empty / side - cell / side) + Math.abs(empty % side - cell % side) == 1;
    }

    private boolean isSolved() {
        for (int cell = 0; cell < cells.length; cell++) {
            if (cells[cell] != EMPTY && cells[cell] != cell) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // After a victory the board takes no moves until setGameContext restarts it.
        if (event.getAction() == MotionEvent.ACTION_DOWN && cells != null && !gameContext.getVictory()) {
            int tileSize = gameContext.getBoardSize() / side;
            int column = Math.min((int) event.getX() / tileSize, side - 1);
            int row = Math.min((int) event.getY() / tileSize, side - 1);
            onCellTouched(row * side + column);
        }
        return true;
    }

    private void onCellTouched(int cell) {
        if (gameContext.getMode() == GameActivity.PuzzleMode.MOVE) {
            if (!isBesideEmpty(cell)) {
                return;
            }
            swap(cell, emptyCell());
        } else if (selectedCell == EMPTY || selectedCell == cell) {
            // The first tap selects a tile and a second tap on it lets it go.
            selectedCell = selectedCell == EMPTY ? cell : EMPTY;
            invalidate();
            return;
        } else {
            swap(cell, selectedCell);
            selectedCell = EMPTY;
        }
        gameContext.incrementMovesCount();
        invalidate();
        if (isSolved()) {
            gameContext.setVictory(true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = gameContext == null ? 0 : gameContext.getBoardSize();
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cells == null) {
            return;
        }
        int tileSize = gameContext.getBoardSize() / side;
        for (int cell = 0; cell < cells.length; cell++) {
            if (cells[cell] != EMPTY) {
                Rect target = tileRect(cell, tileSize);
                canvas.drawBitmap(image, tileRect(cells[cell], tileSize), target, null);
                // Thin grey edges part the tiles; the selected tile gets a thick yellow frame.
                paint.setColor(cell == selectedCell ? Color.YELLOW : Color.LTGRAY);
                paint.setStrokeWidth(cell == selectedCell ? 8 : 2);
                canvas.drawRect(target, paint);
            }
        }
    }

    private Rect tileRect(int index, int tileSize) {
        int left = index % side * tileSize;
        int top = index / side * tileSize;
        return new Rect(left, top, left + tileSize, top + tileSize);
    }
}
