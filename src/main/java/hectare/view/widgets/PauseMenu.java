/*
 * Builds an in-game pause overlay. The constructor creates five buttons through newCenteredButton,
 * the first offset by the title height and the rest with zero offset. drawBackground paints a
 * translucent backdrop and a title band. buttonWasClicked maps the clicked shape back to one
 * action by comparing it against the stored button fields.
 */
package hectare.view.widgets;

import hectare.Hectare;
import hectare.view.utilities.DialogUtilities;
import hectare.view.utilities.DrawUtilities;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * This is the in-game pause menu.
 * 
 */
public class PauseMenu extends AbstractMenuWidget<String> {
	private static final long serialVersionUID = 1L;
	// Some ad-hoc constants which govern rendering.
	private static final int TITLE_HEIGHT = 100;
	private static final int BUTTON_PADDING = 40;

	// Button text strings
	private static final String TITLE = "Pause Menu";
	private static final String UNPAUSE = "Resume Game";
	private static final String SAVE = "Save Game";
	private static final String INSTRUCT = "Instructions";
	private static final String TUTORIAL = "tutorial";
	private static final String MENU = "Main Menu";

	// Button dimensions
	private static final int BUTTON_WIDTH = 150;
	private static final int BUTTON_HEIGHT = 45;

	// the buttons we use
	private Shape unPause;
	private Shape saveGame;
	private Shape instructions;
	private Shape tutorial;
	private Shape mainMenu;

	/**
	 * Construct empty menu
	 * 
	 * @param width width of menu
	 * @param height height of menu
	 */
	public PauseMenu(int width, int height) {
		super(width, height);
		// The first button is offset by TITLE_HEIGHT so it sits below the band where
		// drawBackground writes the title; later buttons pass 0 as their offset.
		int buttonY = TITLE_HEIGHT;
		unPause = newCenteredButton(UNPAUSE, BUTTON_WIDTH, BUTTON_HEIGHT,
				BUTTON_PADDING, buttonY);
		saveGame = newCenteredButton(SAVE, BUTTON_WIDTH, BUTTON_HEIGHT,
				BUTTON_PADDING, 0);
		instructions = newCenteredButton(INSTRUCT, BUTTON_WIDTH,
				BUTTON_HEIGHT, BUTTON_PADDING, 0);
		tutorial = newCenteredButton(TUTORIAL, BUTTON_WIDTH, BUTTON_HEIGHT,
				BUTTON_PADDING, 0);
		mainMenu = newCenteredButton(MENU, BUTTON_WIDTH, BUTTON_HEIGHT,
				BUTTON_PADDING, 0);

	}

	@Override
    protected void drawBackground(Graphics2D g) {
		clearAll();

		// setOpacity returns the composite that was active before, which is restored right after
		// the backdrop so the title text is drawn fully opaque.
		Composite oldComposite = DrawUtilities.setOpacity(g, ALPHA);
		super.drawBackground(g);
		g.setComposite(oldComposite);

		// Draw the message
		g.setColor(Color.white);
		DrawUtilities.drawCenteredString(g, TITLE, new Rectangle(0, 0,
				getWidth(), TITLE_HEIGHT));
	}

	@Override
    protected void buttonWasClicked(String object, Shape s) {
		// Buttons are matched by reference identity against the shapes kept from the constructor,
		// so a shape not stored in these fields triggers no action.
		if (s == unPause) {
			Hectare.popLayer();
		} else if (s == saveGame) {
			DialogUtilities.promptForSaveGame(this);
		} else if (s == instructions) {
			Hectare.showInstructions();
		} else if (s == tutorial) {
			Hectare.startTutorial();
		} else if (s == mainMenu) {
			DialogUtilities.promptForEndGame(this);
		}
	}
}
