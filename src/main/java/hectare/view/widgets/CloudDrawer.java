package hectare.view.widgets;

import hectare.model.Cloud;
import hectare.view.CoordinateConverter;
import hectare.view.IsoPoint;
import hectare.view.ScreenPoint;
import hectare.view.utilities.DrawUtilities;
import hectare.view.utilities.ImageUtilities;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

/** A quick-and-dirty little class to keep track
 * of the drawing of clouds for the game's view.
 */
class CloudDrawer {
	/**
	 * ARGB keeps the alpha that clearBuffers erases and flushBuffers composites.
	 */
	private static final int IMAGE_FORMAT = BufferedImage.TYPE_INT_ARGB;
	
	// START RAIN CONSTANTS
	// a raining cloud spawns a drop per drawCloud() call
	// whenever a random value between 0 and 1 exceeds this.
	// Note that slower machines also 
	// spawn fewer drops... that's a good thing
	private static final float RAIN_FREQ = 0.01f;
	// The rate at which the rain drops move,
	// in z units per drawRain() call.
	private static final float RAIN_SPEED = 2.5f;
	// END RAIN CONSTANTS

	// how high, in the z-axis, 
	// that we draw the cloud
	// and how high we 
	// drop the drops from
	private static final int CLOUD_HEIGHT = 25;
	// It's easier to load a unit image and scale it,
	// so set an aspect ratio first.
	private static final float CLOUD_IMAGE_ASPECT_RATIO = 0.7f;
	
	// opacity of the clouds' shadows
	private static final float SHADOW_OPACITY = 0.3f;
	
	private final CoordinateConverter converter;
	
	private final ArrayList<IsoPoint> rainDrops;

	private final Image cloudImage;
	private final Image raincloudImage;
	private final Image cloudShadowImage;
	private final Image raindropImage;
	
	private final Rectangle screenRect;
	
	/**
	 * Clouds and shadows use separate buffers, so SHADOW_OPACITY is applied once to the whole
	 * shadow layer.
	 */
	private Image cloudBuffer;
	private Graphics2D cloudCanvas;

	private Image shadowBuffer;
	private Graphics2D shadowCanvas;
	
	public CloudDrawer(int width, int height, CoordinateConverter converter) {		
		this.screenRect = new Rectangle(width, height);
		this.converter = converter;
		
		raindropImage = buildRaindropImage();
		
		// For example, tile width 64 gives 64x44, since 64 * 0.7 = 44.8 is truncated.
		int cloudImageWidth = (int)converter.getTileWidth();
		int cloudImageHeight = (int)(converter.getTileWidth() * CLOUD_IMAGE_ASPECT_RATIO);
		cloudImage = ImageUtilities.loadSpriteWithoutCache("cloud.png").getScaledInstance(cloudImageWidth, cloudImageHeight, BufferedImage.SCALE_SMOOTH);
		raincloudImage = ImageUtilities.loadSpriteWithoutCache("cloud_raining.png").getScaledInstance(cloudImageWidth, cloudImageHeight, BufferedImage.SCALE_SMOOTH);
		cloudShadowImage = ImageUtilities.loadSpriteWithoutCache("cloud_shadow.png").getScaledInstance(cloudImageWidth, cloudImageHeight, BufferedImage.SCALE_SMOOTH);
		
		rainDrops = new ArrayList<IsoPoint>();

		shadowBuffer = new BufferedImage(width, height, IMAGE_FORMAT);
		shadowCanvas = (Graphics2D)shadowBuffer.getGraphics();

		cloudBuffer = new BufferedImage(width, height, IMAGE_FORMAT);
		cloudCanvas = (Graphics2D)cloudBuffer.getGraphics();
	}
	
	/**
	 * 
	 * @return an image that looks like a raindrop,
	 * 		with the tip of the drop down
	 */
	private Image buildRaindropImage() {
		// For example, tile height 32 gives a 1x16 image whose alpha rises from 0 at the top to
		// 15/16 at the bottom.
		int height = (int)(converter.getTileHeight() / 2.0f);
		Image image = new BufferedImage(1, height, IMAGE_FORMAT);
		Graphics2D g = (Graphics2D)image.getGraphics();
		for (int y = 0; y < height; y++) {
			g.setColor(new Color(0, 0.5f, 0.9f, (float)y / (float)height));
			g.fillRect(0, y, 1, 1);
		}
		g.dispose();
		return image;
	}
		
	public void clearBuffers() {
		Composite oldComposite = shadowCanvas.getComposite();
		// Clear erases pixels to transparent, whereas a normal fill would only paint over them.
		shadowCanvas.setComposite(AlphaComposite.Clear);
		shadowCanvas.fillRect(0, 0, screenRect.width, screenRect.height);
		shadowCanvas.setComposite(oldComposite);
		
		oldComposite = cloudCanvas.getComposite();
		cloudCanvas.setComposite(AlphaComposite.Clear);
		cloudCanvas.fillRect(0, 0, screenRect.width, screenRect.height);
		cloudCanvas.setComposite(oldComposite);
	}
	
	public void flushBuffers(Graphics2D g) {		
		Composite oldComposite = DrawUtilities.setOpacity(g, SHADOW_OPACITY);
		g.drawImage(shadowBuffer, 0, 0, null);
		g.setComposite(oldComposite);
		
		g.drawImage(cloudBuffer, 0, 0, null);
	}
	
	public void drawRain() {		
		// An index loop allows removal mid-loop; the i-- below keeps the next drop from being
		// skipped.
		for (int i = 0; i < rainDrops.size(); i++) {
			IsoPoint drop = rainDrops.get(i);
			
			IsoPoint top = new IsoPoint(drop.x, drop.y, drop.z + 15.0f);
			IsoPoint bottom = new IsoPoint(drop.x, drop.y, 0);
			
			// restrict painting to a 1px column from above the drop down to the ground
			cloudCanvas.setClip(new Rectangle((int)converter.getScreenPosition(top).x, (int)converter.getScreenPosition(top).y, 1, (int)(converter.getScreenPosition(bottom).y - converter.getScreenPosition(top).y)));

			Point2D.Float screenPos = converter.getScreenPosition(drop);			
			// The bottom of the image sits at the drop's position.
			cloudCanvas.drawImage(raindropImage, (int)screenPos.x, (int)screenPos.y - raindropImage.getHeight(null), null);
			
			// move rain drop down, remove it
			// once it hits the ground
			drop.z -= RAIN_SPEED;
			// A drop is kept until z falls below minus the image height.
			if (drop.z < -raindropImage.getHeight(null)) {
				rainDrops.remove(i);
				i--;
			}
		}
		
		// Reset the clip so later cloud drawing is not limited to the last drop's column.
		cloudCanvas.setClip(null);
	}
	
	public void drawCloud(double interpolation, Cloud cloud) {
		// don't want to modify this if we
		// happen to need it more than once
		float x = (float)cloud.getXInterpolated(interpolation);
		float y = (float)cloud.getYInterpolated(interpolation);
		// The +.5 offset aims at the middle of the tile the cloud is over.
		IsoPoint tileCenter = new IsoPoint(x + .5f, y + .5f, CLOUD_HEIGHT);

		ScreenPoint origin = converter.getScreenPosition(tileCenter);
		origin.x -= cloudImage.getWidth(null) / 2;
		origin.y -= cloudImage.getHeight(null) / 2;
		
		Image img = cloud.isRaining() ? raincloudImage : cloudImage;
		// Clouds entirely off screen are neither drawn nor spawn drops.
		if (screenRect.intersects(new Rectangle((int)origin.x, (int)origin.y, img.getWidth(null), img.getHeight(null)))) {
			if (cloud.isRaining()) {
				if (Math.random() > RAIN_FREQ)
					rainDrops.add(new IsoPoint((float)(x + Math.random()), (float)(y + Math.random()), CLOUD_HEIGHT));
			}
			
			cloudCanvas.drawImage(img, (int)origin.x, (int)origin.y, null);
		}
		
		// Dropping z to 0 places the shadow on the ground under the cloud.
		tileCenter.z -= CLOUD_HEIGHT;
		
		origin = converter.getScreenPosition(tileCenter);
		origin.x -= cloudImage.getWidth(null) / 2;
		origin.y -= cloudImage.getHeight(null) / 2;
			
		// The shadow is culled separately, because its ground position can be on screen while the
		// cloud is not.
		if (screenRect.intersects(new Rectangle((int)origin.x, (int)origin.y, cloudShadowImage.getWidth(null), cloudShadowImage.getHeight(null)))) {
			shadowCanvas.drawImage(cloudShadowImage, (int)origin.x, (int)origin.y, null);
		}
	}	
}
