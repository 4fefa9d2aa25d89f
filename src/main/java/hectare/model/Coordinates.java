/*
 * Maps any integer grid position onto a WORLD_SIZE square by folding it over a plane twice that
 * size, keeping both the literal input and the folded tile position. Equality and hashing use only
 * the folded position, so positions landing on the same tile match; neighbors are built from the
 * folded values and folded again.
 */
package hectare.model;

import java.io.Serializable;

public class Coordinates implements Serializable {
    //======================================================================================================================
	private static final long serialVersionUID = 1L;

	//======================================================================================================================
    // Instance variables
    private final int x;
    private final int y;
    private final int literalx;
    private final int literaly;
    private final boolean wrap;
    
    //======================================================================================================================
    // Constructor
    
    /**
     * Constructor; wraps the given coordinates onto the world.
     * @param inX literal x coordinate
     * @param inY literal y coordinate
     */
    public Coordinates(int inX, int inY) {
        literalx = inX;
        literaly = inY;
        // Adding 2*WORLD_SIZE before the remainder keeps inputs down to -2*WORLD_SIZE
        // non-negative; with WORLD_SIZE 10, -3 becomes 17.
        inX = (inX + 2*World.WORLD_SIZE) % (2*World.WORLD_SIZE);
        inY = (inY + 2*World.WORLD_SIZE) % (2*World.WORLD_SIZE);
        // Past the square on both axes, the point is mirrored through the centre: with WORLD_SIZE
        // 10, (15, 12) becomes (4, 7).
        if(inX >= World.WORLD_SIZE && inY >= World.WORLD_SIZE) {
            inX = 2*World.WORLD_SIZE - 1 - inX;
            inY = 2*World.WORLD_SIZE - 1 - inY;
        }
        else if(inX >= World.WORLD_SIZE) {
            // Past the square on x only, the point turns a quarter turn into the square: with
            // WORLD_SIZE 10, (12, 3) becomes (6, 2).
            int temp = (World.WORLD_SIZE - 1 - inY);
            inY = inX - World.WORLD_SIZE;
            inX = temp;
        }
        else if(inY >= World.WORLD_SIZE) {
            // Past the square on y only, it takes the opposite quarter turn: with WORLD_SIZE 10,
            // (3, 12) becomes (2, 6).
            int temp = (World.WORLD_SIZE - 1 - inX);
            inX = inY - World.WORLD_SIZE;
            inY = temp;
        }
        x = inX;
        y = inY;
        // True whenever folding moved the point, for example for any negative input.
        wrap = (x != literalx || y != literaly);
    }
    
    //======================================================================================================================
    // Public methods and interfaces
    
    public int getX() {
        return x;
    }
    
    public int getY() {
        return y;
    }
    
    public int getLiteralX() {
        return literalx;
    }
    
    public int getLiteralY() {
        return literaly;
    }
    
    public boolean isWrapped() {
        return wrap;
    }
    
    @Override
    public boolean equals(Object o) {
        if(o instanceof Coordinates) {
            Coordinates other = (Coordinates)o;
            if(x == other.x && y == other.y) return true;
            else return false;
        }
        else return false;
    }
    
    public Coordinates getTopNeighbor() {
        return new Coordinates(x, y+1);
    }
    
    public Coordinates getRightNeighbor() {
        return new Coordinates(x+1, y);
    }
    
    public Coordinates getBottomNeighbor() {
        return new Coordinates(x, y-1);
    }
    
    public Coordinates getLeftNeighbor() {
        return new Coordinates(x-1, y);
    }

    @Override
    public int hashCode() {
        // Each folded pair gets a distinct value because both parts lie in 0 to WORLD_SIZE-1, and
        // it agrees with equals.
        return x*World.WORLD_SIZE + y;
    }

    @Override
    public String toString() {
    	return new StringBuilder("(").append(x).append(", ").append(y).append(")").toString();
    }
}
