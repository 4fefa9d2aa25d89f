package hectare.testing;

import static hectare.testing.Player.*;
import static org.junit.Assert.*;

import hectare.controller.Tool;
import hectare.model.Cloud;
import hectare.model.Coordinates;
import hectare.model.Entity;
import hectare.model.ForestEntity;
import hectare.model.GameState;
import hectare.model.MountainEntity;
import hectare.model.World;
import hectare.view.layers.TutorialLayer;
import hectare.view.layers.TutorialLoadLayer;
import hectare.view.widgets.IsoView;
import hectare.view.widgets.MainMenu;
import hectare.view.widgets.TutorialMenu;
import hectare.view.widgets.TutorialMenubar;
import hectare.view.widgets.TutorialWinMenu;

import org.junit.Test;

/**
 * The tutorial, from the main menu: a step for each tool, which moves on only when the player
 * uses that tool with its overlay.
 */
public class TutorialTester extends OutputCatcher {

	/** Continues from the step message, and returns the tutorial beneath it. */
	private static TutorialLayer continueFrom(int step, GameState state) {
		TutorialMenu menu = waitForMenu(TutorialMenu.class);
		if (state != null)
			assertEquals(step, state.getCurrentGoal());
		click(menu, "Continue Tutorial");
		return waitForTop(TutorialLayer.class);
	}

	/** A tile where the given tool applies. */
	private static Coordinates placeFor(int step, World world) {
		if (step == 1) {
			synchronized (world.getClouds()) {
				assertFalse("Clouds have formed", world.getClouds().isEmpty());
				Cloud cloud = world.getClouds().get(0);
				return cloud.getPosition();
			}
		}
		for (int x = 0; x < world.getWidth(); x++) {
			for (int y = 0; y < world.getHeight(); y++) {
				Entity e = world.getTile(new Coordinates(x, y)).getEntity();
				if ((step == 6 && e instanceof ForestEntity) || (step == 7 && e instanceof MountainEntity))
					return new Coordinates(x, y);
			}
		}
		return world.getInitTownLoc();
	}

	@Test
	public void tutorialTeachesEachToolInTurn() {
		startHectare();
		click(waitForMenu(MainMenu.class), "Tutorial");
		waitForTop(TutorialLoadLayer.class);
		TutorialLayer tutorial = continueFrom(0, null);
		GameState state = tutorial.getState();
		IsoView view = child(tutorial, IsoView.class);
		World world = state.getWorld();

		for (int step = 0; step < 8; step++) {
			Tool tool = state.getTools().get(step);
			assertSame(tool, state.getCurrentTool());
			if (step == 1) {
				// Another tool doesn't move the tutorial on.
				state.setTool(state.getTools().get(0));
				state.applyTool(world.getInitTownLoc());
				sleep(1500);
				assertEquals(1, state.getCurrentGoal());
				state.setTool(tool, view);
			}
			if (step == 2) {
				// Nor does the right tool without its overlay.
				view.setCurrentOverlay(null);
				state.applyTool(world.getInitTownLoc());
				sleep(1500);
				assertEquals(2, state.getCurrentGoal());
				view.setCurrentOverlay(IsoView.WIND_OVERLAY);
				// The Menu button shows the step again.
				click(child(tutorial, TutorialMenubar.class), "Menu");
				continueFrom(2, state);
			}
			state.applyTool(placeFor(step, world));
			if (step < 7)
				continueFrom(step + 1, state);
		}
		TutorialWinMenu finished = waitForMenu(TutorialWinMenu.class);
		assertOutput("applause.wav");
		click(finished, "End Tutorial");
		waitForMenu(MainMenu.class);
	}
}
