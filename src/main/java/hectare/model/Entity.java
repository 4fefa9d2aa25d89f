package hectare.model;

import hectare.view.EntityDrawer;

import java.io.Serializable;

/**
 * Something that stands on a tile: a town, a field, water, a forest or a mountain. A saved game
 * holds the tiles and so their entities.
 */
public interface Entity extends Serializable {

	/**
	 * @return the drawer that shows this entity on the map, the minimap and the query popup.
	 */
	public EntityDrawer getDrawer();
}
