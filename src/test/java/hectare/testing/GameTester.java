/*
 * Tests the game through its window, with the Player helpers sending clicks, drags and key presses
 * and then checking the layers, widgets and game state. All tests share one Hectare started by the
 * class setup, and each one first returns to the main menu. Most game tests start on MAP through
 * newGame, which skips the loading screen. Sounds are checked by the file names they print to the
 * captured output.
 */
package hectare.testing;

import static hectare.testing.Player.*;
import static org.junit.Assert.*;

import hectare.Hectare;
import hectare.controller.Tool;
import hectare.model.Coordinates;
import hectare.model.ForestEntity;
import hectare.model.GameState;
import hectare.model.World;
import hectare.view.CoordinateConverter;
import hectare.view.layers.GameLayer;
import hectare.view.layers.NewLoadLayer;
import hectare.view.entitydrawers.WaterDrawer;
import hectare.view.utilities.DrawUtilities;
import hectare.view.utilities.ImageUtilities;
import hectare.view.widgets.AbstractMenuWidget;
import hectare.view.widgets.IsoView;
import hectare.view.widgets.LoseGameMenu;
import hectare.view.widgets.MainMenu;
import hectare.view.widgets.Menubar;
import hectare.view.widgets.Minimap;
import hectare.view.widgets.PauseMenu;
import hectare.view.widgets.SlideShower;
import hectare.view.widgets.Toolbar;
import hectare.view.widgets.TopBar;
import hectare.view.widgets.WinGameMenu;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Plays the game through its window: one running Hectare for the whole class, each test
 * starting from the main menu.
 */
public class GameTester extends OutputCatcher {
	/**
	 * The real world map, which newGame loads.
	 */
	private static final String MAP = "/maps/world.txt";

	/** A point a little right of the view's centre, inside the tile the view is centred on. */
	private static final int CENTRE_X = 512 + 16, CENTRE_Y = 344;

	@BeforeClass
	public static void start() {
		// startHectare returns at once if a game thread already exists, so the running game is
		// also shared with any other test class that calls it.
		startHectare();
	}

	@Before
	public void mainMenu() {
		backToMainMenu();
		// The main menu is only ready once its layer is on top, so the test polls for it instead
		// of trusting the call above.
		waitForMenu(MainMenu.class);
	}

	/** The tile that a Query click at the centre of the view finds. */
	private static Coordinates centreTile(GameLayer layer) {
		World world = layer.getState().getWorld();
		// A second Query click on the tile already queried closes the popup, so the old location
		// is cleared first; otherwise the click could return null instead of the tile.
		world.setQueryLocation(null);
		// Tool 0 is the Query tool.
		layer.getState().setTool(layer.getState().getTools().get(0));
		clickAt(child(layer, IsoView.class), CENTRE_X, CENTRE_Y);
		return world.getQueryLocation();
	}

	@Test
	public void startShowsMainMenuInItsWindowWithMusic() {
		MainMenu menu = waitForMenu(MainMenu.class);
		assertEquals(5, menu.getButtons().size());
		JFrame window = (JFrame) SwingUtilities.getWindowAncestor(menu);
		assertEquals("Hectare", window.getTitle());
		// The content pane has the size of MainWindow's view, 1024 by 768.
		assertEquals(new Dimension(1024, 768), window.getContentPane().getSize());
		// The silent track ends and starts again while the game runs.
		waitFor(() -> getOutput().contains("Changing song"));
	}

	@Test
	public void missingArtOrFontLeavesTheDrawingGoing() {
		// A missing image gives null instead of throwing.
		assertNull(ImageUtilities.loadImage("/images/missing.png"));
		Graphics2D g = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB).createGraphics();
		DrawUtilities.selectFont(g, "missing.ttf");
		// With its font missing, selectFont leaves the graphics at size 12 and the test only
		// checks that the drawing goes on.
		assertEquals(12, g.getFont().getSize2D(), 0);
	}

	@Test
	public void menuButtonsStandCentredOrLeft() {
		AbstractMenuWidget<String> menu = new AbstractMenuWidget<String>(300, 200) {
			private static final long serialVersionUID = 1L;
			{
				// With a menu 300 wide, a 100-wide centred button starts at (300 - 100) / 2 = 100.
				newCenteredButton("Centred", 100, 40, 10, 0);
				// The second button goes below the first: 40 high plus the gap of 10 gives y 50,
				// and a left button starts at x 0.
				newLeftButton("Left", 100, 40, 10, 0);
			}

			@Override
			protected void buttonWasClicked(String element, Shape button) {
			}
		};
		Map<String, Rectangle> at = new HashMap<>();
		// getButtons maps each shape to its value, so the map is turned around to look the buttons
		// up by name.
		menu.getButtons().forEach((shape, name) -> at.put(name, shape.getBounds()));
		assertEquals(new Rectangle(100, 0, 100, 40), at.get("Centred"));
		assertEquals(new Rectangle(0, 50, 100, 40), at.get("Left"));
	}

	@Test
	public void instructionsPageThroughTheSlides() {
		click(waitForMenu(MainMenu.class), "Instructions");
		SlideShower slides = waitForMenu(SlideShower.class);
		assertOutput("click.wav");
		// The first slide has no Previous button; it appears only after Next.
		assertFalse(slides.getButtons().containsValue("<- Previous"));
		click(slides, "Next ->");
		assertTrue(slides.getButtons().containsValue("<- Previous"));
		click(slides, "<- Previous");
		assertFalse(slides.getButtons().containsValue("<- Previous"));
		click(slides, "Close");
		waitForMenu(MainMenu.class);
	}

	@Test
	public void newGameLoadsThenShowsTheMapOnTownA() {
		click(waitForMenu(MainMenu.class), "New Game");
		NewLoadLayer loading = waitForTop(NewLoadLayer.class);
		GameLayer game = waitForTop(GameLayer.class);
		// The loading layer is gone once the game layer is on top.
		assertFalse(loading.isShowing());
		assertEquals(8, game.getToolbar().getButtons().size());
		child(game, Minimap.class);
		child(game, Menubar.class);
		assertEquals(3, child(game, TopBar.class).getButtons().size());
		// The new game's view is centred on the first town.
		assertEquals(game.getState().getWorld().getInitTownLoc(), centreTile(game));
	}

	@Test
	public void clicksApplyTheToolAndItsSound() {
		GameLayer game = newGame(MAP);
		GameState state = game.getState();
		World world = state.getWorld();
		IsoView view = child(game, IsoView.class);
		Coordinates townA = centreTile(game);
		assertOutput("click.wav");
		// A second Query click on the same tile closes the popup.
		clickAt(view, CENTRE_X, CENTRE_Y);
		assertNull("A second click closes the popup", world.getQueryLocation());

		// Forest can't take a town: the failure sound, and the town stays.
		state.getTools().get(6).setEnabled(true);
		// Tool 6 is Forest, enabled above because it is still locked at this point.
		state.setTool(state.getTools().get(6));
		// Clears the earlier click sound so that only the failure sound of this click is checked.
		clearOutput();
		clickAt(view, CENTRE_X, CENTRE_Y);
		assertOutput("failure.wav");
		assertFalse(world.getTile(townA).getEntity() instanceof ForestEntity);

		// The cursor shows the current tool where the mouse is, on a part of the view on screen.
		Point p = view.getLocationOnScreen();
		Dimension screen = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
		try {
			// The Robot moves the real pointer to a point inside the view, clamped to the screen
			// (at most 10 pixels from its bottom), so the test still works when the window lies
			// partly off screen.
			new java.awt.Robot().mouseMove(Math.max(p.x, 0) + 10,
					Math.min(Math.max(p.y, 0) + 100, screen.height - 10));
		} catch (java.awt.AWTException e) {
			throw new AssertionError(e);
		}
		waitFor(() -> "Forest".equals(view.getCursor().getName()));
	}

	@Test
	public void toolbarAndKeysChooseUnlockedTools() {
		GameLayer game = newGame(MAP);
		GameState state = game.getState();
		Toolbar toolbar = game.getToolbar();
		Tool rain = state.getTools().get(1), wind = state.getTools().get(2);
		click(toolbar, rain);
		assertSame(rain, state.getCurrentTool());
		click(toolbar, wind);
		// Wind is still locked at the start, so its button leaves Rain chosen.
		assertSame("A locked tool can't be chosen", rain, state.getCurrentTool());

		press(child(game, IsoView.class), KeyEvent.VK_1, '1');
		// The key may be acted on only after press returns, so the test polls for the tool.
		waitFor(() -> state.getCurrentTool() == state.getTools().get(0));
		press(child(game, IsoView.class), KeyEvent.VK_2, '2');
		waitFor(() -> state.getCurrentTool() == rain);
		// Key 0 chooses nothing, and the keys still work after it.
		press(child(game, IsoView.class), KeyEvent.VK_0, '0');
		// Key 0 changes nothing, so there is no state to wait for; a short sleep stands in for
		// that wait.
		sleep(200);
		assertSame(rain, state.getCurrentTool());
		press(child(game, IsoView.class), KeyEvent.VK_1, '1');
		waitFor(() -> state.getCurrentTool() == state.getTools().get(0));
	}

	@Test
	public void dragAndMinimapMoveTheView() {
		GameLayer game = newGame(MAP);
		IsoView view = child(game, IsoView.class);
		Coordinates townA = centreTile(game);
		onEdt(() -> {
			// The move sets where the drag starts; the two drags take the map 100 pixels left
			// before the release.
			mouse(view, MouseEvent.MOUSE_MOVED, 500, 300);
			mouse(view, MouseEvent.MOUSE_DRAGGED, 450, 300);
			mouse(view, MouseEvent.MOUSE_DRAGGED, 400, 300);
			mouse(view, MouseEvent.MOUSE_RELEASED, 400, 300);
		});
		// The map moved 100 pixels left: the centre shows the tiles 100 pixels right of town A.
		Coordinates dragged = centreTile(game);
		// Moving the view right on the isometric map raises both tile coordinates, about 2 each
		// for 100 pixels, within one tile either way.
		assertEquals(townA.getX() + 2, dragged.getX(), 1);
		assertEquals(townA.getY() + 2, dragged.getY(), 1);

		// The minimap fits the world into its 300 by 150 pixels.
		Minimap minimap = child(game, Minimap.class);
		// Used only to work out where a tile lies on the minimap, so that a press there can be
		// aimed at it.
		CoordinateConverter mini = new CoordinateConverter(100, 100, new Rectangle(0, 0, 300, 150));
		Point2D target = mini.tileCenter(new Coordinates(30, 70));
		onEdt(() -> mouse(minimap, MouseEvent.MOUSE_PRESSED, (int) target.getX(), (int) target.getY()));
		Coordinates centred = centreTile(game);
		// Pressing the minimap centres the view on that tile, within one tile.
		assertEquals(30, centred.getX(), 1);
		assertEquals(70, centred.getY(), 1);
		// Centred on the map's left corner, the view has no tile left of its centre.
		Point2D corner = mini.tileCenter(new Coordinates(0, 0));
		onEdt(() -> mouse(minimap, MouseEvent.MOUSE_PRESSED, (int) corner.getX(), (int) corner.getY()));
		// Cleared so that a null after the click means that it found no tile.
		game.getState().getWorld().setQueryLocation(null);
		clickAt(view, CENTRE_X - 200, CENTRE_Y);
		assertNull(game.getState().getWorld().getQueryLocation());

		// It shows what stands on the land: a lake of the map is water coloured.
		BufferedImage image = new BufferedImage(300, 150, BufferedImage.TYPE_INT_ARGB);
		onEdt(() -> minimap.paint(image.getGraphics()));
		Point2D lake = mini.tileCenter(new Coordinates(40, 20));
		// Tile (40, 20) lies in a lake of the map, so its minimap pixel must be exactly the water
		// colour.
		assertEquals(WaterDrawer.WATER_COLOR.getRGB(), image.getRGB((int) lake.getX(), (int) lake.getY()));
	}

	@Test
	public void topBarTurnsOverlaysOnAndOff() {
		GameLayer game = newGame(MAP);
		IsoView view = child(game, IsoView.class);
		TopBar bar = child(game, TopBar.class);
		click(bar, "Show Wind");
		assertSame(IsoView.WIND_OVERLAY, view.getCurrentOverlay());
		click(bar, "Show Temperature");
		assertSame(IsoView.TEMP_OVERLAY, view.getCurrentOverlay());
		click(bar, "Show Nutrients");
		assertSame(IsoView.NUTRIENT_OVERLAY, view.getCurrentOverlay());
		click(bar, "Show Nutrients");
		// Clicking the overlay already shown turns all overlays off.
		assertNull(view.getCurrentOverlay());
	}

	@Test
	public void winAndLoseMenus() {
		GameState won = newGame(MAP).getState();
		// The rule alone: no controller changes the total before the game loop's next check.
		synchronized (won) {
			won.getControllers().clear();
			// A total prosperity of 20 wins the game and 0, below, loses it.
			won.getWorld().setTotalProsperity(20);
		}
		WinGameMenu win = waitForMenu(WinGameMenu.class);
		assertOutput("applause.wav");
		assertEquals(3, win.getButtons().size());
		click(win, "Continue Game");
		waitForTop(GameLayer.class);
		// After the player continues, the prosperity is still 20, yet the win menu must not come
		// back.
		sleep(1500);
		assertTrue("Won once", Hectare.peekLayer() instanceof GameLayer);

		GameState lost = newGame(MAP).getState();
		synchronized (lost) {
			lost.getControllers().clear();
			lost.getWorld().setTotalProsperity(0);
		}
		LoseGameMenu lose = waitForMenu(LoseGameMenu.class);
		// The lose menu has two buttons and the win menu three.
		assertEquals(2, lose.getButtons().size());
		click(lose, "Main Menu");
		waitForMenu(MainMenu.class);
	}

	@Test
	public void pauseMenuStopsTheGame() {
		GameLayer game = newGame(MAP);
		click(child(game, Menubar.class), "Menu");
		PauseMenu pause = waitForMenu(PauseMenu.class);
		assertEquals(5, pause.getButtons().size());
		// A step the main loop began before the menu came up may still end.
		sleep(500);
		// The last step's time must stay the same for 1.5 seconds while the pause menu is up.
		long stepped = game.getState().getLastUpdateTime();
		sleep(1500);
		assertEquals("The game stands still", stepped, game.getState().getLastUpdateTime());

		click(pause, "Resume Game");
		waitForTop(GameLayer.class);
		// After Resume, the steps go on.
		waitFor(() -> game.getState().getLastUpdateTime() > stepped);

		click(child(game, Menubar.class), "Menu");
		click(waitForMenu(PauseMenu.class), "Main Menu");
		// No to the confirmation leaves the pause menu up; Yes goes to the main menu.
		answer("No");
		waitForMenu(PauseMenu.class);
		click(waitForMenu(PauseMenu.class), "Main Menu");
		answer("Yes");
		waitForMenu(MainMenu.class);
	}

	@Test
	public void quitAsksFirst() {
		click(waitForMenu(MainMenu.class), "Quit Hectare");
		// Answering No keeps the game running; the Yes answer is tested apart because it ends the
		// program.
		answer("No");
		waitForMenu(MainMenu.class);
	}
}
