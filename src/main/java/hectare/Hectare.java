package hectare;

import hectare.model.GameState;
import hectare.view.Layer;
import hectare.view.MainWindow;
import hectare.view.SlideShow;
import hectare.view.layers.GameLayer;
import hectare.view.layers.LoadGameLayer;
import hectare.view.layers.NewLoadLayer;
import hectare.view.layers.SavingLayer;
import hectare.view.layers.SingleWidgetLayer;
import hectare.view.layers.TutorialLayer;
import hectare.view.layers.TutorialLoadLayer;
import hectare.view.utilities.DialogUtilities;
import hectare.view.widgets.LoseGameMenu;
import hectare.view.widgets.MainMenu;
import hectare.view.widgets.PauseMenu;
import hectare.view.widgets.SlideShower;
import hectare.view.widgets.WaitingScreen;
import hectare.view.widgets.WinGameMenu;

import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.NotSerializableException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Stack;

/**
 * The main game.
 */

public abstract class Hectare {
    /**
     * The width of the view on the window.
     */
    private static final int VIEW_WIDTH = 1024;

    /**
     * The height of the view on the window.
     */
    private static final int VIEW_HEIGHT = 768;

    private static final boolean MUSIC_ON = true;

    private static final String INITIAL_MAP = "/maps/world.txt";

    private static final String TUTORIAL_MAP = "/maps/tutorialworld.txt";

    /**
     * The classes that a saved game holds. loadGame refuses any other class before it is built.
     */
    private static final ObjectInputFilter SAVED_GAME_CLASSES = ObjectInputFilter.Config.createFilter(
        "hectare.model.*;hectare.controller.*;hectare.view.ScreenPoint;java.awt.geom.Point2D$Float;"
        + "java.lang.Object;java.util.ArrayList;java.util.LinkedList;java.util.Vector;"
        + "java.util.Collections$SynchronizedList;java.util.Collections$SynchronizedCollection;!*");
    
    /**
     * How long the game should aim for to process each tick.
     */
    private static final int TIME_PER_LOOP = 30;

    /**
     * An absolute lower bound on how long the program should have left before
     * processing the next tick.
     */
    private static final int MIN_SLEEP_TIME = 10;
    
    /**
     * A stack containing all of the currently-active {@link Layer}s. Upon
     * startup, Hectare pushes the main menu to this stack, and displays it
     * at the root layer.
     */
    private static final Stack<Layer> layers = new Stack<Layer>();

    /**
     * The main Swing window for this game.
     */
    private static MainWindow window;
    
    /**
     * The time that {@link #startMainLoop} last processed the loop; a field
     * for ease of access.
     */
    private static long lastTime;

    /**
     * The current GameLayer, or null if none is active
     */
    private static GameLayer gameLayer;

    /**
     * The current TutorialLayer, or null if none is active
     */
    private static TutorialLayer tutorialLayer;
    
    /**
     * Push a layer onto the stack, disabling the current layer if necessary.
     */
    public static void pushLayer(Layer layer) {
        if(layers.size() > 0) layers.peek().setEnabled(false);
        layers.push(layer);
        window.add(layer, 0);
    }

    /**
     * Pop the top layer off the stack, re-enabling the layer below it if
     * necessary.
     */
    public static void popLayer() {
        removeLayer(peekLayer());
    }
    
    /**
     * Removes a layer from the stack and enables whichever layer is then at
     * the top.
     */
    public static void removeLayer(Layer layer){
        layers.remove(layer);
        window.remove(layer);
        if(layers.size() > 0) layers.peek().setEnabled(true);
    }
    
    /**
     * Return the top layer of the stack. Throws java.util.EmptyStackException
     * if the stack is empty; this will cause a crash and should only happen
     * during debugging.
     */
    public static Layer peekLayer() {
        return layers.peek();
    }

    /**
     * Kick off program.
     */
    public static void main(String[] args) {
        Debug.setEnabled(true);

        initializeView();

        startMainLoop();
    }

    public static void startGame() {
        GameState model = new GameState(INITIAL_MAP, window);
        pushLayer(new NewLoadLayer(VIEW_WIDTH, VIEW_HEIGHT, model));
    }

    public static void startGame(GameState model) {
        gameLayer = new GameLayer(VIEW_WIDTH, VIEW_HEIGHT, model);
        pushLayer(gameLayer);
    }
    
    public static void startTutorial() {
        GameState model = new GameState(TUTORIAL_MAP, window);
        pushLayer(new TutorialLoadLayer(VIEW_WIDTH, VIEW_HEIGHT, model));
    }
    
    public static void startTutorial(GameState model) {
        tutorialLayer = new TutorialLayer(VIEW_WIDTH, VIEW_HEIGHT, model);
        pushLayer(tutorialLayer);
    }
    public static void winGame() {
        WinGameMenu winMenu = new WinGameMenu(
            (VIEW_WIDTH / 2),
            (VIEW_HEIGHT / 2)
        );
        
        pushLayer(new SingleWidgetLayer<WinGameMenu>(
            VIEW_WIDTH,
            VIEW_HEIGHT,
            winMenu
        ));
    }
    public static void loseGame() {
        LoseGameMenu loseMenu = new LoseGameMenu(
                VIEW_WIDTH,
                VIEW_HEIGHT
            );
            
            pushLayer(new SingleWidgetLayer<LoseGameMenu>(
                VIEW_WIDTH,
                VIEW_HEIGHT,
                loseMenu
            ));
    }
    
    public static void showPauseMenu() {
        PauseMenu pauseMenu = new PauseMenu(
                (VIEW_WIDTH / 4),
                (VIEW_HEIGHT * 7 / 10)
            );
            
            pushLayer(new SingleWidgetLayer<PauseMenu>(
                VIEW_WIDTH,
                VIEW_HEIGHT,
                pauseMenu
            ));
    }

    public static void showInstructions() {
        SlideShow instructions = new SlideShow("instructions.txt");
        SlideShower shower = new SlideShower(
            VIEW_WIDTH,
            VIEW_HEIGHT,
            instructions
        );
        
        pushLayer(new SingleWidgetLayer<SlideShower>(
                VIEW_WIDTH,
                VIEW_HEIGHT,
                shower
            )
        );
    }
    
    public static void save(File toSave) {
        SavingLayer saver = new SavingLayer(VIEW_WIDTH, VIEW_HEIGHT, toSave);
        pushLayer(saver);
    }
    
    public static void load(File toLoad) {
        LoadGameLayer loader = new LoadGameLayer(VIEW_WIDTH, VIEW_HEIGHT, toLoad);
        pushLayer(loader);
    }
    
    public static void backToMainMenu() {
        int layerCount = layers.size();
        
        // Pop every layer above the main menu
        for(int x = 0; x < layerCount - 1; x++) {
            popLayer();
        }
    }
    
    /**
     * Initialize a MainWindow and push the corresponding main menu onto the
     * layer stack.
     */
    private static void initializeView() {
        window = new MainWindow();
        MainMenu mainMenu = new MainMenu(VIEW_WIDTH, VIEW_HEIGHT);
        pushLayer(new SingleWidgetLayer<MainMenu>(
            VIEW_WIDTH,
            VIEW_HEIGHT,
            mainMenu
        ));
        
        // The goal is a window which appears in the center of the user's
        // main monitor.
        window.pack();
        window.setLocationRelativeTo(null);
        window.setVisible(true);
    }
    
    private static void startMainLoop() {
        Debug.write(Hectare.class, "Running main loop");
        if (MUSIC_ON) SoundSystem.getInstance().startMusic();
        long now;
        lastTime = System.currentTimeMillis();
        Layer topLayer;
        
        while(true) {
            now = System.currentTimeMillis();
            long loopTime = now - lastTime;
            lastTime = now;
            
            topLayer = layers.peek();
            
            topLayer.tick(loopTime);

            int key = window.getLastKeyPressed();
            
            if (topLayer instanceof GameLayer
                    && key >= KeyEvent.VK_1
                    && key <= KeyEvent.VK_8) {
                ((GameLayer)topLayer).getToolbar().changeTool(key - KeyEvent.VK_1);
            }
            
            topLayer.repaint();
            
            loopTime = System.currentTimeMillis() - now;
            try {
                Thread.sleep(Math.max(TIME_PER_LOOP - loopTime, MIN_SLEEP_TIME));
            } catch (InterruptedException ex) {
                Debug.write(Hectare.class, ex.getMessage());
                ex.printStackTrace();
                System.exit(0);
            }
        } 
    }

    public static void saveGame(File toSave) { 
        try (FileOutputStream file = new FileOutputStream(toSave);
                ObjectOutputStream writer = new ObjectOutputStream(file)) {
            // First get model from the game layer
            GameState state = gameLayer.getState();
            
            // Then write model
            writer.writeObject(state);
            
            // Closed before the message, so that the file is whole when the player is told
            writer.close();
            
            Debug.write(Hectare.class, "Game saved to " + toSave.getAbsolutePath());
            DialogUtilities.showNativeNotification(
                window,
                "Game Saved",
                "Your game has been saved as " + toSave.getName() + "!"
            );
        } catch (NotSerializableException e) {
            Debug.write(Hectare.class, "Unserializable thing!");
            e.printStackTrace();            
            DialogUtilities.showNativeNotification(window, "Error", "Hectare could not save your game!");
        } catch (FileNotFoundException e) {
            Debug.write(Hectare.class, "Could not open " + toSave.getAbsolutePath());
            e.printStackTrace();
            DialogUtilities.showNativeNotification(window, "Error", "Hectare could not save your game!");
        } catch (IOException e) {
            Debug.write(Hectare.class, "Error writing to " + toSave.getAbsolutePath());
            e.printStackTrace();
            DialogUtilities.showNativeNotification(window, "Error", "Hectare could not save your game!");
        }
    }

    public static void loadGame(File toLoad) { 
        // Step 1: Read File
        try (FileInputStream file = new FileInputStream(toLoad);
                ObjectInputStream reader = new ObjectInputStream(file)) {
            reader.setObjectInputFilter(SAVED_GAME_CLASSES);

            // Step 2: Read object
            GameState state = (GameState)reader.readObject();

            // Step 3: Push a new Game Layer
            startGame(state);

            Debug.write(Hectare.class, "Game loaded from " + toLoad.getAbsolutePath());
        } catch (InvalidClassException e) {
            Debug.write(Hectare.class, "Savegame too old!");
            e.printStackTrace();
            DialogUtilities.showNativeNotification(
                gameLayer,
                "Error",
                "This saved game is from a different version of Hectare." +
                " It does not work in this version."
            );
            popLayer();
        } catch (FileNotFoundException e) {
            Debug.write(Hectare.class, "Could not open " + toLoad.getAbsolutePath());
            e.printStackTrace();
            DialogUtilities.showNativeNotification(
                gameLayer,
                "Error",
                 "Hectare could not open that file!"
             );
            popLayer();
        } catch (IOException e) {
            Debug.write(Hectare.class, "Error reading " + toLoad.getAbsolutePath());
            e.printStackTrace();
            DialogUtilities.showNativeNotification(
                gameLayer,
                "Error",
                 "Hectare could not read that file!"
             );
            popLayer();
        } catch (ClassNotFoundException e) {
            Debug.write(Hectare.class, "Nonexistent class in " + toLoad.getAbsolutePath());
            e.printStackTrace();
            DialogUtilities.showNativeNotification(
                gameLayer,
                "Error",
                "This saved game is from a different version of Hectare." +
                " It does not work in this version."
            );
            popLayer();
        } catch (Exception e) {
            Debug.write(Hectare.class, "Unknown exception while loading " + toLoad.getAbsolutePath());
            e.printStackTrace();
            DialogUtilities.showNativeNotification(
                gameLayer,
                "Error",
                 "Hectare could not open that file!"
             );
            popLayer();
        }
    }

    public static Layer pauseEverything() {
        Layer layer = new SingleWidgetLayer<WaitingScreen>(
            VIEW_WIDTH,
            VIEW_HEIGHT,
            new WaitingScreen(
                    VIEW_WIDTH,
                    VIEW_HEIGHT,
                    "Hectare is paused!"
            )
        );
        pushLayer(layer);
        return layer;
    }
    
}
