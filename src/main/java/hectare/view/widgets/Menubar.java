package hectare.view.widgets;

import hectare.Hectare;

import java.awt.Shape;

/**
 * This is a MenuBar for the Hectare game window.
 *
 */
public class Menubar extends AbstractMenuWidget<String> {
	private static final long serialVersionUID = 1L;
	
	private static final String PAUSE = "Menu";

	// Some ad-hoc constants which govern rendering.
	private static final int BUTTON_PADDING = 10;

	// Button dimensions
	private final int BUTTON_WIDTH;
	private final int BUTTON_HEIGHT;

	// Pause button
	private Shape pauseButton;

	/**
	 * Create menubar
	 * 
	 * @param width
	 * @param height
	 */
	public Menubar(int width, int height) {
		super(width, height);
		// The button fills the bar less BUTTON_PADDING on every side, so a 100x40 bar gives an
		// 80x20 button offset by 10,10.
		BUTTON_WIDTH = width - 2 * BUTTON_PADDING;
		BUTTON_HEIGHT = height - 2 * BUTTON_PADDING;

		pauseButton = newCenteredButton(PAUSE, BUTTON_WIDTH, BUTTON_HEIGHT,
				BUTTON_PADDING, BUTTON_PADDING);
	}

	@Override
    protected void buttonWasClicked(String object, Shape s) {
		// Compared by identity against the Shape made in the constructor; clicks on any other
		// shape do nothing.
		if(s == pauseButton) {
			// Push the pause menu
			Hectare.showPauseMenu();
		}
	}

}
