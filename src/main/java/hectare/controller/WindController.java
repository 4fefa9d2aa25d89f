package hectare.controller;

import hectare.model.Coordinates;
import hectare.model.GameState;
import hectare.model.MountainEntity;
import hectare.model.Tile;
import hectare.model.Vector;
import hectare.model.World;

import java.util.Random;

/**
 * Responsible for managing wind-related functionality.
 */
public class WindController implements Controller {
    /** The wind randomness factor. */
    private static final double WIND_RANDOMNESS = 1.0;
    /** The scale of wind passed on to the neighbouring tile. */
    private static final double WIND_INFLUENCE = 1.0;
    /** The X axis wind defaults to this value. */
    private static final double WIND_BIAS_X = 0.07;
    /** The Y axis wind defaults to this value. */
    private static final double WIND_BIAS_Y = 0.07;
    /** Mountain generates this much wind in each direction. */
    private static final double MOUNTAIN_WIND = 0.09;
    /** The wind scale for temperature difference. */
    private static final double WIND_BY_TEMP = 0.8;
    /** The wind tool decay factor. */
    private static final double WIND_BY_TOOL_DECAY = 0.3;
    /** Direction vectors. */
    private static final int[][] DIRECTION_VH = new int[][] {
            {1, 0}, {0, 1}, {-1, 0}, {0, -1}
    };
    /** The random number generator. */
    private static final Random RND = new Random();
    
    /**
     * Mountain wind and tool wind must be added before calculateBaseWind calls updateWind, and
     * flow then uses the updated wind.
     */
    @Override
    public void step(GameState state) {
        World theWorld = state.getWorld();

        // Create wind around mountains
        createWindFromMountains(theWorld);
        
        // Calculate world base wind
        calculateWorldBaseWind(theWorld);
        
        // Find destination and push the wind there
        globalWindFlow(theWorld);
    }
    
    /**
     * Iterate through the map and create wind from mountains.
     * @param theWorld The world
     */
    private void createWindFromMountains(World theWorld) {
        for (int i = 0; i < theWorld.getWidth(); i++) {
            for (int j = 0; j < theWorld.getHeight(); j++) {
                Coordinates here = new Coordinates(i, j);
                if (theWorld.getTile(here).getEntity() instanceof MountainEntity) {
                    // Create wind from the mountain
                    createWindFromMountainTile(theWorld, here);
                }
            }
        }
    }
    
    /**
     * Create wind around a mountain tile.
     * @param theWorld The world
     * @param here The coordinates of the mountain
     */
    private void createWindFromMountainTile(World theWorld, Coordinates here) {
        // All eight neighbours receive wind pointing away from the mountain. Straight neighbours
        // get length 0.09, and diagonal ones get 0.09 * sqrt(2), about 0.127.
        for (int k = -1; k <= 1; k++) {
            for (int l = -1; l <= 1; l++) {
                Coordinates radial = new Coordinates(
                        here.getX() + k, here.getY() + l);
                if (!radial.equals(here)) {
                    Tile there = theWorld.getTile(radial);
                    Vector mountainWind = new Vector(MOUNTAIN_WIND * k, MOUNTAIN_WIND * l);
                    there.addWind(mountainWind);
                }
            }
        }
    }
    
    /**
     * Calculate the base wind for the world.
     * @param theWorld The world
     */
    private void calculateWorldBaseWind(World theWorld) {
        for (int i = 0; i < theWorld.getWidth(); i++) {
            for (int j = 0; j < theWorld.getHeight(); j++) {
                Coordinates here = new Coordinates(i, j);
                calculateBaseWind(theWorld, here);
            }
        }
    }
    
    /**
     * Calculate base wind for a tile.
     * @param theWorld The world
     * @param here The tile's coordinates
     */
    private void calculateBaseWind(World theWorld, Coordinates here) {
        Tile tile = theWorld.getTile(here);
        tile.addWind(new Vector(RND).multiply(WIND_RANDOMNESS));
        tile.addWind(new Vector(WIND_BIAS_X, WIND_BIAS_Y));
        // Neighbour temperatures are summed as vectors, so wind leans toward warmer sides. For
        // example, right at 1.5 and left at 1.0, with up and down equal, gives x = 0.5, which
        // becomes 0.4 after scaling by 0.8.
        Vector tempGradient = new Vector(0.0, 0.0);
        for (int dir = 0; dir < DIRECTION_VH.length; dir++) {
            Coordinates there = new Coordinates(
                    here.getX() + DIRECTION_VH[dir][0], 
                    here.getY() + DIRECTION_VH[dir][1]);
            double temperatureThere = theWorld.getTile(there).getTemperature();
            Vector directionalIncrement = new Vector(
                    temperatureThere * DIRECTION_VH[dir][0],
                    temperatureThere * DIRECTION_VH[dir][1]);
            tempGradient = tempGradient.add(directionalIncrement);
        }
        tile.addWind(tempGradient.multiply(WIND_BY_TEMP));
        // Tool wind counts in full this step and then keeps 70%, for example 10 becomes 7.
        tile.addWind(tile.getWindByTool());
        tile.updateWind();
        tile.setWindByTool(tile.getWindByTool().multiply(1 - WIND_BY_TOOL_DECAY));
    }
    
    /**
     * Iterate through the world and flow wind from tile to tile.
     * @param theWorld The world
     */
    private void globalWindFlow(World theWorld) {
        for (int i = 0; i < theWorld.getWidth(); i++) {
            for (int j = 0; j < theWorld.getHeight(); j++) {
                Coordinates here = new Coordinates(i, j);
                Tile source = theWorld.getTile(here);
                
                // Find the tile the wind points to
                Vector wind = source.getWind();
                Coordinates there = new Coordinates(i + wind.getXOffset(), j + wind.getYOffset());
                
                // Don't push wind into mountains, but it can flow out of mountains
                if (!(source.getEntity() instanceof MountainEntity) && 
                        theWorld.getTile(there).getEntity() instanceof MountainEntity) {
                    source.setWind(new Vector(0, 0));
                    there = here;
                }
                
                // No flow happens when the offset stays on the same tile.
                if (!here.equals(there)) {
                    Tile destination = theWorld.getTile(there);
                    flowWind(source, destination);
                }
            }
        }
    }
    
    /**
     * Flow wind from source to destination.
     * @param source The tile to push
     * @param destination The tile to push to
     */
    private void flowWind(Tile source, Tile destination) {
        // With influence 1.0 the whole wind is added to the destination, and the source keeps its
        // own wind.
        destination.addWind(source.getWind().multiply(WIND_INFLUENCE));
    }
}
