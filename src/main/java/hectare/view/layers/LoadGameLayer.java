package hectare.view.layers;

import hectare.Hectare;
import hectare.view.widgets.WaitingScreen;

import java.io.File;

/**
 * Runs the loading operation in a separate thread so that the Event
 * 	Dispatch Thread is not blocked; the twin of {@link SavingLayer}.
 * 
 * This layer shows a WaitingScreen widget while loading and removes itself
 * 	when the load operation is complete.
 *
 */
public class LoadGameLayer extends WaitingLayer<WaitingScreen> {

	private static final long serialVersionUID = 1L;
	
	final private File loadFile;

	public LoadGameLayer(int width, int height, File toLoad) {
		super(width, height, new WaitingScreen(width, height, "Loading..."));
		loadFile = toLoad;
		// Started last, after loadFile is set, because run reads it on the new thread.
		start();
	}

	@Override
	public void run() {
		Hectare.loadGame(loadFile);
		Hectare.removeLayer(this);
	}
}
