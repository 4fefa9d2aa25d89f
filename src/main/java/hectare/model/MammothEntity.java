/*
 * A serializable entity that counts its age in calls to age(), with every mammoth sharing one
 * static sprite drawer.
 */
package hectare.model;

import hectare.view.EntityDrawer;
import hectare.view.ScreenPoint;
import hectare.view.entitydrawers.SpriteEntityDrawer;

import java.awt.Color;

public class MammothEntity implements Entity {

	private static final long serialVersionUID = 1L;
	
	private static final EntityDrawer DRAWER =
		new SpriteEntityDrawer("Mammoth!", "jdoe_mammoth.jpg",
				0.75f, new ScreenPoint(0.5f, 0.5f), new Color(0xff,0x33,0x33));
	
	private int age;

	@Override
	public EntityDrawer getDrawer() {
		return DRAWER;
	}

	public void age() {
		age++;
	}
	
	public int getAge() {
		return age;
	}
}
