package hectare.controller;

import hectare.model.Coordinates;
import hectare.model.Entity;
import hectare.model.GameState;
import hectare.model.MountainEntity;
import hectare.model.Tile;
import hectare.model.TownEntity;
import hectare.model.World;

import java.io.Serializable;

/**
 * The mountain tool creates mountains which clouds can't flow over
 * 
 */
public class MountainTool extends Tool implements Serializable {
	//Version ID
	private static final long serialVersionUID = 1L;

	/**
	 * Mountains need prosperity 18.0, the highest threshold among these tools.
	 */
	private static final double REQUIRED_PROSPERITY = 18.0;

	//Tool used 
	private boolean hasUsed = false;

	/**
	 * Checks if a tile can be applied to a tile. The tile either needs to have
	 * no entity, or be a mountain one
	 * 
	 * @return true if there is no entity or is mountain entity.
	 */
	public boolean canApply(Coordinates location, World world) {
		Tile target = world.getTile(location);
		Entity entity = target.getEntity();

		// Return true if there is no entity or a mountain
		if (entity != null && !(entity instanceof MountainEntity)) {
			return false;
		} else {
			return true;
		}
	}
	/**
	 * applies mountain tool
	 * 
	 * @return true if success
	 */	
	public boolean apply(Coordinates location, World world) {
		// The tool is marked used even when apply ends up returning false.
		if (!hasUsed) {
			hasUsed = true;
		}

		Tile target = world.getTile(location);

		// Put a mountain on there (or destroy it) if an appropriate one is
		// already there.
		if (target.getEntity() == null) {
			// An empty tile gets a mountain, and applying again to a mountain removes it.
			target.setEntity(new MountainEntity());
			return true;
		} else if (target.getEntity() instanceof MountainEntity) {
			target.setEntity(null);
			return true;
		}
		// A tile holding any other entity is left as it is.
		return false;
	}

	/**
	 * Name to be displayed
	 * 
	 * @return string of name
	 */
	public String getDisplayName() {
		return "Mountain";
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
	 * returns the str of the sound file
	 * @return str
	 */
	public String getSuccessSound() {
		return "clunk.wav";
	}

	/**
	 * returns the icon
	 * @return icon
	 */	
	public String getIcon() {
		return "tool_mountain.png";
	}

	/**
	 * mouse over text
	 * @return string of text to display
	 */	
	public String getMouseOverText() {
		if (isEnabled()) {
			return "Create and destroys mountains, which can block clouds.";
		} else {
			// The population text is derived from REQUIRED_PROSPERITY, so it follows the constant.
			return "Unlocked at population "
					+ Integer
							.toString(TownEntity.toPopulation(REQUIRED_PROSPERITY));
		}
	}
	/**
	 * conditions of unlocking the tool
	 */	
	public void tryUnlock(GameState state) {
		unlockByProsperity(REQUIRED_PROSPERITY, state);
	}

	@Override
	public void setUsed(boolean used) {
		hasUsed = used;
	}
}
