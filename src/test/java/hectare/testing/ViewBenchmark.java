/*
 * Times painting of the isometric map view and the minimap into offscreen images. setup runs once
 * for the class: it loads a world from a map file, advances it 100 steps, scatters towns and
 * fields over it, and builds both widgets, which the two benchmark tests then share. Each test
 * paints 1000 times and prints the average milliseconds per paint to standard error.
 */
package hectare.testing;

import hectare.Debug;
import hectare.model.Coordinates;
import hectare.model.FieldEntity;
import hectare.model.GameState;
import hectare.model.Tile;
import hectare.model.TownEntity;
import hectare.view.MainWindow;
import hectare.view.widgets.IsoView;
import hectare.view.widgets.Minimap;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.Random;

import org.junit.BeforeClass;
import org.junit.Test;

public class ViewBenchmark {
	private static final String MAP_FILE = "/maps/world.txt";
	private static final int INITIAL_STEPS = 100;
	private static final int NUM_TOWNS = 20;
	private static final int NUM_FIELDS = 320;
	private static final int NUM_TESTS = 1000;
	private static final int ISOVIEW_WIDTH = 1024;
	private static final int ISOVIEW_HEIGHT = 768;
	private static final int MINIMAP_WIDTH = 300;
	private static final int MINIMAP_HEIGHT= 150;
	
	private static GameState state;
	private static IsoView view;
	private static Minimap minimap;
	
	@BeforeClass
	public static void setup() {
		Debug.setEnabled(true);
		Debug.write(ViewBenchmark.class, "Setting up world...");
		state = new GameState(MAP_FILE, new MainWindow());
		// Debug output is switched off only around the warm-up steps and turned back on
		// afterwards.
		Debug.setEnabled(false);
		for(int i = 0; i < INITIAL_STEPS; i++){
			state.step();
		}
		Debug.setEnabled(true);
		
		// Fixed seed 0, so every run places the same 20 towns and 320 fields; random picks can
		// repeat a tile, in which case a later setEntity call targets that same tile again.
		Random r = new Random(0);
		for(int i = 0; i < NUM_TOWNS; i++){
			Coordinates c = new Coordinates(r.nextInt(100),r.nextInt(100));
			Tile t = state.getWorld().getTile(c);
			TownEntity town = new TownEntity();
			town.construct();
			town.setProsperity(r.nextDouble());
			t.setEntity(town);	
		}
		for(int i = 0; i < NUM_FIELDS; i++){
			Coordinates c = new Coordinates(r.nextInt(100),r.nextInt(100));
			Tile t = state.getWorld().getTile(c);
			FieldEntity field = new FieldEntity();
			field.setProductivity(r.nextDouble());
			t.setEntity(field);	
		}
		
		view = new IsoView(ISOVIEW_WIDTH, ISOVIEW_HEIGHT, state);
		minimap = new Minimap(MINIMAP_WIDTH, MINIMAP_HEIGHT, view);
		
		// Removes each widget as its own mouse listener, so painting here is driven only by the
		// benchmark's calls.
		view.removeMouseListener(view);
		view.removeMouseMotionListener(view);
		minimap.removeMouseListener(minimap);
		minimap.removeMouseMotionListener(minimap);
	}
	
	private Graphics makeContext(int w, int h) {
		// Paints go into an offscreen RGB image, so no window has to be shown.
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		return img.getGraphics();
	}
	
	@Test
	public void benchmarkIsoView() {
		// The clock-based seed is printed so the positions of a given run can be regenerated.
		long seed = System.currentTimeMillis();
		Debug.write(this, "IsoView benchmark (seed="+seed+")...");
		Random rand = new Random(seed);
		
		// Pick randoms coordinates to draw
		Coordinates[] positions = new Coordinates[NUM_TESTS];
		// Positions are drawn before the timer starts, so random generation is not counted in the
		// timing.
		for(int i = 0; i < positions.length; i++){
			int x = rand.nextInt(100);
			int y = rand.nextInt(100);
			positions[i] = new Coordinates(x, y);
		}
		
		// make a fake context to draw into
		Graphics g = makeContext(view.getWidth(), view.getHeight());
		
		
		long start = System.currentTimeMillis();
		view.setEnabled(true);
		for(int i = 0; i < NUM_TESTS; i++) {
			view.centerOnPosition(positions[i]);
			view.paint(g);
		}
		long end = System.currentTimeMillis();
		
		// Average per paint, e.g. 2500 ms over 1000 paints gives 2.5 ms.
		double millisPerRun = (end - start) / (double) NUM_TESTS;
		System.err.println("IsoView draw time: "+millisPerRun+"ms");
	}

	@Test
	public void benchmarkMinimap() {
		Debug.write(this, "Minimap benchmark...");
		// The minimap is built on the view, so the view is centred first so that every timed paint
		// sees the same view position.
		view.centerOnPosition(new Coordinates(50,50));
		// make a fake context to draw into
		Graphics g = makeContext(minimap.getWidth(), minimap.getHeight());
		long start = System.currentTimeMillis();
		for(int i = 0; i < NUM_TESTS; i++) {
			minimap.paint(g);
		}
		long end = System.currentTimeMillis();
		
		double millisPerRun = (end - start) / (double) NUM_TESTS;
		System.err.println("Minimap draw time: "+millisPerRun+"ms");
	}
}
