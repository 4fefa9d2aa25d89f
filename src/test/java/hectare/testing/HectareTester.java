package hectare.testing;

import hectare.Hectare;
import hectare.SoundSystem;
import hectare.controller.Tool;
import hectare.model.Coordinates;
import hectare.model.GameState;
import hectare.view.layers.GameLayer;
import hectare.view.layers.NewLoadLayer;
import hectare.view.layers.SingleWidgetLayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * This does (crude) GUI testing by simulating various operations and ensuring
 * the game doesn't throw any exceptions - most other classes are tested, but
 * problems with the UI may cause this functionality to break. Be warned that
 * these tests take so long because of the wait times between actions, where
 * the GUI becomes unresponsive. In practise though, it is easier to do
 * automated tests than to do it by hand. Of course, this is really only an
 * extra, as it would need a lot more development to really be "hard-core".
 *
 *
 */
public class HectareTester extends OutputCatcher
{

  /**
   * The save goes to the working directory and is deleted before and after the class runs.
   */
  public static final String TEST_SAVE = "temp.save.hex";

  /**
   * The game that all these tests share, started by the first of them to run.
   */
  private static HectareThread game;

  /**
   * Thread that runs the game
   */
  public class HectareThread extends Thread
  {

    @Override
    public void run()
    {
      // The game runs on its own thread so the test thread can drive it through the static Hectare
      // calls.
      Hectare.main(new String[0]);
    }
  }

  /**
   * Removes the old save game before and after the tests
   */
  @AfterClass
  @BeforeClass
  public static void removeSave()
  {
    File saveGame = new File(TEST_SAVE);
    saveGame.delete();
  }

  /**
   * Every test needs the GameLayer that testNewGame reaches, and JUnit does not promise method
   * order, so each runs it first.
   */
  @Before
  public void startGame() throws InterruptedException
  {
    testNewGame();
  }

  /**
   * Starts the game that these tests share; once it runs, there is nothing more to do.
   */
  @Test
  public void testNewGame() throws InterruptedException
  {
    if (game != null) return;
    SoundSystem.reset();
    game = new HectareThread();
    // As a daemon, the game thread does not keep the JVM alive after the tests finish.
    game.setDaemon(true);
    game.start();
    Thread.sleep(1000); // wait for menu to be ready...

    Hectare.startGame(); // we start the game
    Assert.assertTrue(Hectare.peekLayer() instanceof NewLoadLayer);
    assertNoExceptions();

    waitForGame();
    assertNoExceptions();
  }

  @Test
  public void testInstructions() throws InterruptedException
  {
    Hectare.showInstructions(); // show the instructions
    Assert.assertTrue(Hectare.peekLayer() instanceof SingleWidgetLayer);
    Thread.sleep(5000); // see the instructions for a bit...
    Hectare.popLayer(); // get rid of the instructions layer
    assertNoExceptions();
  }

  @Test
  public void testPauseSaveLoad() throws InterruptedException
  {
    Hectare.showPauseMenu(); // pause the game
    assertNoExceptions();
    Assert.assertTrue(Hectare.peekLayer() instanceof SingleWidgetLayer);

    // test save game
    File testSave = new File(TEST_SAVE);
    Hectare.saveGame(testSave); // save the game
    assertNoExceptions();
    assertOutput("Game saved");

    // load the saved game, ensuring this works correctly
    Hectare.loadGame(testSave);
    assertNoExceptions();
    assertOutput("Game loaded");
    Thread.sleep(1000);
    assertNoExceptions();
  }

  @Test
  public void testWinGame() throws InterruptedException
  {
    Hectare.winGame(); // win the game
    Thread.sleep(5000); // see the layer for a bit
    Hectare.popLayer(); // get rid of the you win layer
    assertNoExceptions();
  }

  @Test
  public void testLoseGame() throws InterruptedException
  {
    Hectare.loseGame(); // lose the game
    Thread.sleep(5000); // see the layer for a bit
    Hectare.popLayer(); // get rid of the you lose layer
    assertNoExceptions();
  }

  @Test
  public void testPlayGame() throws InterruptedException
  {
    final int world_size = 100;
    // The fixed seed repeats the same targets and tools on every run. The number of iterations
    // still depends on timing.
    Random rnd = new Random(1L); // seed gives us same random number every run.

    int toUse;

    Coordinates target;

    // Get the current game state from the current layer,
    // Assuming that the current layer is a GameLayer.
    GameLayer gameLayer = (GameLayer) Hectare.peekLayer();
    GameState state = gameLayer.getState();

    List<Tool> tools = new ArrayList<Tool>();

    long startTime = System.currentTimeMillis();
    long totalTime = 1200000; 	// 20 mins

    // Unlock all the tools
    for (Tool tool : state.getTools())
    {
      // unlockNextTool unlocks the next locked tool, which need not be this one. Every tool is
      // added to the list either way.
      if (!tool.isEnabled())
      {
        state.unlockNextTool();
      }
      tools.add(tool);
    }

    assertNoExceptions();

    String sound;

    // Test the game for an amount of time...
    while ((System.currentTimeMillis() - startTime) < totalTime)
    {
      // Use a tool at a random location. The target is random.
      target = new Coordinates(rnd.nextInt(world_size),rnd.nextInt(world_size));
      int toolCount = tools.size();
      // the tool is also picked at random.
      toUse = rnd.nextInt(toolCount);
      state.setTool(tools.get(toUse));

      if (state.applyTool(target))
      {
        sound = state.getCurrentTool().getSuccessSound();
      }
      else
      {
        sound = state.getCurrentTool().getFailureSound();
      }

      // Play the result sound
      SoundSystem.getInstance().playSound(sound);
      assertNoExceptions();
    }
  }

  private void waitForGame() throws InterruptedException
  {
    // There is no timeout. The loop ends only when a GameLayer is on top or an exception is
    // reported.
    while (!(Hectare.peekLayer() instanceof GameLayer))
    {
      Thread.sleep(1000); // a second or so later...
      assertNoExceptions();
    }
  }

}
