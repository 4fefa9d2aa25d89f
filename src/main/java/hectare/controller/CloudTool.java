package hectare.controller;

import hectare.model.Coordinates;
import hectare.model.GameState;
import hectare.model.TownEntity;
import hectare.model.World;

/**
 * The Cloud Tool
 * 
 */

public class CloudTool extends Tool {

	// Verison ID
	private static final long serialVersionUID = 1L;

	// Constants
	private static final double REQUIRED_PROSPERITY = 12.0;

	// Cloud tool used?
	private boolean hasUsed = false;

	/**
	 * Cloud tool must be used first lets the user drop clouds
	 */
	public boolean apply(Coordinates location, World world) {

		// The flag is set before anything else, so it stays set even though the lock state is
		// never checked here.
		if (!hasUsed) {
			hasUsed = true;
		}

		// Always adds a cloud of amount 1.0 and always reports success. HumidityController passes
		// tile humidity as the same argument.
		world.addCloud(location, 1.0);

		return true;
	}

	/**
	 * returns the name
	 * 
	 * @return name of tool
	 */
	public String getDisplayName() {
		return "Cloud";
	}

	/**
	 * is tool used?
	 * 
	 * @return true if used
	 */
	public boolean isUsed() {
		return hasUsed;
	}

	/**
	 * returns the string of wav file to play
	 * 
	 * @return wav file name
	 */
	public String getSuccessSound() {
		return "cloudmade.wav";
	}

	/**
	 * text to display on mouse over
	 * 
	 * @return string
	 */
	public String getMouseOverText() {
		if (isEnabled()) {
			return "Create a cloud at the desired location.";
		} else {
			// The population shown comes from REQUIRED_PROSPERITY, so changing the constant
			// changes the text.
			return "Unlocked at population "
					+ Integer
							.toString(TownEntity.toPopulation(REQUIRED_PROSPERITY));
		}
	}

	/**
	 * conditions to be met to unlock the tool
	 * 
	 * @param state controller state
	 */
	@Override
	public void tryUnlock(GameState state) {
		// The thresholds are 6 for nutrient, 9 for sun, 12 for cloud, 15 for forest and 18 for
		// mountain, which sets the unlock order.
		unlockByProsperity(REQUIRED_PROSPERITY, state);

	}

	/**
	 * icon
	 * 
	 * @return the icon for cloud tool
	 */
	@Override
	public String getIcon() {
		return "tool_cloud.png";
	}

	@Override
	public void setUsed(boolean used) {
		hasUsed = used;
	}

}
