package hectare.controller;

import hectare.model.Coordinates;
import hectare.model.GameState;
import hectare.model.Tile;
import hectare.model.TownEntity;
import hectare.model.World;

import java.io.Serializable;

/**
 * The Sun Tool
 * 
 */
public class SunTool extends Tool implements Serializable {

	// Version ID...
	private static final long serialVersionUID = 1L;

	// Constants
	private static final double REQUIRED_PROSPERITY = 9.0;

	// Sun tool effects
	// How much it can increment per use
	private static final double SUN_TOOL_INCREASE = 0.4;
	// Size of the radius
	private static final int SUN_TOOL_RADIUS = 3;
	/**
	 * This caps the sun a tool can build up on one tile. The centre tile gains 0.4 per use and
	 * reaches 3.0 on the eighth use, when 3.2 is cut back to 3.0.
	 */
	private static final double SUN_BY_TOOL_LIMIT = 3.0;

	// Has the tool been used?
	private boolean hasUsed = false;

	/**
	 * Applies the tool on the tile "increases the amount of sung"
	 */
	public boolean apply(Coordinates location, World world) {
		// The tool is marked used on every call, and apply always returns true.
		if (!hasUsed) {
			hasUsed = true;
		}

		// The radius is 3, so a 7x7 square is scanned and only the disc inside it is changed.
		for (int i = -SUN_TOOL_RADIUS; i <= SUN_TOOL_RADIUS; i++) {
			for (int j = -SUN_TOOL_RADIUS; j <= SUN_TOOL_RADIUS; j++) {
				double distance = Math.sqrt(i * i + j * j);
				if (!(distance > SUN_TOOL_RADIUS)) {
					// Near the edges these coordinates fall outside the grid, so World.getTile
					// must accept them.
					Coordinates here = new Coordinates(location.getX() + i,
							location.getY() + j);
					// The increment falls off linearly: 0.4 at the centre, about 0.267 at distance
					// 1 and 0 at distance 3.
					double increment = SUN_TOOL_INCREASE / SUN_TOOL_RADIUS
							* (SUN_TOOL_RADIUS - distance);
					Tile tile = world.getTile(here);
					double newSunByTool = tile.getSunByTool() + increment;
					if (newSunByTool > SUN_BY_TOOL_LIMIT) {
						newSunByTool = SUN_BY_TOOL_LIMIT;
					}
					tile.setSunByTool(newSunByTool);
				}

			}
		}
		return true;
	}

	/**
	 * Display name
	 * 
	 * @return the name
	 */
	public String getDisplayName() {
		return "Sun";
	}

	/**
	 * is the tool used
	 * 
	 * @return is used
	 */
	public boolean isUsed() {
		return hasUsed;
	}

	/**
	 * returns which wav to play
	 * 
	 * @return str of wav
	 */
	public String getSuccessSound() {
		return "sunshine.wav";
	}

	/**
	 * gets the icon for sun tool
	 * 
	 * @return icon
	 */
	public String getIcon() {
		return "tool_sun.png";
	}

	/**
	 * returns text depending on whether tool is enabled
	 * 
	 * @return str of text
	 */
	public String getMouseOverText() {
		if (isEnabled()) {
			return "Increase the sunniness on a tile to raise the temperature.";
		} else {
			return "Unlocked at population "
					+ Integer
							.toString(TownEntity.toPopulation(REQUIRED_PROSPERITY));
		}
	}

	/**
	 * Based on the conditions of population and wealth tool can be unlocked
	 * 
	 * @param state
	 *            controller state
	 */
	public void tryUnlock(GameState state) {
		unlockByProsperity(REQUIRED_PROSPERITY, state);
	}

	@Override
	public void setUsed(boolean used) {
		hasUsed = used;
	}
}
