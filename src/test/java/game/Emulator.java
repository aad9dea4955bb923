package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import unnamed.GameScene;

/**
 * Runs the real MIDlet in MicroEmulator without a window and presses its keys on the event
 * thread, as the emulator does.
 */
final class Emulator
{
    /**
     * Key codes passed to GameScreen.keyPressed for the arrows, FIRE and the soft keys.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    static final int STAR = '*', POUND = '#';
    /**
     * A local address for tests that use no scorecard.
     */
    static final String NO_SERVER = "http://localhost:9/";

    final GameMIDlet midlet;
    final GameScreen screen;

    private Emulator(GameMIDlet midlet)
    {
        this.midlet = midlet;
        this.screen = midlet.screen;
    }

    /** Starts the MIDlet with game.jad's properties, the device code and scorecard URL replaced. */
    static Emulator start(String device, String scorecardUrl) throws Exception
    {
        // replaceAll swaps only the rest of each property line, since . stops at a line end. A
        // property missing from game.jad stays missing.
        String jad = new String(Files.readAllBytes(Paths.get("game.jad")), StandardCharsets.UTF_8)
                .replaceAll("Device: .*", "Device: " + device)
                .replaceAll("Scorecard-URL: .*", "Scorecard-URL: " + scorecardUrl);
        File file = File.createTempFile("game", ".jad");
        file.deleteOnExit();
        Files.write(file.toPath(), jad.getBytes(StandardCharsets.UTF_8));
        // Tests start several MIDlets in one JVM, so the wait is for a MIDlet other than the one
        // before, with its screen built.
        Object before = MIDletBridge.getCurrentMIDlet();
        Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", file.getPath(), "game.GameMIDlet"});
        waitFor("the MIDlet starts", () -> {
            Object now = MIDletBridge.getCurrentMIDlet();
            return now != before && now instanceof GameMIDlet && ((GameMIDlet) now).screen != null;
        }, 10000);
        return new Emulator((GameMIDlet) MIDletBridge.getCurrentMIDlet());
    }

    /** Starts on device N60 and waits through the splash for the intro image. */
    static Emulator intro(String scorecardUrl) throws Exception
    {
        Emulator game = start("N60", scorecardUrl);
        game.waitFor("the intro", () -> game.screen.state == 0);
        return game;
    }

    /** Starts on device N60 and opens the main menu with FIRE. */
    static Emulator mainMenu(String scorecardUrl) throws Exception
    {
        Emulator game = intro(scorecardUrl);
        game.press(FIRE);
        return game;
    }

    /** Moves the main menu's highlight down to row and presses FIRE. */
    void open(int row) throws InterruptedException
    {
        while (screen.menu.selected != row)
            press(DOWN);
        press(FIRE);
    }

    /** Waits for the aim, holds FIRE until the bar holds power, and releases it. */
    void jump(int power) throws InterruptedException
    {
        GameScene scene = screen.levelState;
        waitFor("the aim", () -> scene.status == 3);
        hold(FIRE);
        waitFor("the power bar", () -> GameScene.progress >= power);
        release(FIRE);
        // Releasing FIRE starts the jump, status 4.
        assertEquals(4, scene.status);
    }

    void press(int key) throws InterruptedException
    {
        // Press and release run together in one event-thread task.
        onEventThread(() -> {
            screen.keyPressed(key);
            screen.keyReleased(key);
        });
    }

    void hold(int key) throws InterruptedException
    {
        onEventThread(() -> screen.keyPressed(key));
    }

    void release(int key) throws InterruptedException
    {
        onEventThread(() -> screen.keyReleased(key));
    }

    void onEventThread(Runnable action) throws InterruptedException
    {
        CountDownLatch done = new CountDownLatch(1);
        midlet.display.callSerially(() -> {
            try
            {
                action.run();
            }
            finally
            {
                done.countDown();
            }
        });
        assertTrue("the event thread runs the key", done.await(5, TimeUnit.SECONDS));
    }

    void waitFor(String what, BooleanSupplier condition) throws InterruptedException
    {
        waitFor(what, condition, 20000);
    }

    static void waitFor(String what, BooleanSupplier condition, long millis) throws InterruptedException
    {
        long end = System.currentTimeMillis() + millis;
        // Polls every 10 ms; the assertion fails the test once the deadline has passed.
        while (!condition.getAsBoolean())
        {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }
}
