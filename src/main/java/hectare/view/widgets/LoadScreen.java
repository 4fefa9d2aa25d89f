/*
 * Paints a loading screen: a black background, a status message chosen by how far the bar has
 * advanced, a "LOADING:" label, and a bar outline INITIAL_STEPS pixels wide that is filled
 * barLength pixels from the left. Callers report progress through barUpdate, and draw reads the
 * stored length each time it paints.
 */
package hectare.view.widgets;

import hectare.view.Widget;
import hectare.view.utilities.DrawUtilities;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * The screen that appears while the game is loading.
 */
public class LoadScreen extends Widget {

    private static final long serialVersionUID = 1L;

    private final int INITIAL_STEPS;
    private final int TEXT_HEIGHT;

    private int barLength;

    private List<String> messages = new ArrayList<String>();

    /**
     * Constructs a new LoadScreen with the given size.
     */
    public LoadScreen(int width, int height) {
        // With zero steps the outline has no width, and getMessage computes 0.0 / 0, which is NaN
        // and casts to message index 0.
        this(width, height, 0);
    }

    /**
     * Constructs a new LoadScreen with the given INITIAL_STEPS as the width of
     * the load bar.
     */
    public LoadScreen(int width, int height, int initialSteps) {
        super(width, height);

        messages.add("Cooling Molten Rock");
        messages.add("Reticulating Splines");
        messages.add("Raising Mountains");
        messages.add("Initializing Cloud Fluff");
        messages.add("Fertilizing Ground");
        messages.add("Planting Trees");
        messages.add("Removing All Mammoths");
        messages.add("Developing Civilization");

        INITIAL_STEPS = initialSteps;
        TEXT_HEIGHT = getHeight() / 2;
        barLength = 0;
    }

    @Override
    protected void draw(Graphics2D g) {
        g.setColor(Color.black);
        g.fillRect(0,0,getWidth(),getHeight());
        g.setColor(Color.white);

        // The message, the label and the bar are each centred in a rectangle anchored at the top
        // whose height grows by 40 and then 100 pixels, so each item is placed lower on the screen
        // than the one before.
        DrawUtilities.drawCenteredString(g, getMessage(),
                new Rectangle(0, 0, getWidth(), TEXT_HEIGHT));
        DrawUtilities.drawCenteredString(g, "LOADING:", new Rectangle(0, 0,
                getWidth(), TEXT_HEIGHT + 40));

        Rectangle outlineRect =
            DrawUtilities.getCenteredRect(INITIAL_STEPS, 40,
                new Rectangle(0, 0, getWidth(), TEXT_HEIGHT + 100));

        g.draw(outlineRect);
        g.fillRect(outlineRect.x + 1, outlineRect.y + 1, barLength, 40);
    }

    protected String getMessage() {
        // Maps progress onto the eight messages: with INITIAL_STEPS 100 and barLength 50, 0.5 * 8
        // = 4 picks "Fertilizing Ground"; at or past full progress the index is clamped to the
        // last message.
        double progress = (double) barLength / INITIAL_STEPS;
        int messageIndex = (int)Math.floor(progress * messages.size());
        messageIndex = Math.min(messageIndex, messages.size() - 1);
        return messages.get(messageIndex);
    }

    /**
     * Given a new length for the load bar, sets barLength to i
     */
    public void barUpdate(int i) {
        barLength = i;
    }
}
