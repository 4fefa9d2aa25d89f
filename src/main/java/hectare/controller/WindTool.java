/*
 * Pushes wind outward from a chosen tile across a disc of radius 4, stronger near the centre, by
 * adding to each tile's tool wind, which WindController folds into the tile's wind and decays each
 * step. The tool unlocks once total prosperity reaches 3.0.
 */
package hectare.controller;

import hectare.model.Coordinates;
import hectare.model.GameState;
import hectare.model.Tile;
import hectare.model.TownEntity;
import hectare.model.Vector;
import hectare.model.World;

import java.io.Serializable;

/**
 * Tool that blows clouds away from a tile.
 */
public class WindTool extends Tool implements Serializable {
    private static final long serialVersionUID = 1L;
    
    private static final double REQUIRED_PROSPERITY = 3.0;
    
    private static final double WIND_TOOL_VELOCITY = 10;
    
    private static final int WIND_TOOL_RADIUS = 4;
    
    private static final double WIND_BY_TOOL_LIMIT = 30.0;    
    
    /**
     * This class keeps its own used flag, and its isUsed and setUsed read and write this field
     * rather than Tool's.
     */
    private boolean hasUsed = false;

    @Override
    public boolean apply(Coordinates location, World theWorld) {
        
        if (!hasUsed) {
            hasUsed = true;
        }
        
        for (int i = -WIND_TOOL_RADIUS; i <= WIND_TOOL_RADIUS; i++) {
            for (int j = -WIND_TOOL_RADIUS; j <= WIND_TOOL_RADIUS; j++) {
                double distance = Math.sqrt(i * i + j * j);
                if (distance > WIND_TOOL_RADIUS) {
                    // This place is out of our reach
                    continue;
                }
                // Only the centre offset (0, 0) is closer than 0.5, and it has no outward
                // direction to normalize.
                if (distance < 0.5) {
                    // Do not apply it to the target tile
                    continue;
                }
                Coordinates here = new Coordinates(location.getX() + i, location.getY() + j); 
                Tile tile = theWorld.getTile(here);
                // Speed falls linearly with distance as 2.5 * (5 - d), so a neighbour at distance
                // 1 gets 10 and the rim at distance 4 gets 2.5.
                double velocity = WIND_TOOL_VELOCITY / WIND_TOOL_RADIUS
                        * (WIND_TOOL_RADIUS - distance + 1);
                // The offset from the clicked tile sets the direction, so the wind on every tile
                // points away from the centre.
                Vector windEffect = new Vector(i, j).normalize().multiply(velocity);
                tile.addWindByTool(windEffect);
                Vector currentWind = tile.getWindByTool();
                double length = currentWind.getLength();
                // Repeated clicks build up the tool wind, so it is scaled back to length 30 while
                // keeping its direction.
                if (length > WIND_BY_TOOL_LIMIT) {
                    currentWind = currentWind.multiply(WIND_BY_TOOL_LIMIT / length);
                    tile.setWindByTool(currentWind);
                }
            }
        }
        
        return true;
    }
    
    public String getDisplayName() {
        return "Wind";
    }
    
    public boolean isUsed() {
        return hasUsed;
    }
    
    public String getSuccessSound() {
        return "wind.wav";
    }

    @Override
    public String getIcon() {
        return "tool_wind.png";
    }

    @Override
    public String getMouseOverText() {
        if (isEnabled()) {
            return "Blow clouds away from a square.";
        } else {
            return "Unlocked at population " 
                    + Integer.toString(
                            TownEntity.toPopulation(REQUIRED_PROSPERITY));
        }
    }

    @Override
    public void tryUnlock(GameState state) {
        unlockByProsperity(REQUIRED_PROSPERITY, state);
    }

    @Override
    public void setUsed(boolean used) {
        hasUsed = used;
    }
}
