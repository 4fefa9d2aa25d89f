package hectare.view.entitydrawers;

import hectare.model.Coordinates;
import hectare.view.CoordinateConverter;
import hectare.view.EntityDrawer;
import hectare.view.ScreenPoint;
import hectare.view.utilities.ImageUtilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * Generic drawer for a entity with a constant sprite image.
 * Draws the object positioned by its origin on the tile's center.
 */
public class SpriteEntityDrawer extends EntityDrawer {
    private final String entityName;
    private final Color minimapColor;
    /**
     * Starts relative to the image size. scaleImage multiplies it in place into pixels, so the
     * ScreenPoint passed in is modified and must not be shared between drawers.
     */
    private final ScreenPoint origin;
    private final float widthScale;
    private boolean scaled;

    private Image image;

    /**
     * Constructor.
     * @param entityName Name of the entity (to show when querying over it).
     * @param spriteName Name of the sprite file the entity will be drawn.
     * @param widthScale Scale to set the width of the sprite,
     *                   relative to the tile width.
     * @param origin Point inside the sprite's bounds which will correspond with
     *               the tile's center. The position is relative to the size of the image.
     * @param minimapColor Color to display on the minimap.
     */
    public SpriteEntityDrawer(String entityName,
                              String spriteName, float widthScale,
                              ScreenPoint origin, Color minimapColor) {
        // Load image from file
        image = ImageUtilities.loadSpriteWithoutCache(spriteName);

        this.entityName = entityName;
        this.minimapColor = minimapColor;
        this.widthScale = widthScale;
        this.origin = origin;
        scaled = false;
    }

    /**
     * Scales the sprite to the correct width and updates the image's origin.
     */
    private void scaleImage(int width) {
        image = ImageUtilities.scaleToWidth(image, width);
        // getWidth and getHeight can return -1 until the image is loaded. The size is forced first
        // so the origin is not scaled by -1.
        ImageUtilities.ensureSizeIsLoaded(image);
        // For example, origin (0.5, 1.0) on a 64x96 image becomes (32, 96): bottom center.
        origin.x *= image.getWidth(null);
        origin.y *= image.getHeight(null);
        scaled = true;
    }

    @Override
    public void draw(Graphics2D g, Coordinates coords, CoordinateConverter converter) {
        // Draw the sprite, with the correct position
        ScreenPoint center = converter.tileCenter(coords);
        // Expects getDrawArea to have run first. Before that, the image is unscaled and the origin
        // is still relative.
        g.drawImage(image,
                (int) (center.x - origin.x),
                (int) (center.y - origin.y),
                null);
    }

    @Override
    public Rectangle getDrawArea(Coordinates coords, CoordinateConverter converter) {

        //Check if scaled; if not scale
        if (!scaled) {
            // Scales once, using the tile width from the first converter that asks.
            scaleImage((int) (widthScale * converter.getTileWidth()));
        }

        // Area covered by the sprite on screen
        ScreenPoint center = converter.tileCenter(coords);
        return new Rectangle(
                (int) (center.x - origin.x),
                (int) (center.y - origin.y),
                image.getWidth(null),
                image.getHeight(null));
    }

    @Override
    public void drawMini(Graphics2D g, Coordinates coords, CoordinateConverter converter) {
        // Draw a square on the tile
        Shape tileShape = converter
                .mapRectToScreen(coords.getX(), coords.getY(), 1, 1);
        g.setColor(minimapColor);
        g.fill(tileShape);
    }

    @Override
    public void drawQueryInfo(Graphics2D g, Rectangle region) {
        // Draw information about the entity
        int x = region.x;
        int y = region.y + 15;

        g.setColor(Color.black);
        g.drawString(entityName, x, y);
    }

    @Override
    public Dimension getQuerySize() {
        // Fits the single name line.
        return new Dimension(200, 30);
    }
}
