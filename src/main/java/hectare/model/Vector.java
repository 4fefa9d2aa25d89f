/*
 * Immutable two-dimensional vector; add, multiply and normalize return new instances, so a vector
 * held by a tile is never changed in place.
 */
package hectare.model;

import java.io.Serializable;
import java.util.Random;

public class Vector implements Serializable {
	
	//======================================================================================================================
	private static final long serialVersionUID = 1L;
	
	//======================================================================================================================
	// Instance variables
	private final double x;
	private final double y;
	
	//======================================================================================================================
	// Constructor
	
	public Vector(double px, double py) {
		x = px;
		y = py;
	}
	
	public Vector(Random rnd) {
		final double r = rnd.nextDouble();
		// Angle in [-pi, pi) and length r in [0, 1), so random vectors are shorter than 1; putting
		// sine on x measures the angle from the y axis.
		final double theta = rnd.nextDouble()*2*Math.PI - Math.PI;
		x = r * Math.sin(theta);
		y = r * Math.cos(theta);
	}
	
	//======================================================================================================================
	// Public methods and interfaces
	
	public double getX() {
		return x;
	}
	
	public double getY() {
		return y;
	}
	
	public int getXOffset() {
		// Rounds to the nearest whole tile step: 0.6 gives 1 and -0.4 gives 0.
		return (int)Math.round(x);
	}
	
	public int getYOffset() {
		return (int)Math.round(y);
	}
	
	public Vector add(Vector other) {
		return new Vector(x + other.x, y + other.y);
	}
	
	public Vector multiply(double scalar) {
		return new Vector(x * scalar, y * scalar);
	}

    public double getLength() {
        return Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
    }
	
	public Vector normalize() {
		// Divides by the length, so the vector must have non-zero length.
		return multiply(1/getLength());
	}
}
