package hectare.view.layers;

import hectare.Hectare;
import hectare.view.widgets.WaitingScreen;

import java.io.File;

/**
 * Runs the saving operation in a separate thread so that the Event
 * 	Dispatch Thread (the Swing thread that handles GUI interactions)
 * 	is not blocked.
 * 
 * This layer shows a WaitingScreen widget while saving and removes itself
 * 	when the save operation is complete.
 *
 */
public class SavingLayer extends WaitingLayer<WaitingScreen> {

	private static final long serialVersionUID = 1L;
	
	final private File saveFile;

	public SavingLayer(int width, int height, File toSave) {
		super(width, height, new WaitingScreen(width, height, "Saving..."));
		saveFile = toSave;
		// Started last, after saveFile is set, because run reads it on the new thread.
		start();
	}

	@Override
	public void run() {
		Hectare.saveGame(saveFile);
		// The layer removes itself only once saveGame has returned.
		Hectare.removeLayer(this);		
	}
}
