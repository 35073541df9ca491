/*
 * Holds the state of one puzzle game: mode, image URI, tile count, board size, tile order, move
 * count and start time. The object is Serializable, so this state can travel as a single value.
 * Setting victory to true notifies every registered VictoryListener in the order they were added.
 * startGame resets the move counter and records when play began.
 */
package pl.jalmenix.lemonpuzzles.context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pl.jalmenix.lemonpuzzles.GameActivity;

public class GameContext implements Serializable {
	
	public static final String GAME_SHARED_PREFERENCES = "PUZZLE_SHARED_PREFERENCES";

	private static final long serialVersionUID = 3418715023392188263L;
	
	/**
	 * Tile counts used as string keys by GameStatistics; only these four are written out when
	 * statistics are serialized, each the square of 3 to 6.
	 */
	public static final String[] TILES_COUNT = { "9","16","25","36"};

	private boolean victory;

	private List<VictoryListener> victoryListeners = new ArrayList<>();
	
	private int movesCount;

	private GameActivity.PuzzleMode mode = GameActivity.PuzzleMode.SWAP;

	private String imageUri;
	private int    tilesCount;
	
	private int boardSize;
	private Map<Integer, int[]> tilesOrder;

	private long startTime;

	/**
	 * Listeners fire on every call with true, including repeated ones; passing false only stores
	 * the flag.
	 */
	public void setVictory(boolean victory) {
		this.victory = victory;
		if (victory) {
			for (VictoryListener listener : victoryListeners) {
				listener.onVictory();
			}
		}
	}

	public boolean getVictory() {
		return victory;
	}

	public void setMode(GameActivity.PuzzleMode mode) {
		this.mode = mode;
	}

	public GameActivity.PuzzleMode getMode() {
		return mode;
	}

	public void setImageUri(String imageUri) {
		this.imageUri = imageUri;
	}
	
	public String getImageUri() {
		return imageUri;
	}

	public void setTilesCount(int tilesCount) {
		this.tilesCount = tilesCount;
	}
	
	public int getTilesCount() {
		return tilesCount;
	}
	
	/**
	 * Resets movesCount to zero and stamps startTime in milliseconds since the epoch; elapsed play
	 * time is the current millisecond time minus getStartTime().
	 */
	public void startGame() {
        startTime = System.currentTimeMillis();
        movesCount = 0;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getMovesCount() {
        return this.movesCount;
    }
    
    public void incrementMovesCount() {
    	this.movesCount ++;
    }
    
	public void setBoardSize(int boardSize) {
		this.boardSize = boardSize;
	}
	
	public int getBoardSize() {
		return boardSize;
	}
	
	/**
	 * Returns the stored map reference itself, so changes made by callers are seen by the context.
	 */
	public Map<Integer, int[]> getTilesOrder() {
		return tilesOrder;
	}
	
	public void setTilesOrder(Map<Integer, int[]> tilesOrder) {
		this.tilesOrder = tilesOrder;
	}

	public void addVictoryListener(VictoryListener listener) {
		victoryListeners.add(listener);
	}
}
