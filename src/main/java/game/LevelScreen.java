package game;

import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Name entry for a finished game's score. OK sends name and score to the global scorecard; OK
 * and Back both record the score in the Top Score table and return to the main menu.
 */
final class LevelScreen extends TextBox implements CommandListener, Runnable
{
    private final GameMIDlet midlet;
    final Command            ok   = new Command("OK", Command.OK, 1);
    final Command            back = new Command("Back", Command.BACK, 1);
    private int              score;

    LevelScreen(GameMIDlet midlet)
    {
        // The text box limits names to 12 characters.
        super("Your name", "", 12, TextField.ANY);
        this.midlet = midlet;
        addCommand(ok);
        addCommand(back);
        setCommandListener(this);
    }

    /**
     * Keeps the score; to submit it the name entry is shown.
     */
    final void setup(boolean submit, int score)
    {
        this.score = score;
        if (submit)
            midlet.display.callSerially(this);
    }

    /**
     * Shows the name entry after the screen changes already asked for, unless one of them showed
     * it: a text box shown twice takes no more keys in the emulator.
     */
    public void run()
    {
        if (!isShown())
            midlet.display.setCurrent(this);
    }

    /**
     * Enters the score into the five best, highest first; a score lower than all five is dropped.
     */
    final void open()
    {
        // The score is carried down the table. With 50, 30, 10, 0, 0 and a score of 40, 40 takes
        // 30's place, 30 takes 10's, and so on, and the 0 that falls off is dropped. An equal
        // score goes below the one already there.
        int[] scores = midlet.highScores;
        int entry = score;
        for (int i = 0; i < scores.length; i++)
        {
            if (entry > scores[i])
            {
                int lower = scores[i];
                scores[i] = entry;
                entry = lower;
            }
        }
    }

    public void commandAction(Command command, Displayable displayable)
    {
        // Only OK sends; Back records the score without sending it.
        if (command == ok)
            send(midlet.getAppProperty("Scorecard-URL") + "?name=" + encode(getString()) + "&score=" + score);
        // The score enters the table before the menu shows, on OK and Back alike.
        open();
        GameScreen screen = midlet.screen;
        // The main menu is reset to row 0 before the screen is shown again.
        screen.menu.goTo(0);
        screen.state = 1;
        midlet.display.setCurrent(screen);
    }

    /**
     * Sends the request off the UI thread; a scorecard that can't be reached loses the entry.
     */
    private static void send(final String url)
    {
        new Thread()
        {
            public void run()
            {
                try
                {
                    Starter.fetch(url);
                }
                catch (Exception ex)
                {
                    System.out.println(ex);
                }
            }
        }.start();
    }

    /**
     * Percent-encodes the UTF-8 bytes of text for a query string, letters and digits left as
     * they are.
     */
    private static String encode(String text)
    {
        StringBuffer encoded = new StringBuffer();
        try
        {
            byte[] bytes = text.getBytes("UTF-8");
            for (int i = 0; i < bytes.length; i++)
            {
                // Masking drops the sign, so the bytes of multi-byte characters give 0x80 to 0xff.
                char c = (char) (bytes[i] & 0xff);
                // Everything but ASCII letters and digits becomes %xx with two lower-case hex
                // digits. The 0x100 bit keeps a leading zero, so a space gives %20 and a newline
                // %0a.
                if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9'))
                    encoded.append(c);
                else
                    encoded.append('%').append(Integer.toHexString(0x100 | c).substring(1));
            }
        }
        catch (UnsupportedEncodingException ex)
        {
            // every MIDP device has UTF-8
        }
        return encoded.toString();
    }
}
