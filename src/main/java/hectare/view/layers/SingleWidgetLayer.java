package hectare.view.layers;

import hectare.view.Layer;
import hectare.view.Widget;

/**
 * A layer that holds one widget, centred in it: the main menu and the loading screens fill the
 * view, the smaller menus sit in its middle.
 * @param <W>
 * 		The type of contained {@link Widget}
 */
public class SingleWidgetLayer<W extends Widget> extends Layer {

	private static final long serialVersionUID = 1L;

	/**
	 * The only widget of this layer
	 */
	private final W widget;

	/**
	 * Construct the Layer using a passed Widget
	 * 
	 * @param width
	 *            the width of the devised layer's area
	 * @param height
	 *            the height of the devised layer's area
	 * @param widget
	 * 			  the widget to use as the only one in the layer
	 */
	public SingleWidgetLayer(int width, int height, W widget) {
		super(width, height);
		this.widget = widget;
		add(widget, (width - widget.getWidth()) / 2, (height - widget.getHeight()) / 2);
	}

	/**
	 * A menu has no time of its own; subclasses that have bring their own tick.
	 */
	@Override
	public void tick(long elapsedMilliseconds) {
	}

	/**
	 * @return
	 * 		The widget of this layer.
	 */
	public W getWidget() {
		return widget;
	}
}
