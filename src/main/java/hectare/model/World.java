package hectare.model;

import hectare.view.MainWindow;
import hectare.view.utilities.DialogUtilities;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/** stores the tiles, clouds and the position of towns */
public class World implements Serializable
{

  private static final long serialVersionUID = 1L;

  /** the width and height of the world */
  public static final int WORLD_SIZE = 100;

  private Tile[][] tiles;

  /** the clouds are stored as a list */
  private List<Cloud> clouds;

  private Coordinates queryLocation;

  private int townCount = 0;

  private int townsUnlocked;

  private double totalProsperity;

  /** positions of the towns, indexed by town id */
  private java.util.Vector<Coordinates> townPositions;

  // for storing the next prosperity level of the next town that is unlockable
  private double nextTownProsperity;

  /**  show error if the map is invalid and quit the program
   * @param map  - the map resource to load
   * @param window  - the window used for error notifications
   */
  public World(String map, MainWindow window)
  {
    // The list is synchronized for single calls only, so every loop over it must also hold the
    // list's lock, as getCloud and getCloudIndex do.
    clouds = Collections.synchronizedList(new LinkedList<Cloud>());
    int townNum =0;
    townPositions = new java.util.Vector<Coordinates>();

    if (map==null)
    {
      DialogUtilities.showNativeNotification(window, "Error",
          "Error: map file not found");
      System.exit(200);		//error for map invalid
    }
    else
    {
      try
      {
        // Open the map resource
        InputStream in = getClass().getResourceAsStream(map);
        // A missing resource gives a null stream, so this line throws and the catch below reports
        // it as an invalid map.
        BufferedReader br = new BufferedReader(new InputStreamReader(in));
        String strLine;
        //Read File Line By Line
        tiles = new Tile[WORLD_SIZE][WORLD_SIZE];
        // The line number becomes the first index and the column the second, so Coordinates(i, j)
        // puts x on the row and y on the column.
        for (int i=0;i<WORLD_SIZE;i++)
        {
          // If the file has fewer than WORLD_SIZE lines, readLine returns null and the length call
          // throws, which also ends as an invalid map.
          strLine = br.readLine();
          // Characters beyond WORLD_SIZE on a line are ignored; only short lines are rejected.
          if (strLine.length()<WORLD_SIZE)
          {
            DialogUtilities.showNativeNotification(window, "Error",
                "Error: invalid map");
            System.exit(200);		//error for map invalid
          }
          for (int j=0;j<WORLD_SIZE;j++)
          {

            tiles[i][j] = new Tile();
            char ch = strLine.charAt(j);
            switch(ch)
            {
              // mountain
              case '^':
                tiles[i][j].setEntity(new MountainEntity());
                break;

              case '~': // water
                tiles[i][j].setEntity(new WaterEntity());
                break;

              case '*': // Forest
                tiles[i][j].setEntity(new ForestEntity());
                break;

              default:
                // default represents clear - basically do nothing
                break;
            }

            // Letters mark towns and get a TownEntity. A to Z give ids 0 to 25 and a to z give ids
            // 26 to 51, so 'C' is 2 and 'c' is 28.
            if (Character.isUpperCase(ch) || Character.isLowerCase(ch))
            {
              Coordinates here = new Coordinates(i,j);
              tiles [i][j].setEntity(new TownEntity());

              int id;
              if (Character.isUpperCase(ch))
              {
                id = ch - 'A'; // A = 0, B = 1.....
              }
              else
              {
                id = ch - 'a' + 26; // a = 0+26, b = 1+26.....
              }

              // townCount tracks the highest id seen plus one, so towns may appear in any order in
              // the file.
              if (townCount <= id)
              {
                townCount = id + 1;
              }

              // Growing the vector pads new slots with null, so get(id) below is always in range.
              townPositions.setSize(townCount);
              // A filled slot means the same letter appeared twice.
              if ((townPositions.get(id)) != null)
              {
                DialogUtilities.showNativeNotification(window, "Error",
                    "Error: invalid map");
                System.exit(200);
              }
              townPositions.set(id,here);
              townNum++;
            }

          }
        }
        //Close the input stream
        in.close();
      }
      catch (Exception e)
      {
        //Catch exception if any
        System.err.println("Exception: " + e.getMessage());
        e.printStackTrace();
        DialogUtilities.showNativeNotification(window, "Error",
            "Error: invalid map");
        System.exit(200);
      }

    }
    // The ids must run from 0 with no gaps. With A and C but no B, townCount is 3 and townNum is
    // 2, so the map is rejected.
    if (townCount==0 || townCount!=townNum)
    {
      DialogUtilities.showNativeNotification(window, "Error",
          "Error: invalid map");
      System.exit(200);		//error for map invalid
    }
    townsUnlocked=0;
    totalProsperity = 0;
    nextTownProsperity = 0;
  }



  /**
   * @param location - the referred tile location
   * @return A reference to a tile, given the coordinate location
   */
  public Tile getTile(Coordinates location)
  {
    // There is no bounds check. Coordinates outside 0 to WORLD_SIZE-1 throw an index exception.
    return tiles[location.getX()][location.getY()];
  }

  /** returns a list with references to all the clouds
   * @return list with references to all the clouds
   */
  public List<Cloud> getClouds()
  {
    // This is the live shared list, so callers that iterate it must synchronize on it.
    return clouds;
  }

  /** adds a new cloud to the world
   * @param location - the location of the new cloud
   * @param humidity - the initial humidity
   */
  public void addCloud(Coordinates location, double humidity)
  {
    synchronized (clouds)
    {
      clouds.add(new Cloud(location, humidity));
    }
  }



  /** Returns a reference to the cloud in specified position, if that exists
   * @param position - the position at which the cloud is located
   * @return reference to cloud, or null if there is no cloud in that
   * position
   */
  public Cloud getCloud(Coordinates position)
  {
    synchronized (clouds)
    {
      for (Cloud c : clouds)
      {
        // If several clouds share a position, the first one in list order is returned.
        if (c.getPosition().equals(position))
        {
          return c;
        }
      }
      return null;

    }
  }

  /** returns the map of the clouds */
  public Map<Coordinates, Cloud> getCloudIndex()
  {
    Map<Coordinates, Cloud> toReturn = new HashMap<Coordinates, Cloud>();
    synchronized (clouds)
    {
      for (Cloud c : clouds)
      {
        // When clouds share a position, the later one in the list replaces the earlier one. The
        // map is a new copy, but the clouds are the same objects.
        toReturn.put(c.getPosition(), c);
      }
      return toReturn;
    }
  }

  /** Get the width of the World
   * @return width of the world
   */
  public int getWidth()
  {
    return WORLD_SIZE;
  }

  /** get the height of the World
   * @return height of the world
   */
  public int getHeight()
  {
    return WORLD_SIZE;
  }

  /** this is used set a location with in the world, this
   *  is used so that classes can update the world and have
   *  other classes have access to this variable. lets say
   *  tile dialog sets this attribute, then gamelayer will
   *  get the attribute, so we are basically able to pass
   *  the loc around
   */
  public void setQueryLocation(Coordinates location)
  {
    queryLocation = location;
  }

  /**
   * @return - is used so that classes can update the world and
   *  have other classes have access to this variable.
   *  lets say tile dialog sets this attribute, then gamelayer
   *  will get the attribute, so we are basically able to pass
   *  the loc around
   */
  public Coordinates getQueryLocation()
  {
    return queryLocation;
  }

  /** setter for the number of towns
   * @param newTownCount - the new townCount
   */
  public void setTownCount(int newTownCount)
  {
    townCount = newTownCount;
  }

  /** returns the total number of towns
   *
   */
  public int getTownCount()
  {
    return townCount;
  }

  /** unlock the next town */
  public void unlockTown()
  {
    // Towns unlock in id order, starting with A. The call throws once all towns are unlocked,
    // because getTown's index is then past the end.
    getTown(townsUnlocked).unlock();
    townsUnlocked++;
  }

  /** getter for number of towns unlocked */
  public int getTownsUnlocked()
  {
    return townsUnlocked;
  }


  /** setter for prosperity values */
  public void setTotalProsperity(double newTotalProsperity)
  {
    totalProsperity = newTotalProsperity;
  }

  /**getter for prosperity values*/
  public double getTotalProsperity()
  {
    return totalProsperity;
  }

  /** getter for first town */
  public Coordinates getInitTownLoc()
  {
    // Id 0 is always filled after construction, because the constructor rejects gaps in the ids.
    return townPositions.elementAt(0);

  }


  /** getter for the position of the town at @param i */
  public Coordinates getTownPosition (int i)
  {
    return townPositions.elementAt(i);
  }

  // getter for the town entity at @param i
  public TownEntity getTown(int i)
  {
    Coordinates position = townPositions.get(i);
    // The cast requires that the tile still holds a TownEntity. Any other entity throws
    // ClassCastException.
    return (TownEntity) getTile(position).getEntity();
  }

  /** setter for the next Town prosperity
   * @param p - data to set
   */
  public void setNextTownProsperity(double p)
  {
    nextTownProsperity = p;
  }


  /** get the prosperity of the next town */
  public double getNextTownProsperity()
  {
    return nextTownProsperity;
  }



}
