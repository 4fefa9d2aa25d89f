/*
 * Exercises the game model through JUnit, with all console output captured by the inherited
 * OutputCatcher. One test launches the full game on a background thread, waits until a GameLayer
 * is on top of the layer stack, then walks every tile of its world through testTile and
 * testCoordinates. The other tests build Coordinates, Cloud, Vector and Tile objects directly and
 * check their results against fixed expectations. assertNoExceptions fails a test whenever the
 * captured output contains the word Exception.
 */
package hectare.testing;

import static org.junit.Assert.assertTrue;

import hectare.Hectare;
import hectare.SoundSystem;
import hectare.model.Cloud;
import hectare.model.Coordinates;
import hectare.model.GameState;
import hectare.model.Tile;
import hectare.model.Vector;
import hectare.model.World;
import hectare.view.layers.GameLayer;
import hectare.view.layers.NewLoadLayer;

import org.junit.Assert;
import org.junit.Test;

public class ModelTester extends OutputCatcher {
	private HectareThread game;
	
	private class HectareThread extends Thread {
		@Override
		public void run() {
			Hectare.main(new String[0]);
		}
	}
	
	@Test
	public void newHectare() throws InterruptedException {
		SoundSystem.reset();
		game = new HectareThread();
		// Marked daemon so the game thread, which nothing here stops, does not keep the JVM alive
		// after the tests end.
		game.setDaemon(true);
		game.start();
		// Gives Hectare.main a second to set up before startGame is called, which is then expected
		// to leave a NewLoadLayer on top.
		Thread.sleep(1000);
		Hectare.startGame();
		assertTrue(Hectare.peekLayer() instanceof NewLoadLayer);
		assertNoExceptions();
		// Polls once a second, checking captured output each time, until the new game's GameLayer
		// reaches the top of the stack; the wait has no upper bound.
		while (!(Hectare.peekLayer() instanceof GameLayer)) {
			Thread.sleep(1000);
			assertNoExceptions();
		}
		assertNoExceptions();
		assertTrue(Hectare.peekLayer() instanceof GameLayer);
		GameLayer glayer = (GameLayer) Hectare.peekLayer();
		GameState state = glayer.getState();
		World world = state.getWorld();
		// Visits every tile; the coordinate checks below assume a 100 by 100 world.
		for(int x = 0; x < world.getWidth(); x++){
			for(int y = 0; y < world.getHeight(); y++){
				Coordinates c = new Coordinates(x, y);
				testCoordinates(c);
				testTile(world.getTile(c));
			}
		}
	}
	
	//Tests tile for range constraints on groundwater, nutrient, sunlight and wind
	public void testTile(Tile t){
		assertTrue(t.getSun() <= Tile.getMaxSun() && t.getSun() >= Tile.getMinSun());
		assertTrue(t.getGroundwater() <= Tile.getMaxWater()&& t.getGroundwater() >= Tile.getMinWater());
		assertTrue(t.getNutrient() <= Tile.getMaxNutrient() && t.getNutrient() >= Tile.getMinNutrient());
		// The int cast truncates toward zero, so any wind component strictly between -2 and 2
		// passes, e.g. 1.7 becomes 1 and -0.4 becomes 0.
		assertTrue((int) t.getWind().getX() == 0|| (int) t.getWind().getX() == 1 || (int) t.getWind().getX() == -1);
		assertTrue((int) t.getWind().getY() == 0|| (int) t.getWind().getY() == 1 || (int) t.getWind().getY() == -1);
		
	}

	//Range constraints for coordinates in a world
	public void testCoordinates(Coordinates c){
		assertTrue(c.getX() >= 0 && c.getX() <= 99);
		assertTrue(c.getY() >= 0 && c.getY() <= 99);
		// These loops do not use c, so each call repeats the same check that in-range pairs are
		// stored unchanged.
		for (int i = 0; i < 100; i++) {
			for (int j = 0; j < 100; j++) {		
					assertTrue(new Coordinates(i, j).getX() == i);
					assertTrue(new Coordinates(i, j).getY() == j);
				}
		}
		// Expected wrapping one step past an edge: the crossed axis jumps to the opposite edge and
		// the other axis becomes 99 minus its value, e.g. (-1, 10) should become (89, 99) and (10,
		// 100) should become (0, 89).
		for (int i = 0; i < 100; i++) {
			assertTrue((new Coordinates(-1, i)).getX() == 99- i);
			assertTrue((new Coordinates(-1, i)).getY() == 99);
			assertTrue((new Coordinates(100, i)).getX() == 99 - i);
			assertTrue((new Coordinates(100, i)).getY() == 0);
			assertTrue((new Coordinates(i, -1)).getX() == 99);
			assertTrue((new Coordinates(i, -1)).getY() == 99 - i);
			assertTrue((new Coordinates(i, 100)).getX() == 0);
			assertTrue((new Coordinates(i, 100)).getY() == 99 - i);

		}
	}

	@Test
	public void testCoordinateClass() {
		Coordinates cInside = new Coordinates(99, 99);
		testCoordinates(cInside);
		
		// By that rule (100, 50) lands at x = 99 - 50 = 49, y = 0.
		Coordinates cOutside = new Coordinates(100, 50);
		assertTrue(cOutside.getX() == 49 && cOutside.getY() == 0);	
	}
	
	@Test
	public void testCloudClass() {
		Cloud c = new Cloud(new Coordinates(0, 0), 2.0);
		//c should be raining
		c.updateRaining();
		assertTrue(c.isRaining());
		// Thirty rainfalls are expected to shrink a size 2.0 cloud below the size at which it
		// rains.
		for (int i = 0; i < 30; i++) {
			c.rainfall();
		}
		c.updateRaining();
		//c's size should be too small to rain
		assertTrue(!(c.isRaining()));
		c.eat(new Cloud(new Coordinates(1, 1), 2.0));
		c.updateRaining();
		//c merged with other cloud
		assertTrue(c.isRaining());
	}
	
	@Test
	public void testVectorClass() {
		Vector v1 = new Vector(5, 5);
		Vector v2 = new Vector(6, 0.1);
		assertTrue(v1.add(v2).getY() == 5.1);
		assertTrue(v1.multiply(5).getX() == 25);
		double length = v1.normalize().getLength();
		assertTrue("Not close enough to 1: "+length, Math.abs(length - 1) < 0.000000001);
		
		double epsilon = 0.000001;
		// Each (x, y) lies on a circle of radius size because y = sqrt(size² - x²), so the length
		// must come back as size; the tolerance epsilon * 1e10 is an absolute 10000, matched to
		// sizes up to 1e10.
		for (int i = 0; i < 1000; i++) {
			double size = Math.random() * 10000000000.0;
			double x = Math.random() * size;
			double y = Math.sqrt(size * size - x * x);
			assertTrue(Math.abs(new Vector(x, y).getLength() - size) < epsilon * 10000000000.0);
			// After normalising, each component divided by the original equals 1 / length, so the
			// two ratios must match.
			double nx = (new Vector(x, y)).normalize().getX();
			double ny = (new Vector(x, y)).normalize().getY();
			//Slope should be the same anywhere along the line
			assertTrue(Math.abs(nx / x - ny / y) < epsilon);
		}
		for (int i = 0; i < 1000; i++) {
			// Same circle check for sizes below 1e-10, where the absolute tolerance shrinks to
			// 1e-16.
			double size = Math.random() * 0.0000000001;
			double x = Math.random() * size;
			double y = Math.sqrt(size * size - x * x);
			assertTrue(Math.abs(new Vector(x, y).getLength() - size) < epsilon * 0.0000000001);
			System.err.println("error");
		}
		assertNoExceptions();
	}
	
	@Test
	public void alphaTileTest() {
		// Runs a 3 by 3 by 3 grid: groundwater 0, 0.3 or 1, by sun 0, 1 or 2, by nutrient 0, 0.5
		// or 1, with nutrient changing fastest.
		int numTest = 27;
		double[] groundWater   = new double[]{0.0, 0.0, 0.0, 
										  0.0, 0.0, 0.0, 
										  0.0, 0.0, 0.0, 
										  0.3, 0.3, 0.3, 
										  0.3, 0.3, 0.3, 
										  0.3, 0.3, 0.3, 
										  1.0, 1.0, 1.0, 
										  1.0, 1.0, 1.0, 
										  1.0, 1.0, 1.0};
		double[] sun   		  = new double[]{0.0, 0.0, 0.0, 
										  1.0, 1.0, 1.0, 
										  2.0, 2.0, 2.0,
										  0.0, 0.0, 0.0,
										  1.0, 1.0, 1.0,
										  2.0, 2.0, 2.0,
										  0.0, 0.0, 0.0,
										  1.0, 1.0, 1.0,
										  2.0, 2.0, 2.0};
		double[] nutrient  	  = new double[]{0.0, 0.5, 1.0, 
										  0.0, 0.5, 1.0, 
										  0.0, 0.5, 1.0, 
										  0.0, 0.5, 1.0, 
										  0.0, 0.5, 1.0, 
										  0.0, 0.5, 1.0, 
										  0.0, 0.5, 1.0, 
										  0.0, 0.5, 1.0,
										  0.0, 0.5, 1.0};
		// Only groundwater 0.3 with sun 1 (entries 12 to 14) is expected to be productive, rising
		// from 0.7 at nutrient 0 through 0.85 to 1 at nutrient 1; every other combination must
		// give 0.
		double[] ans 		  = new double[]{0, 0, 0, 
										  0, 0, 0, 
										  0, 0, 0, 
										  0, 0, 0, 
										  0.7, 0.85, 1, 
										  0, 0, 0, 
										  0, 0, 0, 
										  0, 0, 0, 
										  0, 0, 0 };
		for (int i = 0; i < numTest; i++) {
			Tile tile = new Tile();
			tile.setGroundwater(groundWater[i]);
			tile.setSun(sun[i]);
			tile.setNutrient(nutrient[i]);
			Assert.assertTrue(Math.abs(tile.getCurrentProductivity() - ans[i]) < 0.0001);
		}
		
	}
	
}
