package hectare.controller;

import hectare.model.Cloud;
import hectare.model.Coordinates;
import hectare.model.GameState;
import hectare.model.Tile;
import hectare.model.Vector;
import hectare.model.World;

import java.util.Collection;
import java.util.Iterator;

/**
 * Basic Cloud Controller
 * 
 */
public class CloudController implements Controller {

	/**
	 * updates the clouds.
	 */
	public void step(GameState state) {
		World theWorld = state.getWorld();
		Collection<Cloud> clouds = theWorld.getClouds();
		// All three passes run while holding the collection's lock, so code that synchronizes on
		// the same collection never sees a cloud list halfway through merging or removal.
		synchronized (clouds) {
			// Jump each cloud to its destination
			for (Cloud c : clouds) {
				c.snapToDestination();
			}
			// Check for any clouds which should be eaten, and eat them
			Iterator<Cloud> eatenIterator = clouds.iterator();
			while (eatenIterator.hasNext()) {
				Cloud thisCloud = eatenIterator.next();
				Cloud actuallyThere = theWorld.getCloud(thisCloud
						.getPosition());
				// After snapping, several clouds can share one tile and getCloud returns only one
				// of them. Every other cloud there is merged into that one and dropped.
				if (actuallyThere != thisCloud) {
					actuallyThere.eat(thisCloud);
					eatenIterator.remove();
				}
			}
			// Move clouds according to the wind, and set any rainy clouds to
			// rain
			Iterator<Cloud> windIterator = clouds.iterator();
			while (windIterator.hasNext()) {
				Cloud c = windIterator.next();
				Coordinates position = c.getPosition();

				// Get the wind direction from the tile.
				Tile ground = theWorld.getTile(position);
				Vector wind = ground.getWind();

				// Find the destination, set it as destination
				Coordinates destination = new Coordinates(position.getX()
						+ wind.getXOffset(), position.getY()
						+ wind.getYOffset());
				// This only sets the target. The move itself happens at the start of the next
				// step.
				c.setDestination(destination);
				// Update whether the cloud is raining.
				c.updateRaining();
				// If it is raining, drop rain to the ground.
				if (c.isRaining()) {
					double rain = c.rainfall();
					ground.setGroundwater(ground.getGroundwater() + rain);
					// A cloud can only run dry while raining, and an empty cloud is removed right
					// away.
					if (c.isEmpty()) {
						windIterator.remove();
					}
				}
			}
		}
	}
}
