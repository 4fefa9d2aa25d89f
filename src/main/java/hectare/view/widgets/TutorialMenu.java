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
 * This class is the tutorial information pop-up menu that displays when you
 * move onto a new level, or you click the tutorial information button during
 * certain levels
 * 
 * It can create this menu with any stage, so it could display information
 * for older stages or current stages
 * 
 */
public class TutorialMenu extends AbstractMenuWidget<String> {
	private static final long serialVersionUID = 1L;

	private static final int TITLE_HEIGHT = 50; // px
	private static final int SUBTITLE_HEIGHT = 50; // px
	private static final int BUTTON_PADDING = 50; // px

	private static final String TITLE = "Tutorial Step";

	/**
	 * The list is indexed by tutorial stage, so a stage must be 0 to 8.
	 */
	private static final String[] SUBTITLES = {
		// View initial screen
		"\tWelcome to the Hectare tutorial! " + "Your goal for the game is "
				+ "to increase your population by growing enough food. "
				+ "You need to provide the crops with the right amount of "
				+ "water, sunlight, and nutrients for them to grow. "
				+ "Use the Magnifying glass tool by clicking to check on a "
				+ "plot of land. If you ever forget what you're supposed to "
				+ "do in this tutorial, just click the menu button on the "
				+ "bottom right.",
		// Make rain cloud 
		"Your plants get water when clouds rain on them. "
				+ "With the second tool, you can make clouds begin raining. "
				+ "In the game, you can switch tools by clicking on any "
				+ "of the unlocked icons on the bottom of the screen. "
				+ "Make a rain cloud now.",
		// Wind tool
		"Good Job! New tools will unlock as you get a higher population. "
				+ "You can now use the wind tool to blow clouds away from a "
				+ "square. You can also see wind patterns by clicking on the "
				+ "\"Show Wind\" button at the top of the screen. "
				+ "For this tutorial your tool and overlay will be "
				+ "automatically changed. Try using the tool now with the "
				+ "wind patterns visible. ",
		// Nutrient tool and map
		"The next tool allows you to provide "
				+ "nutrients to the ground. You can see which areas of "
				+ "the map need nutrients by clicking the "
				+ "\u201cShow Nutrients\u201d button at the top of the screen. "
				+ "Use the tool to give nutrients to your plants with the "
				+ "nutrient levels visible.",
		// Temp tool and map
		"Next to the Nutrients map is a Temperature map. With your next "
				+ "tool, you can shine sunlight on areas, making them "
				+ "warmer\u2026 but be careful! Too much sunlight is bad for "
				+ "the crops. Heat up some area of the map now with the "
				+ "temperatures visible.",
		// Cloud tool
		"With the next tool, you can create your own clouds just by "
				+ "clicking! Double clicking will produce a raining "
				+ "cloud which can make watering your plants a breeze. "
				+ "Make a cloud now.",
		// Tree tool
		"The next tool makes or destroys "
				+ "trees when you click. Trees will provide nutrients "
				+ "to the ground and allow your crops to keep water "
				+ "better. "
				+ "try making or destroying a tree now. ",
		// Mountain tool
		"The final tool allows you to create or topple "
				+ "mountains. "
				+ "You may have seen that clouds have trouble getting "
				+ "by mountain tops. "
				+ "Try out the new tool. ",
		// End Tutorial
		"Good job! now you know all the tools and maps. "
				+ "Also, as your population grows you will have more towns "
				+ "to care for. "
				+ "You can now go to the main menu and start a game. Good "
				+ "luck! " };

	private static final String CONTINUE_TUTORIAL = "Continue Tutorial";
	private static final String MAIN_MENU = "End Tutorial";

	private int currentStage;

	private static final String WIN_SOUND = "applause.wav";

	private static final int BUTTON_WIDTH = 150; // px
	private static final int BUTTON_HEIGHT = 50; // px

	// Button that closes this menu and continues the tutorial
	private final Shape continueTutorial;
	// Button that ends the tutorial
	private final Shape mainMenu;

	/**
	 * Wraps text at a specified number of characters, but not before a space
	 * 
	 * @param minlength
	 *            is the minimum length of the string before wrapping
	 * @param text
	 *            the string being wrapped
	 * @return An arraylist of substrings of the original string.
	 */
	private ArrayList<String> wrapText(int minlength, String text) {
		// Each line is at least minlength characters and is extended up to and including the next
		// space. minlength must be positive, or the division throws. For example, a 130-character
		// text gives at most two wrapped lines plus the leftover.
		int substrings;
		int stringlength = text.length();
		substrings = (stringlength / minlength);
		ArrayList<String> brokenText = new ArrayList<String>();

		for (int i = 0; i < substrings; i++) {
			int end = minlength;
			// Stops early once the remaining text is no longer than minlength, so the rest becomes
			// the leftover line.
			if (end >= text.length())
				break;
			while (!text.substring(end - 1, end).equals(" ")
					&& end < text.length()) {
				end++;
			}
			brokenText.add(text.substring(0, end));
			text = text.substring(end);
		}
		// This always adds one line, even an empty one when the text is empty.
		brokenText.add(text); // Add leftover text

		return (brokenText);
	}

	/**
	 * Constructor
	 * 
	 * @param width
	 *            width of menu
	 * @param height
	 *            height of menu
	 * @param stage
	 *            tutorial stage to display
	 */
	public TutorialMenu(int width, int height, int stage) {
		super(width, height);
		currentStage = stage;
		continueTutorial = newCenteredButton(CONTINUE_TUTORIAL, BUTTON_WIDTH,
				BUTTON_HEIGHT, BUTTON_PADDING, 200);
		mainMenu = newCenteredButton(MAIN_MENU, BUTTON_WIDTH, BUTTON_HEIGHT,
				BUTTON_PADDING, 0);
		// Applause plays every time this menu is built, including when it is reopened from the
		// menu button.
		SoundSystem.getInstance().playSound(WIN_SOUND);
	}

	/**
	 * @param g
	 *            Graphics context to draw to
	 */
	@Override
	protected void drawBackground(Graphics2D g) {
		// The widget is cleared first, because the translucent background would otherwise build up
		// over the previous frame.
		clearAll();
		Composite opaque = DrawUtilities.setOpacity(g, ALPHA);
		super.drawBackground(g);
		g.setComposite(opaque);
		// Title
		g.setColor(Color.white);
		DrawUtilities.drawCenteredString(g, TITLE, new Rectangle(0, 0,
				getWidth(), TITLE_HEIGHT));
		// Instructions
		ArrayList<String> instructions = wrapText(60, SUBTITLES[currentStage]);
		for (int i = 0; i < instructions.size(); i++) {
			DrawUtilities.drawCenteredString(g, instructions.get(i),
					new Rectangle(0, TITLE_HEIGHT, getWidth(), TITLE_HEIGHT + i
							* SUBTITLE_HEIGHT / 2));
		}
	}

	@Override
	protected void buttonWasClicked(String object, Shape s) {
		if (s == continueTutorial) {
			Hectare.popLayer();
		} else if (s == mainMenu) {
			// Ending the tutorial pops two layers: this menu and the layer beneath it.
			Hectare.popLayer(); // This layer
			Hectare.popLayer(); // The layer underneath
		}
	}
}
