package hectare.view;

import java.awt.geom.Point2D;

/**
 * A position on the screen, in pixels. It is a Point2D.Float, so its public x and y can be
 * changed in place, and it stays serializable for the tools that keep one.
 */
public class ScreenPoint extends Point2D.Float
{
    private static final long serialVersionUID = 1L;

    public ScreenPoint(float x, float y)
    {
        super(x, y);
    }

    public ScreenPoint(double x, double y)
    {
        super((float) x, (float) y);
    }

    /**
     * Returns the point halfway between the two given points.
     */
    public static ScreenPoint midpoint(ScreenPoint a, ScreenPoint b)
    {
        return new ScreenPoint((a.x + b.x) / 2, (a.y + b.y) / 2);
    }
}
