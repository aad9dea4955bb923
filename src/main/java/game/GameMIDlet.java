package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameController;

/**
 * The start: sets the device from the JAD's Device property and shows the GameScreen.
 */
public final class GameMIDlet extends MIDlet
{
    public Display display;
    /**
     * The Top Score table, the five best scores, highest first.
     */
    public int[] highScores = new int[5];
    GameScreen screen;
    private GameController controller;

    protected void startApp()
    {
        // startApp runs again on each resume after a pause; the guard keeps the one screen and
        // controller instead of building new ones.
        if (screen != null)
            return;
        display = Display.getDisplay(this);
        controller = new GameController();
        controller.setDevice(getAppProperty("Device"));
        screen = new GameScreen(this, controller);
        // Set once the screen exists, since the screen is built with the controller.
        controller.screen = screen;
        // Full screen before it is first shown, so the canvas takes the whole display at once.
        screen.setFullScreenMode(true);
        display.setCurrent(screen);
    }

    protected void pauseApp()
    {
    }

    protected void destroyApp(boolean unconditional)
    {
        controller.closePlayer();
    }

    public void quit()
    {
        // notifyDestroyed does not call destroyApp, so quit closes the player itself first.
        destroyApp(true);
        notifyDestroyed();
    }
}
