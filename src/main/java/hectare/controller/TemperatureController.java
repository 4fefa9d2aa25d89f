package hectare.controller;

import hectare.model.Coordinates;
import hectare.model.GameState;
import hectare.model.Tile;
import hectare.model.World;

/**
 * Responsible for the world's temperature-related functions.
 */
public class TemperatureController implements Controller {
    /** Constant factor for sun intensity at tropical equator. */
    private static final double TROPICAL_SUN = 1.2;
    /** Constant factor for sun intensity difference across diagonals. */
    private static final double WORLD_SUN_DIFF = 0.8;
    /** Sun decay for tool effects. */
    private static final double SUN_BY_TOOL_DECAY = 0.02;
    /** Temperature restoration factor per update. */
    private static final double TEMP_RESTORE = 0.1;
    /** The last resort on temperature if calculations exceed this value. */
    private static final double MAX_TEMPERATURE = 2.0;
    /** Direction vectors for von Neumann neighborhood. */
    private static final int[][] DIRECTION_VH = new int[][] {
            {1, 0}, {0, 1}, {-1, 0}, {0, -1}
    };
    /** Direction vectors for the diagonal neighbours. */
    private static final int[][] DIRECTION_DI = new int[][] {
            {1, 1}, {-1, 1}, {-1, -1}, {1, -1}
    };
    /** Diffusion weight for von Neumann neighborhood. */
    private static final double DIFFUSION_WEIGHT_VH = 2.0;
    /** Diffusion weight for the diagonal neighbours. */
    private static final double DIFFUSION_WEIGHT_DI = 1.0;
    /** Rate of temperature diffusion. */
    private static final double TEMPERATURE_DIFFUSION_RATE = 0.30;
    
    /**
     * Each tile is diffused and then pulled toward its sun value in one row-major pass, updating
     * in place. Tiles later in the scan therefore read neighbours that were already updated this
     * step. For border tiles, diffuse asks getTile for coordinates such as x-1 = -1 or y+1 =
     * height.
     */
    @Override
    public void step(GameState state) {
        World theWorld = state.getWorld();
        
        for (int i = 0; i < theWorld.getWidth(); i++) {
            for (int j = 0; j < theWorld.getHeight(); j++) {
                Coordinates here = new Coordinates(i, j);
                Tile target = theWorld.getTile(here);
                
                // Diffusion must run before the sun step, because the sun step reads the
                // temperature that diffusion has just written.
                diffuse(theWorld, here);
                
                double defaultSun = getDefaultSun(here);
                // The full tool sun is added before it decays, so a tool's effect is strongest on
                // the step it is read.
                double newSun = defaultSun + target.getSunByTool();
                // Tool sun loses 2% per step, for example 1.0 becomes 0.98 and then 0.9604. It
                // shrinks but never reaches exactly zero.
                double newSunByTool = target.getSunByTool() * (1 - SUN_BY_TOOL_DECAY);
                // Temperature moves 10% of the way toward the sun value. For example, temperature
                // 1.0 with sun 1.2 gives 0.9 * 1.0 + 0.1 * 1.2 = 1.02.
                double newTemperature = 
                        (1 - TEMP_RESTORE) * target.getTemperature()
                        + TEMP_RESTORE * newSun;
                
                // Handle temperature upper limit
                if (newTemperature > MAX_TEMPERATURE) {
                    // Only an upper clamp exists; the temperature has no lower bound here.
                    newTemperature = MAX_TEMPERATURE;
                }
                
                target.setSun(newSun);
                target.setSunByTool(newSunByTool);
                target.setTemperature(newTemperature);
            }
        }
    }

    /**
     * Diffuse heat.
     * @param world The world
     * @param here The coordinates to diffuse
     */
    private void diffuse(World world, Coordinates here) {
        int x = here.getX();
        int y = here.getY();
        Tile target = world.getTile(here);
        double nearbyTemperature = 0.0;
        
        for (int dir = 0; dir < DIRECTION_VH.length; dir++) {
            Coordinates nearbyCoordinate = new Coordinates(
                    x + DIRECTION_VH[dir][0],
                    y + DIRECTION_VH[dir][1]);
            nearbyTemperature += DIFFUSION_WEIGHT_VH 
                    * world.getTile(nearbyCoordinate).getTemperature();
        }
        
        for (int dir = 0; dir < DIRECTION_DI.length; dir++) {
            Coordinates nearbyCoordinate = new Coordinates(
                    x + DIRECTION_DI[dir][0],
                    y + DIRECTION_DI[dir][1]);
            nearbyTemperature += DIFFUSION_WEIGHT_DI
                    * world.getTile(nearbyCoordinate).getTemperature();
        }
        
        // The weights total 4 * 2 + 4 * 1 = 12, which makes this a weighted average.
        nearbyTemperature /= (4 * (DIFFUSION_WEIGHT_VH + DIFFUSION_WEIGHT_DI));
        
        // The tile moves 30% of the way toward the weighted neighbour mean. For example, 1.0 with
        // all neighbours at 0.5 gives 0.7 + 0.15 = 0.85.
        double newTemperature = (1 - TEMPERATURE_DIFFUSION_RATE) * target.getTemperature()
                + TEMPERATURE_DIFFUSION_RATE * nearbyTemperature;
        target.setTemperature(newTemperature);
    }
    
    /**
     * Calculate default sun intensity for each tile.
     * @param here The coordinates to calcuate
     * @return Default sun intensity for the tile
     */
    private double getDefaultSun(Coordinates here) {
        // Sun is 1.2 on the x == y diagonal and falls by 0.008 per unit of |x - y|. At |x - y| =
        // 100 it is 0.4, and beyond 150 it becomes negative.
        return TROPICAL_SUN
                - WORLD_SUN_DIFF * Math.abs(here.getX() - here.getY()) / 100.0;
    }
}
