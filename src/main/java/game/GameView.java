package game;

import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;

/**
 * Timer task that repaints the game every tick; paint drives the timing of every screen.
 */
final class GameView extends TimerTask
{
    private final GameScreen screen;
    private final Canvas canvas;

    GameView(GameScreen screen, Canvas canvas)
    {
        this.screen = screen;
        this.canvas = canvas;
    }

    /**
     * Asks for a paint of the screen and waits until the canvas has painted, so a slow paint
     * never piles up ticks.
     */
    public void run()
    {
        screen.repaint();
        // Blocks the timer thread, not the event thread, until the pending paint has returned.
        canvas.serviceRepaints();
    }
}
