package hectare.view.widgets;

import hectare.model.Coordinates;
import hectare.model.Entity;
import hectare.model.GameState;
import hectare.model.Tile;
import hectare.model.World;
import hectare.view.CoordinateConverter;
import hectare.view.EntityDrawer;
import hectare.view.IsoPoint;
import hectare.view.Notification;
import hectare.view.NotificationHandler;
import hectare.view.ScreenPoint;
import hectare.view.Widget;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Iterator;

/**
 * 
 * This class displays a view of the entire hectare map (with each tile scaled
 * down), including labels for the entities placed on the map.
 * 
 * The white rectangle indicates the portion of the world that is currently
 * visible on the screen.
 * 
 */
public class Minimap extends Widget implements MouseListener,
		MouseMotionListener, NotificationHandler {
	private static final long serialVersionUID = 1L;

	private static final Color MAP_BG_COLOR = new Color(150, 170, 90);

	private final IsoView view;
	private final Shape mapRegion;
	private final CoordinateConverter coord;
	private long lastUpdate;

	/**
	 * Construct the mini-map.
	 * 
	 * @param width width of the mini-map, in pixels
	 * @param height height of the mini-map, in pixels.
	 * @param isoView game screen window
	 */
	public Minimap(int width, int height, IsoView isoView) {
		super(width, height);
		this.view = isoView;
		World world = view.getWorld();
		int w = world.getWidth();
		int h = world.getHeight();
		// The converter fits the whole w-by-h world into this widget's bounds, and mapRegion is
		// that world's footprint in widget pixels.
		coord = new CoordinateConverter(w, h, getBounds());

		mapRegion = coord.mapRectToScreen(0, 0, w, h);
		lastUpdate = 0;
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	@Override
	public boolean contains(int x, int y) {
		return mapRegion.contains(x, y);
	}

	/** Add a screen point to the given polygon. */
	private void addPolygonPoint(Polygon poly, ScreenPoint point) {
		poly.addPoint((int) point.getX(), (int) point.getY());
	}

	/** Get the minimap position for a particular view coordinate */
	private ScreenPoint getMinimapPosition(float vx, float vy) {
		CoordinateConverter c = view.getCurrentConverter();
		IsoPoint pos = c.getIsoPosition(vx, vy);
		return coord.getScreenPosition(pos.x, pos.y, pos.z);
	}

	@Override
    public void paint(Graphics g) {
		// outline the currently visible part of the world on the minimap
		super.paint(g);
		// The view corners can fall outside the world, so the outline is clipped to the map
		// footprint; the clip is cleared again so later painting is not cut off.
		g.setClip(mapRegion);
		Polygon viewRegion = new Polygon();
		// Corners are added in order around the view rectangle so the polygon's edges never cross.
		addPolygonPoint(viewRegion, getMinimapPosition(0, 0));
		addPolygonPoint(viewRegion, getMinimapPosition(view.getWidth(), 0));
		addPolygonPoint(viewRegion, getMinimapPosition(view.getWidth(),
				view.getHeight()));
		addPolygonPoint(viewRegion, getMinimapPosition(0, view.getHeight()));
		g.setColor(Color.white);
		g.drawPolygon(viewRegion);
		g.setClip(null);
	}

	@Override
    protected void draw(Graphics2D g) {
		GameState state = view.getState();
		// The tiles are only redrawn when the game state has changed since the last draw; because
		// lastUpdate starts at 0, the first draw needs an update time above 0.
		if (state.getLastUpdateTime() <= lastUpdate) {
			return;
		}
		lastUpdate = state.getLastUpdateTime();
		clearAll();

		g.setColor(MAP_BG_COLOR);
		g.fill(mapRegion);
		World world = view.getWorld();
		
		// Back-to-front order lets nearer entities overdraw farther ones.
		Iterator<Coordinates> it = coord.getBackToFrontIterator(world);
		while (it.hasNext()) {
			Coordinates c = it.next();
			Tile thisTile = world.getTile(c);

			// If there is an entity, draw it.
			if (thisTile.hasEntity()) {
				Entity entity = thisTile.getEntity();
				EntityDrawer drawer = entity.getDrawer();
				drawer.drawMini(g, c, coord);
			}

		}
		
		// The old stroke is put back so the 2px border width does not carry over to later drawing.
		Stroke oldStroke = g.getStroke();
		g.setStroke(new BasicStroke(2.0f));
		g.setColor(Color.black);
		g.draw(mapRegion);
		g.setStroke(oldStroke);
	}

	/** Center the main view on the map position under the mouse. */
	private void scrollToMouseEvent(MouseEvent e) {
		World world = view.getWorld();
		IsoPoint mapPoint = coord.getBestIsoPosition(world, e.getX(), e.getY());
		view.centerOnPosition(mapPoint);
		e.consume();
	}

	public void mouseClicked(MouseEvent e) {
		// We only really care about a single press...
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	/**
	 * Pressing and dragging both recenter the main view, so a drag scrolls continuously; both are
	 * ignored while the widget is disabled.
	 */
	public void mousePressed(MouseEvent e) {
		if (!isEnabled()) {
			return;
		}
		scrollToMouseEvent(e);
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseDragged(MouseEvent e) {
		if (!isEnabled()) {
			return;
		}
		scrollToMouseEvent(e);
	}

	public void mouseMoved(MouseEvent e) {
	}

	/**
	 * Enable the new notifications and point them at their tiles on the minimap.
	 * 
	 * @param notifications new notifications.
	 */
	public void handleNotifications(Iterator<Notification> notifications) {
		while (notifications.hasNext()) {
			Notification n = notifications.next();
			n.setEnabled(true);
			// Points each notification at its tile's center in minimap pixels.
			n.setPointTo(coord.tileCenter(n.getLocation()));
		}
	}

}
