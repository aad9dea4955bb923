/*
 * Plays games through Emulator from the main menu and follows a scene's status codes as the tests
 * read them: 1 loading, 2 level banner and scroll, 33 attempt screen, 3 aiming, 4 jumping, 5
 * result, -1 game over, 100 win, -2 in-game menu and -3 pause. The player's state after a jump is
 * 100 for a pass and 10 for a crash. Level, attempt, scroll and the power bar are static fields of
 * GameScene, read from the test thread while the game runs. To skip levels, some tests write
 * GameScene.level through the event thread.
 */
package game;

import static game.Emulator.DOWN;
import static game.Emulator.FIRE;
import static game.Emulator.NO_SERVER;
import static game.Emulator.POUND;
import static game.Emulator.SOFT_LEFT;
import static game.Emulator.SOFT_RIGHT;
import static game.Emulator.STAR;
import static game.Emulator.UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.GameController;
import unnamed.GameScene;

/**
 * Playing: a new game, aiming and jumping, levels, crashes, the end screens, the in-game menu
 * and pause.
 */
public class PlayTest
{
    /**
     * Set by newGame at the start of each test.
     */
    private Emulator  game;
    private GameScene scene;

    private void newGame() throws Exception
    {
        game = Emulator.mainMenu(NO_SERVER);
        scene = game.screen.levelState;
        // The first FIRE opens the Start Game page and the second starts the game, reaching game
        // state 3.
        game.press(FIRE);
        game.press(FIRE);
        assertEquals(3, game.screen.state);
    }

    /** Jumps and waits for the rider to pass (player state 100) or crash (10). */
    private void jumpUntil(int power, int playerState) throws InterruptedException
    {
        // Power 88 fills the bar and clears the obstacle; power 4 gives a crash.
        game.jump(power);
        game.waitFor("the result", () -> scene.status == 5);
        assertEquals(playerState, scene.player.state);
    }

    private void onEventThread(Runnable action) throws InterruptedException
    {
        game.onEventThread(action);
    }

    @Test
    public void newGameLoadsShowsTheLevelScrollsToTheObstacleAndAims() throws Exception
    {
        newGame();
        assertEquals(1, scene.status);
        assertEquals(1, GameScene.level);
        assertEquals(1, GameScene.attempt);
        assertEquals(0, scene.score);
        game.waitFor("the level banner", () -> scene.status == 2);
        // Tracks the most negative scrollX while the banner scrolls; adding it to the obstacle's
        // posX gives the obstacle's x on screen at the end of the scroll.
        int farthest = 0;
        while (scene.status == 2)
        {
            farthest = Math.min(farthest, GameScene.scrollX);
            Thread.sleep(5);
        }
        int obstacle = scene.vehicle.posX + farthest;
        assertTrue("the obstacle is on screen at " + obstacle, obstacle > 0 && obstacle < GameController.screenWidth);
        // Status 2 is followed right away by the attempt screen (33) and then the aim (3).
        assertEquals("the attempt screen", 33, scene.status);
        game.waitFor("the aim", () -> scene.status == 3);
    }

    @Test
    public void fireFillsThePowerBarAndItsPowerDecidesTheJump() throws Exception
    {
        newGame();
        game.jump(88);
        // progressWidth stops at 88 even while FIRE is held.
        assertEquals("the bar stops at its width", 88, GameScene.progressWidth);
        game.waitFor("the result", () -> scene.status == 5);
        assertEquals("a full jump clears the obstacle", 100, scene.player.state);
        game.waitFor("level 2", () -> GameScene.level == 2);
        // Power 4 on level 2 crashes, and the bar stays under 22 pixels wide.
        jumpUntil(4, 10);
        assertTrue("a weak jump", GameScene.progressWidth < 22);
    }

    @Test
    public void passingLevelsScoresAndSetsUpTheNextObstacle() throws Exception
    {
        newGame();
        game.waitFor("the level banner", () -> scene.status == 2 && scene.frameCount > 0);
        // frameCount above 0 means the level is set up, so the obstacle's kind can be read.
        assertEquals("levels 1 to 3 are plain", 1, scene.vehicle.kind);
        jumpUntil(88, 100);
        // Passing level 1 adds a 50 point bonus and shows an overlay; STAR then FIRE picks
        // Continue.
        game.waitFor("the bonus", () -> scene.score == 50);
        assertNotNull(game.screen.panel.goImage);
        game.press(STAR);
        game.press(FIRE);
        assertEquals("Continue", 5, scene.status);
        game.waitFor("level 2", () -> GameScene.level == 2 && scene.status == 2);
        // Moving on to level 2 adds nothing, so the bonus counts only once.
        assertEquals("the bonus counts once", 50, scene.score);
        assertEquals(1, GameScene.attempt);

        // A crash on level 2 gives attempt 2, and passing on that attempt adds 10, bringing the
        // score to 60.
        jumpUntil(4, 10);
        game.waitFor("attempt 2", () -> GameScene.attempt == 2);
        jumpUntil(88, 100);
        game.waitFor("the level-up", () -> scene.score == 60);
        game.waitFor("level 3", () -> GameScene.level == 3 && scene.status == 2);

        jumpUntil(88, 100);
        game.waitFor("level 4", () -> GameScene.level == 4 && scene.status == 2 && scene.frameCount > 0);
        assertEquals("levels 4 to 8 flame", 2, scene.vehicle.kind);
        // Flaming obstacles start plain (state 1), and their update switches them to flames later.
        assertEquals(1, scene.vehicle.state);

        jumpUntil(88, 100);
        // Setting level 8 while level 4's result plays makes the next level 9, the first with
        // buses.
        onEventThread(() -> GameScene.level = 8);
        game.waitFor("level 9", () -> GameScene.level == 9 && scene.status == 2 && scene.frameCount > 0);
        assertEquals("one bus", 1, scene.vehicle.count);
    }

    @Test
    public void crashesGiveAnotherAttemptUntilTheLastEndsTheGame() throws Exception
    {
        newGame();
        jumpUntil(4, 10);
        // frameCount 2 is where the test expects the try-again overlay to appear.
        game.waitFor("the try-again overlay", () -> scene.frameCount >= 2);
        assertNotNull(game.screen.panel.goImage);
        game.waitFor("the attempt screen", () -> scene.status == 33);
        assertEquals(2, GameScene.attempt);
        jumpUntil(4, 10);
        game.waitFor("attempt 3", () -> GameScene.attempt == 3);
        jumpUntil(4, 10);
        // A third crash with maxAttempts 3 ends the game (status -1), and the total screen is game
        // state 11.
        game.waitFor("game over", () -> scene.status == -1);
        game.waitFor("the total screen", () -> game.screen.state == 11);
        assertEquals(0, scene.score);
        // STAR on the total screen starts a new game at loading, attempt 1.
        game.press(STAR);
        assertEquals("PLAY AGAIN", 3, game.screen.state);
        assertEquals(1, scene.status);
        assertEquals(1, GameScene.attempt);
    }

    @Test
    public void passingLevelThirteenWinsAndMenuReturnsToTheMainMenu() throws Exception
    {
        newGame();
        jumpUntil(88, 100);
        // Setting level 13 during level 1's result makes this pass the last one, giving the win
        // (status 100) with the 50 point bonus.
        onEventThread(() -> GameScene.level = 13);
        game.waitFor("the win", () -> scene.status == 100);
        game.waitFor("the total screen", () -> game.screen.state == 11);
        assertEquals(50, scene.score);
        game.press(POUND);
        assertEquals(1, game.screen.state);
        assertEquals(0, game.screen.menu.menuId);
        // Back in the main menu, the Top Score table holds 50.
        assertEquals(50, game.midlet.highScores[0]);
    }

    @Test
    public void inGameMenuWrapsSwitchesSoundAndLeaves() throws Exception
    {
        newGame();
        game.waitFor("the aim", () -> scene.status == 3);
        // SOFT_LEFT opens the in-game menu, and scene.frameCount holds its highlighted row. From
        // the wrapping shown here, the rows are 0 Continue, 1 New Game, 2 Main Menu, 3 sound and 4
        // Exit.
        game.press(SOFT_LEFT);
        assertEquals(-2, scene.status);
        assertEquals("Sound Off", game.screen.resources.menuItems[3]);
        // UP from row 0 wraps to row 4, and four DOWNs from row 4 wrap through 0 to land on row 3.
        game.press(UP);
        assertEquals(4, scene.frameCount);
        game.press(DOWN);
        game.press(DOWN);
        game.press(DOWN);
        game.press(DOWN);
        assertEquals(3, scene.frameCount);
        game.press(FIRE);
        assertEquals("Sound On", game.screen.resources.menuItems[3]);
        assertEquals(2, game.screen.resources.musicState);
        // Switching the sound back on raises a volume of 0 to 5.
        game.screen.volumeLevel = 0;
        game.press(FIRE);
        assertEquals("Sound Off", game.screen.resources.menuItems[3]);
        assertEquals("sound on sets volume 0 to 5", 5, game.screen.volumeLevel);
        game.press(UP);
        game.press(UP);
        game.press(UP);
        game.press(FIRE);
        assertEquals("Continue", 3, scene.status);
        // Continue returns to the aim and drops the menu items.
        assertNull(game.screen.resources.menuItems);

        // STAR also opens the in-game menu.
        game.press(STAR);
        game.press(DOWN);
        game.press(FIRE);
        assertEquals("New Game", 1, scene.status);

        game.waitFor("the aim", () -> scene.status == 3);
        game.press(STAR);
        game.press(DOWN);
        game.press(DOWN);
        game.press(FIRE);
        // Main Menu first goes to game state -10, and FIRE there returns to main menu 0 with its
        // items loaded again.
        assertEquals(-10, game.screen.state);
        game.press(FIRE);
        assertEquals("Main Menu", 1, game.screen.state);
        assertEquals(0, game.screen.menu.menuId);
        assertEquals("Start Game", game.screen.resources.menuItems[0]);

        game.press(FIRE);
        game.press(FIRE);
        game.waitFor("the aim", () -> scene.status == 3);
        game.press(STAR);
        // UP from row 0 wraps to Exit, which ends the MIDlet.
        game.press(UP);
        game.press(FIRE);
        Emulator.waitFor("Exit", () -> MIDletBridge.getCurrentMIDlet() != game.midlet, 5000);
    }

    @Test
    public void pauseStopsThePlayUntilPressedAgain() throws Exception
    {
        newGame();
        game.waitFor("the level banner", () -> scene.status == 2);
        game.press(SOFT_RIGHT);
        assertEquals(-3, scene.status);
        // While paused, scrollX stays the same for 300 ms; POUND resumes the banner, and the
        // scroll moves again with the MIDlet still running.
        int scroll = GameScene.scrollX;
        Thread.sleep(300);
        assertEquals("paused", scroll, GameScene.scrollX);
        game.press(POUND);
        assertEquals(2, scene.status);
        game.waitFor("the play goes on", () -> GameScene.scrollX != scroll);
        assertSame(game.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
