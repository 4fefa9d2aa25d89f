/*
 * Shows a see-through win screen over the game with a title, a subtitle and three centered
 * buttons, and plays a win sound when built. The AbstractMenuWidget base drives it: drawBackground
 * paints the header text, and buttonWasClicked matches the clicked shape against the three stored
 * buttons.
 */
package hectare.view.widgets;

import hectare.Hectare;
import hectare.SoundSystem;
import hectare.view.utilities.DialogUtilities;
import hectare.view.utilities.DrawUtilities;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

public class WinGameMenu extends AbstractMenuWidget<String> {
	private static final long serialVersionUID = 1L;
	private static final int TITLE_HEIGHT = 50;
	private static final int SUBTITLE_HEIGHT = 50;
	private static final int BUTTON_PADDING = 50;
	private static final String TITLE = "You Win!";
	private static final String SUBTITLE = "Your civilization has spread across the world!";
	private static final String CONTINUE_GAME = "Continue Game";
	private static final String MAIN_MENU = "Main Menu";
	private static final String QUIT_GAME = "Quit";
	private static final String WIN_SOUND = "applause.wav";
	private static final int BUTTON_WIDTH = 150, BUTTON_HEIGHT = 50;
	/**
	 * buttonWasClicked compares these exact Shape objects by reference, so they must be kept here
	 * and not rebuilt.
	 */
	private final Shape
		continueGame = newCenteredButton(CONTINUE_GAME, BUTTON_WIDTH, BUTTON_HEIGHT, BUTTON_PADDING, 2*BUTTON_PADDING),
		mainMenu = newCenteredButton(MAIN_MENU, BUTTON_WIDTH, BUTTON_HEIGHT, BUTTON_PADDING, 0),
		quitGame = newCenteredButton(QUIT_GAME, BUTTON_WIDTH, BUTTON_HEIGHT, BUTTON_PADDING, 0);
	

	public WinGameMenu(int width, int height) {
		super(width, height);
		SoundSystem ss = SoundSystem.getInstance();
		// The sound plays once for each new instance.
		ss.playSound(WIN_SOUND);
	}

	@Override
	protected void drawBackground(Graphics2D g) {
		clearAll();
		
		//Set a transparent background so the game layers below will show.
		Composite opaque = DrawUtilities.setOpacity(g, ALPHA);
		super.drawBackground(g);
		// Puts back the composite saved before the translucent fill, so the text below is drawn
		// fully opaque.
		g.setComposite(opaque);
		
		g.setColor(Color.white);
		// The title fills the top 50-pixel band and the subtitle the band from 50 to 100.
		DrawUtilities.drawCenteredString(g, TITLE,
				new Rectangle(0, 0, getWidth(), TITLE_HEIGHT));
		//Subtitle
		DrawUtilities.drawCenteredString(g, SUBTITLE,
				new Rectangle(0, TITLE_HEIGHT, getWidth(), SUBTITLE_HEIGHT));
	}

	@Override
	protected void buttonWasClicked(String object, Shape s) {
		// Any other shape falls through all three checks and does nothing.
		if (s == continueGame) {
			Hectare.popLayer();
		} else if (s == mainMenu) {
			DialogUtilities.promptForEndGame(this);
		} else if (s == quitGame) {
			DialogUtilities.promptForExit(this);
		}

	}
}
