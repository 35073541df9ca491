/*
 * Callback that GameContext runs each time victory is set to true.
 */
package pl.jalmenix.lemonpuzzles.context;

public interface VictoryListener {

	void onVictory();
	
}
