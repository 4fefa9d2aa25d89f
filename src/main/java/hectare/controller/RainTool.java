package hectare.controller;

import hectare.model.Cloud;
import hectare.model.Coordinates;
import hectare.model.GameState;
import hectare.model.World;

import java.io.Serializable;

/**
 * The Rain Tool lets the user turn clouds into rain
 * 
 */

public class RainTool extends Tool implements Serializable {

	// Version id
	private static final long serialVersionUID = 1L;

	// Tool used 
	private boolean hasUsed = false;

	/**
	 * Checks whether there is a cloud on or next to the location.
	 */
	@Override
	public boolean canApply(Coordinates location, World world) {
		// Checks the 3x3 block centred on the location, including the location itself.
		for (int i = -1; i <= 1; i++) {
			for (int j = -1; j <= 1; j++) {
				Coordinates check = new Coordinates(location.getX() + i,
						location.getY() + j);
				Cloud cloud = world.getCloud(check);
				if (cloud != null) {
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * applies the tool to the world
	 * 
	 * @return true when successful
	 */
	public boolean apply(Coordinates location, World world) {
		// Every cloud in the 3x3 block starts raining, not just one. Because canApply checks the
		// same block, a true canApply means this returns true.
		boolean worked = false;
		for (int i = -1; i <= 1; i++) {
			for (int j = -1; j <= 1; j++) {
				Coordinates check = new Coordinates(location.getX() + i,
						location.getY() + j);
				Cloud target = world.getCloud(check);
				if (target != null) {
					target.setRaining(true);
					worked = true;
					// Unlike the other tools, this counts as used only when at least one cloud was
					// found.
					if (!hasUsed) {
						hasUsed = true;
					}
				}
			}
		}
		// Returns false, with no effect, when no cloud is on or next to the location.
		return worked;
	}
	/**
	 * Name to be displayed
	 * 
	 * @return string of name
	 */
	public String getDisplayName() {
		return "Rain";
	}
	/**
	 * is the tool used
	 * 
	 * @return tool is used
	 */
	public boolean isUsed() {
		return hasUsed;
	}
	/**
	 * returns the string of sound file
	 * 
	 */
	public String getSuccessSound() {
		return "rain_start.wav";
	}

	/**
	 * returns the img for the icon
	 * 
	 * @return str
	 */
	public String getIcon() {
		return "tool_rain.png";
	}

	/**
	 * mouse over text
	 * 
	 * @return str
	 */
	public String getMouseOverText() {
		return "Turn clouds into rain clouds.";
	}

	/**
	 * Conditions that to unlock the code
	 * 
	 * @param state
	 *            controller state
	 */
	@Override
	public void tryUnlock(GameState state) {
		unlockByDefault();
	}
	
	@Override
	public void setUsed(boolean used) {
		hasUsed = used;
	}
}
