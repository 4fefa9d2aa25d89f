package hectare.testing;

import hectare.controller.Controller;
import hectare.model.Coordinates;
import hectare.model.GameState;
import hectare.model.Tile;
import hectare.model.World;
import hectare.view.MainWindow;

import java.util.Vector;

import org.junit.Assert;
import org.junit.Test;

/**
 * Tests the controllers, ensuring they are generating results
 * that are within acceptable ranges and the like.
 *
 *
 */
public class ControllerTester
{

  private static final int NUMSTEP = 1000;
  private static final Vector<String> MAP_TESTS = new Vector<String>();

  @Test
  public void testController()
  {
    // common maps
    MAP_TESTS.add("/maps/world.txt"); 					// basic world...
    MAP_TESTS.add("/hectare/testing/maps/test.txt"); 	// simple test
    MAP_TESTS.add("/hectare/testing/maps/world1.txt"); //smaller town...
    // unique maps
    MAP_TESTS.add("/hectare/testing/maps/tester1.txt");
    MAP_TESTS.add("/hectare/testing/maps/tester2.txt");
    MAP_TESTS.add("/hectare/testing/maps/tester3.txt");
    MAP_TESTS.add("/hectare/testing/maps/tester4.txt");
    MAP_TESTS.add("/hectare/testing/maps/tester5.txt");
    MAP_TESTS.add("/hectare/testing/maps/tester6.txt");

    // big maps (these take longer...)
    MAP_TESTS.add("/hectare/testing/maps/world2.txt");

    // run the tests over each map
    for (int i = 0; i < MAP_TESTS.size(); i++)
    {
      System.err.println("Controller testing with map: " + MAP_TESTS.get(i)
          + " (" + (i+1) + " of " + MAP_TESTS.size() + ")");

      GameState state = new GameState(MAP_TESTS.get(i), new MainWindow());
      state.initialize();
      World world = state.getWorld();
      int width = world.getWidth();
      int height = world.getHeight();

      for (int j = 0; j < NUMSTEP; j++)
      {
        // print some stuff...
        if ((j * 10) % NUMSTEP == 0)
        {
          System.err.print((((j * 10) / NUMSTEP) * 10) + "%");
        }
        else if ((j * 50) % NUMSTEP == 0)
        {
          System.err.print(".");
        }

        // step every controller
        for (Controller c : state.getControllers())
        {
          // All controllers step before the checks, so the invariants are checked after each full
          // tick.
          c.step(state);
        }

        // test tiles
        for (int x = 0; x < width; x++)
        {
          for (int y = 0; y < height; y++)
          {
            Coordinates c = new Coordinates(x, y);
            testTile(world.getTile(c));
          }
        }

        // test the total number of clouds ever to be in the world, ensures
        // they are dying off at some point
        Assert.assertTrue(world.getClouds().size() <= (width * height * 2));
      }

      // all okay
      System.err.println("100%");
    }
  }

  /**
   * Tests to ensure a tile is within valid ranges
   *
   * @param t the tile to test
   */
  public void testTile(Tile t)
  {
    Assert.assertTrue(t.getSun() <= Tile.getMaxSun()
        && t.getSun() >= Tile.getMinSun());
    Assert.assertTrue(t.getGroundwater() <= Tile.getMaxWater()
        && t.getGroundwater() >= Tile.getMinWater());
    Assert.assertTrue(t.getNutrient() <= Tile.getMaxNutrient()
        && t.getNutrient() >= Tile.getMinNutrient());
    // The int cast truncates toward zero, so any component strictly between -2 and 2 passes. For
    // example, 1.9 counts as 1.
    Assert.assertTrue((int) t.getWind().getX() == 0
        || (int) t.getWind().getX() == 1
        || (int) t.getWind().getX() == -1);
    Assert.assertTrue((int) t.getWind().getY() == 0
        || (int) t.getWind().getY() == 1
        || (int) t.getWind().getY() == -1);
  }

}
