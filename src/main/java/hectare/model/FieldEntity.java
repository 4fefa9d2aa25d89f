/*
 * Holds a field's productivity and its last water and sun levels, and judges fire and flood
 * against Tile's productive bounds; the drawer is not serialized and is rebuilt after loading.
 */
package hectare.model;

import hectare.view.EntityDrawer;
import hectare.view.entitydrawers.FieldDrawer;

import java.io.IOException;
import java.io.ObjectInputStream;

public class FieldEntity implements Entity {

	private static final long serialVersionUID = 1L;
	
	private transient FieldDrawer drawer;
	
	private double productivity;
	private double sunLevel;
	private double waterLevel;
	
	public FieldEntity() {
		drawer = new FieldDrawer(this);
	}
	
	@Override
	public EntityDrawer getDrawer() {
		return drawer;
	}
	
	public double getProductivity() {
		return productivity;
	}
	
	public void setProductivity(double newProductivity) {
		productivity = newProductivity;
	}
	
	public void setWaterLevel(double waterLevel) {
		this.waterLevel= waterLevel;
	}
	
	public void setSunLevel(double sunLevel) {
		this.sunLevel= sunLevel;
	}
	
	public boolean isOnFire() {
		// Fire needs both too little water and too much sun, while flooding below looks at water
		// alone.
		if(waterLevel < Tile.getMinGoodWater() && sunLevel > Tile.getMaxGoodSun())
			return true;
		else 
			return false;
	}
	
	public boolean isFlooded() {
		if(waterLevel > Tile.getMaxGoodWater())
			return true;
		else
			return false;
	}
	
	private void readObject(ObjectInputStream in)
			throws IOException, ClassNotFoundException {
		// The drawer is transient, so it is null after default reading and is recreated here.
		in.defaultReadObject();
		drawer = new FieldDrawer(this);
	}
}
