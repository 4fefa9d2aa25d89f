package hectare.view;

import java.util.Iterator;

/**
 * A widget that shows the notifications posted under its name in the NotificationSystem.
 * NotificationSystem.paint translates to the handler's position before it draws them.
 */
public interface NotificationHandler
{
    /**
     * Enables the notifications that should show now and sets the point each one points to,
     * relative to this handler.
     */
    public void handleNotifications(Iterator<Notification> notifications);

    public int getX();

    public int getY();
}
