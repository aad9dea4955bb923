package game;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.GameController;

/**
 * The Global Scorecard overlay: the list that Starter loaded, one "name score" line a player,
 * highest first, drawn as rank, name and score; or one line saying the server can't be reached.
 */
final class GameMain
{
    /**
     * List rows start TOP pixels down and are ROW pixels apart.
     */
    private static final int TOP = 30;
    private static final int ROW = 14;
    boolean                  finished;
    private final GameController resources;
    /**
     * The list's lines, or null when the scorecard could not be loaded.
     */
    String[]                 rows;
    /**
     * Index of the top row shown; it only changes while rows is not null.
     */
    int                      first;

    GameMain(GameController resources, String list)
    {
        this.resources = resources;
        if (list == null)
            return;
        Vector found = new Vector();
        int start = 0;
        // Splits on newlines and keeps only lines with a space. Blank lines and a trailing newline
        // add no row, and paint can always find a space.
        while (start < list.length())
        {
            int end = list.indexOf('\n', start);
            if (end < 0)
                end = list.length();
            String line = list.substring(start, end);
            if (line.indexOf(' ') >= 0)
                found.addElement(line);
            start = end + 1;
        }
        rows = new String[found.size()];
        found.copyInto(rows);
    }

    /**
     * Rows that fit between TOP and a 15-pixel bottom margin: a 160-pixel screen gives (160 - 30 -
     * 15) / 14 = 8.
     */
    private static int visibleRows()
    {
        return (GameController.screenHeight - TOP - 15) / ROW;
    }

    void paint(Graphics g)
    {
        int middle = GameController.screenWidth / 2;
        TextPainter.drawCentered(g, "Global Scorecard", middle, 10, GameController.highlightFont);
        if (rows == null)
        {
            TextPainter.drawCentered(g, "Scorecard unreachable", middle, GameController.screenHeight / 2, GameController.normalFont);
            return;
        }
        for (int i = first; i < rows.length && i < first + visibleRows(); i++)
        {
            int y = TOP + (i - first) * ROW;
            // The name is everything before the last space, so names may hold spaces; the score is
            // the rest.
            int space = rows[i].lastIndexOf(' ');
            TextPainter.drawRight(g, String.valueOf(i + 1), 22, y, GameController.normalFont);
            TextPainter.drawText(g, rows[i].substring(0, space), 30, y, GameController.normalFont);
            TextPainter.drawRight(g, rows[i].substring(space + 1), GameController.screenWidth - 4, y, GameController.normalFont);
        }
    }

    /**
     * UP and DOWN scroll the list a row at a time.
     */
    void keyPressed(int action)
    {
        if (rows == null)
            return;
        // DOWN moves only while a row lies below the last one shown, so nothing scrolls when the
        // list fits.
        if ((action == Canvas.UP || action == resources.upKey || action == resources.upKeyAlt) && first > 0)
            first--;
        else if ((action == Canvas.DOWN || action == resources.downKey || action == resources.downKeyAlt)
                && first + visibleRows() < rows.length)
            first++;
    }
}
