package hectare.view.utilities;

import hectare.Debug;
import hectare.Hectare;
import hectare.SoundSystem;
import hectare.view.Layer;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Provides methods for displaying standard dialogs.
 */
public abstract class DialogUtilities {

    // File format that Hectare saves files into
    private static final String HECTARE_EXTENSION = "hex";
    /**
     * Description shown beside the "hex" filter in both the save and the load chooser.
     */
    private static final String HECTARE_FILE_DESCRIPTION = "Hectare Saved Game";


    /**
     * Prompts the user about quitting Hectare
     * @param c Parent component for the dialog
     */
    public static void promptForExit (Component c) {

        // Pause the game
        Layer layer = Hectare.pauseEverything();

        // Prompt the user
        int choice = JOptionPane.showConfirmDialog(c, "Are you sure you want to quit Hectare?",
                "Quit", JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE);

        // Handle their response
        if (choice == JOptionPane.YES_OPTION) {
            // Only an explicit Yes quits. Closing the dialog returns CLOSED_OPTION and falls
            // through to the unpause below. System.exit never returns, so the pause layer is left
            // in place on the quitting path.
            Debug.write(DialogUtilities.class, "User quit game");
            // Music is stopped before the JVM exits.
            SoundSystem.getInstance().stopMusic();
            System.exit(0);
        }

        // Unpause the game
        Hectare.removeLayer(layer);
    }

    /**
     * Prompts the user about ending the current game
     * @param c Parent component for the dialog
     */
    public static void promptForEndGame (Component c) {

        // Note that we do not pause the game here.

        // Prompt the user for confirmation
        int choice = JOptionPane.showConfirmDialog(c,
                "Are you sure you want to end this game? Any unsaved progress will be lost.",
                "Quit", JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE);

        // Handle response
        if (choice == JOptionPane.YES_OPTION) {
            // Closing the dialog without choosing counts as No and leaves the game running. The
            // title reads "Quit", as in the exit prompt.
            Debug.write(DialogUtilities.class, "User went back to main menu");
            Hectare.backToMainMenu();
        }
    }

    /**
     * Prompts the user about saving the current game. This method will block while the user
     * chooses a file.
     * @param c Parent component for the dialog
     */
    public static void promptForSaveGame (Component c) {

        // Note that we do not pause the game here.

        // Prompt the user for a filename
        JFileChooser chooser = new JFileChooser();
        // The filter only narrows what the chooser lists. The user can still type any name, which
        // is why the extension is added below.
        chooser.setFileFilter(new FileNameExtensionFilter(HECTARE_FILE_DESCRIPTION, HECTARE_EXTENSION));

        // Handle the user's choice
        int choice = chooser.showSaveDialog(c);
        if (choice == JFileChooser.APPROVE_OPTION) {
            File toSave = chooser.getSelectedFile();

            // Check for extension
            if (!toSave.getAbsolutePath().endsWith("." + HECTARE_EXTENSION)) {
                // For example, "farm" becomes "farm.hex", while a name already ending in ".hex" is
                // kept as typed.
                toSave = new File(toSave.getAbsolutePath() + "." + HECTARE_EXTENSION);
            }

            Debug.write(DialogUtilities.class, "User saving to " + toSave.getAbsolutePath());
            Hectare.save(toSave);
        }
    }

    /**
     * Prompts the user about loading a game. This method will block while the user chooses a file.
     * @param c Parent component for the dialog
     */
    public static void promptForLoadGame (Component c) {

        // Note that we do not pause the game here.

        // Prompt the user for a filename
        JFileChooser chooser = new JFileChooser();
        // As when saving, the filter does not restrict typed names. The chosen file is passed on
        // without an extension check.
        chooser.setFileFilter(new FileNameExtensionFilter(HECTARE_FILE_DESCRIPTION, HECTARE_EXTENSION));

        // Handle the user's choice
        int choice = chooser.showOpenDialog(c);
        if (choice == JFileChooser.APPROVE_OPTION) {
            File toLoad = chooser.getSelectedFile();

            Debug.write(DialogUtilities.class, "User loading " + toLoad.getAbsolutePath());
            Hectare.load(toLoad);
        }
    }

    /**
     * Displays a popup notification
     * @param c Parent component of the popup
     * @param title Text for the title bar of the popup
     * @param message Message to display in the popup
     */
    public static void showNativeNotification (Component c, String title, String message) {
        // The dialog is modal, so this call blocks until it is dismissed. PLAIN_MESSAGE shows no
        // icon.
        JOptionPane.showMessageDialog(c, message, title, JOptionPane.PLAIN_MESSAGE);
    }
}
