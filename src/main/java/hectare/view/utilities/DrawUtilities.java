package hectare.view.utilities;

import hectare.view.ScreenPoint;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.AttributedString;
import java.util.Hashtable;

/**
 * Provides static utility methods that are used to perform common drawing operations and
 * manipulations that cannot be achieved with Graphics2d's interface (such as re-centering shapes)
 */
public abstract class DrawUtilities {

    // Settings for chat bubble drawing
    private static final int BUBBLE_PADDING = 10; // Number of pixels to pad around a bubble
    /**
     * Both the pointer length and the padding add to how far above the tip the bubble body sits.
     * See drawBubble for a worked example.
     */
    private static final int BUBBLE_POINTER_LENGTH = 75; // Number of pixels the pointer should extend
    private static final int BUBBLE_POINTER_WIDTH = 20; // Respective pixels' width at the bubble
    private static final Color BUBBLE_BG_COLOR = new Color(250, 249, 192); // Fill color of the bubble
    private static final Color BUBBLE_STROKE_COLOR = Color.black; // Outline color of the bubble

    // Cache of fonts, indexed by file name (without path).
    private static final Hashtable<String,Font> fontCache = new Hashtable<String,Font>();

    // Path in the .jar file for fonts
    private static final String FONT_PATH = "/fonts/";

    // Font used by default.
    private static final String DEFAULT_FONT = "Laffayette_Comic_Pro.ttf";

    // Default font size, used when loading.
    private static final float DEFAULT_FONT_SIZE = 12f;

    /**
     * Selects the default font into the graphics context
     * @param g Graphics context to modify
     */
    public static void selectDefaultFont (Graphics2D g) {
        selectFont(g, DEFAULT_FONT);
    }

    /**
     * Selects the indicated font into the graphics context. The file will be loaded and cached
     * as required.
     * @param g Graphics context to modify
     * @param fontname Name of the font file to load
     */
    public static void selectFont (Graphics2D g, String fontname) {
        // The cache is keyed by the bare file name, not the full resource path.
        Font f = fontCache.get(fontname);

        // If not cached, load it and update the cache
        if (f == null) {
            try {
                // The leading slash in FONT_PATH makes the lookup start at the classpath root
                // instead of this class's package.
                URL url = DrawUtilities.class.getResource(FONT_PATH + fontname);
                if (url == null) throw new IOException("Font not found: " + fontname);
                try (InputStream stream = url.openStream()) {
                    // Font.createFont yields a 1-point font, which is why every selection below
                    // derives the default size.
                    f = Font.createFont(Font.TRUETYPE_FONT, stream);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (FontFormatException e) {
                e.printStackTrace();
            }

            // If loading failed, the context's current font stands in for this one.
            if (f == null) f = g.getFont();

            // Update the cache (even if errors occurred)
            fontCache.put(fontname, f);
        }

        // Select it at the default size.
        f = f.deriveFont(DEFAULT_FONT_SIZE);
        g.setFont(f);
    }

    /**
     * Sets the current font in the given graphics context to the given size
     * @param g Graphics context to modify
     * @param size New font size to use
     */
    public static void selectFontSize (Graphics2D g, float size) {
        // Keeps the face and style of the selected font. Call this after selectFont, because
        // selectFont resets the size to 12.
        g.setFont(g.getFont().deriveFont(size));
    }

    /**
     * Draws a chat bubble, with anti-aliasing, at the specified location with the specified colors. Returns
     * a Rectangle containing the bounds of the bubble that was drawn.
     * @param g Graphics context to draw on
     * @param size Size of the content within the bubble
     * @param location Location within the graphics context for the point of the bubble
     * @param bg Color to fill the bubble with
     * @param border Color to use for the bubble border
     * @param pointerLength Number of pixels for the bubble pointer to extend
     * @param pointerWidth Number of pixels the pointer should be wide at the bubble base
     * @return Rectangle containing the bounds of the bubble
     */
    public static Rectangle drawBubble (Graphics2D g, Dimension size, ScreenPoint location,
            Color bg, Color border, int pointerLength, int pointerWidth) {
        // Turn anti-aliasing on, but store the old setting for later
        Object aa_setting = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        // The saved hint is put back before returning, so the caller's setting is unchanged
        // afterwards.
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // Compute points and bounds
        int x = (int)(location.x - (size.getWidth()/2));
        // Worked example with a 100x40 size, the tip at (300, 200) and the default pointer: x =
        // 300 - 50 = 250 and y = 200 - 40 - 75 - 10 = 75. The body's bottom edge is then at y + h
        // + 10 = 125, leaving 75 pixels of pointer down to the tip.
        int y = (int)(location.y - size.getHeight() - pointerLength - BUBBLE_PADDING);
        // The returned rectangle is this content area (x, y, w, h). The padding and the pointer
        // lie outside it.
        int w = size.width;
        int h = size.height;

        // pointerX1 is the right base point and pointerX2 the left. With a width of 20 and a tip x
        // of 300, they are 310 and 290.
        int pointerX1 = (int)location.x + pointerWidth/2;
        int pointerX2 = (int)location.x - pointerWidth/2;

        // Adjust x-location of the pointer points to avoid running off the left edge of the window
        if (x < BUBBLE_PADDING) {
            // Only the left edge is clamped. After the body is shifted right, the base points are
            // pushed to at least x + pointerWidth and x. This keeps the pointer base on the
            // straight part of the bottom edge.
            x = BUBBLE_PADDING;
            pointerX1 = Math.max(pointerX1, x + pointerWidth);
            pointerX2 = Math.max(pointerX2, x);
        }

        // Generate a shape which is the bubble
        GeneralPath bgShape = new GeneralPath();
        // The outline runs clockwise from the left side. Corners are quadratic curves with
        // BUBBLE_PADDING as the radius. The bottom edge is traced right to left through pointerX1,
        // the tip and pointerX2.
        bgShape.moveTo(x-BUBBLE_PADDING, y);
        bgShape.quadTo(x-BUBBLE_PADDING, y-BUBBLE_PADDING, x, y-BUBBLE_PADDING);
        bgShape.lineTo(x+w, y-BUBBLE_PADDING);
        bgShape.quadTo(x+w+BUBBLE_PADDING, y-BUBBLE_PADDING, x+w+BUBBLE_PADDING, y);
        bgShape.lineTo(x+w+BUBBLE_PADDING, y+h);
        bgShape.quadTo(x+w+BUBBLE_PADDING, y+h+BUBBLE_PADDING, x+w, y+h+BUBBLE_PADDING);
        bgShape.lineTo(pointerX1, y+h+BUBBLE_PADDING);
        bgShape.lineTo((int)location.x, (int)location.y);
        bgShape.lineTo(pointerX2, y+h+BUBBLE_PADDING);
        bgShape.lineTo(x, y+h+BUBBLE_PADDING);
        bgShape.quadTo(x-BUBBLE_PADDING, y+h+BUBBLE_PADDING, x-BUBBLE_PADDING, y+h);
        bgShape.closePath();

        // Draw the shape
        g.setColor(bg);
        g.fill(bgShape);
        g.setColor(border);
        // The stroke is drawn after the fill so the border is not covered.
        g.draw(bgShape);

        // Restore the old anti-aliasing setting
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, aa_setting);


        // Return the bubble bounding rectangle
        return new Rectangle(x, y, size.width, size.height);
    }

    /**
     * Draws a chat bubble at the specified location (using default colors and pointer
     * dimensions). See main drawBubble method for a full description of this method.
     * @param g Graphics context to draw on
     * @param size Size of the content within the bubble
     * @param location Location withint the graphics context for the point of the bubble
     * @return Rectangle containing the bounds of the bubble
     */
    public static Rectangle drawBubble (Graphics2D g, Dimension size, ScreenPoint location) {
        return drawBubble(g, size, location, BUBBLE_BG_COLOR, BUBBLE_STROKE_COLOR,
                BUBBLE_POINTER_LENGTH, BUBBLE_POINTER_WIDTH);
    }

    /**
     * Returns the bounds of a string drawn in the specified graphics context in its current font.
     * The coordinate system of the returned Rectangle originates on the string's
     * baseline at the left of the string.
     * @param g Graphics context to mesure against
     * @param s String to measure
     * @return Bounds of the string in the graphics context
     */
    public static Rectangle2D getStringBounds (Graphics2D g, String s) {
        FontMetrics metrics = g.getFontMetrics();
        // The height comes from the font's ascent plus descent, not from the ink of these
        // particular characters.
        return metrics.getStringBounds(s, g);
    }

    /**
     * Draws a string centered within the given bounding rectangle in the specified graphics context.
     * @param g Graphics context to draw on
     * @param s String to draw
     * @param bounds Rectangle to draw within
     */
    public static void drawCenteredString (Graphics2D g, String s, Rectangle bounds) {

        // Get the bounds of the center box that this string's metrics would give.
        // Note that height will be the maximum of the ascent of the string, so things with
        // numbers and capital letters will be uncharacteristically high
        Rectangle2D stringBounds = getStringBounds(g, s);
        // The baseline is placed at the bottom of the centered box, so descenders hang below it.
        Rectangle stringRect = getCenteredRect((int)stringBounds.getWidth(),
                (int)stringBounds.getHeight(), bounds);

        // This is the area that *should* be displayed. Draw the string at the bottom of it.
        g.drawString(s, stringRect.x, stringRect.y + stringRect.height);
    }

    /**
     * Draws a (potentially multi-line) string centered within the given bounding rectangle in the
     * specified graphics context. Text will be wrapped to the width of the bounding box. Line
     * breaks are preserved. Currently hyphenation is not supported.
     * @param g Graphics context to draw on
     * @param s String to draw
     * @param bounds Rectangle to draw within
     */
    public static void drawCenteredText (Graphics2D g, String s, Rectangle bounds) {

        // First, lay out the text (as if drawing on ScreenPoint(0, 0)) to determine the height
        // of all the lines. Each individual line's width will be measured normally, and we'll use
        // the widest.

        // Put the text into a form that the linebreak measurer can use
        AttributedString toDraw = new AttributedString(s);
        // s must not be empty, because AttributedString rejects attributes on a zero-length range
        // with IllegalArgumentException.
        toDraw.addAttribute(TextAttribute.FONT, g.getFont());

        // This measuring pass must wrap with the same width and font context as drawStyledText.
        // Otherwise the computed height will not match what is drawn.
        LineBreakMeasurer measurer = new LineBreakMeasurer(toDraw.getIterator(), g.getFontRenderContext());
        double textWidth = 0f;
        double textHeight = 0f;

        // Line-by-line, measure the text and keep track of the total bounds.
        while (measurer.getPosition() < s.length()) {

            // Find the next newline, if any
            int forcedLinebreak = s.indexOf('\n', measurer.getPosition() + 1);
            // The search starts one past the current position because, after a forced break, the
            // next line begins at the newline itself. nextLayout needs a limit greater than the
            // position. With no newline, a limit past the end lets the measurer stop at the end of
            // the text.
            if (forcedLinebreak == -1) forcedLinebreak = s.length() + 1;

            // Lay out the text
            TextLayout line = measurer.nextLayout((float)bounds.getWidth(),
                    forcedLinebreak, false);

            // Update bounds
            textWidth = Math.max(textWidth, line.getBounds().getWidth());
            // The summed height includes the leading after the last line, so the centered block
            // sits slightly higher than its ink.
            textHeight += line.getAscent() + line.getDescent() + line.getLeading();
        }


        // We now know both dimensions of the bounds of the text, so we can determine where it needs
        // to be centered.
        Rectangle textSpace = getCenteredRect((int)textWidth, (int)textHeight, bounds);

        // Now we have the location where the text needs to start drawing
        Point2D cursor = new Point2D.Double(textSpace.x, textSpace.y);

        // Draw the actual string
        drawStyledText(g, s, toDraw, cursor, (float)bounds.getWidth());
    }

    /**
     * Draws a (potentially multi-line) string, with line breaks according to the given line width,
     * in the given graphics context
     * @param g Graphics context to draw on
     * @param s String whose length is used to determine the end of the string
     * @param styled AttributedCharacterIterator representation of the string to draw
     * @param cursor Point to start drawing at and updated as the string is drawn
     * @param width Width in pixels for each line's max width
     */
    public static void drawStyledText (Graphics2D g, String s, AttributedString styled,
            Point2D cursor, float width) {

        // cursor is mutated. On return it sits below the last line's descent and leading, so
        // consecutive calls stack text. s is used only for its length and must match the styled
        // text.
        LineBreakMeasurer measurer = new LineBreakMeasurer(styled.getIterator(),
                g.getFontRenderContext());

        // Draw the text, line by line
        while (measurer.getPosition() < s.length()) {

            // Find the next newline, if any
            int forcedLinebreak = s.indexOf('\n', measurer.getPosition() + 1);
            // Same rule as in drawCenteredText: the limit must exceed the current position.
            if (forcedLinebreak == -1) forcedLinebreak = s.length() + 1;

            // Lay out the text
            TextLayout line = measurer.nextLayout(width, forcedLinebreak, false);

            // Update the line cursor and draw the line
            cursor.setLocation(cursor.getX(), cursor.getY() + line.getAscent());
            // TextLayout.draw takes the baseline. The cursor is therefore moved down by the ascent
            // before drawing, and by the descent plus leading after.
            line.draw(g, (float)cursor.getX(), (float)cursor.getY());
            cursor.setLocation(cursor.getX(), cursor.getY() + line.getDescent() + line.getLeading());
        }
    }

    /**
     * Returns a rectangle of the given size, which is centered within the given bounds.
     * @param width Width of the rectangle to return
     * @param height Height of the rectangle to return
     * @param bounds RectangularShape that should be the center of the resulting rectangle
     * @return Rectangle of northwest corner (x, y) and size (width, height), centered within the
     *          bounds
     */
    public static Rectangle getCenteredRect (int width, int height, Rectangle bounds) {
        // Worked example: a 100x40 rectangle in bounds (0, 0, 300, 200) gives x = 150 - 50 = 100
        // and y = 100 - 20 = 80.
        return (Rectangle)center(new Rectangle(0, 0, width, height), bounds);
    }

    /**
     * Returns a new RectangularShape whose size is the same as the given toCenter shape and which
     * is centered on the given bounds shape.
     * @param toCenter RectangularShape to re-center
     * @param bounds RectangularShape to use as the center bounds
     * @return RectangularShape with the same dimensions as toCenter that was re-centered
     */
    public static RectangularShape center (RectangularShape toCenter, RectangularShape bounds) {
        // Cloning keeps the concrete type, which is why getCenteredRect can cast the result back
        // to Rectangle. toCenter itself is not changed.
        RectangularShape toReturn = (RectangularShape)toCenter.clone();

        toReturn.setFrame(bounds.getCenterX() - toCenter.getWidth()/2,
                          bounds.getCenterY() - toCenter.getHeight()/2,
                          toCenter.getWidth(), toCenter.getHeight());

        return toReturn;
    }

    /**
     * Builds a color that is the result of blending the two given colors together.
     * @param c1 First color in the blend
     * @param c2 Second color in the blend
     * @param factor Amount that the second color weights into the blend. A factor of 0.0 will result
     *                  in a plain copy of c1, while a value of 1.0 will return a copy of c2. A value
     *                  of 0.5 will produce a medium-weighted blend.
     * @return Blend of the given colors at the given weight.
     */
    public static Color mixColors (Color c1, Color c2, double factor) {
        // This is a linear blend per channel, truncated toward zero: red 200 and 100 at factor 0.5
        // gives 150. Alpha is not carried, so the result is opaque. A factor outside 0 to 1 can
        // push a channel outside 0 to 255, which the Color constructor rejects.
        return new Color((int)(c1.getRed() - (c1.getRed()-c2.getRed())*factor),
                         (int)(c1.getGreen() - (c1.getGreen()-c2.getGreen())*factor),
                         (int)(c1.getBlue() - (c1.getBlue()-c2.getBlue())*factor));
    }

    /**
     * Alters the given graphics context so that all further drawing is performed at the given
     * opacity level. Returns the previous Composite of the graphics context.
     * @param g Graphics context to modify
     * @param opacity Number between 0 and 1 representing the desired opacity level where 1 is
     *                  fully opaque and 0 is fully transparent
     * @return Composite object that represents the graphics context's previous state. Pass this
     *         object to g.setComposite to restore it.
     */
    public static Composite setOpacity (Graphics2D g, float opacity) {
        Composite oldComposite = g.getComposite();
        // opacity must lie within 0 to 1, or getInstance throws IllegalArgumentException. SRC_OVER
        // blends new drawing over the existing pixels.
        Composite newComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity);
        g.setComposite(newComposite);

        return oldComposite;
    }

    /**
     * Turns anti-aliasing on for the given graphics context, and returns the old anti-aliasing setting
     * @param g Graphics context to modify
     * @return Old setting for anti-aliasing. Pass this to restoreAA to turn anti-aliasing back off.
     */
    public static Object enableAA (Graphics2D g) {

        // Store the old anti-aliasing setting
        Object oldAA = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);

        // Turn anti-aliasing on
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        return oldAA;
    }

    /**
     * Restores the anti-aliasing setting of the given graphics context, based on a result returned
     * from enableAA.
     * @param g Graphics context to modify
     * @param oldAA Old anti-aliasing setting to restore
     */
    public static void restoreAA (Graphics2D g, Object oldAA) {
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAA);
    }
}
