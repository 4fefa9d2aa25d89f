package hectare.view.layers;

import hectare.Debug;
import hectare.model.GameState;
import hectare.view.Layer;
import hectare.view.NotificationSystem;
import hectare.view.utilities.DrawUtilities;
import hectare.view.widgets.IsoView;
import hectare.view.widgets.Minimap;
import hectare.view.widgets.Toolbar;
import hectare.view.widgets.TopBar;
import hectare.view.widgets.TutorialMenubar;

import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * 
 * This is the layer that contains the tutorial.
 * 
 * Widgets included are:
 * 	- {@link hectare.view.widgets.Minimap}
 * 	- {@link hectare.view.widgets.IsoView}
 * 	- {@link hectare.view.widgets.Toolbar}
 * 	- {@link hectare.view.widgets.TutorialMenubar}
 * 	- {@link hectare.view.widgets.TopBar}
 *
 */
public class TutorialLayer extends Layer {

	private static final long serialVersionUID = 1L;

	/**
	 * Dimensions of the {@link Toolbar}, which holds a button for each tool
	 */
	private static final int TOOLBAR_HEIGHT = 80;
	
	/**
	 * Dimensions of the minimap
	 */
	private static final int MINIMAP_HEIGHT = 150;
	
	/**
	 * Dimensions of the menu bar
	 */
	private static final int MENUBAR_WIDTH = 150;
	
	/**
	 * Dimension of the top bar
	 */
	private static final int TOPBAR_HEIGHT = 40;

	/**
	 * X Displacement of the toolbar.
	 */
	private final int TOOLBAR_DISPLACEMENT_X;

	/**
	 * Y Displacement of the toolbar.
	 */
	private final int TOOLBAR_DISPLACEMENT_Y;
	

	/**
	 * Width of the layer
	 */
	private final int WIDTH;
	
	/**
	 * Height of the layer
	 */
	private final int HEIGHT;
	
	/**
	 * Keeps the GameState
	 */
	private final GameState state;
	
	/**
	 * The {@link IsoView} used
	 */
	private IsoView isoView;
	
	/**
	 * The {@link Minimap} used
	 * 
	 */
	private Minimap minimap;
	
	/**
	 * The new Toolbar used.
	 */
	private Toolbar toolbar;
	
	/**
	 * The part of the interface used to show the goal text
	 */
	private TutorialMenubar menubar;
	

	/**
	 * It creates a new TutorialLayer from the given state.
	 * 
	 * @param width
	 * 		Width of the layer
	 * @param height
	 * 		Height of the layer
	 * @param gameState
	 * 		GameState to be shown on the GUI
	 */
	public TutorialLayer(int width, int height, GameState gameState) {
		super(width, height);
		state = gameState;
		// Kept so tick can rebuild the menu bar at the same size and position.
		WIDTH = width;
		HEIGHT = height;
		isoView = new IsoView(width, height-TOOLBAR_HEIGHT, state);
		minimap = new Minimap(2*MENUBAR_WIDTH, MINIMAP_HEIGHT, isoView);
		toolbar = new Toolbar(width - MENUBAR_WIDTH, TOOLBAR_HEIGHT, 2*MENUBAR_WIDTH, state, isoView);
		final TopBar topBar = new TopBar(width, TOPBAR_HEIGHT, state, isoView);
		// The menu bar shows the goal current at construction; tick replaces it when the goal
		// changes.
		menubar = new TutorialMenubar(MENUBAR_WIDTH ,TOOLBAR_HEIGHT, WIDTH, HEIGHT, state.getCurrentGoal());
		// Unlike GameLayer, the menu bar is added before the iso view.
		add(menubar, WIDTH-MENUBAR_WIDTH, HEIGHT-TOOLBAR_HEIGHT);
		add(isoView, 0, 0);
		TOOLBAR_DISPLACEMENT_X = 0;
		// The same offset is passed to drawMouseOver in paint, so hover drawing lines up with the
		// toolbar.
		TOOLBAR_DISPLACEMENT_Y = height - TOOLBAR_HEIGHT;
		add(toolbar, TOOLBAR_DISPLACEMENT_X, TOOLBAR_DISPLACEMENT_Y);
		// Keeps a 5 pixel margin from the left and bottom edges, overlapping the toolbar strip.
		add(minimap, 5, height - MINIMAP_HEIGHT - 5);
		add(topBar, 0, 0);
		final NotificationSystem ns = NotificationSystem.getInstance();
		ns.addHandler(NotificationSystem.MAP_NAME, isoView);
		ns.addHandler(NotificationSystem.MINIMAP_NAME, minimap);
		ns.addHandler(NotificationSystem.TOOLBAR_NAME, toolbar);
		Debug.write(this, "GameLayer created");
	}
	
	/**
	 * Widgets overlap here, so Swing must not assume its children are disjoint when painting.
	 */
	@Override
	public boolean isOptimizedDrawingEnabled() {
		return false;
	}

	/**
	 * Calls the tutorial step method of the GameState and replaces the
	 * menu bar when the current goal changes.
	 */
	@Override
	public void tick(long elapsedMilliseconds) {
		// The model steps only when interpolation is exactly 1.0; the elapsed time is not used.
		if (state.getStepInterpolation() == 1.0) {
			// tStep returns true when the current goal has changed.
			final boolean change = state.tStep(isoView);
			if (change) {
				// The old bar is removed before the new one is added at the same spot, so only one
				// bar occupies it.
				removeWidget(menubar);
				menubar = new TutorialMenubar(MENUBAR_WIDTH , TOOLBAR_HEIGHT, WIDTH, HEIGHT, state.getCurrentGoal());
				add(menubar, WIDTH-MENUBAR_WIDTH, HEIGHT-TOOLBAR_HEIGHT);
			}
		}
	}	
	
	@Override
	public void paint(Graphics g) {
		// Children paint first, so notifications and hover text end up on top.
		super.paint(g);
		DrawUtilities.selectDefaultFont((Graphics2D) g);
		NotificationSystem.getInstance().paint((Graphics2D) g);
		toolbar.drawMouseOver((Graphics2D) g, TOOLBAR_DISPLACEMENT_X, TOOLBAR_DISPLACEMENT_Y);
	}
	
	/**
	 * @return
	 * 		The :GameState of this TutorialLayer.
	 */
	public GameState getState() {
		return state;
	}
}
