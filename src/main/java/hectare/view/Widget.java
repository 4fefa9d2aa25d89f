package hectare.view;

import hectare.view.utilities.DrawUtilities;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * Draws into an offscreen ARGB buffer fixed at constructor size, which later resizing doesn't
 * grow. paint only copies that buffer to the screen.
 */
public abstract class Widget extends JPanel
{
    private static final long serialVersionUID = 1L;

    protected final static float ALPHA = 0.75f;
    private Image backbuffer;
    private Graphics2D canvas;

    public Widget(int width, int height)
    {
        Dimension size = new Dimension(width, height);
        setSize(size);
        setPreferredSize(size);
        // Set a backbuffer.
        backbuffer = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        // getGraphics is overridden to return this canvas, so outside drawing lands in the
        // backbuffer too.
        canvas = (Graphics2D) backbuffer.getGraphics();
        // Antialias text on the backbuffer.
        canvas.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
            RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        // And set some default font.
        DrawUtilities.selectDefaultFont(canvas);
    }

    @Override
    public Graphics getGraphics() {
        return canvas;
    }

    /**
     * Repaints only while enabled. Used to prevent Swing repainting from
     * interferring with painting when the Widget is disabled.
     */
    @Override
    public void repaint()
    {
        if (this.isEnabled()) {
            super.repaint();
        }
    }

    @Override
    public void update(Graphics g)
    {
        // Skips the default background clear and paints straight from the buffer.
        this.paint(g); // no updating whee
    }

    /**
     * Draws the Widget.
     */
    @Override
    public void paint(Graphics g)
    {
        // When disabled, the old buffer is still copied, so the last drawn frame stays visible.
        if (this.isEnabled()) {
            if (this.needsRedraw()) {
                this.draw(canvas);
            }
        }
        g.drawImage(backbuffer, 0, 0, this);
    }

    /**
     * Draws the Widget to the given Graphics2D context
     */
    protected abstract void draw(Graphics2D g);

    protected boolean needsRedraw()
    {
        return true;
    }
    /**
     * AlphaComposite.Clear turns the filled area fully transparent. The old composite is put back
     * so later drawing blends normally.
     */
    protected void clearAll() {
        Composite oldcomposite = canvas.getComposite();
        Composite clear = AlphaComposite.Clear;
        canvas.setComposite(clear);
        canvas.fillRect(0, 0, this.getWidth(), this.getHeight());
        canvas.setComposite(oldcomposite);
    }
}
