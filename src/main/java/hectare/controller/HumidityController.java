package hectare.controller;

import hectare.model.Coordinates;
import hectare.model.GameState;
import hectare.model.Tile;
import hectare.model.Vector;
import hectare.model.World;

/**
 * Humidity Controller
 * 
 */
public class HumidityController implements Controller {

	// the ratio of the humidity which will be moved between a tile and a cloud
	private static final double HUMIDITY_MOVE_FACTOR = 0.5;

	// the amount of humidity for a tile to become a cloud;
	private static final double CLOUD_THRESHOLD = 1.0;

	// What portion of the cloud's humidity contains water - sort of an
	// arbitrary number, but meh
	private static final double CLOUD_PORTION = 0.5;

	/**
	 * Rebuilt every step. It holds only the amount each tile releases to the wind during this
	 * step.
	 */
	private double[][] freeHumidity;

	public HumidityController() {
		// Empty constructor
	}

	/**
	 * takes the state uses wind
	 * 
	 */
	@Override
	public void step(GameState state) {
		World theWorld = state.getWorld();

		// Make clouds & an array of the humidity that escapes to the wind.
		freeHumidity = new double[theWorld.getWidth()][theWorld.getHeight()];

		for (int i = 0; i < theWorld.getWidth(); i++) {
			for (int j = 0; j < theWorld.getHeight(); j++) {
				Coordinates here = new Coordinates(i, j);
				Tile tile = theWorld.getTile(here);

				// At or above 1.0, half the humidity becomes a cloud. A tile at 1.2 makes a 0.6
				// cloud and keeps 0.6.
				if (tile.getHumidity() >= CLOUD_THRESHOLD) {
					double toCloud = tile.getHumidity() * HUMIDITY_MOVE_FACTOR;
					tile.setHumidity(tile.getHumidity() - toCloud);
					theWorld.addCloud(here, toCloud);
				}

				// Computed after the cloud split, so that 1.2 tile offers 0.3 to the wind.
				freeHumidity[i][j] = tile.getHumidity()
						* HUMIDITY_MOVE_FACTOR;
			}
		}

		// Wind transfer
		for (int i = 0; i < theWorld.getWidth(); i++) {
			for (int j = 0; j < theWorld.getHeight(); j++) {
				Coordinates here = new Coordinates(i, j);
				Tile source = theWorld.getTile(here);
				Vector wind = source.getWind();

				Coordinates there = new Coordinates(i + wind.getXOffset(), j
						+ wind.getYOffset());

				// There and here are not the same
				if (!here.equals(there)) {
					Tile destination = theWorld.getTile(there);
					// Amounts are fixed in the first pass and other tiles only add to this one, so
					// a source never drops below half its pre-transfer humidity, whatever the tile
					// order.
					source.setHumidity(source.getHumidity()
							- freeHumidity[i][j]);
					destination.setHumidity(destination.getHumidity()
							+ freeHumidity[i][j]);
				}
			}
		}
	}
}
