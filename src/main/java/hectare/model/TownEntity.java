/*
 * Tracks a town's active flag, story unlock, prosperity and a countdown before rebuilding, with
 * population derived as prosperity times 1000, truncated. construct starts a town at prosperity
 * 0.1; destroy zeroes it and starts a 60-step wait that decreaseWait counts down; isReady needs
 * the wait at zero and the town unlocked. The drawer is transient and rebuilt after loading.
 */
package hectare.model;

import hectare.view.EntityDrawer;
import hectare.view.entitydrawers.TownDrawer;

import java.io.IOException;
import java.io.ObjectInputStream;

public class TownEntity implements Entity {
    //======================================================================================================================
	private static final long serialVersionUID = 1L;

	//======================================================================================================================
    // Constants
    private static final double INITIAL_PROSPERITY = 0.1;  // Initial prosperity after town is constructed
    private static final int RECONSTRUCTION_DELAY = 60; // How many steps before town can be reconstructed
    private static final double PROSP_TO_POP = 1000; //Conversion between prosperity and population
    
    /**
     * Positive infinity maps to -1; otherwise 0.1234 gives 123, the cast truncating toward zero.
     */
    public static int toPopulation(double inquiredProsperity) {
    	if (inquiredProsperity == Double.POSITIVE_INFINITY) {
    		return -1;
    	}

    	return (int) (inquiredProsperity * PROSP_TO_POP);
	}
    
    //======================================================================================================================
    // Instance variables 
    
    private transient TownDrawer drawer;
    private boolean active;
    private boolean unlocked; // Used for story
    private double prosperity; // Determines population
    private int reconstructionWait;
    
    //======================================================================================================================
    // Constructor
    
    public TownEntity() {
    	drawer = new TownDrawer(this);
    }
    
    private void readObject(ObjectInputStream in)
		throws IOException, ClassNotFoundException {
		// The drawer is transient, so it is recreated once the default fields are read.
		in.defaultReadObject();
		drawer = new TownDrawer(this);
    }
    
    //======================================================================================================================
    // Public methods and interfaces
    
	@Override
	public EntityDrawer getDrawer() {
		return drawer;
	}
    
    public boolean isActive() {
        return active;
    }
    
    public void construct() {
        active = true;
        prosperity = INITIAL_PROSPERITY;
    }
    
    public void destroy() {
        active = false;
        prosperity = 0;
        reconstructionWait = RECONSTRUCTION_DELAY; 
    }
    
    public double getProsperity() {
        return prosperity;
    }
    
    public void setProsperity(double newProsperity) {
        prosperity = newProsperity;
    }
    
    /**
     * Returns true only when it decremented, so starting from a destroy, the first 60 calls return
     * true and later calls return false.
     */
    public boolean decreaseWait() {
        if (reconstructionWait > 0) {
            reconstructionWait--;
            return true;
        }
        return false;
    }
    
    /**
     * A town that was never destroyed has a wait of 0, so it becomes ready as soon as unlock is
     * called.
     */
    public boolean isReady() {
        if (reconstructionWait == 0 && unlocked)
            return true;
        else    
            return false;
    }
    
    public int getPopulation() {
    	return (int) (prosperity * PROSP_TO_POP);
    }
    
    public void unlock() {
        unlocked = true;
    }
    
    public boolean isUnlocked() {
    	return unlocked;
    }
}
