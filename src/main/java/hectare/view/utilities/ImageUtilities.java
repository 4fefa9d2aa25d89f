package hectare.view.utilities;

import hectare.Debug;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.IOException;
import java.net.URL;
import java.util.Hashtable;

/**
 * Provides utility methods to create and manage images, especially sprites.
 */
public abstract class ImageUtilities {

    // Milliseconds to sleep between checks while waiting for an image
    private static final long WAIT_TIME = 5L;

    // File path to look in for sprites
    private static final String SPRITE_PATH = "/sprites/";

    /**
     * ImageObserver that will block the thread until the image is fully loaded.
     */
    private static class BlockingDrawer implements ImageObserver {
        // Set by loading thread to show that loading is done; volatile, since the drawing thread
        // polls it
        private volatile boolean loaded = false;
        /**
         * The constructor sets this image. imageUpdate's img parameter shadows it.
         */
        private final Image img;

        /**
         * Creates a BlockingDrawer for the given image
         * @param imageToDraw Image that this BlockingDrawer will draw
         */
        public BlockingDrawer (Image imageToDraw) {
            img = imageToDraw;
        }

        @Override
        public boolean imageUpdate (Image img, int infoflags, int x, int y, int width, int height) {

            Debug.write(this, "Got info: 0x" + Integer.toHexString(infoflags) + " for image " + img);

            // See ImageObserver documentation. An image that failed or aborted won't load any more.
            if ((infoflags & (ImageObserver.ALLBITS | ImageObserver.ERROR | ImageObserver.ABORT)) != 0) {

                try {
                    // The loaded flag is set only after this short pause following those flags.
                    Thread.sleep(WAIT_TIME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                loaded = true;
                // Returning false tells the image producer that no further updates are needed.
                // Returning true keeps notifications coming.
                return false;
            } else {
                return true;
            }
        }

        /**
         * Draws the image this BlockingDrawer refers to in the given graphics object at the given
         * position with the given size. Only returns once the image is fully drawn.
         * @param g Graphics to draw to
         * @param x Destination x coordinate
         * @param y Destination y coordinate
         * @param w Width to draw the image
         * @param h Height to draw the image
         * @throws InterruptedException If thread is interrupted while waiting
         */
        public void waitForDraw (Graphics g, int x, int y, int w, int h) throws InterruptedException {
            // drawImage returns true only when the image is already complete. Only the false case
            // waits for imageUpdate to set loaded.
            boolean stillLoading = g.drawImage(img, x, y, w, h, this);

            if (!stillLoading) {
                Debug.write(this, "Waiting for image to draw: " + img);
                // Polls every WAIT_TIME milliseconds. An interrupt ends the wait by passing
                // InterruptedException to the caller.
                while (!loaded) {
                    Thread.sleep(WAIT_TIME);
                }

                // Just draw it again for safety
                g.drawImage(img, x, y, w, h, this);
            }
        }
    }


    // Hashtable of loaded images, keyed by filename. Prevents loading and processing the same
    // sprite from disk multiple times too.
    private static final Hashtable<String, Image> IMAGE_CACHE = new Hashtable<String, Image>();


    /**
     * Creates and returns a blank image with the given dimension. The image will be of a type
     * such that all alpha channels drawn on it are preserved.
     * @param w Width of image to create
     * @param h Height of image to create
     * @return Blank image
     */
    public static Image createImage (int w, int h) {
        // TYPE_INT_ARGB keeps a per-pixel alpha channel, and new pixels start fully transparent.
        return new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    }

    /**
     * Loads the image with the given resource path (resolved against this class). The image will
     * not be cached locally, and future calls to load it will re-read the file.
     * @param imageFile Path or filename of image to load
     * @return Loaded image, or null if it was not found
     */
    public static Image loadImageWithoutCache (String imageFile) {

        try {
            Debug.write(ImageUtilities.class, "Loading image: " + imageFile);
            Toolkit toolkit = Toolkit.getDefaultToolkit();

            // Load file from the jar file using a url
            URL imageURL = ImageUtilities.class.getResource(imageFile);

            if (imageURL == null) {
                throw new IOException("Image not found: " + imageFile);
            }

            // Toolkit.getImage returns at once and loads in the background. Width and height may
            // therefore read -1 until ensureSizeIsLoaded or a complete draw.
            Image img = toolkit.getImage(imageURL);

            return img;
        } catch (IOException e) { e.printStackTrace(); }

        return null;
    }

    /**
     * Loads the image with the given resource path (resolved against this class), caching it
     * if necessary. If the image was already cached, the cached image will be returned. Otherwise,
     * the image will be loaded and added to the cache.
     * @param imageFile Path or filename of image to load
     * @return Loaded (and cached) image, or null if it was not found
     */
    public static Image loadImage (String imageFile) {

        Image image;

        // Check the cache
        synchronized (IMAGE_CACHE) {
            // Keys are the exact path string passed in. loadSprite adds SPRITE_PATH first, so its
            // keys include the directory.
            image = IMAGE_CACHE.get(imageFile);
        }

        // If it was cached, return it directly
        if (image != null) return image;


        // Otherwise, load the image and add it to the cache
        image = loadImageWithoutCache(imageFile);

        // An image that wasn't found is not cached, and null is returned
        if (image == null) return null;

        // Insert using the proper name
        synchronized (IMAGE_CACHE) {
            IMAGE_CACHE.put(imageFile, image);
            Debug.write(ImageUtilities.class, "Caching image: " + imageFile);
        }

        return image;
    }

    /**
     * Loads the sprite with the given filename (in the sprites directory), without using the cache
     * @param spriteName Name of the sprite to load
     * @return Loaded sprite
     */
    public static Image loadSpriteWithoutCache (String spriteName) {
        return loadImageWithoutCache(SPRITE_PATH + spriteName);
    }

    /**
     * Loads the sprite with the given filename (in the sprites directory)
     * @param spriteName Name of the sprite to load
     * @return Loaded sprite
     */
    public static Image loadSprite (String spriteName) {
        return loadImage(SPRITE_PATH + spriteName);
    }

    /**
     * Blocks and waits until the given image's width and height are loaded.
     * @param img Image to wait for
     */
    public static void ensureSizeIsLoaded (Image img) {

        // No graphics context is needed to get the width and height
        try {
            // getWidth and getHeight return -1 while the size is unknown. A null observer is
            // enough because this loop polls rather than waiting for callbacks. An image that
            // failed to load never gets a size, so the wait ends there.
            while ((img.getWidth(null) <= 0 || img.getHeight(null) <= 0)
                    && (Toolkit.getDefaultToolkit().checkImage(img, -1, -1, null)
                        & (ImageObserver.ERROR | ImageObserver.ABORT)) == 0) {

                Debug.write(ImageUtilities.class, "Waiting for image width and height: " + img);
                Thread.sleep(WAIT_TIME);
            }
        } catch (InterruptedException e) {
            Debug.write(ImageUtilities.class, "Exception while waiting for image size: " + e.getMessage());
            e.printStackTrace();
            // An interrupt ends the whole program instead of returning with an unknown size.
            System.exit(0);
        }
    }

    /**
     * Ensures that the given image has been completely loaded before the method returns. This
     * method will always draw the image, even if its full size is already available.
     * @param g Graphics context to draw on
     * @param img Image to draw
     * @param x X-value on the destination in pixels
     * @param y Y-value on the destination in pixels
     * @param w Width of the image to draw in pixels
     * @param h Height of the image to draw in pixels
     */
    public static void ensureCompleteDraw (Graphics g, Image img, int x, int y, int w, int h) {
        BlockingDrawer drawer = new BlockingDrawer(img);

        try {
            // A new observer is made for each call, so its loaded flag reflects only this image
            // and this draw.
            drawer.waitForDraw(g, x, y, w, h);
        } catch (InterruptedException e) {
            Debug.write(ImageUtilities.class, "Exception while drawing image: " + e.getMessage());
            e.printStackTrace();
            System.exit(0);
        }
    }

    /**
     * Ensures that the given image has been completely loaded before the method returns. This
     * method will always draw the image, even if its full size is already available, and will
     * use the top-left of the image as the point to draw at. The image will be drawn at its
     * native size.
     * @param g Graphics context to draw on
     * @param img Image to draw
     * @param x X-value on the destination in pixels
     * @param y Y-value on the destination in pixels
     */
    public static void ensureCompleteDraw (Graphics g, Image img, int x, int y) {

        // The size must be known first. Before that, getWidth(null) returns -1, which would be
        // passed as the draw size.
        ensureSizeIsLoaded(img);

        ensureCompleteDraw(g, img, x, y, img.getWidth(null), img.getHeight(null));
    }

    /**
     * Scales the given image proportionately so that its width is equal the given width. This method
     * will block until the image's size is known (it will not wait for the image to fully load).
     * @param img Image to scale
     * @param w Desired width of the image
     * @return Scaled image with perfect proportions
     */
    public static Image scaleToWidth (Image img, int w) {
        // Wait for the image size to load
        ensureSizeIsLoaded(img);

        // Compute scaling
        int h = (int)(((float)w) / img.getWidth(null) * img.getHeight(null));

        // Worked example: a 200x100 image scaled to width 50 gives h = 50 / 200 * 100 = 25. The
        // float cast keeps 50 / 200 from becoming 0 in integer division. The result is truncated.
        Image newImage = img.getScaledInstance(w, h, Image.SCALE_SMOOTH);

        return newImage;
    }

    /**
     * Scales the given image proportionately so that its height is equal the given height. This
     * method will block until the image's size is known (it will not wait for the image to fully
     * load).
     * @param img Image to scale
     * @param h Desired height of the image
     * @return Scaled image with perfect proportions
     */
    public static Image scaleToHeight (Image img, int h) {
        // Wait for the image size to load
        ensureSizeIsLoaded(img);

        // Compute scaling
        int w = (int)(((float)h) / img.getHeight(null) * img.getWidth(null));

        // Worked example: a 200x100 image scaled to height 50 gives w = 50 / 100 * 200 = 100, with
        // the same float cast and truncation as scaleToWidth.
        Image newImage = img.getScaledInstance(w, h, Image.SCALE_SMOOTH);

        return newImage;
    }
}
