package hectare.testing;

import hectare.Hectare;
import hectare.model.GameState;
import hectare.view.Layer;
import hectare.view.layers.GameLayer;
import hectare.view.layers.SingleWidgetLayer;
import hectare.view.widgets.AbstractMenuWidget;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.Assert;

/**
 * Plays the running game as a player would: starts Hectare.main once, clicks the widgets'
 * buttons, moves and drags the mouse, presses keys and answers the modal dialogs.
 */
public class Player {
	private static final long TIMEOUT = 60000;

	private static Thread game;

	/** Starts Hectare.main on a daemon thread, once, and waits for the main menu. */
	public static synchronized void startHectare() {
		if (game != null)
			return;
		// MouseEvent's class setup takes the toolkit lock. Done here, before the window shows, it
		// can't deadlock with the X event thread, which holds that lock when it needs the class.
		MouseEvent.getMouseModifiersText(0);
		game = new Thread(() -> Hectare.main(new String[0]));
		game.setDaemon(true);
		game.start();
		waitFor(() -> {
			try {
				return Hectare.peekLayer().isShowing();
			} catch (RuntimeException e) {
				return false;
			}
		});
	}

	/** Goes back to the main menu, as Hectare does for the Main Menu buttons. */
	public static void backToMainMenu() {
		onEdt(Hectare::backToMainMenu);
	}

	/**
	 * Starts a game on the given map through Hectare, without the 300 loading steps, and waits
	 * for its first step, which unlocks the first tools.
	 */
	public static GameLayer newGame(String map) {
		GameState state = new GameState(map, null);
		state.initialize();
		onEdt(() -> Hectare.startGame(state));
		waitFor(() -> state.getLastUpdateTime() > 0);
		return (GameLayer) Hectare.peekLayer();
	}

	/** Waits until the condition holds, failing after a minute. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + TIMEOUT;
		while (!condition.getAsBoolean()) {
			Assert.assertTrue("Timed out", System.currentTimeMillis() < end);
			sleep(20);
		}
	}

	/** Waits until a layer of the given type lies on top of the others. */
	public static <L extends Layer> L waitForTop(Class<L> type) {
		waitFor(() -> type.isInstance(Hectare.peekLayer()));
		return type.cast(Hectare.peekLayer());
	}

	/** Waits until a menu of the given type stands alone on the top layer, and returns it. */
	public static <W> W waitForMenu(Class<W> type) {
		waitFor(() -> Hectare.peekLayer() instanceof SingleWidgetLayer
				&& type.isInstance(((SingleWidgetLayer<?>) Hectare.peekLayer()).getWidget()));
		return type.cast(((SingleWidgetLayer<?>) Hectare.peekLayer()).getWidget());
	}

	/** Returns the child of the given type of a layer. */
	public static <C> C child(Container parent, Class<C> type) {
		for (Component c : parent.getComponents()) {
			if (type.isInstance(c))
				return type.cast(c);
		}
		throw new AssertionError("No " + type.getSimpleName());
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Clicks the button of a menu widget whose value or label is the given one. The click is
	 * queued, so that a modal dialog it opens doesn't hold up the test.
	 */
	public static void click(AbstractMenuWidget<?> menu, Object button) {
		Rectangle r = null;
		synchronized (menu.getButtons()) {
			for (Map.Entry<java.awt.Shape, ?> e : menu.getButtons().entrySet()) {
				if (e.getValue() == button || e.getValue().toString().equals(button))
					r = e.getKey().getBounds();
			}
		}
		Assert.assertNotNull("No button " + button, r);
		final int x = (int) r.getCenterX(), y = (int) r.getCenterY();
		SwingUtilities.invokeLater(() -> mouse(menu, MouseEvent.MOUSE_RELEASED, x, y));
		onEdt(() -> { });
	}

	/** Sends a mouse event to a widget, on the event thread. */
	public static void mouse(Component c, int id, int x, int y) {
		int button = id == MouseEvent.MOUSE_MOVED ? MouseEvent.NOBUTTON : MouseEvent.BUTTON1;
		c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(),
				id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.BUTTON1_DOWN_MASK : 0,
				x, y, 1, false, button));
	}

	/** Clicks at a point of a widget: the mouse moves there, then its button goes down and up. */
	public static void clickAt(Component c, int x, int y) {
		onEdt(() -> {
			mouse(c, MouseEvent.MOUSE_MOVED, x, y);
			mouse(c, MouseEvent.MOUSE_PRESSED, x, y);
			mouse(c, MouseEvent.MOUSE_RELEASED, x, y);
		});
	}

	/** Presses a key while the given component has the focus. */
	public static void press(Component c, int keyCode, char keyChar) {
		onEdt(() -> c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED,
				System.currentTimeMillis(), 0, keyCode, keyChar)));
	}

	/** Presses the button with the given text on the modal dialog that shows. */
	public static void answer(String buttonText) {
		AbstractButton[] found = new AbstractButton[1];
		waitFor(() -> (found[0] = find(AbstractButton.class, b -> buttonText.equals(b.getText()))) != null);
		onEdt(found[0]::doClick);
	}

	/** Chooses the given file in the file chooser that shows, and approves it. */
	public static void choose(File file) {
		JFileChooser[] found = new JFileChooser[1];
		waitFor(() -> (found[0] = find(JFileChooser.class, c -> true)) != null);
		onEdt(() -> {
			found[0].setSelectedFile(file);
			found[0].approveSelection();
		});
	}

	private static <C> C find(Class<C> type, java.util.function.Predicate<C> test) {
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing()) {
				C c = find(w, type, test);
				if (c != null)
					return c;
			}
		}
		return null;
	}

	private static <C> C find(Container parent, Class<C> type, java.util.function.Predicate<C> test) {
		for (Component c : parent.getComponents()) {
			if (type.isInstance(c) && test.test(type.cast(c)))
				return type.cast(c);
			if (c instanceof Container) {
				C inner = find((Container) c, type, test);
				if (inner != null)
					return inner;
			}
		}
		return null;
	}

	/** Runs the action on the event thread and waits for it. */
	public static void onEdt(Runnable action) {
		try {
			if (SwingUtilities.isEventDispatchThread())
				action.run();
			else
				SwingUtilities.invokeAndWait(action);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
