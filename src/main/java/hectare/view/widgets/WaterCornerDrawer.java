package hectare.view.widgets;

import hectare.model.Coordinates;
import hectare.model.Entity;
import hectare.model.WaterEntity;
import hectare.view.CoordinateConverter;
import hectare.view.ScreenPoint;
import hectare.view.entitydrawers.WaterDrawer;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

/**
 * Fills in the corners of a diamond-shaped tile with water where the surrounding water tiles meet,
 * so adjacent water reads as one rounded body.
 */
class WaterCornerDrawer {
	/**
	 * Each of the four corners is handled on its own, and nothing is drawn if no corner qualifies.
	 * A null neighbour fails instanceof, so it counts as non-water. When any corner is filled, g
	 * is left with the water colour set.
	 */
	public static void drawWaterCorner(Graphics2D g, Coordinates coords, CoordinateConverter converter,
			Entity top, Entity right, Entity bottom, Entity left,
			Entity topright, Entity topleft, Entity bottomright, Entity bottomleft
			) {
		int x = coords.getX();
		int y = coords.getY();
		
		//If all of these conditions are satisfied, we want to draw a rounded corner.
		boolean roundTopCorner =
			//The entity to the left must be water
			left instanceof WaterEntity &&
			//The entity at the top must be water
			top instanceof WaterEntity &&
			//The entity at the top-left should be water, or else there will
			// be an obvious conflict.
			topleft instanceof WaterEntity;
		// Each corner lies between two edge neighbours and the diagonal neighbour between them.
		// All three must be water, so that a corner is never rounded toward land.
		boolean roundLeftCorner =
			left instanceof WaterEntity &&
			bottom instanceof WaterEntity &&
			bottomleft instanceof WaterEntity;
		
		// The right corner pairs top with right, and the bottom corner pairs right with bottom,
		// mirroring the top and left rules above.
		boolean roundRightCorner =
				right instanceof WaterEntity &&
				top instanceof WaterEntity &&
				topright instanceof WaterEntity;
			boolean roundBottomCorner =
				right instanceof WaterEntity &&
				bottom instanceof WaterEntity &&
				bottomright instanceof WaterEntity;
		
		//If any of the four above conditions hold, fill in the corners as
		//if there were a water tile in place.
		
		ScreenPoint topCorner = converter.tileTopCorner(x, y);
		// These are the diamond's four screen-space vertices. The edge midpoints below are derived
		// from them.
		ScreenPoint leftCorner = converter.tileLeftCorner(x, y);
		ScreenPoint rightCorner = converter.tileRightCorner(x, y);
		ScreenPoint bottomCorner = converter.tileBottomCorner(x, y);
		
		//There are four midpoints on each tile, midpointing between the
		//corners of the tile.
		ScreenPoint topRightEdgeMidpoint = ScreenPoint.midpoint(topCorner, rightCorner);
		ScreenPoint topLeftEdgeMidpoint = ScreenPoint.midpoint(topCorner, leftCorner);
		ScreenPoint bottomRightEdgeMidpoint = ScreenPoint.midpoint(bottomCorner, rightCorner);
		ScreenPoint bottomLeftEdgeMidpoint = ScreenPoint.midpoint(bottomCorner, leftCorner);
		
		if (roundRightCorner) {
			//There is a quad that can be drawn between the following
			//four points.
			//NOTE: When drawing this, adding one additional point at the
			//      end of the constellation of points will fill in area
			//      between the rounded corner and the central corner.
			//      This is to prevent an artifact produced when several
			//      completely rounded corners meet and the background
			//      shows between them.
			GeneralPath shape = new GeneralPath();
			// The quadratic curve runs between the two edge midpoints, with the corner as its
			// control point. Its apex is halfway between the corner and the straight line joining
			// those midpoints. Going back through the corner closes off the area between the curve
			// and that corner.
			shape.moveTo(topRightEdgeMidpoint.x, topRightEdgeMidpoint.y);
			shape.quadTo(rightCorner.x, rightCorner.y, bottomRightEdgeMidpoint.x, bottomRightEdgeMidpoint.y);
			//The central corner
			shape.lineTo(rightCorner.x, rightCorner.y);
			shape.lineTo(topRightEdgeMidpoint.x, topRightEdgeMidpoint.y);
			shape.closePath();
			g.setColor(WaterDrawer.WATER_COLOR);
			g.fill(shape);
		}

		if (roundBottomCorner) {
			//There is a quad that can be drawn between the following
			//four points.
			//NOTE: When drawing this, adding one additional point at the
			//      end of the constellation of points will fill in area
			//      between the rounded corner and the central corner.
			//      This is to prevent an artifact produced when several
			//      completely rounded corners meet and the background
			//      shows between them.
			GeneralPath shape = new GeneralPath();
			shape.moveTo(bottomLeftEdgeMidpoint.x, bottomLeftEdgeMidpoint.y);
			shape.quadTo(bottomCorner.x, bottomCorner.y, bottomRightEdgeMidpoint.x, bottomRightEdgeMidpoint.y);
			//The central corner
			shape.lineTo(bottomCorner.x, bottomCorner.y);
			shape.lineTo(bottomLeftEdgeMidpoint.x, bottomLeftEdgeMidpoint.y);
			shape.closePath();
			g.setColor(WaterDrawer.WATER_COLOR);
			g.fill(shape);
		}
		
		if (roundLeftCorner) {
			//There is a quad that can be drawn between the following
			//four points.
			//NOTE: When drawing this, adding one additional point at the
			//      end of the constellation of points will fill in area
			//      between the rounded corner and the central corner.
			//      This is to prevent an artifact produced when several
			//      completely rounded corners meet and the background
			//      shows between them.
			GeneralPath shape = new GeneralPath();
			shape.moveTo(topLeftEdgeMidpoint.x, topLeftEdgeMidpoint.y);
			shape.quadTo(leftCorner.x, leftCorner.y, bottomLeftEdgeMidpoint.x, bottomLeftEdgeMidpoint.y);
			//The central corner
			shape.lineTo(leftCorner.x, leftCorner.y);
			shape.lineTo(topLeftEdgeMidpoint.x, topLeftEdgeMidpoint.y);
			shape.closePath();
			g.setColor(WaterDrawer.WATER_COLOR);
			g.fill(shape);
		}
		
		if (roundTopCorner) {
			//There is a quad that can be drawn between the following
			//four points.
			//NOTE: When drawing this, adding one additional point at the
			//      end of the constellation of points will fill in area
			//      between the rounded corner and the central corner.
			//      This is to prevent an artifact produced when several
			//      completely rounded corners meet and the background
			//      shows between them.
			GeneralPath shape = new GeneralPath();
			shape.moveTo(topLeftEdgeMidpoint.x, topLeftEdgeMidpoint.y);
			shape.quadTo(topCorner.x, topCorner.y, topRightEdgeMidpoint.x, topRightEdgeMidpoint.y);
			//The central corner
			shape.lineTo(topCorner.x, topCorner.y);
			shape.lineTo(topLeftEdgeMidpoint.x, topLeftEdgeMidpoint.y);
			shape.closePath();
			g.setColor(WaterDrawer.WATER_COLOR);
			g.fill(shape);
		}
		
	}
}
