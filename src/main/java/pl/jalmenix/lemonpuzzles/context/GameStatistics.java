/*
 * Keeps the best (lowest) move count and time for each tile count, keyed by the count as a string.
 * It also converts to and from a text form of "key,moves,time;" entries, with "-" marking a
 * missing value.
 */
package pl.jalmenix.lemonpuzzles.context;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class GameStatistics implements Serializable {

	private static final long serialVersionUID = 8212915777897772797L;

	private Map<String, Integer> movesCount;
	private Map<String, Long>    times;

	public GameStatistics() {
		movesCount = new HashMap<String, Integer>();
		times      = new HashMap<String, Long>();
	}

	/**
	 * Moves and time are compared independently, so the best of each may come from different
	 * games: with 40 moves and 90000 stored, a game of 35 moves and 120000 gives 35 and 90000.
	 */
	public void updateStatistics(int tilesCount, int moves, long time) {
		String key = String.valueOf(tilesCount);
		// entries loaded from "-" are stored as null
		if (movesCount.get(key) == null || movesCount.get(key).intValue() > moves) {
			movesCount.put(key, moves);
		}

		if (times.get(key) == null || times.get(key).intValue() > time) {
			times.put(key, time);
		}
	}

	/**
	 * Returns a {moves, time} pair; either element is null when no record exists or it was loaded
	 * as "-".
	 */
	public Number[] getMovesAndTime(String key) {
		return new Number[]{movesCount.get(key), times.get(key)};
	}

	/**
	 * With only the 9-tile count recorded at 20 moves and 5000, this yields
	 * "9,20,5000;16,-,-;25,-,-;36,-,-;".
	 */
	public static String toString(GameStatistics stats) {
		StringBuilder builder = new StringBuilder();
		for (String key : GameContext.TILES_COUNT) {
			Integer moves = stats.movesCount.get(key);
			Long    time  = stats.times.get(key);
			builder.append(key).append(',').append(moves == null ? "-" : moves.toString()).append(',').append(time == null ? "-" : time.toString()).append(';');
		}
		return builder.toString();
	}

	/**
	 * Splits on ';' and then ',', tolerating surrounding whitespace; null or blank input gives
	 * empty statistics.
	 */
	public static GameStatistics fromString(String stats) {
		GameStatistics statistics = new GameStatistics();
		if (stats != null && stats.trim().length() > 0) {
			String[] elements = stats.split("\\s*;\\s*");
			if (elements != null && elements.length > 0) {
				for (String element : elements) {
					String[] records = element.split("\\s*,\\s*");
					if (records != null && records.length > 0) {
						String  key   = records[0];
						try {
							// Values are parsed as doubles and then truncated, so "20.0" loads as
							// 20; an entry whose number fails to parse is skipped while the rest
							// still load.
							Integer moves = "-".equals(records[1]) ? null : (int) Double.parseDouble(records[1]);
							Long    time  = "-".equals(records[2]) ? null : (long) Double.parseDouble(records[2]);
							statistics.movesCount.put(key, moves);
							statistics.times.put(key, time);
						} catch (NumberFormatException e) {
							// ignore 
						}
					}
				}
			}
		}
		return statistics;
	}
}
