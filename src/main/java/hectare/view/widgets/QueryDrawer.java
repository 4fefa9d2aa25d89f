package hectare.view.widgets;

import hectare.model.Coordinates;
import hectare.model.Tile;
import hectare.view.CoordinateConverter;
import hectare.view.EntityDrawer;
import hectare.view.ScreenPoint;
import hectare.view.utilities.DrawUtilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * This is the GUI popup that shows tile and plant information when the user
 * mouse-clicks on them. It displays labelled progress bars for groundwater,
 * sun exposure, and nutrient levels
 * 
 */
class QueryDrawer {

	// Various constants for box and bar dimension,
	// font size, bar colors, etc
	private static final int LINE_HEIGHT = 15;
	private static final int DEFAULT_QUERYBOX_WIDTH = 175;
	private static final int DEFAULT_QUERYBOX_HEIGHT = 90;
	private static final int QUERYBOX_ENTITY_PADDING = 15;
	private static final int BAR_LENGTH = 50;
	private static final int BAR_HEIGHT = LINE_HEIGHT;
	private static final int DIGITS_TO_DISPLAY = 3;

	private static final Color TEXT_COLOR = Color.black;

	/**
	 * Drawing cursor: drawQueryPopup sets it to the bubble's top-left corner, and each drawn row
	 * moves y down; drawInfo reads and advances it.
	 */
	private int x, y;

	/**
	 * Gets the size of the content box needed to display entity and tile
	 * information.
	 * 
	 * @param t Tile whose information should be displayed
	 * @return the Dimension of content box for tile
	 */
	private Dimension getContentSize(final Tile t) {
		// With an entity whose query size is neither null nor 0x0: if it also wants tile info, the
		// two boxes stack. For example, 200x40 gives 200 by 90+40+15=145. Otherwise the entity's
		// size is used alone. Every other case falls back to the default box.
		if (t.getEntity() != null) {
			EntityDrawer drawer = t.getEntity().getDrawer();
			Dimension entityQuerySize = drawer.getQuerySize();

			if (entityQuerySize != null
					&& !entityQuerySize.equals(new Dimension(0, 0))) {
				if (drawer.drawUnderlyingTileInfo()) {
					int height = DEFAULT_QUERYBOX_HEIGHT + entityQuerySize.height
							+ QUERYBOX_ENTITY_PADDING;
					int width = Math.max(DEFAULT_QUERYBOX_WIDTH,
							entityQuerySize.width);
					return new Dimension(width, height);
				}
				return entityQuerySize;
			}
		}
		return new Dimension(DEFAULT_QUERYBOX_WIDTH, DEFAULT_QUERYBOX_HEIGHT);
	}

	/**
	 * Rounds a given number to the specified number of digits.
	 * 
	 * @param n Number to be rounded
	 * @param digits Number of digits to round it to
	 * @return String representation of given double, rounded to given number of
	 *         digits
	 */
	private String roundToNumDigits(double n, int digits) {
		// For example, 0.12345 with 3 digits gives 123.45, which rounds to 123 and becomes 0.123.
		double power = Math.pow(10, digits);

		n = n * power;
		n = Math.round(n);
		n = n / power;

		String str = Double.toString(n);

		int point = str.lastIndexOf(".");
		// Pads with zeros to DIGITS_TO_DISPLAY places after the point, so 0.5 becomes "0.500".
		while (str.length() <= (point + DIGITS_TO_DISPLAY)) {
			str += "0";
		}
		return str;
	}

	/**
	 * Draws query popup for the given tile.
	 * 
	 * @param c Coordinates object describing the location of the given tile
	 * @param t Tile whose information will be displayed
	 * @param g Graphics2D that the popup is drawn on. 
	 * @param converter CoordinateConverter used to enforce proper scaling/locating
	 */
	public void drawQueryPopup(final Coordinates c, final Tile t,
			Graphics2D g, CoordinateConverter converter) {

		// Get initial location to display the bubble from.
		ScreenPoint tileCenter = converter.tileCenter(c);

		// Create bubble to display query info
		Dimension size = getContentSize(t);
		// Stays null when the tile has no entity; the null check below then always draws the tile
		// info.
		EntityDrawer drawer = null;
		Rectangle r = DrawUtilities.drawBubble(g, size, tileCenter);
		x = r.x;
		y = r.y;

		// If entity on location, draw entity info
		if (t.getEntity() != null) {
			drawer = t.getEntity().getDrawer();

			// Entity info goes at the top of the bubble, and y moves past its height so the tile
			// rows follow below it.
			if (drawer.getQuerySize() != null) {
				int height = drawer.getQuerySize().height;
				drawer.drawQueryInfo(g,
						new Rectangle(x, y, size.width, height));
				y += height;
			}

		}

		// If no entity, or if entity gives us permission, draw
		// information about the tile.
		if (drawer == null || drawer.drawUnderlyingTileInfo()) {
			// We need to find out how wide to make the shared
			// left side of the info.
			String labelWater = "Water: ";
			Rectangle2D boundsWater = DrawUtilities.getStringBounds(g, labelWater);
			String labelSun = "Sun: ";
			Rectangle2D boundsSun = DrawUtilities.getStringBounds(g, labelSun);
			String labelNut = "Nutrients: ";
			Rectangle2D boundsNut = DrawUtilities.getStringBounds(g, labelNut);
			// The bars start after the widest label so all three line up.
			int BAR_XALIGN = (int) Math.max(boundsNut.getWidth(), Math.max(
					boundsWater.getWidth(), boundsSun.getWidth()));

			//Draw underlying tile info
			drawInfo(g, t.getGroundwater(), Tile.getMinWater(),
					Tile.getMinGoodWater(), Tile.getMaxGoodWater(),
					Tile.getMaxWater(), labelWater, BAR_XALIGN);
			// Each row moves y by BAR_HEIGHT inside drawInfo plus LINE_HEIGHT here, which is 30px
			// per row with both at 15.
			y += LINE_HEIGHT;
			drawInfo(g, t.getSun(), Tile.getMinSun(), Tile.getMinGoodSun(),
					Tile.getMaxGoodSun(), Tile.getMaxSun(), labelSun,
					BAR_XALIGN);
			y += LINE_HEIGHT;
			// For nutrients the good range collapses onto the maximum, so the bar shades from red
			// toward green as the value approaches the maximum.
			drawInfo(g, t.getNutrient(), Tile.getMinNutrient(),
					Tile.getMaxNutrient(), Tile.getMaxNutrient(),
					Tile.getMaxNutrient(), labelNut, BAR_XALIGN);
		}
	}

	/**
	 * Draws information on a single nutrient at the given location, given a bar
	 * alignment.
	 * 
	 * @param g Graphics2D to draw on
	 * @param value current value of the nutrient
	 * @param minAmt minimum possible amount of this nutrient
	 * @param minGoodAmt minimum good amount of this nutrient
	 * @param maxGoodAmt maximum good amount of this nutrient
	 * @param maxAmt maximum possible amount of this nutrient
	 * @param label String label for this nutrient
	 * @param BAR_XALIGN x-offset for bar
	 */
	private void drawInfo(Graphics2D g, double value, double minAmt,
			double minGoodAmt, double maxGoodAmt, double maxAmt,
			String label, int BAR_XALIGN) {
		// The bar is drawn at the current y, and then y moves down one bar height; drawString
		// takes a baseline, so the label and value sit along the bar's bottom edge.
		drawBar(g, new Point(x + BAR_XALIGN, y), value, minAmt, minGoodAmt,
				maxGoodAmt, maxAmt);
		y += BAR_HEIGHT;
		g.setColor(TEXT_COLOR);
		g.drawString(label, x, y);
		g.drawString(roundToNumDigits(value, DIGITS_TO_DISPLAY), x
				+ BAR_XALIGN + BAR_LENGTH + QUERYBOX_ENTITY_PADDING, y);
	}

	/**
	 * Draws a bar representing a range of possible values, displaying the given
	 * value, using the given range and "good range"
	 * 
	 * Design note: Just to make this super-easy to use in our own code, we use
	 * the extremely awkward parameter list. Please make sure never to switch
	 * the order of values.
	 * 
	 * @param g Graphics2D to draw on
	 * @param barPos Point representing the location of this bar
	 * @param value value of nutrient to represent
	 * @param minAmt minimum possible amount of this nutrient
	 * @param minGoodAmt minimum good amount of this nutrient
	 * @param maxGoodAmt maximum good amount of this nutrient
	 * @param maxAmt maximum possible amount of this nutrient
	 */
	private void drawBar(Graphics2D g, Point barPos, double value,
			double minAmt, double minGoodAmt, double maxGoodAmt, double maxAmt) {
		int x = barPos.x;
		int y = barPos.y;

		// determine our color based on good-ness, using hue.
		if (value < minGoodAmt) {
			// hue range [red,green], we start at red and go to green
			// as we increase to min good
			double hValue = (value - minAmt) / (minGoodAmt - minAmt);
			g.setColor(new Color(Color.HSBtoRGB((float) (hValue / 3.0f),
					1.0f, 1.0f)));
		} else if (value > maxGoodAmt) {
			// range [red], we are too much
			g.setColor(Color.red);
		} else {
			// range [green]
			g.setColor(Color.green);
		}

		// Draw the current amount
		g.fillRect(x, y, (int) (BAR_LENGTH * ((value - minAmt) / (maxAmt - minAmt))),
				BAR_HEIGHT);

		// Draw border, minimum good mark, and maximum good mark
		g.setColor(Color.black);
		// The border is offset by 1 so it surrounds the fill. The good-range marks are rectangles
		// from the left edge, and their right sides mark the thresholds, just right of the fill
		// of a value at the threshold.
		g.drawRect(x - 1, y - 1, BAR_LENGTH + 1, BAR_HEIGHT + 1);
		g.drawRect(x - 1, y - 1, (int) (BAR_LENGTH * ((minGoodAmt - minAmt) / (maxAmt - minAmt))) + 1,
				BAR_HEIGHT + 1);
		g.drawRect(x - 1, y - 1, (int) (BAR_LENGTH * ((maxGoodAmt - minAmt) / (maxAmt - minAmt))) + 1,
				BAR_HEIGHT + 1);

	}
}
