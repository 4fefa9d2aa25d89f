package hectare.view;

import hectare.model.Coordinates;
import hectare.view.utilities.DrawUtilities;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * Notifications should be attached to a NotificationSystem, and are contained 
 * within one until they have been shown for their lifetime. 
 */
public class Notification 
{
    private final long lifetime;
    private final String text;
    private final Coordinates location;
    
    //pointTo is the location to point to when drawing the notification
    //startTime is when the notification was first enabled
    private boolean enabled;
    /**
     * Stays null until setPointTo is called; NotificationSystem passes it straight to drawBubble.
     */
    private ScreenPoint pointTo;
    private long startTime;
    
    /**
     * A notification that is held in the NotificationSystem
     * @param text the text to display
     * @param location the location from which this notification is posted
     * @param lifetime how long to display the notification (in seconds)
     */
    public Notification(final String text, Coordinates location, double lifetime)
    {
        this.text = text;
        this.location = location;
        this.enabled = false;
        // Seconds to milliseconds, truncated: 2.5 gives 2500.
        this.lifetime = (long) (lifetime*1000);
    }
    public String getText()
    {
        return this.text;
    }
    public Coordinates getLocation()
    {
        return location;
    }
    public void setEnabled(boolean enabled)
    {
        // The clock starts only on a false-to-true change. Enabling again while enabled keeps the
        // old start; disabling and re-enabling restarts it.
        if (!this.enabled && enabled)
            this.startTime = System.currentTimeMillis();
        this.enabled = enabled;
    }
    boolean isEnabled()
    {
        return this.enabled;
    }
    boolean isDone()
    {
        if (this.enabled)
        {
            // A disabled notification never finishes; a zero lifetime finishes on the first check
            // after enabling.
            if (System.currentTimeMillis() >= startTime + lifetime)
                return true;
        }
        return false;
    }
    public void setPointTo(ScreenPoint point)
    {
        pointTo = point;
    }
    ScreenPoint getPointTo()
    {
        return pointTo;
    }
    Dimension getDrawSize(Graphics2D g)
    {
        Rectangle2D bounds = DrawUtilities.getStringBounds(g, text);
        return new Dimension((int) bounds.getWidth(), (int) bounds.getHeight());
    }
    void draw(Graphics2D g, Rectangle rect)
    {
        DrawUtilities.drawCenteredString(g, text, rect);
    }
}
