/*
 * Shows a "You Lose" screen with a translucent background under a white title and two centred
 * buttons: one returns to the main menu and the other asks whether to exit.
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
 * The menu that appears when the player loses the game.
 */
public class LoseGameMenu extends AbstractMenuWidget<String> {

    private static final long serialVersionUID = 1L;
    private static final int TITLE_HEIGHT = 100;
    private static final int BUTTON_PADDING = 50;
    private static final String TITLE = "You Lose";
    private static final String MAINMENU = "Main Menu";
    private static final String QUITGAME = "Quit";
    private static final int BUTTON_WIDTH = 150;
    private static final int BUTTON_HEIGHT = 50;

    /**
     * Field initialisers run in declaration order after the superclass constructor, so this button
     * is created first and is the only one given the title height as its last argument.
     */
    private final Shape mainMenu = newCenteredButton(MAINMENU, BUTTON_WIDTH,
            BUTTON_HEIGHT, BUTTON_PADDING, TITLE_HEIGHT);
    private final Shape quitGame = newCenteredButton(QUITGAME, BUTTON_WIDTH,
            BUTTON_HEIGHT, BUTTON_PADDING, 0);

    /**
     * Constructs a new LoseGameMenu with the given dimensions
     */
    public LoseGameMenu(int width, int height) {
        super(width, height);
    }

    @Override
    protected void drawBackground(Graphics2D g) {
        clearAll();

        // The returned composite is the previous one, and restoring it after the superclass
        // background keeps the title fully opaque.
        Composite opaque = DrawUtilities.setOpacity(g, ALPHA);
        super.drawBackground(g);
        g.setComposite(opaque);

        g.setColor(Color.white);
        DrawUtilities.drawCenteredString(g, TITLE, new Rectangle(0, 0,
                getWidth(), TITLE_HEIGHT));
    }

    @Override
    protected void buttonWasClicked(String sel, Shape shape) {
        // Buttons are matched by reference, so the shape passed in must be the same instance
        // stored in these fields.
        if(shape == mainMenu) {
            Hectare.backToMainMenu();
        } else if(shape == quitGame) {
            DialogUtilities.promptForExit(this);
        }
    }
}
