package hectare.view;

import hectare.model.Coordinates;
import hectare.model.Tile;

import java.awt.Graphics2D;

/**
 * Interface for things which need to be painted above tiles as part of the
 * game view (eg the region selector).
 */
public interface Overlay
{
    /*
     * These constants specify which pass of painting to draw the overlay in,
     * so we can paint under/over stuff w/o needing multiple
     * overlays. The overlays will be painted suitably ordered, but
     * otherwise unordered, among themselves. Other
     * overlays and elements will be painted w/r/t them as shown.
     *
     * In sum:
     * Terrain
     * Modifiable tiles
     * Entities
     * Overlays underneath water
     * Water
     * Overlays overneath entities
     * Highlighted stuff
     */
    public final static int DRAW_UNDER_ALL_ENTITIES = 0;
    /**
     * getDrawOrder must return one of these three values. Overlays sharing a value have no defined
     * order among themselves, so overlays that must stack in a fixed order need different passes.
     */
    public final static int DRAW_OVER_WATER = 1;
    public final static int DRAW_OVER_ALL_ENTITIES = 2;

    /**
     * Draws the overlay for the given position on the map.
     *
     * @param   g       Graphics2D context to render to
     * @param   location    the grid-coordinates we are rendering.
     * @param   t       tile coordinates occupy; containing non-seamlessly transitionable
     * terrain and taller-than-a-single-level objects.
     * @param   c       a CoordinateConverter which specifies the iso-screen transformation
     *                  we use to actually get the tiles on the screen.
     */
    public void draw(Graphics2D g, Coordinates location, Tile t, CoordinateConverter c);

    /**
     * @return      which pass of painting to draw this in, from above, i.e.
     *              DRAW_UNDER_ALL_ENTITIES, etc.
     */
    public int getDrawOrder();

    /**
     * @return      the current name of this overlay.
     */
    // TODO: enable/disable
    public String currentName();
}
