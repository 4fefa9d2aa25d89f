/*
 * Checks the rules of the tools, the towns and the weather by building worlds and game states from
 * small test maps, calling tools and controllers directly and reading back tiles, clouds, unlocks
 * and the sounds printed to the captured output. No window is shown.
 */
package hectare.testing;

import static org.junit.Assert.*;

import hectare.controller.CloudTool;
import hectare.controller.Controller;
import hectare.controller.ForestTool;
import hectare.controller.MountainTool;
import hectare.controller.NutrientTool;
import hectare.controller.RainTool;
import hectare.controller.SunTool;
import hectare.controller.Tool;
import hectare.controller.TownController;
import hectare.controller.WindTool;
import hectare.model.Cloud;
import hectare.model.Coordinates;
import hectare.model.FieldEntity;
import hectare.model.ForestEntity;
import hectare.model.GameState;
import hectare.model.MountainEntity;
import hectare.model.Tile;
import hectare.model.TownEntity;
import hectare.model.Vector;
import hectare.model.World;

import org.junit.Test;

/**
 * The rules that the tools, the towns and the weather follow, on small maps and without a
 * window.
 */
public class RulesTester extends OutputCatcher {
	/** One town, A at (50, 50), on open land. */
	private static final String ONE_TOWN = "/hectare/testing/maps/tester1.txt";

	/**
	 * JUnit 4 makes a new instance for each test, so each test gets a fresh world and no change
	 * carries over.
	 */
	private final World world = new World(ONE_TOWN, null);
	/**
	 * An open tile 30 tiles from the town on each axis, so no town or field is near it.
	 */
	private final Coordinates here = new Coordinates(20, 20);
	private final Coordinates town = new Coordinates(50, 50);

	/**
	 * Returns the tile at an offset from here, so tile(1, 0) is its neighbour with the larger x.
	 */
	private Tile tile(int dx, int dy) {
		return world.getTile(new Coordinates(here.getX() + dx, here.getY() + dy));
	}

	@Test
	public void forestTakesWetEmptyLandAndRemovesItsOwn() {
		Tool forest = new ForestTool();
		tile(0, 0).setGroundwater(0.1);
		// Groundwater of 0.1 is too dry for a forest, while 0.5 is wet enough.
		assertFalse("Dry ground", forest.canApply(here, world));
		assertFalse(forest.apply(here, world));
		assertNull(tile(0, 0).getEntity());

		tile(0, 0).setGroundwater(0.5);
		assertTrue(forest.canApply(here, world));
		assertTrue(forest.apply(here, world));
		assertTrue(tile(0, 0).getEntity() instanceof ForestEntity);
		// Applying Forest on its own forest removes it.
		assertTrue("Its own forest", forest.canApply(here, world));
		assertTrue(forest.apply(here, world));
		assertNull(tile(0, 0).getEntity());

		// Even with wet ground, a town's tile refuses a forest.
		world.getTile(town).setGroundwater(0.5);
		assertFalse(forest.canApply(town, world));
		assertFalse(forest.apply(town, world));
		assertTrue(world.getTile(town).getEntity() instanceof TownEntity);
	}

	@Test
	public void mountainTakesEmptyLandAndRemovesItsOwn() {
		Tool mountain = new MountainTool();
		assertFalse("A town", mountain.canApply(town, world));
		assertFalse(mountain.apply(town, world));
		assertTrue(world.getTile(town).getEntity() instanceof TownEntity);

		assertTrue(mountain.canApply(here, world));
		assertTrue(mountain.apply(here, world));
		assertTrue(tile(0, 0).getEntity() instanceof MountainEntity);
		assertTrue(mountain.canApply(here, world));
		assertTrue(mountain.apply(here, world));
		assertNull(tile(0, 0).getEntity());
	}

	@Test
	public void rainNeedsACloudOnOrNextToTheTile() {
		Tool rain = new RainTool();
		world.addCloud(new Coordinates(here.getX() + 2, here.getY()), 0.5);
		// A cloud two tiles away doesn't count as near.
		assertFalse("No cloud near", rain.canApply(here, world));
		assertFalse(rain.apply(here, world));
		// A failed apply doesn't mark the tool as used.
		assertFalse(rain.isUsed());

		// A cloud on a diagonal neighbour counts as next to the tile.
		world.addCloud(new Coordinates(here.getX() + 1, here.getY() - 1), 0.5);
		assertTrue(rain.canApply(here, world));
		assertTrue(rain.apply(here, world));
		assertTrue(world.getCloud(new Coordinates(here.getX() + 1, here.getY() - 1)).isRaining());
		// Rain starts only in the cloud beside the tile, not in the one farther away.
		assertFalse(world.getCloud(new Coordinates(here.getX() + 2, here.getY())).isRaining());
	}

	@Test
	public void nutrientAndSunRiseAroundTheTileUpToTheirLimits() {
		tile(0, 0).setNutrient(0.95);
		double near = tile(1, 0).getNutrient(), far = tile(6, 0).getNutrient();
		new NutrientTool().apply(here, world);
		// 0.95 plus the tool's gain is capped at the maximum.
		assertEquals(Tile.getMaxNutrient(), tile(0, 0).getNutrient(), 0);
		// A neighbour gains 0.08, and a tile six away gains nothing.
		assertEquals(near + 0.08, tile(1, 0).getNutrient(), 1e-9);
		assertEquals(far, tile(6, 0).getNutrient(), 0);

		Tool sun = new SunTool();
		sun.apply(here, world);
		assertEquals(0.4, tile(0, 0).getSunByTool(), 1e-9);
		assertEquals(0, tile(3, 0).getSunByTool(), 0);
		for (int i = 0; i < 10; i++)
			sun.apply(here, world);
		// Eleven applications at 0.4 would make 4.4, but the sun given by the tool stops at 3.0.
		assertEquals(3.0, tile(0, 0).getSunByTool(), 0);
	}

	@Test
	public void windBlowsOutwardAndCloudToolMakesACloud() {
		new WindTool().apply(here, world);
		// The wind points away from the tile: +x on the east neighbour and -y on the tile with y -
		// 1, and none on the tile itself.
		assertTrue(tile(1, 0).getWindByTool().getX() > 0);
		assertTrue(tile(0, -1).getWindByTool().getY() < 0);
		assertEquals(0, tile(0, 0).getWindByTool().getLength(), 0);
		// A tile's wind is what came in during this step alone.
		tile(0, 0).addWind(new Vector(0.3, 0));
		tile(0, 0).updateWind();
		tile(0, 0).addWind(new Vector(0, 0.2));
		tile(0, 0).updateWind();
		// The 0.3 east wind of the first step is gone after the second step, which brought only
		// wind along y.
		assertEquals(0, tile(0, 0).getWind().getX(), 0);

		new CloudTool().apply(here, world);
		assertNotNull(world.getCloud(here));
	}

	@Test
	public void toolsUnlockAtTheirPopulation() {
		GameState state = new GameState(ONE_TOWN, null);
		state.initialize();
		Tool query = state.getTools().get(0), rain = state.getTools().get(1);
		Tool wind = state.getTools().get(2), mountain = state.getTools().get(7);
		query.tryUnlock(state);
		rain.tryUnlock(state);
		// Query and Rain unlock with no prosperity.
		assertTrue(query.isEnabled() && rain.isEnabled());

		// Just under the 3.0 of total prosperity that the hover text gives as population 3000.
		state.getWorld().setTotalProsperity(2.99);
		wind.tryUnlock(state);
		assertFalse(wind.isEnabled());
		assertEquals("Unlocked at population 3000", wind.getMouseOverText());
		// No unlock sound while the tool stays locked.
		assertNotOutput("newtool.wav");

		state.getWorld().setTotalProsperity(3.0);
		wind.tryUnlock(state);
		mountain.tryUnlock(state);
		assertTrue(wind.isEnabled());
		// Mountain needs more prosperity than 3.0.
		assertFalse(mountain.isEnabled());
		assertEquals("Blow clouds away from a square.", wind.getMouseOverText());
		assertOutput("newtool.wav");
	}

	@Test
	public void townsUnlockByTotalProsperity() {
		GameState state = new GameState("/hectare/testing/maps/tester6.txt", null);
		World many = state.getWorld();
		TownController towns = new TownController();
		assertEquals(0, towns.prosperityToProceed(many, 0), 0);
		// For 10 towns: (0.6 + 0.3 * 10 / 52) * 10, about 6.58.
		assertEquals((0.6 + 0.3 * 10 / 52.0) * 10, towns.prosperityToProceed(many, 10), 1e-9);
		// Past 52 towns, no prosperity is enough to go on.
		assertEquals(Double.POSITIVE_INFINITY, towns.prosperityToProceed(many, 52), 0);

		// A total exactly at the bar for 3 towns unlocks a fourth in one step, and the next bar
		// becomes that for 4.
		many.setTotalProsperity(towns.prosperityToProceed(many, 3));
		towns.step(state);
		assertEquals(4, many.getTownsUnlocked());
		assertEquals(towns.prosperityToProceed(many, 4), many.getNextTownProsperity(), 0);
	}

	@Test
	public void aTownIsBuiltGrowsFieldsAndIsLost() {
		GameState state = new GameState(ONE_TOWN, null);
		World one = state.getWorld();
		TownController towns = new TownController();
		TownEntity a = one.getTown(0);
		towns.step(state);
		// Built at prosperity 0.1, which falls by 6% while it has no field.
		assertTrue(a.isActive());
		// A town built at prosperity 0.1 falls by 6% to 0.094 while it has no field, which is a
		// population of 94.
		assertEquals(94, a.getPopulation());
		assertOutput("townconstructed.wav");

		// Prosperity 0.1 builds the four nearest of the 24 fields.
		towns.step(state);
		assertTrue(one.getTile(new Coordinates(50, 51)).getEntity() instanceof FieldEntity);
		assertTrue(one.getTile(new Coordinates(49, 50)).getEntity() instanceof FieldEntity);
		// Only the four nearest fields are built, so the tiles next to the town have fields and a
		// tile two away does not.
		assertNull(one.getTile(new Coordinates(50, 52)).getEntity());

		// At prosperity 0.01 the town is lost and its fields are removed.
		a.setProsperity(0.01);
		towns.step(state);
		assertFalse(a.isActive());
		assertNull(one.getTile(new Coordinates(50, 51)).getEntity());
		assertOutput("towndestroyed.wav");
		for (int i = 0; i < 60; i++)
			towns.step(state);
		// Sixty steps are not enough for the town to come back; the next step rebuilds it.
		assertFalse("Rebuilt only after the wait", a.isActive());
		towns.step(state);
		assertTrue(a.isActive());
	}

	@Test
	public void theWorldRuns() {
		GameState state = new GameState("/maps/world.txt", null);
		World w = state.getWorld();
		double[] before = totals(w);
		boolean rained = false;
		// Runs every controller in turn for 60 steps on the real map, noting whether any cloud
		// rains.
		for (int i = 0; i < 60; i++) {
			for (Controller c : state.getControllers())
				c.step(state);
			// The clouds are read while holding the list's lock.
			synchronized (w.getClouds()) {
				for (Cloud c : w.getClouds())
					rained |= c.isRaining();
			}
		}
		double[] after = totals(w);
		String[] names = { "groundwater", "humidity", "temperature", "nutrients", "wind", "clouds" };
		for (int i = 0; i < names.length; i++)
			assertNotEquals(names[i], before[i], after[i], 1e-6);
		assertTrue("Clouds rain", rained);
	}

	/**
	 * Sums each tile value over the whole world, with the wind as its length; the last entry is
	 * the number of clouds.
	 */
	private static double[] totals(World w) {
		double[] t = new double[6];
		for (int x = 0; x < w.getWidth(); x++) {
			for (int y = 0; y < w.getHeight(); y++) {
				Tile tile = w.getTile(new Coordinates(x, y));
				t[0] += tile.getGroundwater();
				t[1] += tile.getHumidity();
				t[2] += tile.getTemperature();
				t[3] += tile.getNutrient();
				t[4] += tile.getWind().getLength();
			}
		}
		t[5] = w.getClouds().size();
		return t;
	}
}
