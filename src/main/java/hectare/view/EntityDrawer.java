package hectare.view;

import hectare.model.Coordinates;
import hectare.model.Entity;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Draws an entity on the map, on the minimap and in the query popup.
 */
public abstract class EntityDrawer
{
    /**
     * Draws the entity above the grid, on the tile at the given coordinates.
     */
    public abstract void draw(Graphics2D g, Coordinates coords, CoordinateConverter converter);

    /**
     * Draws the entity on the minimap, whose scale the given converter holds.
     */
    public abstract void drawMini(Graphics2D g, Coordinates coords, CoordinateConverter converter);

    /**
     * Draws what the query popup says of the entity, inside the given region.
     */
    public abstract void drawQueryInfo(Graphics2D g, Rectangle region);

    /**
     * @return the size that drawQueryInfo needs.
     */
    public abstract Dimension getQuerySize();

    /**
     * Returns the part of the screen that draw covers; IsoView skips the entity when it lies
     * outside the view. By default, the tile's own bounds.
     */
    public Rectangle getDrawArea(Coordinates coords, CoordinateConverter converter)
    {
        return converter.mapRectToScreen(coords.getX(), coords.getY(), 1, 1).getBounds();
    }

    /**
     * @return whether the query popup also shows the tile's water, sun and nutrients.
     */
    public boolean drawUnderlyingTileInfo()
    {
        return false;
    }

    /**
     * Draws the entity above the grid, knowing what stands on the four neighbouring tiles. By
     * default the neighbours don't matter.
     */
    public void draw(Graphics2D g, Coordinates coords, CoordinateConverter converter,
            Entity above, Entity right, Entity below, Entity left)
    {
        draw(g, coords, converter);
    }

    /**
     * Draws what lies under the grid lines, knowing what stands on the four neighbouring tiles.
     * By default nothing.
     */
    public void drawUnderGrid(Graphics2D g, Coordinates coords, CoordinateConverter converter,
            Entity above, Entity right, Entity below, Entity left)
    {
    }
}
