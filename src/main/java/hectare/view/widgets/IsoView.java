package hectare.view.widgets;

import hectare.Debug;
import hectare.SoundSystem;
import hectare.controller.Tool;
import hectare.model.Cloud;
import hectare.model.Coordinates;
import hectare.model.Entity;
import hectare.model.GameState;
import hectare.model.Tile;
import hectare.model.WaterEntity;
import hectare.model.World;
import hectare.view.CoordinateConverter;
import hectare.view.EntityDrawer;
import hectare.view.IsoPoint;
import hectare.view.Notification;
import hectare.view.NotificationHandler;
import hectare.view.Overlay;
import hectare.view.ScreenPoint;
import hectare.view.Widget;
import hectare.view.overlays.NutrientOverlay;
import hectare.view.overlays.TemperatureOverlay;
import hectare.view.overlays.WindOverlay;
import hectare.view.utilities.DrawUtilities;
import hectare.view.utilities.ImageUtilities;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Line2D;
import java.util.Iterator;
import java.util.Map;

/**
 * A Widget which draws the isometric view of the game.
 * 
 * This class is responsible for drawing the GameState, and controlling the GUI
 * activities surrounding the GameState (player interaction with the
 * GameState).
 */
public class IsoView extends Widget implements MouseMotionListener,
        MouseListener, NotificationHandler {

    private static final long serialVersionUID = 1L;

    /** The maximum drag distance in pixels for <c>mouseReleased</c> to apply tools */
    private static final int DRAG_TOLERANCE = 20;

    /**
     * Tile footprint in pixels. The 2:1 width to height ratio gives the isometric diamond that
     * CoordinateConverter maps tiles onto.
     */
    private static final float TILE_WIDTH = 64.0F;
    private static final float TILE_HEIGHT = 32.0F;

    /** The Color of the ground in the least damp land. */
    private static final Color DRY_LAND = new Color(170, 170, 100);

    /** The Color of the ground in the soggiest land. */
    private static final Color WET_LAND = new Color(30, 160, 30);

    /** The Color to overlay the grid on the ground. */
    private static final Color GRID_COLOR = new Color(61, 98, 32);

    // Different Overlays
    public static final Overlay NO_OVERLAY = null;
    /**
     * Overlays are shared static instances, so every IsoView uses the same objects. Draw order 0
     * replaces the ground fill. Order 1 replaces both the ground fill and the under-grid entity
     * layer. Order 2 is drawn over the normal ground after the tile's entity.
     */
    public static final Overlay WIND_OVERLAY = new WindOverlay();
    public static final Overlay TEMP_OVERLAY = new TemperatureOverlay();
    public static final Overlay NUTRIENT_OVERLAY = new NutrientOverlay();

    /** The CoordinateConverter used to convert between iso and screen positions */
    private final CoordinateConverter converter;
    private final GameState state;
    private final World world;

    /** The most recent mouse position, relative to this view */
    private final Point mouse;

    /** The distance that the mouse has been dragged around with the left button down */
    private int dragDistance;

    /** The tile that the mouse is currently hovering over. May be null */
    private Coordinates activeTile;

    // Tool and usability the cursor image was last built for
    private Tool lastSelectedTool;
    private boolean lastWasUsable;

    /** A map-relative polygon which defines the current usable area of the map */
    private Shape mapRegion;

    /**
     * Null (NO_OVERLAY) means tiles are drawn with no overlay at all.
     */
    private Overlay currentOverlay;

    private final CloudDrawer cloudDrawer;

    private final QueryDrawer queryDrawer;

    /**
     * Creates a new IsoView
     */
    public IsoView(int width, int height, GameState s) {
        super(width, height);
        state = s;
        world = state.getWorld();
        converter = new CoordinateConverter(TILE_WIDTH, TILE_HEIGHT);
        // Clamps the starting origin before anything is derived from it.
        correctViewPos();

        // getMousePosition returns null when the pointer is not over the component. The fallback
        // is a point outside the view's bounds.
        Point mousePos = getMousePosition();
        mouse = (mousePos != null) ? mousePos : new Point(-50, -50);
        dragDistance = 0;

        cloudDrawer = new CloudDrawer(width, height, converter);
        queryDrawer = new QueryDrawer();
        setCurrentOverlay(NO_OVERLAY);


        // Without a starting town, the view keeps the origin chosen by correctViewPos.
        if (world.getInitTownLoc() != null) {
            centerOnPosition(world.getInitTownLoc());
        }

        // Must come after the centering, since the region is in screen coordinates. Must come
        // before recalculateActiveTile, which dereferences mapRegion.
        recalculateMapRegion();
        recalculateActiveTile();

        lastSelectedTool = null;
        lastWasUsable = false;

        Debug.write(this, "Initialized with state: " + s);
        Debug.write(this, "World size: " + world.getWidth() + "x"
                + world.getHeight());
        Debug.write(this, "Mouse position: " + mouse);

        addMouseMotionListener(this);
        addMouseListener(this);
    }

    /**
     * Sets the current map overlay.
     */
    public void setCurrentOverlay(Overlay overlay) {
        this.currentOverlay = overlay;
    }

    /**
     * Returns the currently selected map overlay.
     */
    public Overlay getCurrentOverlay() {
        return currentOverlay;
    }

    /**
     * @return The GameState that this view displays
     */
    GameState getState() {
        return state;
    }

    /**
     * @return The World that this view displays
     */
    World getWorld() {
        return world;
    }

    /**
     * Gets the CoordinateConverter which converts between tile and screen
     * positions.
     */
    CoordinateConverter getCurrentConverter() {
        return converter;
    }

    /**
     * Recalculates the polygon which defines the usable area of the map
     */
    private void recalculateMapRegion() {
        // Screen-space outline of the whole world. It goes stale whenever the origin moves, so
        // scrollWorld and centerOnPosition recalculate it after each move.
        mapRegion = converter.mapRectToScreen(0, 0, world.getWidth(), world
                .getHeight());
    }

    /**
     * Recalculates which tile, if any, is currently under the mouse
     * cursor based on the current value of <b>mouse</b>.
     */
    private void recalculateActiveTile() {
        activeTile = tileAtPoint(mouse);
    }

    /**
     * Returns the tile which contains the specified point
     * @return The tile at the specified point, or null if the point is outside the map
     */
    private Coordinates tileAtPoint(Point p) {
        Coordinates c = null;
        // The containment test keeps out points whose iso position would be negative, where the
        // int cast truncates toward zero rather than down. Inside the map, (3.7, 1.2) becomes tile
        // (3, 1).
        if (mapRegion.contains(p)) {
            IsoPoint cursorTile = converter.getIsoPosition(p.x, p.y);
            c = new Coordinates((int) cursorTile.x, (int) cursorTile.y);
        }
        return c;
    }

    boolean isOnScreen(Rectangle rect) {
        return rect.intersects(0, 0, getWidth(), getHeight());
    }

    /**
     * A tile counts as visible when its bounding box, its center plus or minus half a tile,
     * overlaps the view. The edges are strict: a 64-pixel tile centered at x = -32 ends exactly at
     * 0 and counts as off screen.
     */
    private boolean isOnScreen(Coordinates c) {
        ScreenPoint p = converter.tileCenter(c);
        float halfWidth = converter.getTileWidth() / 2;
        float halfHeight = converter.getTileHeight() / 2;

        if ((p.x + halfWidth > 0.0F) && (p.x - halfWidth < getWidth()) &&
            (p.y + halfHeight > 0.0F) && (p.y - halfHeight < getHeight())) {
            return true;
        }
        else {
            return false;
        }
    }

    @Override
    public void handleNotifications(Iterator<Notification> notifications) {
        Notification n;
        while (notifications.hasNext()) {
            n = notifications.next();
            if (this.isOnScreen(n.getLocation())) {
                n.setPointTo(converter.tileCenter(n.getLocation()));
                n.setEnabled(true);
            }
            else {
                n.setEnabled(false);
            }
        }
    }

    /**
     * Sets the origin so that the tile at the provided location will be in the
     * center of the view. This method doesn't clip the origin to within the
     * world. dx and dy are the offset between the center of the view and the
     * current screen position of the provided location.
     */
    private void centerOnPositionWithoutCorrection(IsoPoint mapPosition) {
        // Offsets are truncated to whole pixels. With an 800-pixel-wide view and the point at x =
        // 300, dx is 100 and the origin shifts 100 pixels right.
        ScreenPoint p = converter.getScreenPosition(mapPosition.x, mapPosition.y,0.0F);
        int dx = (int) (getWidth() / 2.0 - p.getX());
        int dy = (int) (getHeight() / 2.0 - p.getY());

        converter.moveOrigin(dx, dy);
    }

    /**
     * Centers on the specified position, clipping the center of the view so
     * that it stays within the bounds of the map.
     */
    void centerOnPosition(IsoPoint mapPosition) {
        centerOnPositionWithoutCorrection(mapPosition);
        correctViewPos();
        recalculateMapRegion();
    }

    /**
     * Calls <code>centerOnPosition</code> with an <code>IsoPoint</code> that is
     * equivalent to the provided coordinates.
     */
    public void centerOnPosition(Coordinates mapPosition) {
        IsoPoint p = new IsoPoint(mapPosition.getX(), mapPosition.getY(), 0.0F);
        centerOnPosition(p);
    }

    /**
     * Moves the point of origin by a change in pixels and corrects the view
     * position to be clipped to the edges of the world.
     */
    private void scrollWorld(int dx, int dy) {
        converter.moveOrigin(dx, dy);
        correctViewPos();
        recalculateMapRegion();
    }

    /**
     * Calculates the midpoint of the current view and calls
     * centerOnPositionWithoutCorrection with the point clamped to the world's
     * bounds, so the center of the view never leaves the world.
     */
    private void correctViewPos() {
        // The clamp includes the world's width and height, so the view center may rest on the far
        // edge, while the near edge is 0. On a 100 by 100 world, a midpoint of (-3, 120) becomes
        // (0, 100).
        IsoPoint midpoint = converter.getIsoPosition(getWidth() / 2.0F,
                getHeight() / 2.0F);
        midpoint.x = Math.max(midpoint.x, 0.0F);
        midpoint.y = Math.max(midpoint.y, 0.0F);
        midpoint.x = Math.min(midpoint.x, world.getWidth());
        midpoint.y = Math.min(midpoint.y, world.getHeight());
        centerOnPositionWithoutCorrection(midpoint);
    }

    private void drawTile(Graphics2D g, Tile t, EntityDrawer drawer,
            Shape tileShape) {
        // Groundwater is scaled to a fraction of the tile water range, where 0 gives DRY_LAND and
        // 1 gives WET_LAND. If the range were 0..100, groundwater 25 would give 0.25. Values
        // outside the range give fractions outside 0..1.
        double waterRange = Tile.getMaxWater() - Tile.getMinWater();
        double groundwater = (t.getGroundwater() - Tile.getMinWater())
                / waterRange;
        Color tileColor = DrawUtilities.mixColors(DRY_LAND, WET_LAND,
                groundwater);

        g.setColor(tileColor);

        g.fill(tileShape);

    }

    private void drawCursor(Graphics2D g, Shape tileShape) {
        // 2 * 0.33 gives a 0.66-opacity highlight. The previous composite is restored so later
        // layers are not drawn translucent.
        Composite oldComposite = DrawUtilities.setOpacity(g, 2 * 0.33f);
        g.setColor(Color.yellow);
        g.fill(tileShape);
        g.setComposite(oldComposite);
    }

    private void drawGrid(Graphics2D g, int x, int y) {
        // Use ScreenPoints for their `float` precision
        ScreenPoint top = converter.tileTopCorner(x, y);
        ScreenPoint left = converter.tileLeftCorner(x, y);
        ScreenPoint bottom = converter.tileBottomCorner(x, y);

        // Only the two left edges are drawn for each tile. In the diamond layout, the right edges
        // coincide with the neighbouring tiles' left edges, which those tiles draw.
        g.setColor(GRID_COLOR);
        g.draw(new Line2D.Float(top.x, top.y, left.x, left.y));
        g.draw(new Line2D.Float(bottom.x, bottom.y, left.x, left.y));
    }

    /**
     * This runs on every draw, so the custom cursor is rebuilt only when the tool, or its
     * usability on the hovered tile, changes. With no tool, or with the pointer outside the view,
     * the current cursor is left as it is.
     */
    private void updateCursor() {
        Tool currentTool = state.getCurrentTool();

        if(currentTool == null) {
            return;
        }

        Point mousePos = this.getMousePosition();

        if(mousePos == null) {
            return;
        }

        Coordinates tileCoordinates = tileAtPoint(mousePos);
        boolean usable;

        if(tileCoordinates == null) {
            usable = false;
        } else {
            usable = currentTool.canApply(tileCoordinates, world);
        }

        if(state.getCurrentTool() != lastSelectedTool || lastWasUsable != usable) {
            lastSelectedTool = state.getCurrentTool();
            lastWasUsable = usable;
            // Toolkit may scale a custom cursor image to a size the platform supports.
            Image i = ImageUtilities.createImage(50, 50);
            Graphics2D g = (Graphics2D) i.getGraphics();
            Image toolImg =
                ImageUtilities.loadSprite(state.getCurrentTool().getIcon());

            // The image may not have been loaded yet
            ImageUtilities.ensureSizeIsLoaded(toolImg);

            Debug.write(this, "Updating tool cursor");
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_BILINEAR);

            // Scale the image to fit in 50 pixels
            if(toolImg.getWidth(this) < toolImg.getHeight(this)) {
                ImageUtilities.ensureCompleteDraw(g, toolImg, 0, 0,
                    (int)(50f/toolImg.getHeight(this)*toolImg.getWidth(this)),
                    50);
            } else {
                ImageUtilities.ensureCompleteDraw(g, toolImg, 0, 0, 50,
                    (int)(50f/toolImg.getWidth(this)*toolImg.getHeight(this)));
            }

            // An unusable tool gets a red circle with a slash. The stroke and antialiasing hint
            // are restored afterwards so the arrow is drawn with the earlier settings.
            if(!usable) {
                g.setColor(Color.red);
                Stroke oldStroke = g.getStroke();
                Object oldAA =
                    g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
                g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                   RenderingHints.VALUE_ANTIALIAS_ON);
                g.setStroke(new BasicStroke(3.0f));
                g.drawOval(5, 5, 40, 40);
                g.drawLine(5, 5, 40, 40);
                g.setStroke(oldStroke);
                g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAA);
            }

            // Build a triangle arrow
            Polygon p = new Polygon();
            // The arrow tip sits at (0, 0), matching the cursor hot spot below.
            p.addPoint(0, 0);
            p.addPoint(0, 10);
            p.addPoint(10, 0);

            // Draw the arrow
            g.setColor(Color.white);
            g.fill(p);
            g.setColor(Color.black);
            g.draw(p);

            g.dispose();

            // Make the cursor
            Toolkit tk = Toolkit.getDefaultToolkit();
            String toolName = state.getCurrentTool().getDisplayName();
            Point cursorOrigin = new Point(0, 0);
            // The tool's display name becomes the cursor's name.
            Cursor c = tk.createCustomCursor(i, cursorOrigin, toolName);
            setCursor(c);
        }
    }

    @Override
    protected void draw(Graphics2D g) {
        // Called each frame, so the cursor follows a tool change even when the mouse does not
        // move.
        updateCursor();
        // Fills the area outside the map.
        g.setColor(new Color(64, 112, 0));
        g.fillRect(0, 0, getWidth(), getHeight());

        Rectangle bounds = new Rectangle(0, 0, getWidth(), getHeight());
        // Back-to-front order lets nearer tiles and entities paint over farther ones. Every layer
        // below relies on it.
        Iterator<Coordinates> it = converter.getBackToFrontIterator(world, bounds);
        Coordinates c;
        Entity entityAbove = null, entityLeft = null, entityBelow = null,
                entityRight = null;
        boolean drawTile;

        // Rain and clouds go into the cloud drawer's buffers and reach the screen only at
        // flushBuffers. That puts them above every tile and entity.
        cloudDrawer.clearBuffers();
        cloudDrawer.drawRain();

        // Holds the GameState's monitor for the whole tile pass, so code synchronizing on the same
        // object cannot change the world mid-frame.
        synchronized (state) {
            Map<Coordinates, Cloud> cloudMap = world.getCloudIndex();
            double interpolation = state.getStepInterpolation();

            while (it.hasNext()) {
                c = it.next();
                int x = c.getX();
                int y = c.getY();

                Shape tileShape = converter.mapRectToScreen(x, y, 1, 1);

                // The tile to be drawn
                Tile tile = world.getTile(c);

                // The EntityDrawer to be used; may be null
                EntityDrawer drawer;
                if (tile.hasEntity()) {
                    drawer = tile.getEntity().getDrawer();

                    // Entities above, left, etc. needed for autotilers, below the grid and on it
                    entityAbove = world.getTile(c.getTopNeighbor())
                            .getEntity();
                    entityLeft = world.getTile(c.getLeftNeighbor())
                            .getEntity();
                    entityRight = world.getTile(c.getRightNeighbor())
                            .getEntity();
                    entityBelow = world.getTile(c.getBottomNeighbor())
                            .getEntity();
                }
                else {
                    drawer = null;
                }

                // Tile visibility is tested here, but the entity is tested separately below, since
                // its draw area is its own rectangle and can reach past the tile.
                drawTile = isOnScreen(c);

                if (drawTile) {
                    // Draw tile
                    if (currentOverlay == null ||
                        currentOverlay.getDrawOrder() == Overlay.DRAW_OVER_ALL_ENTITIES) {
                        // Order 0 and order 1 overlays take the place of this ground fill.
                        drawTile(g, tile, drawer, tileShape);
                    }

                    //Drawing overlay with draw order 0
                    if(currentOverlay != null &&
                       currentOverlay.getDrawOrder() == Overlay.DRAW_UNDER_ALL_ENTITIES) {
                        currentOverlay.draw(g, c, tile, converter);
                    }

                    // Water corners are drawn only on non-water tiles, using all eight neighbours.
                    if (!(tile.getEntity() instanceof WaterEntity)) {
                        WaterCornerDrawer.drawWaterCorner(g, c, converter,
                                world.getTile(c.getTopNeighbor()).getEntity(),
                                world.getTile(c.getRightNeighbor()).getEntity(),
                                world.getTile(c.getBottomNeighbor()).getEntity(),
                                world.getTile(c.getLeftNeighbor()).getEntity(),
                                world.getTile(c.getTopNeighbor().getRightNeighbor()).getEntity(),
                                world.getTile(c.getTopNeighbor().getLeftNeighbor()).getEntity(),
                                world.getTile(c.getBottomNeighbor().getRightNeighbor()).getEntity(),
                                world.getTile(c.getBottomNeighbor().getLeftNeighbor()).getEntity());
                    }

                    // Skipped for order 1 overlays, which are drawn in place of the under-grid
                    // layer.
                    if ((currentOverlay == null ||
                         currentOverlay.getDrawOrder() != Overlay.DRAW_OVER_WATER) && drawer != null) {
                        // Draw entity under grid
                        drawer.drawUnderGrid(g, c, converter, entityAbove,
                                entityRight, entityBelow, entityLeft);
                    }

                    //Drawing overlay with draw order 1
                    if(currentOverlay != null &&
                       currentOverlay.getDrawOrder() == Overlay.DRAW_OVER_WATER) {
                        currentOverlay.draw(g, c, tile, converter);
                    }

                    // Draw grid
                    drawGrid(g, x, y);

                    // Draw cursor
                    if ((activeTile != null) && (x == activeTile.getX())
                            && (y == activeTile.getY())) {
                        // Drawn after the grid so the highlight tints over the grid lines.
                        drawCursor(g, tileShape);
                    }
                }

                // Entities go above the grid and the cursor highlight. They are drawn even for
                // off-screen tiles when their draw area still meets the view.
                if(drawer != null) {
                    Rectangle drawArea = drawer.getDrawArea(c, converter);
                    if (drawArea.intersects(this.getBounds())) {
                        drawer.draw(g, c, converter, entityAbove, entityRight,
                                entityBelow, entityLeft);

                    }
                }

                if(drawTile && currentOverlay != null &&
                   currentOverlay.getDrawOrder() == Overlay.DRAW_OVER_ALL_ENTITIES) {
                    // Order 2 overlays come after the entity, so they cover its sprite too.
                    currentOverlay.draw(g, c, tile, converter);
                }

                // Clouds are queued tile by tile in the same back-to-front order.
                Cloud cloud = cloudMap.get(c);
                if(cloud != null) {
                    cloudDrawer.drawCloud(interpolation, cloud);
                }
            }
        }

        cloudDrawer.flushBuffers(g);
        // The query popup is drawn last, above the clouds and rain, and only when its tile is
        // visible.
        c = world.getQueryLocation();
        if (c != null && isOnScreen(c)) {
            queryDrawer.drawQueryPopup(c, world.getTile(c), g, converter);
        }
    }

    /* Begin implementation of MouseMotionListener, MouseListener */

    /**
     * Drags the world around and measures the distance that the mouse travelled
     * while the button was pressed.
     */
    public void mouseDragged(MouseEvent e) {
        if(!isEnabled()) {
            return;
        }

        // The world moves by the same delta as the pointer, so the grabbed point stays under it.
        // The mouse field must be updated only after both uses of the old position.
        scrollWorld(e.getX() - mouse.x, e.getY() - mouse.y);
        // This sums path length, not net displacement, so a drag that returns to its start still
        // counts. The int compound assignment truncates each step: a (3, 4) move adds 5, but a (1,
        // 1) move adds 1, not 1.41.
        dragDistance += Math.sqrt(Math.pow(e.getX() - mouse.x, 2)
                + Math.pow(e.getY() - mouse.y, 2));
        mouse.x = e.getX();
        mouse.y = e.getY();
    }

    /**
     * Moves the mouse and recalculates which tile (if any) is under the cursor.
     */
    public void mouseMoved(MouseEvent e) {
        if(!isEnabled()) {
            return;
        }

        mouse.x = e.getX();
        mouse.y = e.getY();
        recalculateActiveTile();
    }

    public void mouseClicked(MouseEvent e) {
        // Function not implemented.
    }

    /**
     * Logs that the mouse entered the view.
     */
    public void mouseEntered(MouseEvent e) {
        Debug.write(this, "Mouse entered");
    }

    /**
     * When the mouse leaves the view, no tile is under the cursor any more.
     */
    public void mouseExited(MouseEvent e) {
        activeTile = null;
    }

    public void mousePressed(MouseEvent e) {
        // Function not implemented
    }

    /**
     * When the mouse is released without having been dragged far, applies the
     * current tool to the tile under the cursor and plays the matching sound.
     */
    public void mouseReleased(MouseEvent e) {
        if(!isEnabled()) {
            return;
        }

        String sound;

        // Only a short total drag counts as a click. Longer drags were scrolling.
        if (dragDistance < DRAG_TOLERANCE) {
            if (activeTile == null) {
                // The mouse isn't over any tile, so there's nothing to do but end the gesture
                dragDistance = 0;
                return;
            }
            // The result of applyTool picks between the current tool's success and failure sounds.
            if (state.applyTool(activeTile)) {
                sound = state.getCurrentTool().getSuccessSound();
            } else {
                sound = state.getCurrentTool().getFailureSound();
            }
            SoundSystem.getInstance().playSound(sound);
        }
        // Reset on each release that reaches this point, so the next press starts measuring from
        // zero.
        dragDistance = 0;
    }

    /* End implementation of MouseMotionListener, MouseListener */

}
