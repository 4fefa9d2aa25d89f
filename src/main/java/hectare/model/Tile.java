/*
 * Stores per-tile groundwater, humidity, sun, temperature, nutrient, wind and an optional entity,
 * and turns sun, water and nutrient into a productivity factor by multiplying three quality
 * curves. Static getters publish the bounds so other classes, such as FieldEntity's fire and flood
 * checks, use the same limits. Wind is gathered into a pending sum by addWind and published by
 * updateWind.
 */
package hectare.model;

import java.io.Serializable;

/**
 * A tile represents one of the tiles that make up the game's land,
 * and keeps track of various things about that tile. Note that a tile is a
 * passive container - all logic regarding how these things interact are in
 * controllers.
 *
 */
public class Tile implements Serializable {
    //======================================================================================================================
    // Constants
    private static final long serialVersionUID = 1L;

    /**
     * Sun between 0.8 and 1.5 gives full sun quality, which then falls linearly to zero at
     * SUN_MAX_USEFUL.
     */
    private static final double SUN_MIN_PRODUCTIVE = 0.8;
    private static final double SUN_MAX_PRODUCTIVE = 1.5;
    
    private static final double SUN_MAX_USEFUL = 1.7;           // A sun level higher than this will make a field unproductive.
    
    private static final double WATER_MIN_PRODUCTIVE = 0.1;    // A groundwater level less than this reduces a field's productivity.
    /**
     * Groundwater between 0.1 and 0.7 gives full water quality, which then falls linearly to zero
     * at 0.8.
     */
    private static final double WATER_MAX_PRODUCTIVE = 0.7;
    
    private static final double WATER_MAX_USEFUL = 0.8;
    
    /**
     * Nutrient quality never drops below this, so nutrient can cut productivity by at most 30
     * percent.
     */
    private static final double MIN_NUTRIENT_PRODUCTIVITY_FACTOR = 0.7;
    
    private static final double MIN_TILE_GROUNDWATER = 0;
    private static final double MAX_TILE_GROUNDWATER = 1;
    
    private static final double MIN_TILE_SUN = 0;
    private static final double MAX_TILE_SUN = 4;
    
    private static final double MIN_TILE_NUTRIENT = 0;
    private static final double MAX_TILE_NUTRIENT = 1;

    public static double getMinSun() {
        return MIN_TILE_SUN;
    }
    
    public static double getMinGoodSun() {
        return SUN_MIN_PRODUCTIVE;
    }
    
    public static double getMaxGoodSun() {
        return SUN_MAX_PRODUCTIVE;
    }
    
    public static double getMaxSun() {
        return MAX_TILE_SUN;
    }
    
    public static double getMinWater() {
        return MIN_TILE_GROUNDWATER;
    }
    
    public static double getMinGoodWater() {
        return WATER_MIN_PRODUCTIVE;
    }
    
    public static double getMaxGoodWater() {
        return WATER_MAX_PRODUCTIVE;
    }
    
    public static double getMaxWater() {
        return MAX_TILE_GROUNDWATER;
    }
    
    public static double getMinNutrient() {
        return MIN_TILE_NUTRIENT;
    }
    
    public static double getMaxNutrient() {
        return MAX_TILE_NUTRIENT;
    }
    
	//======================================================================================================================
	// Instance variables
    
    private double groundwater;
    private double humidity;
    /**
     * Set here rather than in the constructor; a new tile starts inside the full-quality sun
     * range.
     */
    private double sun = 1.0;
    private double sunByTool;
    private double temperature;
    private double nutrient;
    private Vector wind;
    private Vector incomingWind;
    private Vector windByTool;
    private Entity entity;

    //======================================================================================================================
    // Constructor
    
    /**
     * Initializes default values for a strip of dirt.
     */
    public Tile() {
        // These defaults give productivity 1 * 1 * 0.91 = 0.91: sun 1.0 and groundwater 0.3 are in
        // range, and nutrient 0.7 gives 0.7 + 0.7*0.3.
        groundwater = 0.3;
        humidity = 0.1;
        temperature = 1.0;
        nutrient = 0.7;
        wind = new Vector(0.0, 0.0);
        incomingWind = new Vector(0.0, 0.0);
        windByTool = new Vector(0.0, 0.0);
    }

    public void setHumidity(double newHumidity) {
        humidity = newHumidity;
    }

    public double getHumidity() {
        return humidity;
    }

    public void setGroundwater(double newGroundwater) {
        // Only the upper bound is enforced here, as in setSun and setNutrient; a negative value is
        // stored as given.
        groundwater = Math.min(newGroundwater, MAX_TILE_GROUNDWATER);
    }

    public double getGroundwater() {
        return groundwater;
    }
    
    public void setSun(double newSun) {
        sun = Math.min(newSun, MAX_TILE_SUN);
    }
    
    public double getSun() {
        return sun;
    }
    
    public void setSunByTool(double newSunByTool) {
        sunByTool = newSunByTool;
    }
    
    public double getSunByTool() {
        return sunByTool;
    }
    
    public void setWind(Vector newWind) {
        wind = newWind;
    }
    
    public Vector getWind() {
        return wind;
    }
    
    public void addWind(Vector newWind) {
        // Contributions pile up in a pending sum; the visible wind changes only at updateWind.
        incomingWind = incomingWind.add(newWind);
    }

    public void setWindByTool(Vector newWindByTool) {
        windByTool = newWindByTool;
    }

    public Vector getWindByTool() {
        return windByTool;
    }

    public void addWindByTool(Vector newWind) {
        // Unlike incoming wind, the tool's wind is summed in place with no length cap.
        windByTool = windByTool.add(newWind);
    }

    public void updateWind() {
        // Summed incoming wind is capped at length 1. Normalize is only reached for non-zero
        // length. The sum then starts anew for the next step.
        if(incomingWind.getLength() > 1) {
            incomingWind = incomingWind.normalize();
        }
        wind = incomingWind;
        incomingWind = new Vector(0.0, 0.0);
    }

    public void setEntity(Entity newEntity) {
        entity = newEntity;
    }
    
    public Entity getEntity() {
        return entity;
    }
    
    public boolean hasEntity() {
        if(entity != null) {
            return true;
        } else {
            return false;
        }
    }
    
    public void setTemperature(double newTemperature) {
    	temperature = newTemperature;
    }
    
    public double getTemperature() {
    	return temperature;
    }
    
    public void setNutrient(double newNutrient) {
        nutrient = Math.min(newNutrient, MAX_TILE_NUTRIENT);
    }
    
    public double getNutrient() {
        return nutrient;
    }
    
    private double getSunQuality() {
        double sunQuality;
        if(sun < SUN_MIN_PRODUCTIVE) {
            sunQuality = sun/SUN_MIN_PRODUCTIVE;
        } else if(sun < SUN_MAX_PRODUCTIVE) {
            sunQuality = 1;
        } else if(sun < SUN_MAX_USEFUL) {
            // Sun 1.6 gives (1.7-1.6)/0.2 = 0.5; in the first branch, sun 0.4 gives 0.4/0.8 = 0.5.
            sunQuality = (SUN_MAX_USEFUL-sun)/(SUN_MAX_USEFUL-SUN_MAX_PRODUCTIVE);
        } else {
            sunQuality = 0;
        }
        return sunQuality;
    }
    
    private double getWaterQuality() {
        double waterQuality;
        if(groundwater < WATER_MIN_PRODUCTIVE) {
            waterQuality = groundwater/WATER_MIN_PRODUCTIVE;
        } else if(groundwater < WATER_MAX_PRODUCTIVE) {
            waterQuality = 1;
        } else if(groundwater < WATER_MAX_USEFUL) {
            // Groundwater 0.75 gives 0.05/0.1 = 0.5; in the first branch, 0.05 gives 0.05/0.1 =
            // 0.5.
            waterQuality = (WATER_MAX_USEFUL-groundwater)/(WATER_MAX_USEFUL-WATER_MAX_PRODUCTIVE);
        } else {
            waterQuality = 0;
        }
        return waterQuality;
    }
    
    private double getNutrientQuality() {
        // Maps nutrient 0 to 0.7 and 1 to 1.0; nutrient 0.5 gives 0.85.
        double nutrientQuality = MIN_NUTRIENT_PRODUCTIVITY_FACTOR+nutrient*(1-MIN_NUTRIENT_PRODUCTIVITY_FACTOR);
        return nutrientQuality;
    }
    
    public double getCurrentProductivity() {
        double sunQuality = getSunQuality();
        double waterQuality = getWaterQuality();
        double nutrientQuality = getNutrientQuality();
        // Any zero factor, such as sun at or above 1.7 or groundwater at or above 0.8, makes the
        // product zero whatever the others are.
        double currentProductivity = sunQuality*waterQuality*nutrientQuality;
        return currentProductivity;
    }
}
