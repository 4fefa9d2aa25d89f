package hectare.view.overlays;

import hectare.model.Coordinates;
import hectare.model.Tile;
import hectare.model.Vector;
import hectare.view.CoordinateConverter;
import hectare.view.Overlay;
import hectare.view.ScreenPoint;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;

/**
 * 
 * An overlay that shows the wind values of the map by arrows.
 *
 */
public class WindOverlay implements Overlay {

	/**
	 * How much to scale to see.
	 */
	private static final float SCALE = 10.0f;

	/**
	 * Size in radians of the arrow.
	 */
	private static final double ARROW_ANGLE_SIZE = 0.75;

	/**
	 * Size in pixels of the side lines of the arrow.
	 */
	private static final double ARROW_SIZE = 6.0;

	/**
	 * Name of the overlay.
	 */
	private String myName;

	/**
	 * The constructor. Simply sets the name.
	 */
	public WindOverlay(){
		myName = "Wind";
	} 

	/**
	 * Y component of a polar vector, truncated to a whole number.
	 * 
	 * @param len
	 * 			Length
	 * @param dir
	 * 			Angle
	 * @return
	 * 			The truncated Y component
	 */
	private double polarToY(double len, double dir) {
		// Cosine for Y and sine for X measure the angle from the Y axis, matching atan2(dx, dy) in
		// drawArrow. Casting truncates toward zero, for example 6 * cos(0.75) = 4.39 becomes 4.
		return (int) (len * Math.cos(dir));
	}

	/**
	 * X component of a polar vector, truncated to a whole number.
	 * 
	 * @param len
	 * 		Length
	 * @param dir
	 * 		Angle
	 * @return
	 * 		The truncated X component
	 */
	private double polarToX(double len, double dir) {
		return (int) (len * Math.sin(dir));
	}
	
	
	/**
	 * Draws an arrow on the given Graphics context.
	 * 
	 * @param g2d
	 * 		The context to draw on.
	 * @param x1
	 * 		X-coordinate of the tail of the arrow in pixels.
	 * @param y1
	 * 		Y-coordinate of the tail of the arrow in pixels.
	 * @param x2
	 * 		X-coordinate of the head of the arrow in pixels.
	 * @param y2
	 * 		Y-coordinate of the head of the arrow in pixels.
	 */
    public void drawArrow(Graphics2D g2d, double x1, double y1, double x2, double y2) {
    	// Direction from head back to tail, measured from the Y axis, so the side points below
    	// trail behind the head.
    	double aDir = Math.atan2(x1-x2,y1-y2);
    	g2d.drawLine((int)x2, (int)y2, (int)x1, (int)y1);
        Polygon p = new Polygon();
        p.addPoint((int)x2, (int)y2);
        // The head plus two points 6 pixels back at plus and minus 0.75 radians make the filled
        // triangular tip.
        p.addPoint((int)(x2+polarToX(ARROW_SIZE, aDir+ARROW_ANGLE_SIZE)), (int)(y2+polarToY(ARROW_SIZE, aDir+ARROW_ANGLE_SIZE)));
        p.addPoint((int)(x2+polarToX(ARROW_SIZE, aDir-ARROW_ANGLE_SIZE)), (int)(y2+polarToY(ARROW_SIZE, aDir-ARROW_ANGLE_SIZE)));
        g2d.fill(p);
    }

	@Override
	public void draw (Graphics2D g, Coordinates c, Tile t, CoordinateConverter converter)  {
		final Vector wind = t.getWind();
		final Vector v = converter.getScreenVector(wind);
		final ScreenPoint tileCenter = converter.tileCenter(c);
		g.setColor(Color.white);
		// Antialiasing on for the arrow
		final Object AA = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// The arrow runs from the tile center by the screen wind vector times 10; a vector of
		// (1.5, -0.5) puts the head 15 pixels right and 5 pixels up.
		drawArrow(g, tileCenter.x, tileCenter.y, 
				tileCenter.x + v.getX()*SCALE, tileCenter.y + v.getY()*SCALE);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, AA);
	}
	
	@Override
	public int getDrawOrder() {
		// Highest draw order of the three overlays.
		return DRAW_OVER_ALL_ENTITIES;
	}
	
	@Override
	public String currentName() {
		return myName;
	}

}
