package game;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Loads the global scorecard from the JAD's Scorecard-URL off the UI thread and hands it to a
 * new GameMain overlay, which the wait screen then shows.
 */
final class Starter extends Thread
{
    private final GameScreen screen;

    Starter(GameScreen screen)
    {
        this.screen = screen;
    }

    public void run()
    {
        String list = null;
        try
        {
            list = fetch(screen.midlet.getAppProperty("Scorecard-URL"));
        }
        catch (Exception ex)
        {
            System.out.println(ex);
        }
        // A failed load leaves list null, which GameMain shows as the unreachable line.
        GameMain main = new GameMain(screen.resources, list);
        // Assigned before finished is raised, so finished is only set once the overlay holds the
        // loaded list.
        screen.overlay = main;
        main.finished = true;
    }

    /**
     * GETs url and returns the body as UTF-8 text; any answer but 200 OK is an IOException.
     */
    static String fetch(String url) throws IOException
    {
        HttpConnection connection = (HttpConnection) Connector.open(url);
        try
        {
            // The connection is closed in finally, so a non-200 answer still releases it.
            if (connection.getResponseCode() != HttpConnection.HTTP_OK)
                throw new IOException("HTTP " + connection.getResponseCode());
            InputStream in = connection.openInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int data;
            // The whole body is held before decoding, so a multi-byte character is never split.
            while ((data = in.read()) != -1)
                out.write(data);
            in.close();
            return new String(out.toByteArray(), "UTF-8");
        }
        finally
        {
            connection.close();
        }
    }
}
