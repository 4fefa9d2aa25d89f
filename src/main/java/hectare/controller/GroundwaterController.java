package hectare.controller;

import hectare.model.Coordinates;
import hectare.model.Entity;
import hectare.model.ForestEntity;
import hectare.model.GameState;
import hectare.model.Tile;
import hectare.model.WaterEntity;
import hectare.model.World;

/**
 * Groundwater Controller
 * 
 */

public class GroundwaterController implements Controller {

	// How quickly the ground water evaporates before sun tool is modifier is
	// applied
	private static final double EVAP_FACTOR = 0.003;
	/**
	 * Forest tiles evaporate at a third of the bare-ground rate.
	 */
	private static final double FOREST_EVAP_FACTOR = 0.001;

	// Temperature change if one unit of groundwater evaporates
	private static final double EVAP_TEMP_CHANGE = 12.0;

	// Max temperature change regardless of evaporation
	private static final double MAX_TEMP_CHANGE = 0.2;

	// How quickly groundwater decays without and with a forest
	private static final double GROUNDWATER_DECAY = 0.007;
	/**
	 * Forests lose 0.1% of their groundwater per step, against 0.7% on bare ground.
	 */
	private static final double FOREST_GROUNDWATER_DECAY = 0.001;

	// How much groundwater a source produces
	private static final double GROUNDWATER_WATER = Tile.getMaxWater();

	// Which power does the sunniness of a tile modify evaporation of ground
	// water
	private static final double SUN_EVAPORATE_BASE = 4.0;
	// Base of the normal world sunniness
	private static final double SUN_NORMAL_EVAPORATION = 1.0;

	// Groundwater below which a forest dies
	private static final double WATER_FOREST_NEED = 0.15;

	// Horizontal and vertical direction around a tile - i.e. where the tiles
	// next to the tile are.
	private final static int[][] DIRECTION_VH = { { 1, 0 }, { 0, 1 },
			{ -1, 0 }, { 0, -1 } };
	// Diagonal directions around a tile - destinations for the corners.
	private final static int[][] DIRECTION_DI = { { 1, 1 }, { -1, 1 },
			{ -1, -1 }, { 1, -1 } };

	// How much a horizontal and vertical tile's "pull" affects the tile -
	// should be larger than diagonal factor
	private final static double DIFFUSION_WEIGHT_VH = 2;
	// How much a diagonal tile's "pull" affects the tile - See above.
	private final static double DIFFUSION_WEIGHT_DI = 1;

	// Rate at which the water diffuses. Direct proportion.
	private final static double GROUNDWATER_DIFFUSION_RATE = 0.05;


	/**
	 * 
	 * Step - time tick 
	 */
	@Override
	public void step(GameState state) {
		// 1. DIFFUSE
		// 2. SINK & SOURCES
		// 3. EVAPORATE

		World theWorld = state.getWorld();
		// Tiles are updated in place in column order. Diffusion at (i, j) therefore reads
		// neighbours already updated this step (lower i, or the same i with lower j) next to ones
		// not yet updated.
		for (int i = 0; i < theWorld.getWidth(); i++) {
			for (int j = 0; j < theWorld.getHeight(); j++) {
				Coordinates here = new Coordinates(i, j);
				Tile target = theWorld.getTile(here);
				// For each tile the order is diffuse, then sink or source, then evaporate. A water
				// tile ends each step at maximum water minus that step's evaporation.
				diffuse(theWorld, here);
				sinkSource(target);
				evaporate(target);
			}
		}
	}

	/**
	 * 
	 * Diffuses groundwater from the neighbouring tiles into this one
	 */
	private void diffuse(World world, Coordinates here) {
		int x = here.getX();
		int y = here.getY();
		Tile target = world.getTile(here);
		double nearbyGroundwater = 0.0;

		for (int dir = 0; dir < DIRECTION_VH.length; dir++) {
			// Edge tiles ask for coordinates outside 0..width-1 or 0..height-1, so World.getTile
			// must accept them.
			Coordinates nearbyCoordinate = new Coordinates(x
					+ DIRECTION_VH[dir][0], y + DIRECTION_VH[dir][1]);
			nearbyGroundwater += DIFFUSION_WEIGHT_VH
					* world.getTile(nearbyCoordinate).getGroundwater();
		}

		for (int dir = 0; dir < DIRECTION_DI.length; dir++) {
			Coordinates nearbyCoordinate = new Coordinates(x
					+ DIRECTION_DI[dir][0], y + DIRECTION_DI[dir][1]);
			nearbyGroundwater += DIFFUSION_WEIGHT_DI
					* world.getTile(nearbyCoordinate).getGroundwater();
		}

		// The weights total 4*2 + 4*1 = 12, which makes this a weighted average. If all neighbours
		// hold 1.0, the result is 1.0.
		nearbyGroundwater /= (4 * (DIFFUSION_WEIGHT_VH + DIFFUSION_WEIGHT_DI));

		// The tile keeps 95% of its own water and takes 5% of the neighbour average. With 0.0 here
		// and 1.0 around it, the result is 0.05.
		double newGroundWater = GROUNDWATER_DIFFUSION_RATE * nearbyGroundwater
				+ (1 - GROUNDWATER_DIFFUSION_RATE)
				* target.getGroundwater();

		target.setGroundwater(newGroundWater);
	}

	/**
	 * Evaporation governs what happens to the rain/soil water based on factors
	 * like sun intensity and presence of a forest
	 * 
	 */
	private void evaporate(Tile tile) {
		double toEvaporate;
		// Which evap equation is used depends on the forest
		if (tile.getEntity() != null
				&& tile.getEntity() instanceof ForestEntity) {
			// The sun scales evaporation by 4 to the power (sun - 1). With groundwater 1.0 and sun
			// 2.0 on bare ground, the loss is 0.003 * 4 = 0.012.
			toEvaporate = tile.getGroundwater()
					* FOREST_EVAP_FACTOR
					* Math.pow(SUN_EVAPORATE_BASE,
							tile.getSun() - SUN_NORMAL_EVAPORATION);
		} else {
			toEvaporate = tile.getGroundwater()
					* EVAP_FACTOR
					* Math.pow(SUN_EVAPORATE_BASE,
							tile.getSun() - SUN_NORMAL_EVAPORATION);
		}
		// At a very high sun the factor passes 1, and this cap stops groundwater from going
		// negative.
		if (toEvaporate > tile.getGroundwater()) {
			toEvaporate = tile.getGroundwater();
		}

		// 1. Make less groundwater

		tile.setGroundwater(tile.getGroundwater() - toEvaporate);

		// 2. Humidity change

		tile.setHumidity(tile.getHumidity() + toEvaporate);

		// 3. Temperature change

		double newTemperature = tile.getTemperature()
				- Math.min(toEvaporate * EVAP_TEMP_CHANGE, MAX_TEMP_CHANGE);
		// Cooling is 12 per unit evaporated, capped at 0.2. For example, 0.012 evaporated gives a
		// drop of 0.144, and any amount above about 0.0167 hits the cap.
		if (newTemperature < 0.0) {
			newTemperature = 0.0;
		}
		tile.setTemperature(newTemperature);

		// 4. Forest die

		if (tile.getGroundwater() < WATER_FOREST_NEED) {
			// The check runs after evaporation, so a forest near 0.15 can die in the same step
			// that dried it.
			Entity entity = tile.getEntity();
			if (entity != null && entity instanceof ForestEntity) {
				tile.setEntity(null);
			}
		}

		// 5. Clouds wind transfer
		// Done in cloud controller

	}

	/**
	 * Places to sink and place of sources
	 * 
	 */
	private void sinkSource(Tile tile) {
		Entity entity = tile.getEntity();
		if (entity != null && entity instanceof WaterEntity) {
			tile.setGroundwater(GROUNDWATER_WATER);
		} else if (entity != null && entity instanceof ForestEntity) {
			tile.setGroundwater(tile.getGroundwater()
					* (1 - FOREST_GROUNDWATER_DECAY));
		} else {
			tile.setGroundwater(tile
					.getGroundwater() * (1 - GROUNDWATER_DECAY));
		}
	}

}
