/*
 * Marks a tile as water; it holds no state of its own, and all instances share one static drawer
 * created with the class.
 */
package hectare.model;

import hectare.view.EntityDrawer;
import hectare.view.entitydrawers.WaterDrawer;

public class WaterEntity implements Entity {
	//======================================================================================================================
	private static final long serialVersionUID = 1L;

	//======================================================================================================================
	// Constants
    
    private static final EntityDrawer DRAWER = new WaterDrawer();

	//======================================================================================================================
	// Constructor

    public WaterEntity() {
    }
    
	//======================================================================================================================
	// Public methods and interfaces
    
	@Override
	public EntityDrawer getDrawer() {
		// The shared drawer is static and so is never serialized with the entity, which is why no
		// readObject is needed here, unlike the field and town entities.
		return DRAWER;
	}

}
