/*
 * Holds the world, the tool list and the simulation controllers, and advances the game one step at
 * a time. Each step runs every controller in list order under the object's lock, stamps the step
 * time, lets each tool try to unlock, then checks total prosperity for winning or losing. A
 * tutorial variant of the step also walks the player through the tools in list order and pushes a
 * menu for each goal. initialize must be called to add the town controller and the tools;
 * controllers are transient and are rebuilt on loading.
 */
package hectare.model;

import hectare.Debug;
import hectare.Hectare;
import hectare.controller.CloudController;
import hectare.controller.CloudTool;
import hectare.controller.Controller;
import hectare.controller.ForestTool;
import hectare.controller.GroundwaterController;
import hectare.controller.HumidityController;
import hectare.controller.MountainTool;
import hectare.controller.NutrientController;
import hectare.controller.NutrientTool;
import hectare.controller.QueryTool;
import hectare.controller.RainTool;
import hectare.controller.SunTool;
import hectare.controller.TemperatureController;
import hectare.controller.Tool;
import hectare.controller.TownController;
import hectare.controller.WindController;
import hectare.controller.WindTool;
import hectare.view.MainWindow;
import hectare.view.layers.SingleWidgetLayer;
import hectare.view.widgets.IsoView;
import hectare.view.widgets.TutorialMenu;
import hectare.view.widgets.TutorialWinMenu;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class GameState implements Serializable {
	//======================================================================================================================
	private static final long serialVersionUID = 1L;

	private static final double POP_WIN_GOAL = 20;
	private static final long UPDATE_INTERVAL = 1000; // In milliseconds
	
	private static final double EPSILON = 0.0001;
	
	private static final int VIEW_WIDTH = 1024;
	private static final int VIEW_HEIGHT = 768;

	//======================================================================================================================
	// Instance variables
	private World world;
	private ArrayList<Tool> tools;
	private Tool currentTool;
	/**
	 * Transient, so controller state is not saved; readObject rebuilds the list from scratch.
	 */
	private transient ArrayList<Controller> controllers;
	private boolean initialized;
	private boolean wonGame;
	/**
	 * Millisecond time of the last finished step, written and read under the same lock as
	 * getStepInterpolation.
	 */
	private long lastUpdate;
	// Tracks step through the tutorial tools
	private int currentGoal;
	/**
	 * True until the first tutorial step pushes the opening tutorial menu.
	 */
	private boolean start;

	//======================================================================================================================
	// Constructor

	public GameState(String mapFile, MainWindow window) {
		world = new World(mapFile, window);
		controllers = new ArrayList<Controller>();
		tools = new ArrayList<Tool>();
		currentGoal = 0;
		start = true;
		// Only the environment controllers are added here; the town controller joins in
		// initialize.
		addInitialControllers();
		initialized = false;
		wonGame = false;
	}
	
	//======================================================================================================================
	// Public methods and interfaces
	public void initialize() {
		addStoryControllers();
		// List order fixes the tutorial: 0 query, 1 rain, 2 wind, 3 nutrient, 4 sun, 5 cloud, 6
		// forest, 7 mountain, which are the indices checked in correctOverlay and setTool.
		final Tool queryTool = new QueryTool();
		tools.add(queryTool);
		tools.add(new RainTool());
		tools.add(new WindTool());
		tools.add(new NutrientTool());
		tools.add(new SunTool());
		tools.add(new CloudTool());
		tools.add(new ForestTool());
		tools.add(new MountainTool());
		currentTool = queryTool;
		initialized = true;
		// With lastUpdate 0, getStepInterpolation returns 1 until the first step.
		lastUpdate = 0;
	}
	
	public void step() {
		// Controllers run under the lock also taken by getStepInterpolation, so reading the
		// interpolation never overlaps a step.
		synchronized(this) {
			for (Controller c : controllers) {
				c.step(this);
			}
			lastUpdate = System.currentTimeMillis();
		}
		
		for (Tool t : tools) {
			t.tryUnlock(this);
		}
		
		// wonGame makes the win call happen once; losing needs initialize to have run. With
		// POP_WIN_GOAL 20 and EPSILON 0.0001, a total prosperity of 20.0 wins and 0.00005 loses.
		if (!wonGame && getWorld().getTotalProsperity() >= POP_WIN_GOAL) {
			wonGame = true;
			Hectare.winGame();
		} else if (initialized && getWorld().getTotalProsperity() < EPSILON && !wonGame) {
			Hectare.loseGame();
		}

		
	}
	

	/**
	 * Runs the same step as step() without the win or loss checks, then advances the tutorial;
	 * returns true when the goal moved on this call.
	 */
	public boolean tStep(IsoView view) {
		synchronized(this) {
			for (Controller c : controllers) {
				c.step(this);
			}
			lastUpdate = System.currentTimeMillis();
		}
		
		for (Tool t : tools) {
			t.tryUnlock(this);
		}
		// push first tutorial menu
		if (start) {
			pushTutorial(0);
			start = false;
		}
		
		int currentToolIndex = tools.indexOf(getCurrentTool());
		boolean change = false;
		// Progress counts only when the tool in hand is the current goal's tool and has been used
		// since its flag was last cleared.
		if (currentToolIndex == currentGoal && getCurrentTool().isUsed()) {
			if (correctOverlay(currentToolIndex,view)) {
				//if the overlay is correct and the correct tool is used
				//progress to the next tool in the tutorial
				change = true;
				
				// if we finished our last tool, the tutorial is complete
				if (currentGoal == tools.size() - 1) {
					// push tutorial win screen
					TutorialWinMenu m = new TutorialWinMenu(VIEW_WIDTH / 2, VIEW_HEIGHT / 2);
					Hectare.pushLayer(new SingleWidgetLayer<TutorialWinMenu>(VIEW_WIDTH, VIEW_HEIGHT, m));
					
					return change;
				}
				
				// push next tutorial window
				currentGoal++;
				pushTutorial(currentGoal);
				
				// switch over to the next tool
				setTool(tools.get(currentGoal), view);
				
				// test for unlocking the next tool (first tool is already unlocked)
				if (currentGoal != 0)
					unlockNextTool();
				
			} else {
				// Clearing the used flag makes the player use the tool again once the right
				// overlay is showing.
				getCurrentTool().setUsed(false);
			}
		}
		
		return change;
	}
	
	private void pushTutorial(int message) {
		TutorialMenu m = new TutorialMenu(VIEW_WIDTH / 2, VIEW_HEIGHT / 2, message);
		Hectare.pushLayer(new SingleWidgetLayer<TutorialMenu>(VIEW_WIDTH, VIEW_HEIGHT, m));
	}

	/**
	 * Indices 0, 1, 5, 6 and 7 need no overlay; 2, 3 and 4 need the wind, nutrient and temperature
	 * overlays, the sun tool being paired with temperature.
	 */
	private boolean correctOverlay(int toolIndex, IsoView view) {
		// Note that Wind is #2, Nutrients is #3, Temperature is #4.
		if (toolIndex == 0 || toolIndex == 1 || toolIndex == 5 || toolIndex == 6 || toolIndex == 7) {
			return true;
		} else if (view.getCurrentOverlay() == null) {
			return false;
		}

		if (toolIndex == 2 && view.getCurrentOverlay().currentName() == "Wind") {
			return true;
		} else if (toolIndex == 3 && view.getCurrentOverlay().currentName() == "Nutrient") {
			return true;
		} else if (toolIndex == 4 && view.getCurrentOverlay().currentName() == "Temperature") {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Deselects the previous tool against the world before switching; the IsoView overload also
	 * chooses an overlay.
	 */
	public void setTool(Tool t) {
		if (currentTool != null)
			currentTool.deselect(world);
		this.currentTool = t;
	}
	
	public void setTool(Tool t, IsoView view) {
		if (currentTool != null)
			currentTool.deselect(world);
		this.currentTool = t;

		int newToolIndex = tools.indexOf(t);
		// Any other index leaves the current overlay unchanged.
		if (newToolIndex == 2) {
			view.setCurrentOverlay(IsoView.WIND_OVERLAY);
		} else if (newToolIndex == 3) {
			view.setCurrentOverlay(IsoView.NUTRIENT_OVERLAY);
		} else if (newToolIndex == 4) {
			view.setCurrentOverlay(IsoView.TEMP_OVERLAY);
		}
	}

	
	public Tool getCurrentTool() {
		return currentTool;
	}
	
	public ArrayList<Tool> getTools() {
		return tools;
	}

	// no need to synchronize here, since controllers won't get created.
	public ArrayList<Controller> getControllers() {
		return controllers;
	}
	
	
    public World getWorld() {
        return world;
    }
    
    public int getCurrentGoal() {
    	return currentGoal;
    }

	public long getLastUpdateTime() {
		return lastUpdate;
	}

	public boolean applyTool(Coordinates location) {
		Debug.write(this,"Applying  "+currentTool.getDisplayName()+" tool");
		// Expects initialize to have set a current tool; the tool's own result is passed back.
		return currentTool.apply(location, world);
	}
	
	public double getStepInterpolation() {
		synchronized(this) {
			long time = System.currentTimeMillis();
			// Fraction of UPDATE_INTERVAL elapsed since the last step, capped at 1: 250 ms after a
			// step gives 0.25, and 1500 ms gives 1.0.
			return Math.min((time - lastUpdate) / (double)UPDATE_INTERVAL, 1.0);
		}
	}
	
	/**
	 * Unlocks the next disabled tool. 
	 * @return false if all tools are unlocked; true if a tool was successfully unlocked.
	 */
	public boolean unlockNextTool() {
		// Scans in list order, so tools unlock in the same order the tutorial uses.
		for (int i = 0; i < tools.size(); i++) {
			if (!tools.get(i).isEnabled()) {
				tools.get(i).setEnabled(true);
				return true;
			}
		}
		return false;
	}

	/**gets the intended goal population of the game
	 * @return population goal
	 */
	public int getPopulationGoal() {
		// With POP_WIN_GOAL 20 and 1000 people per unit of prosperity, this gives 20000.
		return TownEntity.toPopulation(POP_WIN_GOAL);
	}
	
	/**
	 * Returns whether the player has won the game
	 * @return true if the player has won the game
	 */
	public boolean isWon() {
		return wonGame;
	}
	
	//======================================================================================================================
	// Helper methods
	
	private void addInitialControllers() {
		// List order is step order: groundwater, humidity, temperature, wind, clouds, nutrients,
		// then the town controller once added.
		controllers.add(new GroundwaterController());
		controllers.add(new HumidityController());
		controllers.add(new TemperatureController());
		controllers.add(new WindController());
		controllers.add(new CloudController());
		controllers.add(new NutrientController());
	}

	private void addStoryControllers() {
		controllers.add(new TownController());
	}
	
	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		in.defaultReadObject();
		// Both controller groups are added whether or not the saved game had been initialized.
		controllers = new ArrayList<Controller>();
		addInitialControllers();
		addStoryControllers();
	}
}
