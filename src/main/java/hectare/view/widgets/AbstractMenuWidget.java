/*
 * Runs a vertical menu of clickable rounded buttons, each shape mapped to an element of type T.
 * Subclasses stack buttons with newCenteredButton or newLeftButton, which advance a shared y
 * cursor, and handle clicks in buttonWasClicked. One inner listener writes the pointer position
 * into the shared mouse point, and on release it looks up the button under that point and fires
 * the callback. Each needsRedraw call recomputes the hovered shape and the cursor, and draw paints
 * every button in normal or hover colours before clearing the redraw flag.
 */
package hectare.view.widgets;

import hectare.view.Widget;
import hectare.view.utilities.DrawUtilities;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.RectangularShape;
import java.awt.geom.RoundRectangle2D;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class AbstractMenuWidget<T> extends Widget {
	private static final long serialVersionUID = 1L;

	private static final Color BUTTON_BG_COLOR = Color.gray;
	private static final Color BUTTON_STROKE_COLOR = Color.white;
	private static final Color BUTTON_TEXT_COLOR = Color.black;

	private static final Color BUTTON_MOUSE_OVER_BG_COLOR = Color.white;
	private static final Color BUTTON_MOUSE_OVER_STROKE_COLOR = Color.black;
	private static final Color BUTTON_MOUSE_OVER_TEXT_COLOR = Color.black;

	private static final Cursor POINTER_CURSOR = new Cursor(Cursor.HAND_CURSOR);
	private static final Cursor DEFAULT_CURSOR = new Cursor(Cursor.DEFAULT_CURSOR);
	
	/**
	 * Shape under the pointer at the last hover check, or null; draw compares it to the map keys
	 * by reference.
	 */
	private Shape buttonHovered;	
	/**
	 * The synchronized wrapper locks single calls only, so every loop over its entries here runs
	 * inside a synchronized block on the map.
	 */
	private final Map<Shape, T> buttons;
	/**
	 * Last pointer position in widget coordinates, changed in place; (-1, -1) marks the pointer as
	 * gone or the widget as disabled.
	 */
	private final Point mouse;
	
	private final class MenuWidgetMouseListener implements MouseListener, MouseMotionListener {

		public void mouseClicked(MouseEvent e) {
		}
		public void mouseEntered(MouseEvent e) {
			if (!isEnabled())
				return;
			mouse.x = e.getX();
			mouse.y = e.getY();
		}
		public void mouseExited(MouseEvent e) {
			if (!isEnabled())
				return;
			// Resets the point so that later hover checks stop matching the button the pointer
			// left.
			mouse.x = mouse.y = -1;
		}
		public void mousePressed(MouseEvent e) {
		}
		public void mouseReleased(MouseEvent e) {
			if (!isEnabled())
				return;
			mouse.x = e.getX();
			mouse.y = e.getY();
			
			e.consume();

			// The lookup tests the mouse point that was just updated from this event.
			Map.Entry<Shape, T> button = getButtonAtPosition(mouse);
			if (button != null)
				buttonWasClicked(button.getValue(), button.getKey());
		}

		public void mouseDragged(MouseEvent e) {
			if (!isEnabled())
				return;
			mouse.x = e.getX();
			mouse.y = e.getY();
		}
		public void mouseMoved(MouseEvent e) {
			if (!isEnabled())
				return;
			mouse.x = e.getX();
			mouse.y = e.getY();
		}
	}
	
	/**
	 * Top y of the next stacked button's row; it grows with each button added and is never reset
	 * in this class.
	 */
	private int nextButtonY = 0;
	
	/**
	 * Set by hover changes and setNeedsRedraw, and cleared at the end of draw.
	 */
	private boolean needsRedraw;

	public AbstractMenuWidget(int width, int height) {
		super(width, height);

		buttons = Collections.synchronizedMap(new HashMap<Shape, T>());
		mouse = new Point(-1, -1);
		buttonHovered = null;

		needsRedraw = true;
		
		AbstractMenuWidget<T>.MenuWidgetMouseListener listener = new MenuWidgetMouseListener();
		addMouseListener(listener);
		addMouseMotionListener(listener);
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// The listener ignores events while disabled, so the pointer is cleared here to drop any
		// hover on the next check.
		if (!enabled)
			mouse.x = mouse.y = -1;
	}
	
	/**
	 * Returns the live point rather than a copy.
	 */
	public Point getMouse() {
		return mouse;
	}
	
	public Map<Shape, T> getButtons() {
		return buttons;
	}
	
	protected Map.Entry<Shape, T> getButtonAtPosition(Point pos) {
		Map<Shape, T> buttons = getButtons();

		// Entries are checked in the map's unspecified order, and the first shape containing the
		// current mouse point wins; null when none does.
		synchronized (buttons) {
			for (Map.Entry<Shape, T> entry : buttons.entrySet()) {
				Shape s = entry.getKey();
				if (s.contains(getMouse())) {
					return entry;
				}
			}
			return null;
		}
	}
	
	protected final void addButton(T element, Shape button) {
		synchronized (buttons) {
			buttons.put(button, element);
		}
	}
	
	protected final void removeButton(Shape button) {
		buttons.remove(button);
	}
	
	protected Shape newCenteredButton(T name, int width, int height, int padding, int addHeight) {	
		RectangularShape button = makeButtonShape(width, height);
		// Example: nextButtonY 0, addHeight 10, height 40, padding 5 gives a full-width row at y
		// 10, and the cursor then moves to 55.
		button = DrawUtilities.center(button, new Rectangle(0, this.nextButtonY + addHeight, getWidth(), height));
		
		this.nextButtonY += addHeight + height + padding;

		addButton(name, button);
		return button;
	}
	
	protected Shape newLeftButton(T name, int width, int height, int padding, int addHeight) {
		RectangularShape button = makeButtonShape(width, height);
		// Centred in a row of its own width at the left edge, so it stands at x = 0.
		button = DrawUtilities.center(button, new Rectangle(0, this.nextButtonY + addHeight, width, height));
		
		this.nextButtonY += addHeight + height + padding;

		addButton(name, button);
		return button;
	}

	protected RectangularShape makeButtonShape(int width, int height) {
		// Corner arcs are a quarter of the width, so a 200 px button gets 50; integer division
		// rounds down.
		RectangularShape rect = new RoundRectangle2D.Float(0, 0, width, height, width / 4, width / 4);
		return rect;
	}
	
	protected Cursor getPointerCursor() {
		return POINTER_CURSOR;
	}
	
	protected Cursor getDefaultCursor() {
		return DEFAULT_CURSOR;
	}
	
	protected void updateHoverStatus() {
		Shape newButtonHovered = null;
		synchronized (buttons) {
			Iterator<Map.Entry<Shape, T>> buttonIterator = buttons.entrySet().iterator();

			while (buttonIterator.hasNext()) {
				Map.Entry<Shape, T> entry = buttonIterator.next();
				Shape s = entry.getKey();

				// There is no break, so with overlapping buttons the last one in iteration order
				// becomes the hover.
				if (s.contains(mouse))
					newButtonHovered = s;
			}
		}
		
		// Reference comparison: a redraw is flagged only when a different shape object becomes
		// hovered.
		if (newButtonHovered != buttonHovered) {
			buttonHovered = newButtonHovered;
			needsRedraw = true;
		}

		updateCursor();
	}
	
	private void updateCursor() {
		Cursor cursor = getDefaultCursor();
		if (buttonHovered != null)
			cursor = getPointerCursor();
		
		if (!getCursor().equals(cursor)) 
			setCursor(cursor);
	}	
	
	@Override
	public boolean needsRedraw() {
		// Hover and cursor are refreshed on each call, so polling this method is what keeps the
		// highlighting current.
		updateHoverStatus();
		return needsRedraw;
	}

	protected void setNeedsRedraw() {
		needsRedraw = true;
	}
	
	protected abstract void buttonWasClicked(T element, Shape button);
	
	@Override
	protected void draw(Graphics2D g) {
		drawBackground(g);
		DrawUtilities.selectDefaultFont(g);
		
		synchronized (buttons) {
			Iterator<Map.Entry<Shape, T>> buttonIterator = buttons.entrySet().iterator();
			while (buttonIterator.hasNext()) {
				Map.Entry<Shape, T> entry = buttonIterator.next();
				Shape s = entry.getKey();
				T object = entry.getValue();
				
				// Identity test against the shape chosen by the last updateHoverStatus.
				if (s == buttonHovered)
					drawMouseOverButton(g, object, s);
				else
					drawButton(g, object, s);
			}
		}
		
		needsRedraw = false;
	}
	
	protected void drawBackground(Graphics2D g) {
		g.setColor(Color.black);
		g.fillRect(0, 0, getWidth(), getHeight());
	}
	
	protected void drawButtonWithColor(Graphics2D g, T object, Shape s, Color bgColor, Color strokeColor, Color textColor) {
		// Anti-aliasing is switched on for this button and its previous hint is restored
		// afterwards, so later drawing is unaffected.
		Object oldAA = DrawUtilities.enableAA(g);
		
		g.setColor(bgColor);
		g.fill(s);

		g.setColor(strokeColor);
		g.draw(s);

		g.setColor(textColor);
		// The label is the element's toString, centred in the shape's bounding box; a null element
		// throws here.
		DrawUtilities.drawCenteredString(g, object.toString(), s.getBounds());
		
		DrawUtilities.restoreAA(g, oldAA);
	}
	
	protected void drawButton(Graphics2D g, T object, Shape s) {
		drawButtonWithColor(g, object, s, BUTTON_BG_COLOR, BUTTON_STROKE_COLOR, BUTTON_TEXT_COLOR);
	}
	
	protected void drawMouseOverButton(Graphics2D g, T object, Shape s) {
		drawButtonWithColor(g, object, s, BUTTON_MOUSE_OVER_BG_COLOR, BUTTON_MOUSE_OVER_STROKE_COLOR, BUTTON_MOUSE_OVER_TEXT_COLOR);
	}
}
