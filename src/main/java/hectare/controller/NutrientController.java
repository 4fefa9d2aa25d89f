package hectare.controller;

import hectare.model.Coordinates;
import hectare.model.ForestEntity;
import hectare.model.GameState;
import hectare.model.Tile;
import hectare.model.World;

/**
 * Nutrient Controller
 * 
 */

public class NutrientController implements Controller {

	// How quickly the nutrients decrease over time
	private static final double DECREASE_RATE = 0.0005;

	// Direction stuff - for diffusion
	private final static int[][] DIRECTION_VH = { { 1, 0 }, { 0, 1 },
			{ -1, 0 }, { 0, -1 } };
	private final static int[][] DIRECTION_DI = { { 1, 1 }, { -1, 1 },
			{ -1, -1 }, { 1, -1 } };
	/**
	 * Straight neighbours count twice as much as diagonal ones. The normaliser 4 * (2 + 1) = 12
	 * makes the mix a true average.
	 */
	private final static double DIFFUSION_WEIGHT_VH = 2;
	private final static double DIFFUSION_WEIGHT_DI = 1;
	// Rate at which the nutrients diffuses. Direct proportion.
	private final static double NUTRIENT_DIFFUSION_RATE = 0.2;

	// Nutrient increase rate around a forest - eventually a forest will gain
	// all available nutrients at a rate that is determined by this.
	private static final double FOREST_NUTRIENT_INCREASE_RATE = 0.02;


	/**
	 * diffuses the nutrients, decreases them over time; a forest on the
	 * tile increases them
	 * 
	 */
	@Override
	public void step(GameState state) {
		World theWorld = state.getWorld();
		for (int i = 0; i < theWorld.getWidth(); i++) {
			for (int j = 0; j < theWorld.getHeight(); j++) {
				Coordinates here = new Coordinates(i, j);
				Tile target = theWorld.getTile(here);
				// Diffusion writes the tile before the decay below reads it. Updating in place
				// means neighbours are a mix of already-updated and not-yet-updated tiles.
				diffuse(theWorld, here);
				// The decay is a flat 0.0005 per step, not a proportion. A forest adds 0.02, for a
				// net gain of 0.0195.
				double newNutrient = target.getNutrient();
				//Get the decrease rate
				newNutrient -= DECREASE_RATE;
				//increase if tree is there.
				if (target.getEntity() != null
						&& (target.getEntity() instanceof ForestEntity)) {
					newNutrient += FOREST_NUTRIENT_INCREASE_RATE;
				}
				//bounds 
				if (newNutrient < 0) {
					newNutrient = 0.0;
				}
				if (newNutrient > 1) {
					newNutrient = 1.0;
				}
				target.setNutrient(newNutrient);
			}
		}
	}

	/**
	 * calculates the difusion before the next time tick
	 * 
	 * @param world
	 * @param here
	 */
	private void diffuse(World world, Coordinates here) {
		int x = here.getX();
		int y = here.getY();
		Tile target = world.getTile(here);
		double nearbyNutrient = 0.0;

		for (int dir = 0; dir < DIRECTION_VH.length; dir++) {
			// Edge tiles ask for coordinates just outside the grid, so World.getTile must accept
			// them.
			Coordinates nearbyCoordinate = new Coordinates(x
					+ DIRECTION_VH[dir][0], y + DIRECTION_VH[dir][1]);
			nearbyNutrient += DIFFUSION_WEIGHT_VH
					* world.getTile(nearbyCoordinate).getNutrient();
		}

		for (int dir = 0; dir < DIRECTION_DI.length; dir++) {
			Coordinates nearbyCoordinate = new Coordinates(x
					+ DIRECTION_DI[dir][0], y + DIRECTION_DI[dir][1]);
			nearbyNutrient += DIFFUSION_WEIGHT_DI
					* world.getTile(nearbyCoordinate).getNutrient();
		}

		nearbyNutrient /= (4 * (DIFFUSION_WEIGHT_VH + DIFFUSION_WEIGHT_DI));

		// The tile keeps 80% of its own value and takes 20% of the neighbour average. With 0.5
		// here and 0.0 around it, the result is 0.4.
		double newNutrient = NUTRIENT_DIFFUSION_RATE * nearbyNutrient
				+ (1 - NUTRIENT_DIFFUSION_RATE)
				* target.getNutrient();
		target.setNutrient(newNutrient);
	}

}
