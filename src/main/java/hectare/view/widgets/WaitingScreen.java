/*
 * Fills the whole widget with translucent black and draws the given message centered over it in
 * white.
 */
package hectare.view.widgets;

import hectare.view.Widget;
import hectare.view.utilities.DrawUtilities;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Displays a waiting screen with a given message.
 */
public class WaitingScreen extends Widget {
	private static final long serialVersionUID = 1;

	private final String text;

	public WaitingScreen(int width, int height, String text) {
		super(width, height);
		this.text = text;
	}

	@Override
	protected void draw(Graphics2D g) {
		clearAll();
		Composite oldComposite = DrawUtilities.setOpacity(g, ALPHA);
		g.setColor(Color.black);
		g.fillRect(0, 0, getWidth(), getHeight());
		// Restoring the old composite before drawing text keeps the message at full opacity.
		g.setComposite(oldComposite);

		g.setColor(Color.white);
		DrawUtilities.drawCenteredString(g, text, new Rectangle(0, 0,
				getWidth(), getHeight()));
	}

}
