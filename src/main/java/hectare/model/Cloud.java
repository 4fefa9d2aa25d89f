package hectare.model;

import java.io.Serializable;

public class Cloud implements Serializable {
    //======================================================================================================================
    // Constants
    private static final long serialVersionUID = 1L;

    /**
     * Rain starts only once water reaches 1.5 but stops only at 0 or below, so a raining cloud
     * keeps raining as it drains below the start level.
     */
    private static final double RAIN_START_THRESHOLD = 1.5;
    private static final double RAIN_STOP_THRESHOLD = 0.0;
    
    /**
     * A raining cloud always loses at least this much per step, unless it holds less than that.
     */
    private static final double RAIN_MIN = 0.05;
    private static final double RAIN_FACTOR = 0.1;  // fraction of the cloud's water that rains out each step

    private static final double EPSILON = 0.0001;
    
    //======================================================================================================================
    // Instance variables
    private boolean raining;
    private double water;
    private Coordinates position;
    private Coordinates destination;
    
    //======================================================================================================================
    // Constructor
    
    /**
     * Constructor
     * @param cloudPosition The position of the cloud
     * @param cloudWater The amount of water that the cloud starts with
     */
    public Cloud(Coordinates cloudPosition, double cloudWater) {
        position = cloudPosition;
        // Destination starts equal to position, so interpolation shows no movement until a
        // destination is set.
        destination = position;
        water = cloudWater;
    }
    
    //======================================================================================================================
    // Public methods and interfaces
    
    /**
     * This method should be called at the start of the cloud step to update the raining state.
     */
    public void updateRaining() {
        if (!raining && water >= RAIN_START_THRESHOLD) {
            raining = true;
        } else if (raining && water <= RAIN_STOP_THRESHOLD) {
            raining = false;
        }
    }
    
    /**
     * This method is called every step to determine how much the cloud rains, and it also updates the cloud's water.
     * @return How much rainfall this cloud has.
     */
    public double rainfall() {
        if (raining) {
            // The cap at the current water keeps water from going negative. Example: water 2.0
            // rains 0.05 + 0.2 = 0.25; water 0.05 rains all 0.05, leaving 0, which meets the stop
            // threshold.
            double toRain = Math.min(RAIN_MIN + RAIN_FACTOR * water, water);
            water -= toRain;
            return toRain;
        } else {
            return 0.0;
        }
    }

    /**
     * Method to get the position of the cloud.
     * @return The position.
     */
    public Coordinates getPosition() {
        return position;
    }

    public void setDestination(Coordinates cloudDestination) {
        destination = cloudDestination;
    }
    
    public Coordinates getDestination() {
        return destination;
    }
    
    public void snapToDestination() {
        // Built from the destination's wrapped x and y, so after snapping the literal and wrapped
        // coordinates agree.
        position = new Coordinates(destination.getX(), destination.getY());
    }
    
    public void setRaining(boolean cloudRaining) {
        raining = cloudRaining;
    }
    
    public boolean isRaining() {
        return raining;
    }
    
    public double getXInterpolated(double interpolation) {
        // Uses literal coordinates, so a move across a wrapped edge is drawn along the unwrapped
        // path. Interpolation 0 gives the position and 1 gives the destination.
        double diff = destination.getLiteralX() - position.getLiteralX();
        return position.getLiteralX() + diff * interpolation;
    }
    
    public double getYInterpolated(double interpolation) {
        double diff = destination.getLiteralY() - position.getLiteralY();
        return position.getLiteralY() + diff * interpolation;
    }
    
    /**
     * Eat another cloud.
     * @param other The cloud whose water is taken over
     */
    public void eat(Cloud other) {
        // The eaten cloud is left with 0 water, so isEmpty reports true for it. The eater rains if
        // either cloud was raining.
        water += other.water;
        other.water = 0;
        raining = raining || other.raining;
    }
    
    public boolean isEmpty() {
        // Tolerance for leftover floating-point water.
        if (water < EPSILON) {
            return true;
        }
        return false;
    }
}
