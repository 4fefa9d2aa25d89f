package hectare.view.widgets;

import hectare.Debug;
import hectare.SoundSystem;
import hectare.controller.Tool;
import hectare.model.GameState;
import hectare.view.Notification;
import hectare.view.NotificationHandler;
import hectare.view.ScreenPoint;
import hectare.view.utilities.DrawUtilities;
import hectare.view.utilities.ImageUtilities;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.Map;

/**
 * A clickable toolbar that contains buttons for all the game's available tools.
 */
public class Toolbar extends AbstractMenuWidget<Tool> implements
		NotificationHandler {
	/**
	 * Menu widgets are serializable components, so each keeps a fixed serial version.
	 */
	private static final long serialVersionUID = 1L;

	private static final int TOOL_PADDING = 10; // px
	private static final int TITLE_PAD = 10; // px

	private final int LEFT_PADDING;
	private final int TOOL_SIZE;
	private final int TOOL_SPRITE_PADDING;
	private final Image TOOL_BG_IMAGE_SELECTED;
	private final Image TOOL_BG_IMAGE_UNSELECTED;
	private final Image TOOL_BG_IMAGE_LOCKED;

	private final GameState state;
	private long lastUpdate;

	public Toolbar(int width, int height, int leftPadding, GameState s,
			IsoView v) {
		super(width, height);

		state = s;
		lastUpdate = state.getLastUpdateTime();

		LEFT_PADDING = leftPadding;
		// Buttons are square and fill the bar minus padding above and below. For example, height
		// 80 gives 60 px buttons with a 12 px sprite inset.
		TOOL_SIZE = height - 2 * TOOL_PADDING;
		TOOL_SPRITE_PADDING = TOOL_SIZE / 5;

		// Buttons run left to right from the caller's left offset, one every TOOL_SIZE +
		// TOOL_PADDING px, in the order state.getTools() returns them.
		int x = LEFT_PADDING + TOOL_PADDING;
		for (Tool t : state.getTools()) {
			Shape shape = new Rectangle(x, TOOL_PADDING, TOOL_SIZE, TOOL_SIZE);
			// Sets tool location
			t.setPosition(new ScreenPoint(x + TOOL_SIZE / 2, TOOL_PADDING));
			x += TOOL_SIZE + TOOL_PADDING;
			addButton(t, shape);
		}

		// The backgrounds are scaled once here, to the button width, rather than on every draw.
		TOOL_BG_IMAGE_SELECTED = ImageUtilities.scaleToWidth(
				ImageUtilities.loadSprite("tool_bg_selected.png"), TOOL_SIZE);
		TOOL_BG_IMAGE_UNSELECTED = ImageUtilities.scaleToWidth(
				ImageUtilities.loadSprite("tool_bg_unselected.png"), TOOL_SIZE);
		TOOL_BG_IMAGE_LOCKED = ImageUtilities.scaleToWidth(
				ImageUtilities.loadSprite("tool_bg_locked.png"), TOOL_SIZE);
		
		setFocusable(true);
	}

	@Override
	protected void drawButton(Graphics2D g, Tool tool, Shape s) {
		// Paint button background
		Image toolImage = TOOL_BG_IMAGE_LOCKED;
		// A disabled tool always gets the locked background, even if it is the current tool.
		if (state.getCurrentTool() == tool && tool.isEnabled()) {
			toolImage = TOOL_BG_IMAGE_SELECTED;
		} else if (tool.isEnabled()) {
			toolImage = TOOL_BG_IMAGE_UNSELECTED;
		}
		ImageUtilities.ensureCompleteDraw(g, toolImage, s.getBounds().x,
				s.getBounds().y, TOOL_SIZE, TOOL_SIZE);

		// Paint tool icon
		Image icon = ImageUtilities.loadSprite(tool.getIcon());
		// Image.getWidth/getHeight return -1 until the size is known, so the size must be loaded
		// before the aspect ratio is taken.
		ImageUtilities.ensureSizeIsLoaded(icon);

		// Determine size and position for drawing the image
		int height = TOOL_SIZE - 2 * TOOL_SPRITE_PADDING;
		// This keeps the icon's aspect ratio at the inner height. For example, with a 36 px inner
		// height, a 50x100 icon is drawn 18 px wide.
		int width = (int) ((float) icon.getWidth(null) * height / icon
				.getHeight(null));
		Rectangle bounds = DrawUtilities.getCenteredRect(width, height,
				s.getBounds());

		// Draw the image resized to the determined width/height
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
				RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		ImageUtilities.ensureCompleteDraw(g, icon, bounds.x, bounds.y, width,
				height);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * Also, whenever the state updated, then all UI elements need to update
	 * potentially.
	 */
	@Override
	public boolean needsRedraw() {
		long newUpdate = state.getLastUpdateTime();
		// If the state's last update was after ours, that means this toolbar
		// (which is state-dependent) needs to be redrawn.
		if (newUpdate > lastUpdate) {
			lastUpdate = newUpdate;
			setNeedsRedraw();
		}
		return super.needsRedraw();
	}

	@Override
	protected void drawMouseOverButton(Graphics2D g, Tool tool, Shape s) {
		// Custom drag effects should go here. Currently doesn't have any
		// changes.
		drawButton(g, tool, s);
	}

	public void drawMouseOver(Graphics2D g, int xDisplacement,
			int yDisplacement) {
		// Draw a tooltip for the tool the mouse is currently over
		Map.Entry<Shape, Tool> button = getButtonAtPosition(getMouse());
		if (button == null) {
			return;
		}
		Shape s = button.getKey();
		Tool tool = button.getValue();
		// The bubble points at the top-centre of the hovered button, shifted by the caller's
		// displacement.
		ScreenPoint buttonCenter = new ScreenPoint(
				s.getBounds().getCenterX() + xDisplacement, s.getBounds()
						.getY() + yDisplacement);

		String title = tool.getDisplayName();
		String text = tool.getMouseOverText();

		// Measure the font bounds for both title and description
		Font font = g.getFont();
		// The title is measured and drawn at 1.5 times the current font size. The graphics font is
		// restored afterwards so the description uses the normal size.
		Font largeFont = font.deriveFont(1.5f * font.getSize());
		g.setFont(largeFont);
		Rectangle2D titleBounds = DrawUtilities.getStringBounds(g, title);
		g.setFont(font);
		Rectangle2D textBounds = DrawUtilities.getStringBounds(g, text);

		Dimension drawSize = new Dimension((int) textBounds.getWidth(),
				(int) (textBounds.getHeight() + titleBounds.getHeight() + TITLE_PAD));

		// Draw the tooltip
		Composite oldComposite = DrawUtilities.setOpacity(g, ALPHA);
		Rectangle r = DrawUtilities.drawBubble(g, drawSize, buttonCenter,
				Color.black, Color.white, 15, 30);
		g.setComposite(oldComposite);
		g.setColor(Color.white);

		// Draw the title
		g.setFont(largeFont);
		Rectangle titleRect = new Rectangle(r.x, r.y, r.width,
				(int) titleBounds.getHeight());
		DrawUtilities.drawCenteredString(g, title, titleRect);

		// Draw the description text
		g.setFont(font);
		// The description sits below the title, with TITLE_PAD px between them.
		Rectangle textRect = new Rectangle(r.x, r.y
				+ (int) titleBounds.getHeight() + TITLE_PAD, r.width,
				(int) textBounds.getHeight());
		DrawUtilities.drawCenteredString(g, text, textRect);
	}

	@Override
	protected void buttonWasClicked(Tool tool, Shape s) {
		// Clicks on disabled tools are ignored. The sound plays only on an actual change, but
		// setTool runs even when the tool is reselected.
		if (tool.isEnabled()) {
			if (state.getCurrentTool() != tool) {
				SoundSystem.getInstance().click();
			}
			state.setTool(tool);
			setNeedsRedraw();
			Debug.write(this, "tool is set to " + tool);
		}
	}

	/**
	 * Redundant in some cases, be careful when modifying
	 * 
	 * @param key
	 */
	public void changeTool(int key) {
		// key is used as an index into state.getTools(). getCurrentTool() must not be null,
		// because it is dereferenced below.
		Tool t = state.getTools().get(key);
		// Unlike a click, this compares tools by display name rather than identity, and does
		// nothing when the names match.
		if (t.isEnabled()
				&& !state.getCurrentTool().getDisplayName()
						.equals(t.getDisplayName())) {
			SoundSystem.getInstance().click();
			state.setTool(t);
			setNeedsRedraw();
			Debug.write(this, "tool is set to " + t);
		}
	}

	@Override
	public void handleNotifications(Iterator<Notification> notifications) {
		while (notifications.hasNext()) {
			Notification n = notifications.next();
			// Every notification received is enabled, whatever its kind.
			n.setEnabled(true);
		}
	}

}
