package hectare.view.widgets;

import hectare.Debug;
import hectare.Hectare;
import hectare.SoundSystem;
import hectare.view.SlideShow;
import hectare.view.utilities.DrawUtilities;
import hectare.view.utilities.ImageUtilities;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Point2D;

/**
 * This class is a widget for displaying slide shows with cued messages or
 * instructions.
 * 
 * 
 */
public class SlideShower extends AbstractMenuWidget<String> {
	private static final long serialVersionUID = 1L;

	// Various constants manipulate the dimensions of the
	// content in the popup window.
	private static final String CLOSE_TEXT = "Close";
	private static final String PREVIOUS_TEXT = "<- Previous";
	private static final String NEXT_TEXT = "Next ->";

	private static final int BUTTON_WIDTH = 150;
	private static final int BUTTON_HEIGHT = 50;
	/**
	 * Header, content and button strips take 0.20, 0.70 and 0.10 of the height, from top to
	 * bottom. Text and image split the content width.
	 */
	private static final double HEADER_PORTION = 0.20;
	private static final double CONTENT_PORTION = 0.70;
	private static final double BUTTONS_PORTION = 0.10;
	private static final double TEXT_PORTION = 0.5;
	private static final double IMAGE_PORTION = 1 - TEXT_PORTION;
	private static final double CONTENT_WIDTH_FACTOR = 0.8;
	private static final float HEADER_FONT_SIZE = 72.0f;

	/** The slide show to play. */
	private SlideShow show;
	/** The location for the header, in absolute screen coordinates. */
	private Rectangle headerRect;
	/**
	 * The location for the content, in absolute screen coordinates.
	 */
	private Rectangle contentRect;
	/**
	 * The location for the buttons, in absolute screen coordinates.
	 */
	private Rectangle buttonsRect;
	/**
	 * The location for the image content, in absolute screen coordinates.
	 * Depends on current slide, may be null.
	 */
	private Rectangle imageRect;
	/**
	 * The location for the text content, in absolute screen coordinates.
	 * Depends on current slide.
	 */
	private Rectangle textRect;
	/**
	 * Upper left point for the image, used in rendering.
	 */
	private Point2D imageUpperLeft;
	private Shape closeButton;
	private Shape previousButton;
	private Shape nextButton;

	/**
	 * Create a new SlideShower.
	 * @param width Width of the popup window
	 * @param height Height of the popup window
	 * @param toPlay SlideShow to play
	 */
	public SlideShower(int width, int height, SlideShow toPlay) {
		super(width, height);
		show = toPlay;

		// compute subrects for our display size
		headerRect = new Rectangle(0, 0, width, (int) (HEADER_PORTION * height));
		// Content width is 0.8 of the window, with the rest split evenly as side margins; a 1000px
		// window gives about 100px each side, since the casts truncate.
		contentRect = new Rectangle(
				(int) (width * (1 - CONTENT_WIDTH_FACTOR) / 2),
				(int) (HEADER_PORTION * height),
				(int) (width * CONTENT_WIDTH_FACTOR),
				(int) (CONTENT_PORTION * height));
		buttonsRect = new Rectangle(0, (int) ((HEADER_PORTION + CONTENT_PORTION)
				* height), width, (int) (BUTTONS_PORTION * height));

		// Create buttons
		closeButton = DrawUtilities.center(
				makeButtonShape(BUTTON_WIDTH, BUTTON_HEIGHT), buttonsRect);
		// Close is always present. Previous and Next are only shaped here; updateSlide adds or
		// removes them depending on the slide position.
		addButton(CLOSE_TEXT, closeButton);

		// Previous is centered in the left half of the button strip and Next in the right half;
		// Close is centered in the whole strip.
		previousButton = DrawUtilities.center(
				makeButtonShape(BUTTON_WIDTH, BUTTON_HEIGHT), new Rectangle(
						buttonsRect.x, buttonsRect.y, buttonsRect.width / 2,
						buttonsRect.height));
		nextButton = DrawUtilities
				.center(makeButtonShape(BUTTON_WIDTH, BUTTON_HEIGHT),
						new Rectangle(buttonsRect.x + buttonsRect.width / 2,
								buttonsRect.y, buttonsRect.width / 2,
								buttonsRect.height));

		// Must run last, because it reads contentRect and the Previous/Next shapes made above.
		updateSlide();
	}

	/**
	 * Update the slide shown based on the slide number of the slide show.
	 */
	protected void updateSlide() {
		SlideShow.Slide slide = show.getSlide();

		if (slide.getImage() != null) {
			Debug.write(this, "Displaying image slide: " + slide.getTitle());
			// Yes, we have an image.
			ImageUtilities.ensureSizeIsLoaded(slide.getImage());
			// Compute content rects
			imageRect = new Rectangle(contentRect.x, contentRect.y,
					(int) (contentRect.width * IMAGE_PORTION),
					contentRect.height);
			// The text area starts where the image area ends; with both portions at 0.5 they split
			// the content evenly.
			textRect = new Rectangle((int) (contentRect.x + contentRect.width
					* IMAGE_PORTION), contentRect.y,
					(int) (contentRect.width * TEXT_PORTION), contentRect.height);

			int imageWidth = slide.getImage().getWidth(this);
			int imageHeight = slide.getImage().getHeight(this);
			Rectangle imageArea = DrawUtilities.getCenteredRect(imageWidth,
					imageHeight, imageRect);
			imageUpperLeft = new Point2D.Double(imageArea.x, imageArea.y);
		} else {
			// Text only
			Debug.write(this, "Displaying text slide: " + slide.getTitle());
			// Text-only slides use the whole content area. A null imageUpperLeft is only read when
			// the slide has an image.
			textRect = contentRect;
			imageRect = null;
			imageUpperLeft = null;
		}

		if (show.isBeginning()) {
			removeButton(previousButton);
		} else {
			addButton(PREVIOUS_TEXT, previousButton);
		}

		if (show.isEnd()) {
			removeButton(nextButton);
		} else {
			addButton(NEXT_TEXT, nextButton);
		}

	}

	@Override
	protected void drawBackground(Graphics2D g) {
		super.drawBackground(g);
		SlideShow.Slide slide = show.getSlide();

		if (slide.getImage() != null) {
			ImageUtilities.ensureCompleteDraw(g, slide.getImage(),
					(int) imageUpperLeft.getX(), (int) imageUpperLeft.getY());
		}

		// Draw the content
		g.setColor(Color.white);
		// The default font is reselected on every draw, because the header font size set below
		// would otherwise stay on for the next body text.
		DrawUtilities.selectDefaultFont(g);

		DrawUtilities.drawCenteredText(g, slide.getText(), textRect);

		DrawUtilities.selectFontSize(g, HEADER_FONT_SIZE);
		DrawUtilities.drawCenteredText(g, slide.getTitle(), headerRect);
	}

	@Override
	protected void buttonWasClicked(String object, Shape s) {
		if (s == closeButton) {
			// The click sound plays only for a recognized button.
			SoundSystem.getInstance().click();
			Hectare.popLayer();
		} else if (s == previousButton) {
			SoundSystem.getInstance().click();
			show.previous();
			updateSlide();
		} else if (s == nextButton) {
			SoundSystem.getInstance().click();
			show.next();
			updateSlide();
		}
		// A redraw is requested after every click, even one that matched no button.
		setNeedsRedraw();
	}
}
