package hectare.controller;

import hectare.model.Coordinates;
import hectare.model.GameState;
import hectare.model.Tile;
import hectare.model.TownEntity;
import hectare.model.World;

import java.io.Serializable;

/**
 * The Nutrient Tool, lets the user increase the nutrients on a tile
 * 
 */
public class NutrientTool extends Tool implements Serializable {

	// VERSION ID 
	private static final long serialVersionUID = 1L;

	// Constants
	private static final double REQUIRED_PROSPERITY = 6.0;

	// Nutrient tool effects
	private static final double NUTRIENT_TOOL_INCREASE = 0.1;
	/**
	 * The radius is 5, so an 11x11 square is scanned and only the disc inside it is changed.
	 */
	private static final int NUTRIENT_TOOL_RADIUS = 5;

	// Nutrient tool used
	private boolean hasUsed = false;

	/**
	 * apllies the tool to the tile
	 * 
	 * @return true when successful
	 */
	public boolean apply(Coordinates location, World world) {
		// The tool is marked used on every call, and apply always returns true.
		if (!hasUsed) {
			hasUsed = true;
		}

		for (int i = -NUTRIENT_TOOL_RADIUS; i <= NUTRIENT_TOOL_RADIUS; i++) {
			for (int j = -NUTRIENT_TOOL_RADIUS; j <= NUTRIENT_TOOL_RADIUS; j++) {
				double distance = Math.sqrt(i * i + j * j);
				// Points at exactly distance 5 pass this test but get a zero increment.
				if (!(distance > NUTRIENT_TOOL_RADIUS)) {
					// Near the edges these coordinates fall outside the grid, so World.getTile
					// must accept them.
					Coordinates here = new Coordinates(location.getX() + i,
							location.getY() + j);
					// The increment falls off linearly: 0.1 at the centre, 0.08 at distance 1 and
					// 0 at distance 5.
					double increment = NUTRIENT_TOOL_INCREASE
							/ NUTRIENT_TOOL_RADIUS
							* (NUTRIENT_TOOL_RADIUS - distance);
					Tile tile = world.getTile(here);
					double newNutrient = tile.getNutrient() + increment;
					// The increment is never negative, so only the upper cap is needed.
					if (newNutrient > Tile.getMaxNutrient()) {
						newNutrient = Tile.getMaxNutrient();
					}
					tile.setNutrient(newNutrient);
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
		return "Nutrient";
	}

	/**
	 * Is the tool used
	 * 
	 * @return true if used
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
		return "nutrients.wav";
	}

	/**
	 * The mouse over text
	 * 
	 * @return why it will unlock
	 */
	public String getMouseOverText() {
		if (isEnabled()) {
			return "Infuse the soil with nutrients to help crops grow.";
		} else {
			return "Unlocked at population "
					+ Integer
							.toString(TownEntity.toPopulation(REQUIRED_PROSPERITY));
		}
	}

	/**
	 * when the tool can unlock
	 * 
	 * @param state
	 *            controller state
	 */
	public void tryUnlock(GameState state) {
		unlockByProsperity(REQUIRED_PROSPERITY, state);
	}

	/**
	 * Returns the icon
	 * 
	 * @return the icon to display
	 */
	public String getIcon() {
		return "tool_nutrients.png";
	}

	@Override
	public void setUsed(boolean used) {
		hasUsed = used;
	}
}
