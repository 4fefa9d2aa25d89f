package hectare.view.entitydrawers;

import hectare.model.Coordinates;
import hectare.model.TownEntity;
import hectare.view.CoordinateConverter;
import hectare.view.EntityDrawer;
import hectare.view.ScreenPoint;
import hectare.view.utilities.ImageUtilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;

/**
 * Draws and handles interaction for a town.
 */
public class TownDrawer extends EntityDrawer {

    /* Left and right orientations of a house. */
    private static final float LEFT_HOUSE = 1f;
    /**
     * Stored as floats so they fit in the float layout table. They are compared with == when
     * picking a sprite, so they must stay exact values like 1f and 0f.
     */
    private static final float RIGHT_HOUSE = 0f;

    /* Fixed metadata for sprites. */
    private static final int SPRITE = 0;
    /**
     * Column indices into each HOUSE_LAYOUT row.
     */
    private static final int MIN_PROSPERITY = 1;
    private static final int MAX_PROSPERITY = 2;
    private static final int SCALE_FACTOR = 3;
    private static final int H_LOCATION = 4;
    private static final int V_LOCATION = 5;

    /* Name of the left house image. */
    private static final String HOUSE_LEFT_SPRITE_NAME = "house_left.png";
    /* Name of the right house image. */
    private static final String HOUSE_RIGHT_SPRITE_NAME = "house_right.png";

    /* Scale factors. */
    private static final float V_SCALE_FACTOR = 0.5f;
    /**
     * Houses are buffered at 30% of tile width and 50% of tile height, before the per-row scale.
     */
    private static final float H_SCALE_FACTOR = 0.3f;

    /**
     * MetaData of the sprites for each prosperity level.
     * index : level
     * 0 : rotation
     * 1 : min_prosperity
     * 2 : max_prosperity
     * 3 : scale
     * 4 : horizontal_offset
     * 5 : vertical_offset
     */
    private static final float[][] HOUSE_LAYOUT = new float[][]{
            // First level is one small house
            {LEFT_HOUSE, 0.f, 1.f, 1f, 0f, 0f}, // Small centered house on left

            // Second level is two small houses.
            {RIGHT_HOUSE, 0.5f, 1f, 1.2f, .25f, .25f}, // Right house
            {RIGHT_HOUSE, 0.75f, 1f, 1.2f, -.25f, .25f}, // Left house
    };

    /* Buffered images. */
    private static Image HOUSE_LEFT_IMAGE;
    private static Image HOUSE_RIGHT_IMAGE;

    /* Town inactive image. */
    private static Image TOWN_INACTIVE_IMAGE;

    // Has the images been built?
    private static boolean imagesReady = false;
    // Entity for this drawer.
    private final TownEntity town;

    /**
     * Constructor.
     * @param t Town entity.
     */
    public TownDrawer(TownEntity t) {
        this.town = t;
    }

    /**
     * Draws the inactive town sprite.
     * @param g Graphics object.
     * @param coords Entity position.
     * @param converter Scaling converter.
     */
    private void drawInactiveTown(Graphics2D g, Coordinates coords, CoordinateConverter converter) {
        ScreenPoint center = converter.tileCenter(coords);
        // The width is read below, so loading is forced first to avoid -1.
        ImageUtilities.ensureSizeIsLoaded(TOWN_INACTIVE_IMAGE);
        int w = TOWN_INACTIVE_IMAGE.getWidth(null);
        int h = TOWN_INACTIVE_IMAGE.getHeight(null);
        // The left edge sits one fifth of the width left of the center, and the bottom sits on the
        // center.
        int x = (int) (center.x - w / 5);
        int y = (int) (center.y - h);
        g.setRenderingHint(
                RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(TOWN_INACTIVE_IMAGE, x, y, null);
    }

    /**
     * Buffers images.
     * @param tileWidth Tile width.
     * @param tileHeight Tile height.
     */
    private void buildImages(float tileWidth, float tileHeight) {
        HOUSE_LEFT_IMAGE = ImageUtilities.loadSpriteWithoutCache(HOUSE_LEFT_SPRITE_NAME);
        HOUSE_LEFT_IMAGE = HOUSE_LEFT_IMAGE.getScaledInstance(
                (int) (tileWidth * H_SCALE_FACTOR),
                (int) (tileHeight * V_SCALE_FACTOR),
                Image.SCALE_SMOOTH
        );
        HOUSE_RIGHT_IMAGE = ImageUtilities.loadSpriteWithoutCache(HOUSE_RIGHT_SPRITE_NAME);
        HOUSE_RIGHT_IMAGE = HOUSE_RIGHT_IMAGE.getScaledInstance(
                (int) (tileWidth * H_SCALE_FACTOR),
                (int) (tileHeight * V_SCALE_FACTOR),
                Image.SCALE_SMOOTH
        );
        TOWN_INACTIVE_IMAGE =
                ImageUtilities.loadSpriteWithoutCache("entity_town_inactive.png");
        // The size must be known before scaleToWidth. The result is a third of the tile width.
        ImageUtilities.ensureSizeIsLoaded(TOWN_INACTIVE_IMAGE);
        TOWN_INACTIVE_IMAGE = ImageUtilities.scaleToWidth(
                TOWN_INACTIVE_IMAGE, (int) (tileWidth / 3.0f));
    }

    @Override
    public void draw(Graphics2D g, Coordinates coords, CoordinateConverter converter) {

        // Are the images built?
        if (!imagesReady) {
            // The images are static. They are built once from the first converter's tile size and
            // shared by every town drawer.
            buildImages(converter.getTileWidth(), converter.getTileHeight());
            imagesReady = true;
        }

        // Is the town active?
        if (!town.isActive()) {
            // Inactive towns skip the house layout entirely.
            drawInactiveTown(g, coords, converter);
            return;
        }

        // Draw assets
        double prosperity = town.getProsperity();
        ScreenPoint center = converter.tileCenter(coords);

        // A row is drawn when prosperity is in [min, max], inclusive. For example, 0.3 draws row
        // 0, 0.6 draws rows 0-1, and 0.8 draws all three. Above 1, no row is drawn. Later rows are
        // painted over earlier ones.
        for (int i = 0; i < HOUSE_LAYOUT.length; i++) {
            float[] house = HOUSE_LAYOUT[i];
            if (prosperity < house[MIN_PROSPERITY] || prosperity > house[MAX_PROSPERITY]) {
                continue;
            }
            // Get the image of the house
            Image img = (house[SPRITE] == LEFT_HOUSE) ? HOUSE_LEFT_IMAGE : HOUSE_RIGHT_IMAGE;

            // Scale the width and height of the image
            int width = (int) (img.getWidth(null) * house[SCALE_FACTOR]);
            // Scales the buffered size by the row factor. For example, 36x30 at 1.2 becomes 43x36.
            int height = (int) (img.getHeight(null) * house[SCALE_FACTOR]);

            // Calculate the position of the image
            int x = (int) (center.x + (house[H_LOCATION] * converter.getTileWidth())
                    - (width / 2));
            // Each house is anchored at its bottom center on the offset point. Offsets are
            // fractions of the tile size.
            int y = (int) (center.y + (house[V_LOCATION] * converter.getTileHeight())
                    - (height));

            // Draw the image
            g.setRenderingHint(
                    RenderingHints.KEY_INTERPOLATION,
                    RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(img, x, y, width, height, null);
        }
    }

    @Override
    public void drawMini(Graphics2D g, Coordinates coords, CoordinateConverter converter) {
        // Is the town active?
        if (!town.isActive()) {
            // Inactive towns leave their minimap tile unpainted.
            return;
        }
        Shape tileShape = converter
                .mapRectToScreen(coords.getX(), coords.getY(), 1, 1);
        // Hue is prosperity / 3: 0 is red and 1 is green.
        Color color = new Color(Color.HSBtoRGB(
                (float) (town.getProsperity() / 3.f),
                1.f, 1.f)
        );
        g.setColor(color);
        g.fill(tileShape);
    }

    @Override
    public void drawQueryInfo(Graphics2D g, Rectangle region) {
        if (town.isActive()) {
            int x = region.x;
            int y = region.y + 15;

            g.setColor(Color.black);
            g.drawString("Town", x, y);

            y += 15;
            g.drawString("Population: " + town.getPopulation(), x, y);
            y += 15;

        } else if (town.isUnlocked()) {
            int x = region.x;
            int y = region.y + 15;

            g.setColor(Color.black);
            // The second line is drawn 15 pixels lower, which matches the 45 height for unlocked
            // towns.
            g.drawString("There used to be a town here,", x, y);
            g.drawString("and it will come back soon.", x, y + 15);
        } else {
            int x = region.x;
            int y = region.y + 15;

            g.setColor(Color.black);
            g.drawString("Future location of a town.", x, y);
        }
    }

    @Override
    public Dimension getQuerySize() {
        // Unlocked covers both active towns and inactive unlocked ones. Each draws two lines.
        if (town.isUnlocked()) {
            return new Dimension(200, 45);
        }
        return new Dimension(200, 30);
    }

    @Override
    public boolean drawUnderlyingTileInfo() {
        return true;
    }
}
