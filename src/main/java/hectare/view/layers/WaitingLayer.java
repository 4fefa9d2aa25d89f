package hectare.view.layers;

import hectare.view.Widget;

/**
 * A version of {@link SingleWidgetLayer} that keeps a thread too.
 * @param <W>
 * 		The type of contained {@link Widget}
 */
public abstract class WaitingLayer<W extends Widget> extends SingleWidgetLayer<W> implements Runnable {
	
	private static final long serialVersionUID = 1L;
	/**
	 * The name uses the runtime class, such as "Thread for hectare.view.layers.SavingLayer".
	 */
	protected final Thread thread = new Thread(this,"Thread for "+this.getClass().getName());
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
	public WaitingLayer(final int width, final int height, final W widget) {
		super(width, height, widget);
	}
	
	/**
	 * Starts the thread.
	 */
	protected final void start(){thread.start();}

	@Override
	abstract public void run();
}
