package hectare.view.layers;

import hectare.Debug;
import hectare.model.GameState;
import hectare.view.Layer;
import hectare.view.NotificationSystem;
import hectare.view.utilities.DrawUtilities;
import hectare.view.widgets.IsoView;
import hectare.view.widgets.Menubar;
import hectare.view.widgets.Minimap;
import hectare.view.widgets.Toolbar;
import hectare.view.widgets.TopBar;

import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * 
 * This is the layer that contains the game screen, that is the
 * toolbar, the isometric view and the rest of the widgets necessary for the
 * game.
 * 
 * Widgets included are:
 * 	- {@link hectare.view.widgets.Minimap}
 * 	- {@link hectare.view.widgets.IsoView}
 * 	- {@link hectare.view.widgets.Toolbar}
 * 	- {@link hectare.view.widgets.Menubar}
 * 	- {@link hectare.view.widgets.TopBar}
 *
 */
public class GameLayer extends Layer {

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
	 * Dimensions of the top bar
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
	 * It creates a new GameLayer from the given state.
	 * 
	 * @param width
	 * 		Width of the layer
	 * @param height
	 * 		Height of the layer
	 * @param gameState
	 * 		GameState to be shown on the GUI
	 */
	public GameLayer(int width, int height, GameState gameState) {
		super(width, height);
		state = gameState;
		// The view stops above the toolbar strip, so a 600 pixel high layer gives an iso view 520
		// pixels tall.
		isoView = new IsoView(width, height-TOOLBAR_HEIGHT, state);
		// The minimap is twice the menu bar width, 300 by 150 pixels.
		minimap = new Minimap(2*MENUBAR_WIDTH, MINIMAP_HEIGHT, isoView);
		// The toolbar spans the width left of the menu bar, which sits at x = width - 150.
		toolbar = new Toolbar(width - MENUBAR_WIDTH, TOOLBAR_HEIGHT, 2*MENUBAR_WIDTH, state, isoView);
		final Menubar menubar = new Menubar(MENUBAR_WIDTH ,TOOLBAR_HEIGHT);
		final TopBar topBar = new TopBar(width, TOPBAR_HEIGHT, state, isoView);
		add(isoView, 0, 0);
		TOOLBAR_DISPLACEMENT_X = 0;
		// The same offset is passed to drawMouseOver in paint, so hover drawing lines up with the
		// toolbar.
		TOOLBAR_DISPLACEMENT_Y = height - TOOLBAR_HEIGHT;
		add(toolbar, TOOLBAR_DISPLACEMENT_X, TOOLBAR_DISPLACEMENT_Y);
		add(menubar, width-MENUBAR_WIDTH, height-TOOLBAR_HEIGHT);
		// Keeps a 5 pixel margin from the left and bottom edges, so the minimap overlaps the
		// toolbar strip; with height 600 it covers y 445 to 595.
		add(minimap, 5, height - MINIMAP_HEIGHT - 5);
		add(topBar, 0, 0);
		final NotificationSystem ns = NotificationSystem.getInstance();
		// TutorialLayer registers the same three keys.
		ns.addHandler(NotificationSystem.MAP_NAME, isoView);
		ns.addHandler(NotificationSystem.MINIMAP_NAME, minimap);
		ns.addHandler(NotificationSystem.TOOLBAR_NAME, toolbar);
		Debug.write(this, "GameLayer created");
	}
	
	/**
	 * Widgets overlap here (top bar over iso view, minimap over toolbar), so Swing must not assume
	 * its children are disjoint when painting.
	 */
	@Override
	public boolean isOptimizedDrawingEnabled() {
		return false;
	}

	/**
	 * Calls the step method of the GameState
	 */
	@Override
	public void tick(long elapsedMilliseconds) {
		// The model steps only when interpolation is exactly 1.0; any other tick does nothing, and
		// the elapsed time is not used.
		if (state.getStepInterpolation() == 1.0) {
			state.step();
		}
	}	
	
	@Override
	public void paint(Graphics g) {
		// Children paint first, so notifications and the toolbar hover text end up on top.
		super.paint(g);
		DrawUtilities.selectDefaultFont((Graphics2D) g);
		NotificationSystem.getInstance().paint((Graphics2D) g);
		toolbar.drawMouseOver((Graphics2D) g, TOOLBAR_DISPLACEMENT_X, TOOLBAR_DISPLACEMENT_Y);
	}
	
	/**
	 * @return
	 * 		The :GameState of this GameLayer.
	 */
	public GameState getState() {
		return state;
	}
	
	/**
	 * @return
	 * 		The :Toolbar of this GameLayer.
	 */
	public Toolbar getToolbar() {
		return toolbar;
	}
}
