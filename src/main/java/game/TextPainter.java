package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Draws text with a bitmap font: an Image strip of the 95 printable ASCII glyphs, ' ' to '~', in
 * that order and all of one width. An instance holds one word-wrapped message.
 */
public final class TextPainter
{
    private static final int GLYPHS = 95;
    String[]                 lines = new String[0];

    public TextPainter(int screenWidth, int screenHeight)
    {
    }

    /**
     * Draws text with its top-left corner at x, y. Characters outside the strip are left blank.
     */
    public static void drawText(Graphics g, String text, int x, int y, Image font)
    {
        // Glyph width is the strip's width over 95: a 760-pixel strip gives 8-pixel glyphs.
        int width = font.getWidth() / GLYPHS;
        for (int i = 0; i < text.length(); i++)
        {
            // Space is glyph 0 and is skipped, which leaves it blank like any character outside
            // the strip. The pen still moves one width per character.
            int glyph = text.charAt(i) - ' ';
            if (glyph > 0 && glyph < GLYPHS)
                g.drawRegion(font, glyph * width, 0, width, font.getHeight(), Sprite.TRANS_NONE,
                        x + i * width, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Draws text so that it ends at x.
     */
    public static void drawRight(Graphics g, String text, int x, int y, Image font)
    {
        drawText(g, text, x - text.length() * (font.getWidth() / GLYPHS), y, font);
    }

    /**
     * Draws text centred on x.
     */
    public static void drawCentered(Graphics g, String text, int x, int y, Image font)
    {
        // Starts half the text's width left of x: 10 characters of 8 pixels start 40 pixels left.
        drawText(g, text, x - text.length() * (font.getWidth() / GLYPHS) / 2, y, font);
    }

    /**
     * Word-wraps text into lines of at most width characters; a longer word is cut.
     */
    public void showMessage(String text, int width)
    {
        Vector found = new Vector();
        int start = 0;
        while (start < text.length())
        {
            // width must be positive, or start never moves. lastIndexOf also looks at end itself,
            // so a space just after a full line breaks there: "the quick brown" at 10 gives "the
            // quick" and "brown".
            int end = Math.min(start + width, text.length());
            int space = text.lastIndexOf(' ', end);
            if (end < text.length() && space > start)
                end = space;
            found.addElement(text.substring(start, end).trim());
            // Skips the spaces after a break so the next line does not start with them.
            for (start = end; start < text.length() && text.charAt(start) == ' '; start++)
                ;
        }
        lines = new String[found.size()];
        found.copyInto(lines);
    }

    /**
     * Draws the message's lines centred on x, from y down.
     */
    public void drawMessage(Graphics g, int y, int x, Image font)
    {
        for (int i = 0; i < lines.length; i++)
            drawCentered(g, lines[i], x, y + i * (font.getHeight() + 1), font);
    }
}
