package hectare.view.widgets;

import hectare.Hectare;
import hectare.view.layers.SingleWidgetLayer;

import java.awt.Shape;

/**
 * A menu button that displays the tutorial menu, which displays information on
 * the tutorial
 * 
 * 
 */
public class TutorialMenubar extends AbstractMenuWidget<String> {
	private static final long serialVersionUID = 1L;

	private static final String PAUSE = "Menu";
	private static final int BUTTON_PADDING = 10; // px
	// Size of the menu button
	private final int BUTTON_WIDTH;
	private final int BUTTON_HEIGHT;
	private final int VIEW_WIDTH;
	private final int VIEW_HEIGHT;
	private final int currentGoal;

	// Button that opens the tutorial menu
	private Shape pauseButton;

	/**
	 * Constructor
	 * 
	 * @param width
	 *            Width of this menubar
	 * @param height
	 *            Height of this menubar
	 * @param viewwidth
	 *            Width of view which the tutorial menu will be based on
	 * @param viewheight
	 *            Height of view which the tutorial menu will be based on
	 * @param currentgoal
	 *            tutorial stage shown in the tutorial menu
	 */
	public TutorialMenubar(int width, int height, int viewwidth, int viewheight,
			int currentgoal) {
		super(width, height);
		BUTTON_WIDTH = width - 2 * BUTTON_PADDING;
		BUTTON_HEIGHT = height - 2 * BUTTON_PADDING;
		VIEW_WIDTH = viewwidth;
		VIEW_HEIGHT = viewheight;
		currentGoal = currentgoal;
		pauseButton = newCenteredButton(PAUSE, BUTTON_WIDTH, BUTTON_HEIGHT,
				BUTTON_PADDING, BUTTON_PADDING);
	}

	@Override
	protected void buttonWasClicked(String object, Shape s) {
		if (s == pauseButton) {
			// The menu is half the view size, inside a layer covering the whole view.
			TutorialMenu m = new TutorialMenu(VIEW_WIDTH / 2, VIEW_HEIGHT / 2,
					currentGoal);
			Hectare.pushLayer(new SingleWidgetLayer<TutorialMenu>(VIEW_WIDTH,
					VIEW_HEIGHT, m));
		}
	}

}
