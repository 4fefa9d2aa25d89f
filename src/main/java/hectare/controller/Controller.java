package hectare.controller;

import hectare.model.GameState;

/**
 * The Basic Controller
 * 
 */

public interface Controller {

	/**
	 * Called in the loop of the game each tick.
	 * @param state the GameState being controlled.
	 **/
	public abstract void step(GameState state);

}
