/*
 * Draws a top strip with three overlay toggle buttons on the right, and population, next-town and
 * goal text on the left. Button labels, overlays and shapes are parallel arrays matched by index,
 * so a drawn or clicked shape is looked up in the shape array to find its overlay. Redraws are
 * driven by comparing the game state's last update time with the time recorded when the bar was
 * last drawn.
 */
package hectare.view.widgets;

import hectare.model.GameState;
import hectare.model.TownEntity;
import hectare.view.Overlay;
import hectare.view.utilities.DrawUtilities;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * A clickable toolbar that toggles overlays and displays the player's score.
 */
public class TopBar extends AbstractMenuWidget<String> {
	private static final long serialVersionUID = 1L;

	private static final int BUTTON_WIDTH = 150; // px
	private static final int BUTTON_YPADDING = 8; // px
	private static final int BUTTON_XPADDING = 10; // px
	private static final int TOTPOP_XALIGN = 15; // px
	private static final int NTOWN_XALIGN = 180; // px
	private static final int PGOAL_XALIGN = 455; // px

	private static final String WIND = "Show Wind";
	private static final String TEMP = "Show Temperature";
	private static final String NUTR = "Show Nutrients";

	/**
	 * Index i of labels, overlays and buttons all describe the same button, so the three arrays
	 * must keep the same order and length.
	 */
	private static final String[] labels = { WIND, TEMP, NUTR };
	private static final Overlay[] overlays = {
		IsoView.WIND_OVERLAY,
		IsoView.TEMP_OVERLAY,
		IsoView.NUTRIENT_OVERLAY
	};

	private Rectangle toggleWindRect;
	private Rectangle toggleTempRect;
	private Rectangle toggleNutrRect;
	private final Shape[] buttons = {toggleWindRect, toggleTempRect, toggleNutrRect};
	private  IsoView view;
	private  GameState state;
	private long lastUpdate;

	/**
	 * Constructor
	 * 
	 * @param width
	 * @param height
	 * @param state 
	 * @param view 
	 */
	public TopBar(int width, int height, GameState state, IsoView view) {
		super(width, height);
		this.state = state;
		lastUpdate = state.getLastUpdateTime();
		this.view = view;
		int BUTTON_HEIGHT = height - 2 * BUTTON_YPADDING;
		// Counting x down from the button count places each button x widths-plus-padding left of
		// the right edge; with width 1000, buttons[0] (wind) starts at 840, buttons[1] at 680 and
		// buttons[2] at 520, leaving 10px at the right.
		for (int x = buttons.length; x > 0; x--) {
			buttons[x-1] = new Rectangle(
				width - x * BUTTON_XPADDING - x * BUTTON_WIDTH,
				BUTTON_YPADDING, BUTTON_WIDTH, BUTTON_HEIGHT
			);
		}
		for (int x = 0; x < labels.length; x++) {
			addButton(labels[x], buttons[x]);
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * Also, whenever the state updated, then all UI elements need to update
	 * potentially.
	 */
	@Override
	public boolean needsRedraw() {
		// lastUpdate only advances in draw, so after a state change this keeps returning true
		// until the bar is actually drawn.
		if(lastUpdate>=state.getLastUpdateTime() && !super.needsRedraw()){
			return false;
		} else{
			return true;
		}
	}
	
	@Override
	protected void draw(Graphics2D g){
		// Recording the time before drawing means a state update arriving during this draw still
		// makes needsRedraw return true afterwards.
		lastUpdate = state.getLastUpdateTime();
		super.draw(g);
		g.setColor(Color.white);
		String population = "Total population: ";
		population += TownEntity.toPopulation(state.getWorld().getTotalProsperity());

		Rectangle2D popBounds = DrawUtilities.getStringBounds(g, population);
		int popBoundsWidth = (int) popBounds.getWidth();
		// The rectangle is exactly as wide as the text, so centering only affects vertical
		// placement and the string starts at the fixed x offset.
		DrawUtilities.drawCenteredString(g, population, new Rectangle(
				TOTPOP_XALIGN, 0, popBoundsWidth, this.getHeight()));


		int townUnlockPopulation = TownEntity.toPopulation(
			state.getWorld().getNextTownProsperity());
		String nextTown = "";
		// A negative population leaves nextTown empty, so no visible text is drawn in that slot.
		if(townUnlockPopulation>=0){
			nextTown = "Next town unlocked at population: " + townUnlockPopulation;
		}

		Rectangle2D nTownBounds = DrawUtilities.getStringBounds(g, nextTown);
		int nTownBoundsWidth = (int)nTownBounds.getWidth();
		DrawUtilities.drawCenteredString(g, nextTown, new Rectangle(
				NTOWN_XALIGN, 0, nTownBoundsWidth, this.getHeight()));
		
		// Once the game is won the goal text is no longer drawn.
		if(!state.isWon()) {
			String popGoal = "Goal: "+ state.getPopulationGoal();

			Rectangle2D pGoalBounds = DrawUtilities.getStringBounds(g, popGoal);
			int pGoalBoundsWidth = (int)pGoalBounds.getWidth();
			DrawUtilities.drawCenteredString(g, popGoal, new Rectangle(
					PGOAL_XALIGN, 0, pGoalBoundsWidth, this.getHeight()));
		}
			
	}
	
	
	@Override
	protected void drawButton(Graphics2D g, String object, Shape s) {
		for(int x=0; x<buttons.length; x++) {
			// Shapes are compared by identity, so only the exact objects stored in buttons match;
			// the button whose overlay is active is drawn yellow and orange instead of the default
			// look.
			if (s==buttons[x] && view.getCurrentOverlay()==overlays[x]) {
				drawButtonWithColor(g, object, s, Color.yellow, Color.orange, Color.black);
				return;
			}
		}
		super.drawButton(g, object, s);
	}

	@Override
	protected void buttonWasClicked(String object, Shape s) {
		for(int x=0; x<buttons.length; x++) {
			if(s==buttons[x]) {
				// Clicking the button of the active overlay turns overlays off; clicking any other
				// button switches to its overlay.
				if(view.getCurrentOverlay() == overlays[x])
					view.setCurrentOverlay(IsoView.NO_OVERLAY);
				else
					view.setCurrentOverlay(overlays[x]);
				return;
			}
		}
	}

}
