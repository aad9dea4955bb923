/*
 * Checks how showMessage splits text into painter.lines at a given character width.
 */
package game;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class TextPainterTest
{
    @Test
    public void messagesWrapAtWordsAndCutLongerWords()
    {
        TextPainter painter = new TextPainter(176, 208);
        // "Submit your" is 11 characters, over 10, so "Submit" stands alone; "your score" fits
        // exactly.
        painter.showMessage("Submit your score to compete", 10);
        assertArrayEquals(new String[] {"Submit", "your score", "to compete"}, painter.lines);
        painter.showMessage("handsetcompatibility ok", 8);
        assertArrayEquals(new String[] {"handsetc", "ompatibi", "lity ok"}, painter.lines);
    }
}
