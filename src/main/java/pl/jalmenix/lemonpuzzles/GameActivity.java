/*
 * Runs one puzzle game. It reads the image URI, tile count and mode from the launching intent and
 * fills a GameContext with them, plus any tile order saved before recreation. It also registers
 * itself for victory callbacks. A one-shot pre-draw listener sizes the board, hands the context to
 * the PuzzleBoard and starts the game. On victory it saves updated statistics as a string in
 * shared preferences and shows the victory overlay, whose restart button reuses the same context.
 */
package pl.jalmenix.lemonpuzzles;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.Serializable;
import java.util.Map;

import pl.jalmenix.lemonpuzzles.components.PuzzleBoard;
import pl.jalmenix.lemonpuzzles.context.GameContext;
import pl.jalmenix.lemonpuzzles.context.GameStatistics;
import pl.jalmenix.lemonpuzzles.context.VictoryListener;

/**
 * Activity running a single puzzle game.
 */
public class GameActivity extends AppCompatActivity implements VictoryListener {

    /**
     * Created in the constructor so it exists before onCreate. The board, the restart handler and
     * onVictory all share it for the life of this activity instance.
     */
    private GameContext gameContext;

    public GameActivity() {
        this.gameContext = new GameContext();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        // Obtain stuff from intent
        String imageUri = getIntent().getStringExtra("imageUri");
        // The tile count comes as a string extra and is parsed here, so a missing or non-numeric
        // value throws. Likewise, valueOf below throws unless the mode text is exactly SWAP or
        // MOVE.
        int tilesCount = Integer.parseInt(getIntent().getStringExtra("tilesCount"));
        PuzzleMode mode = PuzzleMode.valueOf(getIntent().getStringExtra("mode"));

        // Create game context
        gameContext.addVictoryListener(this);
        gameContext.setMode(mode);
        gameContext.setTilesCount(tilesCount);
        gameContext.setImageUri(imageUri);

        // On a fresh start this is null. After recreation it is the map that onSaveInstanceState
        // stored under the same key.
        @SuppressWarnings("unchecked")
        Map<Integer, int[]> tilesOrder = savedInstanceState == null ? null :
                (Map<Integer, int[]>) savedInstanceState.getSerializable("tiles-order");
        gameContext.setTilesOrder(tilesOrder);

        // Initialize button listeners
        initializeButtons();

        final PuzzleBoard puzzleBoard = (PuzzleBoard) findViewById(R.id.PuzzleBoard);
        final View boardView = findViewById(R.id.BoardView);
        final AdView adView = (AdView) findViewById(R.id.adView);

        // Manually size the board to fill the screen without the rest of the space for ads
        ViewTreeObserver vto = boardView.getViewTreeObserver();
        // Sizing and starting wait until the first pre-draw pass, when the board and the AdView
        // are already laid out in the hierarchy.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                Display display = getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int width = size.x;
                int height = size.y;

                // In landscape the ad banner height, the status bar value and 16dp of padding are
                // taken off the height. For example, 1920x1080 with a 50px banner, 63px bar and
                // 42px padding (16dp at density 2.625) leaves 1080 - 155 = 925.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    final int adHeight = adView.getAdSize().getHeightInPixels(getBaseContext());
                    final int statusBarHeight = getStatusBarHeight();
                    final float padding = dipToPixels(16f);
                    height = (int) (height - (adHeight + statusBarHeight + padding));
                }

                // The board is square, with its side equal to the smaller dimension. In the
                // landscape example above, min(1920, 925) gives 925. In portrait no deductions are
                // made.
                gameContext.setBoardSize(Math.min(width, height));
                puzzleBoard.setGameContext(gameContext);
                gameContext.startGame();

                // Removing the listener makes this setup run once; otherwise startGame would
                // repeat before every frame. Returning true lets the current draw go ahead.
                boardView.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });

        // Load ads
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

    }

    /**
     * Returns the absolute gap between the content view's top offset and the top of the window's
     * visible frame. For example, a frame top of 63 and a content top of 0 give 63.
     */
    private int getStatusBarHeight() {
        Rect rectgle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
        int statusBarHeight = rectgle.top;
        int contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
        int titleBarHeight = Math.abs(contentViewTop - statusBarHeight);
        return titleBarHeight;
    }

    /**
     * Converts density-independent pixels to physical pixels using the display metrics. For
     * example, 16dp at density 3.0 becomes 48px.
     */
    private float dipToPixels(float dipValue) {
        DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }

    /**
     * Back and cancel simply finish the activity without touching statistics. Restart resets the
     * victory UI and starts a fresh game.
     */
    private void initializeButtons() {
        // Initialize 'return to menu' button
        ImageButton mBackButton = (ImageButton) findViewById(R.id.BackButton);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Initialize 'restart game' button
        ImageButton mRestartButton = (ImageButton) findViewById(R.id.RestartGameButton);
        mRestartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undoes the visibility changes made in onVictory before reattaching the same
                // context to the board and starting a new game with it.
                findViewById(R.id.VictoryLayout).setVisibility(View.INVISIBLE);
                findViewById(R.id.BackButton).setVisibility(View.VISIBLE);

                PuzzleBoard puzzleBoard = (PuzzleBoard) findViewById(R.id.PuzzleBoard);
                puzzleBoard.setGameContext(gameContext);
                gameContext.startGame();
            }
        });

        // Initialize 'cancel game' button
        ImageButton mCancelButton = (ImageButton) findViewById(R.id.CancelGameButton);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save state of tiles
        outState.putSerializable("tiles-order",
                (Serializable) ((PuzzleBoard) findViewById(R.id.PuzzleBoard)).getTilesOrder());
    }

    @Override
    public void onVictory() {
        // Elapsed wall-clock time in milliseconds since the context's start time. For example, a
        // start of 1000 and a current time of 61000 give 60000.
        final long gameTime = System.currentTimeMillis() - gameContext.getStartTime();
        updateStatistics(gameContext.getTilesCount(), gameTime, gameContext.getMovesCount());

        // The back button is hidden while the overlay shows, leaving the overlay's restart and
        // cancel buttons as the on-screen exits.
        findViewById(R.id.BackButton).setVisibility(View.INVISIBLE);
        findViewById(R.id.VictoryLayout).setVisibility(View.VISIBLE);

        View view = findViewById(R.id.VictoryImage);
        Animation anim = AnimationUtils.loadAnimation(getApplication(), R.anim.pop_display);
        view.startAnimation(anim);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Read-modify-write of the serialized statistics: parse the stored string, add this game's
     * tiles, moves and time, then write it back. The write uses apply(), which saves
     * asynchronously. When nothing was stored yet, fromString receives null.
     */
    private void updateStatistics(int tilesCount, long gameTime, int movesCount) {
        SharedPreferences sharedPref = getSharedPreferences(GameContext.GAME_SHARED_PREFERENCES, MODE_PRIVATE);
        Map<String, ?> map = sharedPref.getAll();
        GameStatistics statistics = GameStatistics.fromString(((String) map.get("statistics")));
        statistics.updateStatistics(tilesCount, movesCount, gameTime);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("statistics", GameStatistics.toString(statistics)).apply();
    }

    /**
     * The two play modes. The intent's mode extra must match one of these names exactly.
     */
    public enum PuzzleMode {
        SWAP, MOVE
    }

}
