package hectare.view;

import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The game's window. Hectare adds each {@link Layer} with add(layer, 0) and takes it away with
 * remove(layer); the layers lie over one another, the newest on top, so that the translucent
 * menus show the game beneath.
 */
public class MainWindow extends JFrame
{
    private static final long serialVersionUID = 1L;

    /**
     * The size of the client area, that of the layers.
     */
    private static final int VIEW_WIDTH = 1024;
    private static final int VIEW_HEIGHT = 768;

    /**
     * The code of the last key pressed in this window, or VK_UNDEFINED once it has been read.
     */
    private volatile int lastKeyPressed = KeyEvent.VK_UNDEFINED;

    public MainWindow()
    {
        super("Hectare");
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setResizable(false);

        // Null layout: each layer sets its own size and lies at the top left. The layers overlap,
        // so Swing must not assume that its children are disjoint when painting.
        JPanel content = new JPanel(null) {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean isOptimizedDrawingEnabled()
            {
                return false;
            }
        };
        content.setPreferredSize(new Dimension(VIEW_WIDTH, VIEW_HEIGHT));
        setContentPane(content);

        // Keys reach whichever widget has the focus; the dispatcher sees them all first.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(e -> {
            if (e.getID() == KeyEvent.KEY_PRESSED
                    && SwingUtilities.getRoot(e.getComponent()) == this) {
                lastKeyPressed = e.getKeyCode();
            }
            return false;
        });
    }

    /**
     * Returns the code of the last key pressed in this window since the previous call, or
     * KeyEvent.VK_UNDEFINED if none was.
     */
    public int getLastKeyPressed()
    {
        int key = lastKeyPressed;
        lastKeyPressed = KeyEvent.VK_UNDEFINED;
        return key;
    }
}
