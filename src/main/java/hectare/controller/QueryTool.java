package hectare.controller;

import hectare.model.Coordinates;
import hectare.model.GameState;
import hectare.model.World;

import java.io.Serializable;

/**
 * The Query Tool lets user query the map to retrive data
 * 
 */

public class QueryTool extends Tool implements Serializable {

	// Version ID
	private static final long serialVersionUID = 1L;

	// Tool used
	private boolean hasUsed = false;

	/**
	 * This tool happens at the begining allows to get the details in any tile
	 */
	public boolean apply(Coordinates location, World world) {
		// The tool is marked used on every call, and apply always returns true.
		if (!hasUsed) {
			hasUsed = true;
		}

		// Clicking the current query tile again clears the query, so repeated clicks toggle it.
		if (location.equals(world.getQueryLocation())) {
			world.setQueryLocation(null);
		} else {
			world.setQueryLocation(location);
		}
		return true;
	}

	/**
	 * resets the location if deselected
	 * 
	 * @param world the current world
	 */
	public void deselect(World world) {
		// Clears the query when the tool is deselected, so no query location outlives the tool.
		world.setQueryLocation(null);
	}

	/**
	 * returns the name
	 * 
	 * @return str
	 */
	public String getDisplayName() {
		return "Query";
	}

	/**
	 * is this tool used
	 * 
	 * @return used
	 */
	public boolean isUsed() {
		return hasUsed;
	}

	/**
	 * the str of the wave file
	 * 
	 * @return str
	 */
	public String getSuccessSound() {
		return "click.wav";
	}

	/**
	 * gets the icon
	 * 
	 * @return icon
	 */
	public String getIcon() {
		return "tool_query.png";
	}

	/**
	 * mouse over text
	 * 
	 * @return str
	 */
	public String getMouseOverText() {
		return "Click on a square to learn about it.";
	}

	/**
	 * can be unlocked - default
	 */
	public void tryUnlock(GameState state) {
		// Available from the start, with no prosperity threshold.
		unlockByDefault();
	}

	@Override
	public void setUsed(boolean used) {
		hasUsed = used;
	}
}
