package hectare.model;

import hectare.view.EntityDrawer;
import hectare.view.ScreenPoint;
import hectare.view.entitydrawers.SpriteEntityDrawer;

import java.awt.Color;

/**
 * A mountain on a tile. World places mountains from the map, the Mountain tool places and removes them.
 */
public class MountainEntity implements Entity {

	private static final long serialVersionUID = 1L;

	/**
	 * Static, so every mountain shares one drawer and it is never serialized.
	 */
	private static final EntityDrawer DRAWER =
		new SpriteEntityDrawer("Mountain", "entity_mountain.png",
				1.0f, new ScreenPoint(0.5f, 0.75f), new Color(0x80,0x80,0x80));

	@Override
	public EntityDrawer getDrawer() {
		return DRAWER;
	}
}
