/*
 * Drives the running game through its menus as a player would. The first test starts a game, adds
 * a cloud and enables a tool, and saves through the pause menu's file chooser. It then reads the
 * written file back with Java serialization, compares it with the live state, and loads it from
 * the main menu. The second test gives the load chooser a plain text file and then a serialized
 * Date, and expects each to end back at the main menu. Both tests begin by returning to the main
 * menu, and their files go in a temporary folder that JUnit makes fresh for each test.
 */
package hectare.testing;

import static hectare.testing.Player.*;
import static org.junit.Assert.*;

import hectare.controller.Tool;
import hectare.model.Cloud;
import hectare.model.Coordinates;
import hectare.model.GameState;
import hectare.model.World;
import hectare.view.layers.GameLayer;
import hectare.view.layers.SavingLayer;
import hectare.view.widgets.MainMenu;
import hectare.view.widgets.Menubar;
import hectare.view.widgets.PauseMenu;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Saving a game from the pause menu and loading it from the main menu, through the file
 * choosers and messages that the player answers.
 */
public class SaveLoadTester extends OutputCatcher {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void start() {
		startHectare();
	}

	@Test
	public void savedGameLoadsWhereItWasSaved() throws Exception {
		backToMainMenu();
		GameLayer game = newGame("/maps/world.txt");
		GameState state = game.getState();
		synchronized (state) {
			// The cloud at (3, 4) and the enabled tool 5 make this game differ from a fresh map,
			// so the checks after loading can tell that these changes were kept.
			state.getWorld().addCloud(new Coordinates(3, 4), 0.7);
		}
		state.getTools().get(5).setEnabled(true);

		click(child(game, Menubar.class), "Menu");
		click(waitForMenu(PauseMenu.class), "Save Game");
		// The name is chosen without an extension, and the check below expects the file under
		// "farm.hex".
		choose(new File(folder.getRoot(), "farm"));
		waitForTop(SavingLayer.class);
		answer("OK");
		waitForMenu(PauseMenu.class);
		File saved = new File(folder.getRoot(), "farm.hex");
		assertTrue(saved.exists());

		// The file holds the whole game, as it was while paused.
		GameState read;
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(saved))) {
			read = (GameState) in.readObject();
		}
		assertSameGame(state, read);

		click(waitForMenu(PauseMenu.class), "Main Menu");
		answer("Yes");
		click(waitForMenu(MainMenu.class), "Load Game");
		choose(saved);
		GameLayer loaded = waitForTop(GameLayer.class);
		// A loaded game must be a new layer, not the one that was left behind.
		assertNotSame(game, loaded);
		// loadGame pushes the game before it writes that it has loaded.
		waitFor(() -> getOutput().contains("Game loaded"));
		assertTrue(loaded.getState().getTools().get(5).isEnabled());
		assertFalse(loaded.getState().getTools().get(6).isEnabled());
		assertEquals(state.getWorld().getTownsUnlocked(), loaded.getState().getWorld().getTownsUnlocked());
	}

	/**
	 * Towns are compared by position, exact prosperity and activity, tools by class and enabled
	 * flag, and clouds only by count and by a cloud standing at each expected position. The tool
	 * loop runs over the expected list, so a shorter loaded list fails with an index error rather
	 * than an assertion.
	 */
	private static void assertSameGame(GameState expected, GameState actual) {
		World e = expected.getWorld(), a = actual.getWorld();
		assertEquals(e.getTownCount(), a.getTownCount());
		for (int i = 0; i < e.getTownCount(); i++) {
			assertEquals(e.getTownPosition(i), a.getTownPosition(i));
			assertEquals(e.getTown(i).getProsperity(), a.getTown(i).getProsperity(), 0);
			assertEquals(e.getTown(i).isActive(), a.getTown(i).isActive());
		}
		for (int i = 0; i < expected.getTools().size(); i++) {
			Tool tool = actual.getTools().get(i);
			assertSame(expected.getTools().get(i).getClass(), tool.getClass());
			assertEquals(expected.getTools().get(i).isEnabled(), tool.isEnabled());
		}
		assertEquals(e.getClouds().size(), a.getClouds().size());
		for (Cloud c : e.getClouds())
			assertNotNull(a.getCloud(c.getPosition()));
	}

	@Test
	public void aFileThatIsNoSavedGameShowsAnError() throws IOException {
		backToMainMenu();
		File notAGame = folder.newFile("notes.hex");
		try (FileWriter w = new FileWriter(notAGame)) {
			w.write("not a saved game");
		}
		click(waitForMenu(MainMenu.class), "Load Game");
		choose(notAGame);
		answer("OK");
		sleep(500);
		waitForMenu(MainMenu.class);

		// Another program's saved object is refused before it is built.
		File otherObject = folder.newFile("date.hex");
		try (ObjectOutputStream o = new ObjectOutputStream(new FileOutputStream(otherObject))) {
			o.writeObject(new Date());
		}
		click(waitForMenu(MainMenu.class), "Load Game");
		choose(otherObject);
		answer("OK");
		waitForMenu(MainMenu.class);
		// Both bad files are answered with the same OK, so only the captured output shows that the
		// Date was refused.
		assertOutput("REJECTED");
	}
}
