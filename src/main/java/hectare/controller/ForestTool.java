package hectare.controller;

import hectare.model.Coordinates;
import hectare.model.Entity;
import hectare.model.ForestEntity;
import hectare.model.GameState;
import hectare.model.Tile;
import hectare.model.TownEntity;
import hectare.model.World;

import java.io.Serializable;

/**
 * ForestTool, lets user modify Forest tiles
 * 
 */
public class ForestTool extends Tool implements Serializable {
	// Version Id
	private static final long serialVersionUID = 1L;

	private static final double REQUIRED_PROSPERITY = 15.0;

	/**
	 * Planting needs groundwater strictly above 0.2. GroundwaterController removes forests below
	 * 0.15, so a new forest starts with at least 0.05 of margin.
	 */
	private static final double WATER_NEEDED = 0.2;

	// Tool used?
	private boolean hasUsed = false;

	/**
	 * This must accept exactly the cases that apply acts on: an empty tile wet enough to plant, or
	 * an existing forest.
	 */
	@Override
	public boolean canApply(Coordinates location, World world) {
		Tile target = world.getTile(location);
		Entity entity = target.getEntity();

		// Return true if there is no entity and there is enough water or
		// there is a forest there
		if ((entity == null && target.getGroundwater() > WATER_NEEDED)
				|| (entity instanceof ForestEntity)) {
			return true;
		} else
			return false;
	}

	/**
	 * applies tool to the tile
	 */
	public boolean apply(Coordinates location, World world) {
		// The tool counts as used even when apply returns false.
		if (!hasUsed) {
			hasUsed = true;
		}

		Tile target = world.getTile(location);
		if (target.getEntity() == null && target.getGroundwater() > WATER_NEEDED) {
			target.setEntity(new ForestEntity());
			return true;
		} else if (target.getEntity() instanceof ForestEntity) {
			// Applying the tool to a forest toggles it off.
			target.setEntity(null);
			return true;
		}
		// A tile with any other entity, or an empty tile too dry to plant, is left unchanged.
		return false;
	}

	/**
	 * Name to be displayed
	 * 
	 * @return string of name
	 */
	public String getDisplayName() {
		return "Forest";
	}

	/**
	 * is the tool used?
	 * 
	 * @return true if used
	 */
	public boolean isUsed() {
		return hasUsed;
	}

	/**
	 * returns str of the wav
	 * 
	 * @return wav to play
	 */
	public String getSuccessSound() {
		return "forest.wav";
	}

	/**
	 * returns the icon
	 * 
	 * @return icon
	 */
	public String getIcon() {
		return "tool_forest.png";
	}

	/**
	 * mouse over text
	 * 
	 * @return string to display
	 */
	public String getMouseOverText() {
		if (isEnabled()) {
			return "Create forests on wet tiles and destroy forests.";
		} else {
			return "Unlocked at population "
					+ Integer
							.toString(TownEntity.toPopulation(REQUIRED_PROSPERITY));
		}
	}

	/**
	 * locked based on reqired prosperity
	 * 
	 * @param state controller state
	 */
	public void tryUnlock(GameState state) {
		unlockByProsperity(REQUIRED_PROSPERITY, state);
	}

	@Override
	public void setUsed(boolean used) {
		hasUsed = used;
	}
}
