package game;

import javax.microedition.lcdui.Graphics;

import unnamed.GameController;

/**
 * Which menu GameScreen shows in state 1, and its highlighted row.
 */
final class Menu
{
    GameScreen screen;
    int        menuId;
    int        selected;

    Menu(GameScreen screen, int menuId)
    {
        this.screen = screen;
        goTo(menuId);
    }

    /**
     * Opens a menu with the highlight on row 0 and loads what it shows: the item lists, the text
     * pages from page 1, or a message. The menu background is loaded when it has been dropped.
     */
    final void goTo(int id)
    {
        menuId = id;
        selected = 0;
        // Loaded only when absent, so returning to a menu keeps the image already held.
        if (screen.background == null)
            screen.background = GameController.loadImage("/mbg");
        // Ids not listed, such as 3, change only menuId and the highlight.
        switch (id)
        {
        case 0:
        case 99:
            screen.resources.onMenuAction(id);
            break;

        case 5:
        case 10:
        case 21:
            screen.showHelp(id, 1, 0);
            break;

        case 4:
        case 7:
            // Messages wrap at 20 characters.
            screen.showHelp(id, 0, 20);
            break;

        default:
            break;
        }
    }

    /**
     * Kind 0 is a down arrow (more pages below), kind 1 an up arrow; both 5 pixels high, centred
     * on x, from y down.
     */
    static void drawArrow(Graphics g, int kind, int x, int y)
    {
        // White arrows, 8 pixels wide from x - 4 to x + 4.
        g.setColor(0xffffff);
        if (kind == 0)
            g.fillTriangle(x - 4, y, x + 4, y, x, y + 5);
        else
            g.fillTriangle(x, y, x - 4, y + 5, x + 4, y + 5);
    }
}
