package hectare.view.overlays;

import hectare.model.Coordinates;
import hectare.model.Tile;
import hectare.view.CoordinateConverter;
import hectare.view.Overlay;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;

/**
 * 
 * An overlay that shows the nutrient values of the map.
 *
 */
public class NutrientOverlay implements Overlay {

	/**
	 * The name of the overlay
	 */
	private String myName;

	/**
	 * The constructor. Simply sets the name
	 */
	public NutrientOverlay(){
		myName = "Nutrient";
	}
	
	@Override
	public void draw (Graphics2D g, Coordinates c, Tile t, CoordinateConverter converter) {
		final Shape tileShape = converter.mapRectToScreen(c.getX(), c.getY(), 1, 1);
		// The nutrient value picks the hue of the tile
		final Color tileColor = new Color(Color.HSBtoRGB((float)(t.getNutrient()/3.0), 1, 1));
		g.setColor(tileColor);
		g.fill(tileShape);
	}
	
	@Override
	public int getDrawOrder() {
		// Lowest draw order of the three overlays.
		return DRAW_UNDER_ALL_ENTITIES;
	}
	
	@Override
	public String currentName() {
		return myName;
	}
}
