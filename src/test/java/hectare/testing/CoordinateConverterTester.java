/*
 * Checks the isometric coordinate converter against itself. Tile sizes given to the constructor
 * must come back unchanged, and a map fitted into a screen region must fill that region to within
 * a pixel. Converting isometric points to screen and back must reproduce them, and the
 * back-to-front iterator over the world must yield every map tile exactly once. Failures go
 * through fail, which logs via Debug before throwing, so setup turns Debug on before each test.
 */
package hectare.testing;

import hectare.Debug;
import hectare.model.Coordinates;
import hectare.model.World;
import hectare.view.CoordinateConverter;
import hectare.view.IsoPoint;
import hectare.view.ScreenPoint;

import java.awt.Rectangle;
import java.awt.Shape;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * Tests the coordinate conversion routines that are used to convert from
 * map/isometric coordinates to screen coordinates. These must be exact
 * otherwise input is interpreted incorrectly.
 *
 *
 */
public class CoordinateConverterTester
{

  /**
   * Largest difference allowed between a value and its round-tripped copy in testConsistency.
   */
  public static final double EPSILON = 0.0001;

  @Before
  public void setup()
  {
    Debug.setEnabled(true);
  }

  /**
   * Writes the message to the debug log, then throws so the test stops at the first mismatch.
   */
  private void fail(String message) throws Exception
  {
    Debug.write(this, "Failure: " + message);
    throw new Exception(message);
  }

  /**
   * True when n2 lies within n of n1 on either side, bounds included; for n1 = 5 and n = 1, n2 = 6
   * passes but 6.5 fails because 5 + 1 < 6.5.
   */
  private boolean withinN(double n1, double n2, double n)
  {
    if ((n1 + n) < n2 || (n1 - n) > n2)
    {
      return false;
    }

    return true;
  }

  @Test
  public void testBasicConstruction() throws Exception
  {
    // Sizes are built by adding 0.1f repeatedly, so they carry float rounding; the getters are
    // compared with != and must return the exact float that was passed in.
    for (float width = 0.1f; width < 100.0f; width += 0.1f)
    {
      for (float height = 0.1f; height < 100.0f; height += 0.1f)
      {
        CoordinateConverter c = new CoordinateConverter(width, height);

        if (c.getTileWidth() != width)
        {
          fail("Width = " + c.getTileWidth() + "; " + "should be " + width);
        }

        if (c.getTileHeight() != height)
        {
          fail("Height = " + c.getTileHeight() + "; " + "should be " + height);
        }
      }
    }
  }

  @Test
  public void testAdvancedConstruction() throws Exception
  {
    // Regions cover 1x1, square, wide and tall sizes, each placed at the origin and shifted by 5
    // in the positive or negative direction on either axis.
    Rectangle regions[] =
    {
      new Rectangle(0, 0, 1, 1),
      new Rectangle(0, 0, 100, 100),
      new Rectangle(0, 0, 200, 100),
      new Rectangle(0, 0, 100, 200),
      new Rectangle(5, 0, 1, 1),
      new Rectangle(5, 0, 100, 100),
      new Rectangle(5, 0, 200, 100),
      new Rectangle(5, 0, 100, 200),
      new Rectangle(0, 5, 1, 1),
      new Rectangle(0, 5, 100, 100),
      new Rectangle(0, 5, 200, 100),
      new Rectangle(0, 5, 100, 200),
      new Rectangle(5, 5, 1, 1),
      new Rectangle(5, 5, 100, 100),
      new Rectangle(5, 5, 200, 100),
      new Rectangle(5, 5, 100, 200),
      new Rectangle(-5, 0, 1, 1),
      new Rectangle(-5, 0, 100, 100),
      new Rectangle(-5, 0, 200, 100),
      new Rectangle(-5, 0, 100, 200),
      new Rectangle(0, -5, 1, 1),
      new Rectangle(0, -5, 100, 100),
      new Rectangle(0, -5, 200, 100),
      new Rectangle(0, -5, 100, 200),
      new Rectangle(-5, -5, 1, 1),
      new Rectangle(-5, -5, 100, 100),
      new Rectangle(-5, -5, 200, 100),
      new Rectangle(-5, -5, 100, 200)
    };

    for (int i = 0; i < regions.length; i++)
    {
      for (int mapWidth = 1; mapWidth < 150; mapWidth++)
      {
        for (int mapHeight = 1; mapHeight < 150; mapHeight++)
        {
          Rectangle region = regions[i];

          CoordinateConverter c =
            new CoordinateConverter(mapWidth, mapHeight, region);
          // Maps the whole map, from tile 0,0 across mapWidth by mapHeight tiles, into screen
          // space.
          Shape mapShape = c.mapRectToScreen(0, 0, mapWidth, mapHeight);
          // getBounds yields an integer rectangle, so each edge and size is compared with a
          // tolerance of one pixel.
          Rectangle mapRegion = mapShape.getBounds();

          // the rectangle should have same bounds as the region...
          if (!(withinN(mapRegion.width, region.width, 1)
              && withinN(mapRegion.height, region.height, 1)
              && withinN(mapRegion.x, region.x, 1)
              && withinN(mapRegion.y, region.y, 1)))
          {
            fail("Map was not laid out correctly! " + "map size=" + mapWidth
                + "x" + mapHeight + ", " + "region=" + region + ", "
                + "map region bounds=" + mapRegion);
          }


        }
      }
    }
  }

  @Test
  public void testConsistency() throws Exception
  {
    for (float tileWidth = 0.1f; tileWidth < 5.0f; tileWidth += 0.1f)
    {
      for (float tileHeight = 0.1f; tileHeight < 5.0f; tileHeight += 0.1f)
      {
        // Iso points span two tiles in each direction in 0.1 steps, with z kept at 0.
        for (float isoX = 0; isoX < (2.0f * tileWidth); isoX += 0.1f)
        {
          for (float isoY = 0; isoY < (2.0f * tileHeight); isoY += 0.1f)
          {
            CoordinateConverter c =
              new CoordinateConverter(tileWidth, tileHeight);

            // check consistency to screen and back
            IsoPoint iso1 = new IsoPoint(isoX, isoY, 0.0f);
            // Goes iso to screen, back to iso, then to screen again, so one pass checks both round
            // trips.
            ScreenPoint screen1 = c.getScreenPosition(iso1);
            IsoPoint iso2 = c.getIsoPosition(screen1.x, screen1.y);
            ScreenPoint screen2 = c.getScreenPosition(iso2);

            // check isometric conversion consistency
            if (!(withinN(iso1.x, iso2.x, EPSILON)
                && withinN(iso1.y, iso2.y, EPSILON)
                && withinN(iso1.z, iso2.z, EPSILON)))
            {
              fail("Inconsistent conversion (iso->screen->iso): " + iso1
                  + " -> " + screen1 + " -> " + iso2);
            }

            // check screen conversion consistency
            if (!(withinN(screen1.x, screen2.x, EPSILON)
                && withinN(screen1.y, screen2.y, EPSILON)))
            {
              fail("Inconsistent conversion (screen->iso->screen): " + screen1
                  + " -> " + iso2 + " -> " + screen2);
            }
          }
        }
      }
    }
  }

  @Test
  public void backToFrontGivesEachTileOfTheMapOnce()
  {
    World world = new World("/maps/world.txt", null);
    // The minimap's converter: the region shows the whole world and reaches past its edges.
    CoordinateConverter c = new CoordinateConverter(100, 100, new Rectangle(0, 0, 300, 150));
    // The first iterator walks the whole world; the second is also given a clip rectangle reaching
    // 10 pixels past the region on each side, and both must pass the same checks.
    for (Iterator<Coordinates> it : new Iterator[] { c.getBackToFrontIterator(world),
        c.getBackToFrontIterator(world, new Rectangle(-10, -10, 320, 170)) })
    {
      Set<Coordinates> seen = new HashSet<Coordinates>();
      while (it.hasNext())
      {
        Coordinates tile = it.next();
        // Each tile must be a real map position rather than a wrapped one, and the set catches any
        // tile given twice.
        Assert.assertFalse(tile + " lies off the map", tile.isWrapped());
        Assert.assertTrue(tile + " came twice", seen.add(tile));
      }
      // With a 100 by 100 world, exactly 10000 distinct tiles must come out.
      Assert.assertEquals(world.getWidth() * world.getHeight(), seen.size());
    }
  }

}
