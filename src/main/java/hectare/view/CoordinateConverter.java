package hectare.view;

import hectare.model.Coordinates;
import hectare.model.Vector;
import hectare.model.World;

import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.util.Iterator;

/**
 * Utility class for converting between the fake "isometric" coordinate system
 * and linear screen-based coordinates. This is central because the
 * isometric -> screen transition involves some weird view-dependent
 * transforms that are easier to keep in one place.
 * <p>
 * As usual, the naming convention has the x-coordinate running along
 * the northwest-southeast axis of the screen and the y-coordinate
 * running along the southwest-northeast axis.
 */
public class CoordinateConverter
{
    // we don't expect this to change - however, if we want we can
    // implement this property using a mutable class
    private static final float Z_SCALE = 1.0f;

    /**
     * Full on-screen width and height of one tile diamond; one iso unit along x or y moves half of
     * each. Both are fixed at construction, so a different tile size needs a new converter.
     */
    private final float TILE_WIDTH;
    private final float TILE_HEIGHT;
    // values for current view
    private float viewX, viewY;


    /**
     * Constructs a new CoordinateConverter.
     *
     * @param   tileWidth   the width of one tile at the current zoom
     *                      level, in pixels.  Cannot be zero.
     * @param   tileHeight  the height of one tile, in pixels.
     *                      Cannot be zero.
     */
    public CoordinateConverter(float tileWidth, float tileHeight)
    {
        // Both sizes are divisors in getIsoPosition, so an exact zero is refused here.
        if (tileWidth == 0.0f || tileHeight == 0.0f) {
            throw new IllegalArgumentException(
                    "Tile width or height cannot be zero!");
        }

        this.TILE_WIDTH = tileWidth;
        this.TILE_HEIGHT = tileHeight;
        // 0,0 is top of screen
        this.viewX = this.viewY = 0;
    }

    /**
     * Utility constructor. Creates a CoordinateConverter that is appropriate
     * for the given display region and world-size.
     *
     * @param   worldWidth      the width of the world this converter
     *                          will be used with, in map squares
     * @param   worldHeight     the height of the map, in map squares
     * @param   displayRegion   a rectangle specifying the region this
     *                          converter will operate in. x and coordinates
     *                          are relative to true screen coordinates.
     */
    public CoordinateConverter(int worldWidth, int worldHeight,
                               Rectangle displayRegion)
    {
        // map has +x inverted w.r.t. screen: this causes tile placements to
        // be off - so we compensate for that
        this((float)displayRegion.width / (worldHeight + worldWidth) * 2.0f,
             (float)displayRegion.height / (worldHeight + worldWidth) * 2.0f);

        // we also correct w.r.t. the display location and the fact that
        // x = y = 0 will cause the iso coordinate (0,worldHeight) to be drawn
        // at the top of the screen
        float yOffset = worldHeight * (this.TILE_HEIGHT / 2.0f);
        // This must follow this(...) because it reads TILE_HEIGHT. Example: an 800x400 region at
        // (0,0) with a 10x10 world gives 80x40 tiles and yOffset 200. Iso (0,0) then lands at
        // (0,200), (0,10) at (400,0), (10,0) at (400,400) and (10,10) at (800,200).
        this.setOrigin(displayRegion.x, displayRegion.y + yOffset);
    }

    public float getTileWidth() {
        return this.TILE_WIDTH;
    }

    public float getTileHeight() {
        return this.TILE_HEIGHT;
    }

    /**
     * Sets the on-screen pixel coordinates that represent the top-left corner
     * of the map (0, 0) in screen coordinates.
     *
     * @param   x   the on-screen x-coordinate for the map origin.
     * @param   y   the on-screen y-coordinate for the map origin.
     */
    public void setOrigin(float x, float y)
    {
        this.viewX = x;
        this.viewY = y;
    }

    /**
     * Moves the map origin by the given number of pixels.
     *
     * @param   dx  the horizontal distance, in pixels, to move the map.
     * @param   dy  the vertical distance, in pixels, to move the map.
     */
    public void moveOrigin(float dx, float dy)
    {
        this.viewX += dx;
        this.viewY += dy;
    }

    /**
     * Maps from true screen coordinates to the almost-isometric view we
     * use.
     * <p>
     * Note: this maps from the LEFT corner of a tile, not the top.
     */
    // ISO -> 2d transforms go like this:
    // 2d.coords = ISO.coords * (1,-.5;1,.5)
    // where .coords are interpreted as column vectors.

    // The naive inverse looks like
    // ISO.coords = 2d.coords * (.5,1;-.5,1)
    // but that loses the height information, so instead we use
    // ISO.coords = 2d.coords * (.5,1.5;-.5,.5)
    // ie x>0 goes down instead of right. It's still a linear xform, just
    // flipped.
    public IsoPoint getIsoPosition(float x, float y)
    {
        float returnX, returnY;

        // This is the exact inverse of getScreenPosition with z = 0. Example with 80x40 tiles and
        // origin (0,0): iso (2,1) maps to screen (120,20), and here 20/40 + 120/80 = 2 and 120/80
        // - 20/40 = 1. Results stay fractional.
        returnX = (y - this.viewY) / this.TILE_HEIGHT
                        + (x - this.viewX) / this.TILE_WIDTH;
        returnY = (-y + this.viewY) / this.TILE_HEIGHT
                        + (x - this.viewX) / this.TILE_WIDTH;

        // Height can't be recovered from a screen point, so z is always 0.
        return new IsoPoint(returnX, returnY, 0.0f);
    }

    /**
    * Maps from true screen coordinates to the almost-isometric view we
    * use; restricts return value so that the point is guaranteed to be
    * aligned with visible map squares.
    * 
    * If your point does not lie within the map's x and y range, then
    * the tile which, if it were displayed, would most closely contain the point
    * will be returned.
    * <p>
    * Note: this maps from the LEFT corner of a tile, not the top.
    */
    public IsoPoint getBestIsoPosition(World world, float x, float y)
    {
        // Clamping keeps fractions and the upper bounds are inclusive. A point past the far edge
        // yields world.getWidth() or getHeight(), not the last tile index.
        IsoPoint p = this.getIsoPosition(x, y);
        // clamp from 0 .. getWid/Height
        p.x = Math.max(p.x, 0);
        p.y = Math.max(p.y, 0);
        p.x = Math.min(p.x, world.getWidth());
        p.y = Math.min(p.y, world.getHeight());
        return p;
    }

    /**
     * Maps from the almost-isometric coordinates we use to true screen
     * coordinates.
     * <p>
     * Note: this maps to the LEFT corner of a map tile, not the top.
     *
     * @param   x   the x-coordinate in isometric space
     * @param   y   the y-coordinate in isometric space
     * @param   z   the z-coordinate in isometric space
     * @return      the on-screen pixel coordinates corresponding to the input
     */
    public ScreenPoint getScreenPosition(float x, float y, float z)
    {
        float returnX, returnY;

        // due to floating point arithmetic, x / 2 * TILE_WIDTH
        // does not always give the same result as x * TILE_WIDTH / 2
        returnX = this.viewX + this.TILE_WIDTH * x / 2
                    + this.TILE_WIDTH * y / 2;
        // z is subtracted, so raising a point moves it up the screen; with Z_SCALE at 1, one unit
        // of z is one pixel. +x moves down-right and +y up-right, each by half a tile.
        returnY = this.viewY - this.TILE_HEIGHT * y / 2
                    + this.TILE_HEIGHT * x / 2 - z * Z_SCALE;

        return new ScreenPoint(returnX, returnY);
    }

    /**
     * Maps from the almost-isometric coordinates we use to true screen
     * coordinates.
     * <p>
     * Note: this maps to the LEFT corner of a tile, not the top.
     *
     * @param   p   a point in isometric coordinates
     */
    public ScreenPoint getScreenPosition(IsoPoint p)
    {
        return this.getScreenPosition(p.x, p.y, p.z);
    }

    /**
     * Get the coordinates on screen of the top corner of the tile at the
     * specified map coordinate.
     *
     * @param   x   the x-coordinate in isometric space
     * @param   y   the y-coordinate in isometric space
     * @return      the on-screen pixel coordinate of the top corner
     */
    public ScreenPoint tileTopCorner(float x, float y)
    {
        // One unit along +y from the left corner: W/2 to the right and H/2 higher.
        return this.getScreenPosition(x, y + 1.0f, 0);
    }

    /**
     * Get the coordinates on screen of the left corner of the tile at the
     * specified map coordinate.
     *
     * @param   x   the x-coordinate in isometric space
     * @param   y   the y-coordinate in isometric space
     * @return      the on-screen pixel coordinate of the left corner
     */
    public ScreenPoint tileLeftCorner(float x, float y)
    {
        return this.getScreenPosition(x, y, 0);
    }

    /**
     * Get the coordinates on screen of the bottom corner of the tile at the
     * specified map coordinate.
     *
     * @param   x   the x-coordinate in isometric space
     * @param   y   the y-coordinate in isometric space
     * @return      the on-screen pixel coordinate of the bottom corner
     */
    public ScreenPoint tileBottomCorner(float x, float y)
    {
        // One unit along +x from the left corner: W/2 to the right and H/2 lower.
        return this.getScreenPosition(x + 1.0f, y, 0);
    }

    /**
     * Get the coordinates on screen of the right corner of the tile at the
     * specified map coordinate.
     *
     * @param   x   the x-coordinate in isometric space
     * @param   y   the y-coordinate in isometric space
     * @return      the on-screen pixel coordinate of the right corner
     */
    public ScreenPoint tileRightCorner(float x, float y)
    {
        // The two +1 steps cancel vertically, so the right corner sits W to the right of the left
        // corner at the same height.
        return this.getScreenPosition(x + 1.0f, y + 1.0f, 0);
    }

    /**
     * Get the coordinates on screen of the center of the given tile
     */
    public ScreenPoint tileCenter(Coordinates c)
    {
        ScreenPoint p = this.tileLeftCorner(c.getX(), c.getY());
        // Left and right corners share a screen y, so the center is W/2 right of the left corner.
        // getScreenPosition builds a new point on each call, so changing it in place touches
        // nothing else.
        p.setLocation(p.getX() + TILE_WIDTH / 2, p.getY());
        return p;
    }

// FIXME: set the appropriate z-coords
    /**
     * Get a rectangular shape of coordinates on screen given a location and size on the isometric map
     * Shape is the diamond formed by the left corners of the four tiles bounding the region
     *
     * @param   x the x-coordinate in isometric space
     * @param   y the y-coordinate in isometric space
     * @param     width  the width from coordinate (x, y)
     * @param   height the height from coordinate (x, y)
     * @return  the rectangular shape on screen
     */
    public Shape mapRectToScreen(int x, int y, int width, int height)
    {
        Polygon p = new Polygon();
        // These are the left corners of the tiles at the region's corners, so the diamond spans
        // exactly width x height tiles. (x, y+height) is topmost and (x+width, y) lowest.
        Point2D top = this.tileLeftCorner(x, y + height);
        Point2D left = this.tileLeftCorner(x, y);
        Point2D bottom = this.tileLeftCorner(x + width, y);
        Point2D right = this.tileLeftCorner(x + width, y + height);
        // Casts truncate toward zero, so points can sit up to a pixel off the float positions.
        // Points go top, left, bottom, right.
        p.addPoint((int) top.getX(), (int) top.getY());
        p.addPoint((int) left.getX(), (int) left.getY());
        p.addPoint((int) bottom.getX(), (int) bottom.getY());
        p.addPoint((int) right.getX(), (int) right.getY());
        return p;
    }

    /**
     * Covers the whole world with no screen clipping.
     */
    public Iterator<Coordinates> getBackToFrontIterator(World world)
    {
        return new BackToFrontTileIterator(world);
    }

    /**
     * Returns an Iterator over all Coordinates whose tiles lie
     * within the specified on-screen region.
     * @param region the region to scan for visible tiles
     * @see Coordinates#isWrapped()
     */
    public Iterator<Coordinates> getBackToFrontIterator(
                        World world, Rectangle region)
    {
        // FIXME: make this null-check safe

        // get the four map corners of the screen, convert them to int coords,
        // and send them to the iterator. ie the (int cast'd) values preceding
        // this point give us a bounding square of WRAPPED coordinates which
        // the iterator will clip as necessary.
        IsoPoint ul = this.getIsoPosition(region.x, region.y);
        // Iso x grows rightward and downward, iso y rightward and upward. So top-left gives the
        // least x, bottom-right the greatest x, bottom-left the least y and top-right the greatest
        // y.
        IsoPoint ur = this.getIsoPosition(region.x + region.width, region.y);
        IsoPoint bl = this.getIsoPosition(region.x, region.y + region.height);
        IsoPoint br = this.getIsoPosition(
                region.x + region.width, region.y + region.height);
        // int casts truncate toward zero and ceil rounds the spans up. Negative starts are clamped
        // to 0 by the iterator, and ends past the world are clipped to its size.
        return new BackToFrontTileIterator(
                world,
                (int)ul.x, (int)bl.y,
                (int)Math.ceil(br.x - ul.x), (int)Math.ceil(ur.y - bl.y));
    }


    /**
     * Iterates over the tiles of the given map in back-to-front order.
     * "Back-to-front" in this case means that the first next() will give
     * the top corner of the map, while the last will return the bottom
     * corner. "In between" there will be points maintaining iso-x + iso-y:
     * 0 1 2 3
     * 1 2 3 3
     * 2 3 3 3
     * 3 3 3 3
     */
    private static class BackToFrontTileIterator implements Iterator<Coordinates>
    {
        /**
         * next() changes y before building Coordinates, so x and y hold the last tile returned, or
         * the start state before any call.
         */
        private int x, y;
        private final int MAX_X;
        private final int MAX_Y;

        /**
         * Constructs a "back-to-front" iterator over the given World.
         */
        public BackToFrontTileIterator(World m)
        {
            // Passing the height as starty makes MAX_Y the height.
            this(m, 0, m.getHeight(), m.getWidth(), m.getHeight());
        }

        public BackToFrontTileIterator(World m, int startx, int starty, int w, int h)
        {
            x = Math.max(startx, 0);

            // Upper bounds are clipped to the world size; the lower bound of x was only clamped
            // at 0 above.
            this.MAX_X = Math.min(startx + w, m.getWidth());
            this.MAX_Y = Math.min(starty + h, m.getHeight());
            // Starts one above the first tile because next() decrements before building
            // Coordinates.
            y = MAX_Y;
        }

        /**
         * Returns true iff not all x in [0, map_width) and y in [0, map_height)
         * have been iterated over.
         */
        public boolean hasNext()
        {
            // it might be kind of ugly to do it in this order, but it's the
            // least awkward set of calculations
            // The last tile is the bottom of the last column, (MAX_X - 1, 0).
            if (y <= 0 && x >= MAX_X - 1) {
                return false;
            }
            return true;
        }

        /**
         * Returns the Coordinates indicating the next map tile in order.
         */
        public Coordinates next()
        {
            // Each column is walked from MAX_Y - 1 down to 0; when y drops below 0 it resets to
            // MAX_Y - 1 and x advances.
            y--;
            // we don't need to know if a column is full because the user guarantees
            // that the range will algebraically give us exactly the tiles we want
            if (y < 0) {
                y = MAX_Y - 1;
                x++;
            }
            // *shouldn't* need to do any wrapping here
            Coordinates toReturn = new Coordinates(x, y);
            // Checked only when assertions are enabled with -ea.
            assert(!toReturn.isWrapped());
            return toReturn;
        }


        /**
         * Always throws; tiles cannot be removed from the map.
         */
        public void remove()
        {
            throw new UnsupportedOperationException("Cannot remove tiles from the map!");
        }
    };

    /** Calculates the real screen vector for a given map vector. */
    public Vector getScreenVector(Vector mapVector)
    {
        // we have to calculate this using the pixel coordinate space vectors.
        Vector x = (new Vector(this.TILE_WIDTH, this.TILE_HEIGHT)).normalize();
        // These are the unit screen directions of the map axes: +x follows (W, H) and +y follows
        // (W, -H), as in getScreenPosition. With 80x40 tiles, x is about (0.894, 0.447).
        // Normalising makes the result's length follow the map vector's length, not the tile size.
        Vector y = (new Vector(this.TILE_WIDTH, -this.TILE_HEIGHT)).normalize();
        // form appropriate multiples of those vectors
        Vector onScreenX = x.multiply(mapVector.getX());
        Vector onScreenY = y.multiply(mapVector.getY());
        return onScreenX.add(onScreenY);
    }
}
