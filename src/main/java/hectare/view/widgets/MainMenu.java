/*
 * Draws the title screen: a background image stretched over the widget, then five buttons whose
 * look is overridden here, black with white text normally and green with black text under the
 * mouse. A click plays the shared click sound and then hands off to the game's entry points, or to
 * a dialog for loading or quitting.
 */
package hectare.view.widgets;

import hectare.Debug;
import hectare.Hectare;
import hectare.SoundSystem;
import hectare.view.utilities.DialogUtilities;
import hectare.view.utilities.DrawUtilities;
import hectare.view.utilities.ImageUtilities;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Shape;

/**
 * The main menu of the game.
 */
public class MainMenu extends AbstractMenuWidget<String> {

    private static final long serialVersionUID = 1L;
    private static final String INSTRUCTIONS = "Instructions";
    private static final String TUTORIAL = "Tutorial";
    private static final String NEW_GAME = "New Game";
    private static final String LOAD_GAME = "Load Game";
    private static final String EXIT_GAME = "Quit Hectare";
    private static final int TITLE_HEIGHT = 250;
    private static final int BUTTON_WIDTH = 150;
    private static final int BUTTON_HEIGHT = 50;
    private static final int BUTTON_PADDING = 25;

    /**
     * Loaded once at construction without the image cache, then stretched to the widget's current
     * size on every paint.
     */
    private final Image backgroundImage;

    /**
     * Field initialisers run in declaration order after the superclass constructor, so the buttons
     * are created in the order listed, and only the first gets TITLE_HEIGHT as its last argument.
     */
    private Shape instructionsShape = newCenteredButton(INSTRUCTIONS,
            BUTTON_WIDTH, BUTTON_HEIGHT, BUTTON_PADDING, TITLE_HEIGHT);
    private Shape tutorialShape = newCenteredButton(TUTORIAL, BUTTON_WIDTH,
            BUTTON_HEIGHT, BUTTON_PADDING, 0);
    private Shape newGameShape = newCenteredButton(NEW_GAME, BUTTON_WIDTH,
            BUTTON_HEIGHT, BUTTON_PADDING, 0);
    private Shape loadGameShape = newCenteredButton(LOAD_GAME, BUTTON_WIDTH,
            BUTTON_HEIGHT, BUTTON_PADDING, 0);
    private Shape exitGameShape = newCenteredButton(EXIT_GAME, BUTTON_WIDTH,
            BUTTON_HEIGHT, BUTTON_PADDING, 0);

    /**
     * Constructs a new MainMenu with the given dimensions.
     */
    public MainMenu(int width, int height) {
        super(width, height);
        backgroundImage = ImageUtilities.loadImageWithoutCache("/images/menu_bg.png");
        Debug.write(this, "Loading bg image: " + backgroundImage);
    }

    @Override
    protected void drawBackground(Graphics2D g) {
        // Stretches the image to fill the whole widget, whatever the image's own size.
        ImageUtilities.ensureCompleteDraw(g, backgroundImage, 0, 0,
                getWidth(), getHeight());
    }

    /**
     * Draws a button with the given background color, stroke color, and text
     * color.
     */
    @Override
    protected void drawButtonWithColor(Graphics2D g, String sel, Shape shape,
            Color bg, Color stroke, Color text) {
        // The previous antialiasing hint is kept and restored at the end, so later drawing on the
        // same Graphics2D is unaffected.
        Object oldAA = DrawUtilities.enableAA(g);

        // Only the fill is translucent: the old composite is put back before the outline and
        // label, so they draw at full strength.
        Composite oldComposite = DrawUtilities.setOpacity(g, ALPHA);
        g.setColor(bg);
        g.fill(shape);
        g.setComposite(oldComposite);
        g.setColor(stroke);
        g.draw(shape);
        g.setColor(text);
        DrawUtilities.drawCenteredString(g, sel, shape.getBounds());

        DrawUtilities.restoreAA(g, oldAA);
    }

    /**
     * Draws button with a black background, white text, and a white stroke.
     */
    @Override
    protected void drawButton(Graphics2D g, String sel, Shape shape) {
        drawButtonWithColor(g, sel, shape, Color.black, Color.white,
                Color.white);
    }

    /**
     * Draws a button with a green background, black text, and a black stroke.
     */
    @Override
    protected void drawMouseOverButton(Graphics2D g, String sel, Shape shape) {
        drawButtonWithColor(g, sel, shape, Color.green, Color.black,
                Color.black);
    }

    @Override
    protected void buttonWasClicked(String sel, Shape shape) {
        // Buttons are matched by reference against the stored shapes, so a shape that is not one
        // of these five does nothing; each branch logs, plays the click, then acts.
        if (shape == instructionsShape) {
            Debug.write(this, "instructions");

            SoundSystem.getInstance().click();
            Hectare.showInstructions();
        } else if (shape == tutorialShape) {
            Debug.write(this, "tutorial");

            SoundSystem.getInstance().click();
            Hectare.startTutorial();
        } else if (shape == newGameShape) {
            Debug.write(this, "new game");

            SoundSystem.getInstance().click();
            Hectare.startGame();
        } else if (shape == loadGameShape) {
            Debug.write(this, "load game");

            SoundSystem.getInstance().click();
            // Loading and quitting go through a dialog with this menu as its parent instead of
            // acting at once.
            DialogUtilities.promptForLoadGame(this);
        } else if (shape == exitGameShape) {
            Debug.write(this, "exit game");

            SoundSystem.getInstance().click();
            DialogUtilities.promptForExit(this);
        }
    }
}
