package hectare.view.layers;

import hectare.Hectare;
import hectare.model.GameState;
import hectare.view.widgets.LoadScreen;

/**
 * 
 * The layer that is used to initialize the game and show a loading bar.
 * 
 * Widgets included are:
 * 	- {@link hectare.view.widgets.LoadScreen}
 *
 */
public class NewLoadLayer extends SingleWidgetLayer<LoadScreen> {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Initial number of steps.
	 */
	private static final int INITIAL_STEPS = 300;

	/**
	 * The game state
	 */
	private final GameState state;
	
	/**
	 * Current step
	 */
	private int currentStep;
	
	
	/**
	 * Class contructor
	 * 
	 * @param width
	 * 		The width of the layer
	 * @param height
	 * 		The height of the layer
	 * @param gameState
	 * 		The state that contains the game data
	 */
	public NewLoadLayer(int width, int height, GameState gameState) {
		super(width, height, new LoadScreen(width, height, INITIAL_STEPS));
		state = gameState;
		currentStep = 0;
	}


	@Override
	public void tick(long elapsedMilliseconds) {
		// Runs once 300 steps have been taken; the state is initialized, the game started and this
		// layer removed in the same tick.
		if (currentStep >= INITIAL_STEPS) {
			state.initialize();
			Hectare.startGame(state);
			Hectare.removeLayer(this);
		}
		else {
			state.step();
			// The bar receives 0 to 299, never INITIAL_STEPS itself.
			getWidget().barUpdate(currentStep);
			currentStep++;
		}
	}
	
}
