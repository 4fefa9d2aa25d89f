package hectare.view.entitydrawers;

import hectare.model.Coordinates;
import hectare.model.Entity;
import hectare.view.CoordinateConverter;
import hectare.view.EntityDrawer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Draws a water tile. The water lies under the grid, so all of it is painted in drawUnderGrid;
 * nothing stands above the grid.
 */
public class WaterDrawer extends EntityDrawer {

    /* Colour of water, also used for flooded fields and rounded shores. */
    public static final Color WATER_COLOR = new Color(40, 90, 200);

    @Override
    public void drawUnderGrid(Graphics2D g, Coordinates coords, CoordinateConverter converter,
            Entity above, Entity right, Entity below, Entity left) {
        g.setColor(WATER_COLOR);
        g.fill(converter.mapRectToScreen(coords.getX(), coords.getY(), 1, 1));
    }

    @Override
    public void draw(Graphics2D g, Coordinates coords, CoordinateConverter converter) {
        // The water was painted under the grid.
    }

    @Override
    public void drawMini(Graphics2D g, Coordinates coords, CoordinateConverter converter) {
        g.setColor(WATER_COLOR);
        g.fill(converter.mapRectToScreen(coords.getX(), coords.getY(), 1, 1));
    }

    @Override
    public void drawQueryInfo(Graphics2D g, Rectangle region) {
        g.setColor(Color.black);
        g.drawString("Water", region.x, region.y + 15);
    }

    @Override
    public Dimension getQuerySize() {
        return new Dimension(200, 30);
    }
}
