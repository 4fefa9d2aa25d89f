package hectare.controller;

import hectare.SoundSystem;
import hectare.model.Coordinates;
import hectare.model.GameState;
import hectare.model.World;
import hectare.view.Notification;
import hectare.view.NotificationSystem;
import hectare.view.ScreenPoint;

import java.io.Serializable;

/**
 * Represents a tool.
 */
public abstract class Tool implements Serializable {
    /** The default success sound. */
    protected static final String DEFAULT_SUCCESS_SOUND = "applause.wav";
    
    /** The default failure sound. */
    protected static final String DEFAULT_FAILURE_SOUND = "failure.wav";
    
    /** The default unlock sound. */
    protected static final String DEFAULT_UNLOCK_SOUND = "newtool.wav";
    
    private boolean enabled;
    
    /**
     * Toolbar position used to point the unlock notification; while it is null, unlocking posts no
     * notification.
     */
    private ScreenPoint toolPos;
    
    private static final long serialVersionUID = 1L;

    /**
     * WindTool declares its own hasUsed and overrides isUsed and setUsed, so this field stays
     * untouched for that tool.
     */
    private boolean hasUsed;
    
    /**
     * Sets whether or not this tool is enabled.
     * @param enabled Enable or disable the tool
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    
    /** 
     * Checks whether or not this tool is enabled.
     * @return true if tool can be used, false if it is not
     */
    public boolean isEnabled() {
        return enabled;
    }
    
    public boolean isUsed() {
        return hasUsed;
    }
    
    public void setUsed(boolean used) {
        hasUsed = used;
    }
    
    /**
     * Check whether the tool can be applied in certain location.
     * @param location Location to be applied
     * @param world The world
     * @return True if can apply, false if cannot apply
     */
    public boolean canApply(Coordinates location, World world) {
        // By default a tool may be applied anywhere.
        return true;
    }
    
    /**
     * Apply the tool at some coordinates.
     * @param location Location to be applied.
     * @param theWorld World to be affected.
     * @return Whether the tool could be applied here.
     */
    public abstract boolean apply(Coordinates location, World theWorld);
    
    /**
     * 
     * Perform any actions needed when the tool is deselected.
     * 
     * @param world The state of the world in its current state
     */
    public void deselect(World world) {
        
    }
    
    /**
     * Returns the name of the tool.
     * @return Name of this tool
     */
    public abstract String getDisplayName();
    
    /**
     * Returns the sound to play if applying this tool succeeds.
     * @return Sound to play upon success
     */
    public String getSuccessSound() {
        return DEFAULT_SUCCESS_SOUND;
    }
    
    /**
     * Returns the sound to play if appliying this tool fails.
     * @return Sound to play upon failure
     */
    public String getFailureSound() {
        return DEFAULT_FAILURE_SOUND;
    }
    
    /**
     * Returns the filename of the icon for this tool.
     * @return The filename of the icon 
     */
    public abstract String getIcon();
    
    /**
     * Must be set before the tool unlocks, or the unlock notification is skipped.
     */
    public void setPosition(ScreenPoint toolPos) {
        this.toolPos = toolPos;
    }
    
    /**
     * Returns text to display when this tool is moused-over in the toolbar.
     * @return String to display in tooltip
     */
    public abstract String getMouseOverText();
    
    
    /**
     * Try to unlock this tool. If requirements are met, the tool will be 
     * enabled.
     * 
     * @param state The state of the game at this time
     */
    public abstract void tryUnlock(GameState state);
    
    /**
     * Enables the tool.
     */
    protected void unlockByDefault() {
        // Enables silently, with no sound or notification.
        setEnabled(true);
    }
    
    /**
     * Enables the tool based on prosperity requirements.
     * Will notify player if new tool is unlocked.
     * @param prosperity Minimum prosperity required to enable this tool
     * @param state The state of the game at this time
     */
    protected void unlockByProsperity(double prosperity, GameState state) {
        // Unlocks once total prosperity is within 1E-4 of the requirement or above it. For
        // example, with a requirement of 3.0, a total of 2.99995 already unlocks. The isEnabled
        // check means the sound and notification fire only on the first unlock.
        if (!isEnabled() && prosperity - state.getWorld().getTotalProsperity() < 1E-4) {
            setEnabled(true);
            SoundSystem.getInstance().playSound(DEFAULT_UNLOCK_SOUND);
            
            
            if (toolPos != null) {
                final double defaultDuration = 10.0;
                Notification n = new Notification(
                        "New tool unlocked!", new Coordinates(-1, -1), defaultDuration);
                // The notification points at the tool's toolbar position rather than at a world
                // tile.
                n.setPointTo(toolPos);
                NotificationSystem.getInstance().postNotification(n, NotificationSystem.TOOLBAR_NAME);
            }
        }
    }
    
    /**
     * Enables the tool during a tutorial event.
     * Will notify player if new tool is unlocked.
     * 
     * @param state The state of the game at this time
     */
    protected void unlockByTutorial(GameState state) {
        // Tutorial unlocks ignore prosperity entirely; only an already-enabled tool is skipped.
        if (!isEnabled()) {
            setEnabled(true);
            SoundSystem.getInstance().playSound(DEFAULT_UNLOCK_SOUND);
            
            if (toolPos != null) {
                final double defaultDuration = 10.0;
                Notification n = new Notification(
                        "New tool unlocked!", new Coordinates(-1, -1), defaultDuration);
                n.setPointTo(toolPos);
                NotificationSystem.getInstance().postNotification(n, NotificationSystem.TOOLBAR_NAME);
            }
        }
    }
}
