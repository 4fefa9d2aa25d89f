package hectare.view.widgets;

import hectare.Hectare;
import hectare.SoundSystem;
import hectare.view.utilities.DrawUtilities;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.ArrayList;

/**
 * The menu that displays when the tutorial is finished
 * 
 * It plays applause and lets the player end the tutorial
 * 
 * 
 */
public class TutorialWinMenu extends AbstractMenuWidget<String> {
	private static final long serialVersionUID = 1L;

	private static final int TITLE_HEIGHT = 50; // px
	private static final int SUBTITLE_HEIGHT = 50; // px
	private static final int BUTTON_PADDING = 50; // px
	private static final int MENU_HEIGHT = 200; // px

	private static final String TITLE = "Tutorial Finished";
	private static final String WIN_MESSAGE = "Good job! "
			+ "now you know all the tools and maps. "
			+ "Also, as your population grows you will have more towns "
			+ "to care for. "
			+ "You can now go to the main menu and start a game. "
			+ "Good luck! ";

	private static final String MAIN_MENU = "End Tutorial";

	private static final String WIN_SOUND = "applause.wav";

	private static final int BUTTON_WIDTH = 150; // px
	private static final int BUTTON_HEIGHT = 50; // px

	// Button that ends the tutorial
	private final Shape mainMenu = newCenteredButton(MAIN_MENU,
			BUTTON_WIDTH, BUTTON_HEIGHT, BUTTON_PADDING, 300);

	/**
	 * Wraps text at a specified number of characters, but not before a space
	 * @param minlength is the minimum length of the string before wrapping
	 * @param text the string being wrapped
	 * @return An arraylist of substrings of the original string.
	 */
	private ArrayList<String> wrapText(int minlength, String text) {
		int substrings;
		int stringlength = text.length();
		substrings = (stringlength / minlength);
		ArrayList<String> brokenText = new ArrayList<String>();

		for (int i = 0; i < substrings; i++) {
			int end = minlength;
			if (end >= text.length())
				break;
			while (!text.substring(end - 1, end).equals(" ")
					&& end < text.length()) {
				end++;
			}
			brokenText.add(text.substring(0, end));
			text = text.substring(end);
		}
		brokenText.add(text); // Add leftover text

		return (brokenText);
	}

	/**
	 * Constructor
	 * @param width width of menu
	 * @param height height of menu
	 */
	public TutorialWinMenu(int width, int height) {
		super(width, height);
		SoundSystem.getInstance().playSound(WIN_SOUND);
	}

	/**
	 * @param g	Graphics context to draw to
	 */
	@Override
	protected void drawBackground(Graphics2D g) {
		// The widget is cleared first, so the translucent background does not build up between
		// draws.
		clearAll();
		Composite opaque = DrawUtilities.setOpacity(g, ALPHA);
		super.drawBackground(g);
		g.setComposite(opaque);
		// Title
		g.setColor(Color.white);
		DrawUtilities.drawCenteredString(g, TITLE, new Rectangle(0, 0,
				getWidth(), TITLE_HEIGHT));
		// Winning Section
		ArrayList<String> instructions = wrapText(60, WIN_MESSAGE);
		for (int i = 0; i < instructions.size(); i++) {
			DrawUtilities.drawCenteredString(g, instructions.get(i),
					new Rectangle(0, TITLE_HEIGHT, getWidth(), TITLE_HEIGHT + i
							* SUBTITLE_HEIGHT / 2));
		}
	}

	@Override
	protected void buttonWasClicked(String object, Shape s) {
		if (s == mainMenu) {
			// This pops both this menu and the layer underneath it.
			Hectare.popLayer(); // This layer
			Hectare.popLayer(); // The layer underneath
		}
	}
}
