package hectare.model;

import hectare.view.EntityDrawer;
import hectare.view.ScreenPoint;
import hectare.view.entitydrawers.SpriteEntityDrawer;

import java.awt.Color;

/**
 * A forest on a tile. World places forests from the map, the Forest tool places and removes them.
 */
public class ForestEntity implements Entity {

	private static final long serialVersionUID = 1L;

	/**
	 * Static, so every forest shares one drawer and it is never serialized.
	 */
	private static final EntityDrawer DRAWER =
		new SpriteEntityDrawer("Forest", "entity_forest.png",
				0.6f, new ScreenPoint(0.5f, 0.9f), new Color(0x22,0x66,0x22));

	@Override
	public EntityDrawer getDrawer() {
		return DRAWER;
	}
}
