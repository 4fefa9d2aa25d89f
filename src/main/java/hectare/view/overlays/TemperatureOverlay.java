package hectare.view.overlays;

import hectare.model.Coordinates;
import hectare.model.Tile;
import hectare.view.CoordinateConverter;
import hectare.view.Overlay;
import hectare.view.utilities.DrawUtilities;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;

/**
 * 
 * An overlay that shows the temperature values of the map.
 *
 */
public class TemperatureOverlay implements Overlay {

	/**
	 * Color used for hot tiles.
	 */
	private static final Color HOT = Color.red;
	
	/**
	 * Color used for cold tiles.
	 */
	private static final Color COLD = Color.blue;

	/**
	 * How much to scale the temperature between the above values to get the color to use.
	 */
	private static final float SCALE = .5f;
	
	/**
	 * Name of the overlay.
	 */
	private String myName;
	
	/**
	 * The constructor. Simply sets the name of the overlay
	 */
	public TemperatureOverlay(){
		myName = "Temperature";
	}
	
	@Override
	public void draw (Graphics2D g, Coordinates c, Tile t, CoordinateConverter converter) {
		final Shape tileShape = converter.mapRectToScreen(c.getX(), c.getY(), 1, 1);
		// Temperature is halved and capped at 0.95, so 1.0 gives 0.5 and anything from 1.9 up
		// gives 0.95. There is no lower bound, so negative temperatures give a negative factor.
		final double factor = Math.min(t.getTemperature() * SCALE, .95);
		final Color tileColor = DrawUtilities.mixColors(COLD, HOT, factor);
		g.setColor(tileColor);
		g.fill(tileShape);
	}
	
	@Override
	public int getDrawOrder() {
		// Draws after the nutrient overlay and before the wind overlay.
		return DRAW_OVER_WATER;
	}

	@Override
	public String currentName() {
		return myName;
	}

}
