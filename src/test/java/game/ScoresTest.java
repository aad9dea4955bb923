/*
 * Drives the game through the Emulator to check how a level's score enters the five-entry high
 * score table, how the name entry sends it to a local ScoreServer, and how the global scorecard
 * loads, scrolls, closes and reloads. Network tests call startServer first, which sets server and
 * url, and stopServer shuts down whatever server is still held. winWithFifty brings each game to
 * the same total screen with a score of 50.
 */
package game;

import static game.Emulator.DOWN;
import static game.Emulator.FIRE;
import static game.Emulator.NO_SERVER;
import static game.Emulator.POUND;
import static game.Emulator.STAR;
import static game.Emulator.UP;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import stubs.ScoreServer;
import unnamed.GameScene;

/**
 * The Top Score table, submitting a score and the Global Scorecard, against the scorecard
 * stand-in on this machine.
 */
public class ScoresTest
{
    /**
     * Null until startServer runs, and null again after a test stops the server itself, so
     * stopServer can skip it.
     */
    private HttpServer server;
    private String     url;

    private void startServer() throws Exception
    {
        // Port 0 takes a free port, and url uses the port actually bound.
        server = ScoreServer.start(0);
        url = "http://localhost:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer()
    {
        if (server != null)
            server.stop(0);
    }

    /**
     * Returns the whole body as UTF-8 text; get("") reads the list without adding a score.
     */
    private String get(String query) throws Exception
    {
        try (InputStream in = new URL(url + query).openStream())
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int data; (data = in.read()) != -1;)
                out.write(data);
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }

    /** Plays level 1 with a full jump and wins at once: the total screen with a score of 50. */
    private static Emulator winWithFifty(String scorecardUrl) throws Exception
    {
        Emulator game = Emulator.mainMenu(scorecardUrl);
        GameScene scene = game.screen.levelState;
        game.press(FIRE);
        game.press(FIRE);
        game.jump(88);
        game.waitFor("the pass", () -> scene.status == 5 && scene.player.state == 100);
        game.onEventThread(() -> GameScene.level = 13);
        game.waitFor("the total screen", () -> game.screen.state == 11);
        assertEquals(50, scene.score);
        return game;
    }

    private static void openScorecard(Emulator game) throws InterruptedException
    {
        // From menu 4, STAR requests the scorecard and POUND returns to menu 0.
        game.open(4);
        assertEquals(4, game.screen.menu.menuId);
    }

    @Test
    public void menuOnTheTotalScreenRecordsTheScoreInItsPlace() throws Exception
    {
        Emulator game = winWithFifty(NO_SERVER);
        // The table is replaced after the win, so POUND inserts 50 after 70, pushing 40 and 30
        // down and dropping 10.
        game.midlet.highScores = new int[] {90, 70, 40, 30, 10};
        game.press(POUND);
        assertArrayEquals(new int[] {90, 70, 50, 40, 30}, game.midlet.highScores);
        assertEquals(1, game.screen.state);
        assertEquals(0, game.screen.menu.menuId);
    }

    @Test
    public void topFiveKeepsTheBestHighestFirst() throws Exception
    {
        Emulator game = Emulator.start("N60", NO_SERVER);
        LevelScreen entry = new LevelScreen(game.midlet);
        game.midlet.highScores = new int[] {90, 70, 50, 30, 10};
        // 5 is below all five and changes nothing; 50 ties and goes after the existing 50,
        // dropping 10; 100 goes first, dropping 30.
        entry.setup(false, 5);
        entry.open();
        assertArrayEquals("lower than all five", new int[] {90, 70, 50, 30, 10}, game.midlet.highScores);
        entry.setup(false, 50);
        entry.open();
        assertArrayEquals("an equal score", new int[] {90, 70, 50, 50, 30}, game.midlet.highScores);
        entry.setup(false, 100);
        entry.open();
        assertArrayEquals("a new best", new int[] {100, 90, 70, 50, 50}, game.midlet.highScores);
    }

    @Test
    public void okSendsNameAndScoreAndRecordsThem() throws Exception
    {
        startServer();
        Emulator game = winWithFifty(url);
        game.press(STAR);
        LevelScreen entry = game.screen.levelScreen;
        // The entry appears asynchronously after STAR, so the test waits until it is current.
        game.waitFor("the name entry", () -> game.midlet.display.getCurrent() == entry);
        game.onEventThread(() -> {
            entry.setString("Ann Lee");
            entry.commandAction(entry.ok, entry);
        });
        game.waitFor("the game again", () -> game.midlet.display.getCurrent() == game.screen);
        assertEquals(1, game.screen.state);
        assertEquals(0, game.screen.menu.menuId);
        assertEquals(50, game.midlet.highScores[0]);
        // The send is polled for up to 5000 ms; a failed request counts as not yet sent.
        Emulator.waitFor("the score sent", () -> {
            try
            {
                return get("").equals("Ann Lee 50\n");
            }
            catch (Exception ex)
            {
                return false;
            }
        }, 5000);
        openScorecard(game);
        game.press(STAR);
        game.waitFor("the scorecard", () -> game.screen.state == -4);
        assertArrayEquals(new String[] {"Ann Lee 50"}, game.screen.overlay.rows);
    }

    @Test
    public void backRecordsTheScoreAndSendsNothing() throws Exception
    {
        startServer();
        Emulator game = winWithFifty(url);
        game.press(STAR);
        LevelScreen entry = game.screen.levelScreen;
        game.onEventThread(() -> entry.commandAction(entry.back, entry));
        game.waitFor("the game again", () -> game.midlet.display.getCurrent() == game.screen);
        assertEquals(0, game.screen.menu.menuId);
        assertEquals(50, game.midlet.highScores[0]);
        // The pause gives any background send time to arrive; an empty body means nothing was
        // added.
        Thread.sleep(300);
        assertEquals("", get(""));
    }

    @Test
    public void globalScorecardLoadsScrollsReturnsAndLoadsAgain() throws Exception
    {
        startServer();
        // Adds P1 to P14 with 10 to 140 points; the server sorts highest first, so row 0 is P14
        // 140.
        for (int i = 1; i <= 14; i++)
            get("?name=P" + i + "&score=" + i * 10);
        Emulator game = Emulator.mainMenu(url);
        openScorecard(game);
        game.press(POUND);
        assertEquals(0, game.screen.menu.menuId);
        openScorecard(game);
        game.press(STAR);
        assertEquals("Please wait", 12, game.screen.state);
        game.waitFor("the scorecard", () -> game.screen.state == -4);
        GameMain card = game.screen.overlay;
        assertEquals(14, card.rows.length);
        assertEquals("P14 140", card.rows[0]);
        // Eleven rows fit, so with 14 rows first stops at 14 - 11 = 3 and the fifth DOWN changes
        // nothing; UP then gives 2.
        for (int i = 0; i < 5; i++)
            game.press(DOWN);
        assertEquals("eleven rows show, so three more", 3, card.first);
        game.press(UP);
        assertEquals(2, card.first);
        game.press(FIRE);
        assertEquals(1, game.screen.state);
        assertEquals(0, game.screen.menu.menuId);
        assertNull(game.screen.overlay);

        get("?name=Zed&score=500");
        openScorecard(game);
        game.press(STAR);
        game.waitFor("the scorecard again", () -> game.screen.state == -4);
        assertEquals("Zed 500", game.screen.overlay.rows[0]);
        game.press(FIRE);

        // The field is cleared so stopServer skips it; the failed load leaves null rows, which
        // DOWN must handle before FIRE returns to menu 0.
        server.stop(0);
        server = null;
        openScorecard(game);
        game.press(STAR);
        game.waitFor("the scorecard", () -> game.screen.state == -4);
        assertNull("unreachable", game.screen.overlay.rows);
        game.press(DOWN);
        game.press(FIRE);
        assertEquals(0, game.screen.menu.menuId);
    }
}
