/*
 * Draws a field tile on the main map, on the minimap and in the query panel. The first draw call
 * loads the images and scales them to the converter's tile size. It keeps them in static fields
 * that every FieldDrawer shares, and it never rebuilds them once imagesReady is set. A draw paints
 * its layers in order: a water fill when flooded, the background, crop sprites counted from
 * productivity, then a fire frame when burning. drawQueryInfo and getQuerySize have to agree, with
 * each status line adding 15 pixels.
 */
package hectare.view.entitydrawers;

import hectare.model.Coordinates;
import hectare.model.FieldEntity;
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
 * Draws and handles interaction for a field.
 */
public class FieldDrawer extends EntityDrawer {

    /* Name of the background image for a field. */
    private static final String FIELD_SPRITE_NAME = "field_bg.png";
    /* Name of the crop image when the field is good. */
    private static final String GOOD_CROP_SPRITE_NAME = "crop_good.png";
    /* Name of the crop image when the field is bad. */
    private static final String BAD_CROP_SPRITE_NAME = "crop_bad.png";

    /* Possible positions of the crops inside tiles. */
    private static final ScreenPoint[] FIELD_POSITIONS = new ScreenPoint[]{
            new ScreenPoint(0f, 0f),
            new ScreenPoint(0.3f, 0f),
            new ScreenPoint(0f, 0.3f),
            new ScreenPoint(-0.3f, 0f),
            new ScreenPoint(0f, -0.3f),
            new ScreenPoint(0.15f, 0.15f),
            new ScreenPoint(0.15f, -0.15f),
            new ScreenPoint(-0.15f, 0.15f),
            new ScreenPoint(-0.15f, -0.15f)
    };

    // 1 is max
    private static final float SCALE_FACTOR = 0.8f;
    /**
     * Crop sprites are sized against the already scaled tile: a 120 by 60 tile gives 120 * 0.8 / 6
     * = 16 pixels wide and 60 * 0.8 * 0.5 = 24 pixels tall.
     */
    private static final float CROP_WIDTH_FACTOR = 1 / 6f;
    private static final float CROP_HEIGHT_FACTOR = 0.5f;

    /* Buffered images. */
    private static Image FIELD_IMAGE;
    private static Image GOOD_CROP_IMAGE;
    private static Image DRY_CROP_IMAGE;
    private static Image[] FIRE_IMAGES;

    // Has the images been built already?
    private static boolean imagesReady = false;
    // Entity for this drawer.
    private final FieldEntity field;

    /**
     * Constructor.
     * @param f Field to draw.
     */
    public FieldDrawer(FieldEntity f) {
        this.field = f;
    }

    /**
     * Buffers all the images only once.
     * @param converter Provides scaling values.
     */
    private void buildImages(CoordinateConverter converter) {

        // Build field background image
        FIELD_IMAGE = ImageUtilities.loadSpriteWithoutCache(FIELD_SPRITE_NAME);
        // A 120 by 60 tile gives a 96 by 48 background, which leaves a margin of the tile
        // uncovered.
        FIELD_IMAGE = FIELD_IMAGE.getScaledInstance(
                (int) (converter.getTileWidth() * SCALE_FACTOR),
                (int) (converter.getTileHeight() * SCALE_FACTOR),
                Image.SCALE_SMOOTH
        );

        // Build good crop image
        GOOD_CROP_IMAGE = ImageUtilities.loadSpriteWithoutCache(GOOD_CROP_SPRITE_NAME);
        GOOD_CROP_IMAGE = GOOD_CROP_IMAGE.getScaledInstance(
                (int) (converter.getTileWidth() * SCALE_FACTOR * CROP_WIDTH_FACTOR),
                (int) (converter.getTileHeight() * SCALE_FACTOR * CROP_HEIGHT_FACTOR),
                Image.SCALE_SMOOTH
        );

        // Build bad crop image
        DRY_CROP_IMAGE = ImageUtilities.loadSpriteWithoutCache(BAD_CROP_SPRITE_NAME);
        DRY_CROP_IMAGE = DRY_CROP_IMAGE.getScaledInstance(
                (int) (converter.getTileWidth() * SCALE_FACTOR * CROP_WIDTH_FACTOR),
                (int) (converter.getTileHeight() * SCALE_FACTOR * CROP_HEIGHT_FACTOR),
                Image.SCALE_SMOOTH
        );

        // Build fire images
        FIRE_IMAGES = new Image[3];
        FIRE_IMAGES[0] = ImageUtilities.loadSprite("fire_0.png");
        FIRE_IMAGES[1] = ImageUtilities.loadSprite("fire_1.png");
        FIRE_IMAGES[2] = ImageUtilities.loadSprite("fire_2.png");
        // The cast applies to the tile width before the integer division, so a width of 121.7
        // gives 121 / 2 = 60 pixels.
        FIRE_IMAGES[0] = ImageUtilities.scaleToWidth(FIRE_IMAGES[0],
                (int) converter.getTileWidth() / 2);
        FIRE_IMAGES[1] = ImageUtilities.scaleToWidth(FIRE_IMAGES[1],
                (int) converter.getTileWidth() / 2);
        FIRE_IMAGES[2] = ImageUtilities.scaleToWidth(FIRE_IMAGES[2],
                (int) converter.getTileWidth() / 2);
    }

    @Override
    public void draw(Graphics2D g, Coordinates coords, CoordinateConverter converter) {

        // Are the images built?
        if (!imagesReady) {
            // The images are sized from whichever converter reaches this first and are stored
            // statically, so a later change of tile size does not rescale them.
            buildImages(converter);
            imagesReady = true;
        }

        // Draw bg
        ScreenPoint center = converter.tileCenter(coords);
        if (field.isFlooded()) {
            // The water fill covers the whole tile and is painted before the background, so on a
            // flooded field only the margin around the smaller background image shows water.
            g.setColor(WaterDrawer.WATER_COLOR);
            g.fill(converter.mapRectToScreen(coords.getX(), coords.getY(), 1, 1));
        }
        g.drawImage(FIELD_IMAGE,
                (int) (center.x - (converter.getTileWidth() * SCALE_FACTOR) / 2f),
                (int) (center.y - (converter.getTileHeight() * SCALE_FACTOR) / 2f),
                null);

        // Draw crops
        double productivity = field.getProductivity() * FIELD_POSITIONS.length;
        Image cropImage = GOOD_CROP_IMAGE;

        // A burning field swaps in the dry crop sprite, while the fire itself is drawn last so
        // that it sits above the crops.
        if (field.isOnFire()) {
            cropImage = DRY_CROP_IMAGE;
        }

        // The loop rounds the crop count up: a productivity of 0.5 gives 4.5, so i runs from 0 to
        // 4 and draws five crops, and zero productivity draws none.
        for (int i = 0; i < productivity; i++) {
            // This guard caps the count at the nine defined positions when productivity is above
            // 1.
            if (i < FIELD_POSITIONS.length) {
                ScreenPoint pos = FIELD_POSITIONS[i];
                float dx = pos.x * converter.getTileWidth();
                float dy = pos.y * converter.getTileHeight();
                // Each crop is anchored at its bottom centre, so the offset point marks where the
                // plant stands.
                g.drawImage(cropImage,
                        (int) (center.x + dx - (cropImage.getWidth(null) / 2)),
                        (int) (center.y + dy - (cropImage.getHeight(null))),
                        null
                );
            }
        }

        // Draw fire if necessary
        if (field.isOnFire()) {
            // A new frame is picked on every call, so the fire flickers from one repaint to the
            // next.
            int imgIndex = (int) (Math.random() * FIRE_IMAGES.length);
            Image img = FIRE_IMAGES[imgIndex];
            int x = (int) (center.x - img.getWidth(null) / 2);
            int y = (int) (center.y - img.getHeight(null));
            g.drawImage(img, x, y, null);
        }
    }

    @Override
    public void drawMini(Graphics2D g, Coordinates coords, CoordinateConverter converter) {
        Shape tileShape = converter
                .mapRectToScreen(coords.getX(), coords.getY(), 1, 1);
        // The hue is productivity divided by three: 0 gives red, 0.5 gives hue 1/6 (yellow) and 1
        // gives hue 1/3 (green).
        Color color = new Color(Color.HSBtoRGB(
                (float) (field.getProductivity() / 3.f),
                1.f, 1.f)
        );
        g.setColor(color);
        g.fill(tileShape);
    }

    @Override
    public void drawQueryInfo(Graphics2D g, Rectangle region) {
        // The first text baseline sits 15 pixels below the top of the region, and each extra
        // status line moves down a further 15.
        int x = region.x;
        int y = region.y + 15;

        g.setColor(Color.black);
        g.drawString("Field", x, y);

        if (field.isOnFire()) {
            y += 15;
            g.drawString("The field is on fire.", x, y);
        }
        if (field.isFlooded()) {
            y += 15;
            g.drawString("The field is flooded.", x, y);
        }
    }

    @Override
    public Dimension getQuerySize() {
        // The height is 30 plus 15 for each status line drawn by drawQueryInfo: 60 with both fire
        // and flood, 30 with neither, and 45 with exactly one.
        if (field.isOnFire() && field.isFlooded()) {
            return new Dimension(200, 60);
        } else if (!field.isFlooded() && !field.isOnFire()) {
            return new Dimension(200, 30);
        } else {
            return new Dimension(200, 45);
        }
    }
}
