package hectare.view;

import hectare.view.utilities.DrawUtilities;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;

public class NotificationSystem 
{
    private static NotificationSystem notificationSystem;
    public static final String MAP_NAME = "ISOVIEW";
    public static final String MINIMAP_NAME = "MINIMAP";
    public static final String TOOLBAR_NAME = "TOOLBAR";
    private static final int NAME_INDEX = 0;
    private static final int HANDLER_INDEX = 1;
    private static final int NOTIFICATIONS_INDEX = 2;
    /**
     * Each entry is a three-element list [name, handler, notifications], read through the *_INDEX
     * constants and searched in insertion order.
     */
    private final ArrayList<ArrayList> handlerMap = new ArrayList<ArrayList>();
    
    /**
     * Returns the singleton NotificationSystem instance
     */
    public static NotificationSystem getInstance()
    {
        // Created lazily on first call.
        if (notificationSystem == null)
            notificationSystem = new NotificationSystem();
        return notificationSystem;
    }
    private NotificationSystem()
    {
        notificationSystem = this;
    }
    /**
     * Adds the given notification to the NotificationSystem
     * for the specified NotificationHandler. 
     * @param n the notification to add
     * @param name the name of the NotificationHandler
     */
    public void postNotification(Notification n, final String name)
    {
        // A name with no handler drops the notification without any signal.
        ArrayList handlerList = this.getHandlerList(name);
        if (handlerList != null)
            ((ArrayList<Notification>) handlerList.get(NOTIFICATIONS_INDEX)).add(n);
    }
    /**
     * Adds the specified notification handler to the NotificationSystem. 
     * @param identifier the handler's (preferably unique) name
     * @param handler the handler
     */
    public void addHandler(final String identifier, final NotificationHandler handler)
    {
        // Names are not checked for duplicates; postNotification reaches only the first handler
        // added under a name.
        ArrayList handlerList = new ArrayList(3);
        handlerList.add(NAME_INDEX, identifier);
        handlerList.add(HANDLER_INDEX, handler);
        handlerList.add(NOTIFICATIONS_INDEX, new ArrayList<Notification>());
        handlerMap.add(handlerList);
    }
    /**
     * Causes all handlers to be called, and then draws any notifications 
     * that need showing.
     */
    public void paint(Graphics2D g)
    {
        for (ArrayList list : handlerMap)
        {
            NotificationHandler h = (NotificationHandler) list.get(HANDLER_INDEX);
            ArrayList<Notification> notifications =
                (ArrayList<Notification>) list.get(NOTIFICATIONS_INDEX);
            // Translating to the handler's origin makes notification positions handler-relative.
            // The inverse translate restores g for the next handler.
            g.translate(h.getX(), h.getY());
            // The handler runs first so it can enable notifications and set pointTo before this
            // frame paints them.
            h.handleNotifications(notifications.iterator());
            this.paintNotifications(g, notifications.iterator());
            g.translate(-h.getX(), -h.getY());
        }
    }
    private void paintNotifications(Graphics2D g, Iterator<Notification> notifications)
    {
        while (notifications.hasNext())
        {
            Notification n = notifications.next();
            // Finished notifications are removed through the iterator while walking; disabled ones
            // stay queued but are not drawn.
            if (n.isDone())
            {
                notifications.remove();
                continue;
            }
            if (!n.isEnabled())
                continue;
            Dimension size = n.getDrawSize(g);
            Rectangle rect = DrawUtilities.drawBubble(g, size, n.getPointTo());
            n.draw(g, rect);
        }
    }
    private ArrayList getHandlerList(final String identifier)
    {
        //Returns the first one found with that identifier
        for (ArrayList handlerList : handlerMap)
        {
            if (handlerList.get(NAME_INDEX).equals(identifier))
                return handlerList;
        }
        return null;
    }
}
