/*
 * Abstract transparent Swing panel that places Widgets at fixed pixel positions; subclasses are
 * advanced each frame through tick. Repainting is gated by the enabled state, setEnabled passes
 * that state down to every child component, and paint turns on text antialiasing before Swing
 * paints the children.
 */
package hectare.view;

import hectare.Debug;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

public abstract class Layer extends JPanel
{
    private static final long serialVersionUID = 1L;

    public Layer(int width, int height)
    {
        Dimension size = new Dimension(width, height);
        setSize(size);
        setPreferredSize(size);
        // Non-opaque so that layers stacked beneath stay visible through empty areas.
        setOpaque(false);
        // No layout manager, so the bounds set in add are kept as given.
        setLayout(null);
    }

    public abstract void tick(long elapsedTime);

    protected void add(Widget w, int x, int y)
    {
        // Index 0 is the top of Swing's z-order, so the most recently added widget paints above
        // the others.
        add(w, 0);
        w.setBounds(x, y, w.getWidth(), w.getHeight());
    }

    protected void removeWidget(Widget w)
    {
        remove(w);
    }

    // These overrides are to prevent internal Swing redrawing interfering
    // with our application-controlled repaints.
    public final void repaint()
    {
        if (this.isEnabled()) {
            super.repaint();
        }
    }

    // Enables/disables this layer and all of its components, repainting
    // when enabled.
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        if (enabled) { Debug.write(this, "enabled"); }
        else { Debug.write(this, "disabled"); }
        Component [] c = this.getComponents();
        for (int i = 0; i < c.length; ++i) {
            c[i].setEnabled(enabled);
        }
        // Repaints requested while disabled were dropped by repaint, so one is issued on
        // re-enabling.
        if (enabled) { this.repaint(); }
    }

    public void paint(Graphics g)
    {
        if (g instanceof Graphics2D) {
            ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                            RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        }
        super.paint(g);
    }
}
