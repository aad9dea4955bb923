/*
 * Drives the real MIDlet through Emulator with the scorecard pointed at NO_SERVER, one fresh
 * MIDlet per test, and checks the start, the main menu and each page it opens, sound and volume,
 * exit and how the device code changes screen size, paging and keys. Each key press runs on the
 * event thread and press returns only after it has run, so the assertions that follow read the
 * state that key left behind. Screen size is kept in static fields of GameController, so after a
 * second start they hold the newer device's values.
 */
package game;

import static game.Emulator.DOWN;
import static game.Emulator.FIRE;
import static game.Emulator.LEFT;
import static game.Emulator.NO_SERVER;
import static game.Emulator.POUND;
import static game.Emulator.RIGHT;
import static game.Emulator.STAR;
import static game.Emulator.UP;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.GameController;

/**
 * The start, the main menu and its pages, sound, exit and the device codes.
 */
public class MenuTest
{
    @Test
    public void splashThenIntroThenFireStartsMusicAndMainMenu() throws Exception
    {
        // State -1 is the splash, before the intro with state 0.
        Emulator game = Emulator.start("N60", NO_SERVER);
        assertEquals(-1, game.screen.state);
        // The intro image loads after the state change, so waiting for state 0 alone could let
        // FIRE arrive too early.
        game.waitFor("the intro image", () -> game.screen.state == 0 && game.screen.panel.goImage != null);
        // FIRE on the intro opens main menu 0, starts the music (musicState 1 with a player),
        // drops the intro image and loads the menu background.
        game.press(FIRE);
        assertEquals(1, game.screen.state);
        assertEquals(0, game.screen.menu.menuId);
        assertEquals(1, game.screen.resources.musicState);
        assertNotNull(game.screen.resources.player);
        assertNull(game.screen.panel.goImage);
        assertNotNull(game.screen.background);
    }

    @Test
    public void mainMenuWrapsAndFireOpensEachItem() throws Exception
    {
        Emulator game = Emulator.mainMenu(NO_SERVER);
        assertArrayEquals(new String[] {"Start Game", "Instructions", "Sound Off", "Top Score", "Global Scorecard",
                "About Examplesoft", "Exit"}, game.screen.resources.menuItems);
        // The highlight wraps both ways: UP from row 0 goes to row 6, the last of seven items, and
        // DOWN from there comes back to row 0.
        game.press(UP);
        assertEquals(6, game.screen.menu.selected);
        game.press(DOWN);
        assertEquals(0, game.screen.menu.selected);
        // Menu id each main menu row opens: Start Game 10, Instructions 21, Top Score 3, Global
        // Scorecard 4, About 5. Row 2 is -1 and skipped because FIRE on it switches the sound, and
        // Exit on row 6 is left out so the loop never ends the MIDlet.
        int[] opens = {10, 21, -1, 3, 4, 5};
        for (int row = 0; row < opens.length; row++)
        {
            if (opens[row] < 0)
                continue;
            game.open(row);
            assertEquals("row " + row, opens[row], game.screen.menu.menuId);
            // On page 10 POUND starts the game, so STAR is the way back from it; every other page
            // goes back with POUND.
            game.press(row == 0 ? STAR : POUND);
            assertEquals(0, game.screen.menu.menuId);
            // Going back resets the highlight to row 0, so the next open walks down from row 0
            // again.
            assertEquals("the highlight starts on row 0", 0, game.screen.menu.selected);
        }
    }

    @Test
    public void instructionsTurnPagesAndReturn() throws Exception
    {
        Emulator game = Emulator.mainMenu(NO_SERVER);
        game.open(1);
        assertEquals(21, game.screen.menu.menuId);
        assertEquals(1, game.screen.levelIndex);
        // Index 1 of panel.texts is the first line of the page being shown.
        assertEquals("Keep 5 / Joystick ", game.screen.panel.texts[1]);
        game.press(DOWN);
        assertEquals(2, game.screen.levelIndex);
        game.press(DOWN);
        // On N60 the instructions have two pages, and DOWN on the last one leaves the page as it
        // is.
        assertEquals("the last page stops paging", 2, game.screen.levelIndex);
        game.press(UP);
        game.press(UP);
        assertEquals(1, game.screen.levelIndex);
        game.press(POUND);
        assertEquals(0, game.screen.menu.menuId);
        // FIRE also goes back from the instructions, just as POUND does.
        game.open(1);
        game.press(FIRE);
        assertEquals(0, game.screen.menu.menuId);
    }

    @Test
    public void aboutShowsItsPageAndReturns() throws Exception
    {
        Emulator game = Emulator.mainMenu(NO_SERVER);
        game.open(5);
        assertEquals(5, game.screen.menu.menuId);
        assertEquals("Did you know that ", game.screen.panel.texts[1]);
        game.press(DOWN);
        assertEquals("one page only", 1, game.screen.levelIndex);
        game.press(FIRE);
        assertEquals(0, game.screen.menu.menuId);
    }

    @Test
    public void startGamePagesGoBackOrStartLevelOne() throws Exception
    {
        Emulator game = Emulator.mainMenu(NO_SERVER);
        game.open(0);
        assertEquals(10, game.screen.menu.menuId);
        assertEquals("Drive the aweinspiring,", game.screen.panel.texts[1]);
        game.press(STAR);
        assertEquals(0, game.screen.menu.menuId);
        game.open(0);
        game.press(POUND);
        // POUND on page 10 switches to game state 3 with the scene loading (status 1) and drops
        // the menu items.
        assertEquals(3, game.screen.state);
        assertEquals(1, game.screen.levelState.status);
        assertNull("the game drops the menu items", game.screen.resources.menuItems);
    }

    @Test
    public void soundSwitchesMusicAndSetsVolume() throws Exception
    {
        Emulator game = Emulator.mainMenu(NO_SERVER);
        GameController sound = game.screen.resources;
        // FIRE on row 2 turns the music off: musicState 2, no player, and the label switches to
        // Sound On.
        game.open(2);
        assertEquals(2, sound.musicState);
        assertEquals("Sound On", sound.menuItems[2]);
        assertNull(sound.player);
        game.press(FIRE);
        assertEquals(1, sound.musicState);
        assertEquals("Sound Off", sound.menuItems[2]);
        assertNotNull(sound.player);
        // Volume starts at 5, so one LEFT gives 4, and the first change creates the player's
        // volume control.
        game.press(LEFT);
        assertEquals(4, game.screen.volumeLevel);
        assertNotNull("the volume goes to the player", game.screen.volumeControl);
        // Five more LEFTs from 4 stop at 0, and six RIGHTs from 0 stop at 5, so the level stays
        // within 0 to 5.
        for (int i = 0; i < 5; i++)
            game.press(LEFT);
        assertEquals(0, game.screen.volumeLevel);
        for (int i = 0; i < 6; i++)
            game.press(RIGHT);
        assertEquals(5, game.screen.volumeLevel);
        for (int i = 0; i < 5; i++)
            game.press(LEFT);
        // Going to Top Score and back to the main menu with the music on raises a volume of 0 back
        // to 5.
        game.open(3);
        game.press(FIRE);
        assertEquals("the main menu with the music on sets volume 0 to 5", 5, game.screen.volumeLevel);
        game.open(2);
        // LEFT changes the volume even with the music off.
        game.press(LEFT);
        assertEquals("LEFT with the music off", 4, game.screen.volumeLevel);
        // Moving the built music file away makes switching the sound on fail to create a player;
        // finally puts the file back so later tests still have it.
        Path music = Paths.get("target/classes/s/bg.mid"), away = Paths.get("target/bg.mid");
        Files.move(music, away);
        try
        {
            game.press(FIRE);
        }
        finally
        {
            Files.move(away, music);
        }
        // The label shows Sound Off, meaning the music counts as on, even though no player was
        // created.
        assertEquals("no music file: sound on without a player", "Sound Off", sound.menuItems[2]);
        assertNull(sound.player);
    }

    /** Paints the screen into an image and counts the white font pixels of the first score. */
    private static int firstScorePixels(Emulator game) throws InterruptedException
    {
        // Paints into an off-screen image of the screen's size on the event thread, then reads a
        // 40 by 10 pixel box at 90, 54, where this test expects the first score. The mask drops
        // alpha, so only pure white font pixels are counted.
        Image image = Image.createImage(GameController.screenWidth, GameController.screenHeight);
        game.onEventThread(() -> game.screen.paint(image.getGraphics()));
        int[] rgb = new int[40 * 10];
        image.getRGB(rgb, 0, 40, 90, 54, 40, 10);
        int white = 0;
        for (int pixel : rgb)
            if ((pixel & 0xffffff) == 0xffffff)
                white++;
        return white;
    }

    @Test
    public void topScoreShowsTheHighScoresAndReturns() throws Exception
    {
        Emulator game = Emulator.mainMenu(NO_SERVER);
        game.open(3);
        assertEquals(3, game.screen.menu.menuId);
        // The score is set after Top Score opens and read at paint time, so changing it needs no
        // reopen.
        game.midlet.highScores[0] = 7;
        int oneDigit = firstScorePixels(game);
        assertTrue("one digit drawn", oneDigit > 0);
        game.midlet.highScores[0] = 120;
        // The test expects three digits to give exactly three times the white pixels of the single
        // digit 7.
        assertEquals("three digits", 3 * oneDigit, firstScorePixels(game));
        game.press(POUND);
        assertEquals(0, game.screen.menu.menuId);
        game.open(3);
        game.press(FIRE);
        assertEquals(0, game.screen.menu.menuId);
    }

    @Test
    public void exitStopsMusicAndEndsTheMidlet() throws Exception
    {
        Emulator game = Emulator.mainMenu(NO_SERVER);
        game.open(6);
        // Exit has stopped the music by the time the key returns; the MIDlet itself ends within
        // five seconds.
        assertNull(game.screen.resources.player);
        Emulator.waitFor("the MIDlet ends", () -> MIDletBridge.getCurrentMIDlet() != game.midlet, 5000);
    }

    @Test
    public void deviceCodeChoosesScreenPagesAndKeys() throws Exception
    {
        // N40_128_160 sets a 128 by 160 screen.
        Emulator small = Emulator.start("N40_128_160", NO_SERVER);
        assertEquals(128, GameController.screenWidth);
        assertEquals(160, GameController.screenHeight);
        small.waitFor("the intro", () -> small.screen.state == 0);
        small.press(FIRE);
        small.open(1);
        for (int i = 0; i < 4; i++)
            small.press(DOWN);
        // Four DOWNs stop on page 3, one page more than on N60.
        assertEquals("six lines a page make three pages", 3, small.screen.levelIndex);

        // A second MIDlet starts while the first is still running, so assertNotSame checks that a
        // new instance was created.
        Emulator motorola = Emulator.start("M3", NO_SERVER);
        assertNotSame(small.midlet, motorola.midlet);
        assertEquals(240, GameController.screenWidth);
        assertEquals(320, GameController.screenHeight);
        motorola.waitFor("the intro", () -> motorola.screen.state == 0);
        // The assertion treats key code -20 as the select key on M3, opening the main menu from
        // the intro.
        motorola.press(-20);
        assertEquals("Motorola's select key", 1, motorola.screen.state);
        // 56 is the character code of '8', which moves the highlight down on M3.
        motorola.press(56);
        assertEquals("key 8 moves down", 1, motorola.screen.menu.selected);
    }
}
