/*
 * Reads a SnoopInputStream in chunks with a snoop that ignores case, and checks three things: the
 * snoop fires only once its split string completes, it passes on the bytes as read, and it stays
 * silent after removeSnoop().
 */
package Serialio;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SnoopInputStreamTest implements SnoopListener
{
    private List<String> seen = new ArrayList<String>();

    public void snoopEvent(byte[] snoopData) { seen.add(new String(snoopData)); }

    @Test
    public void snoopFindsSplitStringUntilRemoved() throws Exception
        {
        SnoopInputStream sis = new SnoopInputStream(
            new ByteArrayInputStream("\r\nCONNECT 9600\r\n\r\nCONNECT".getBytes()));
        byte[] buf = new byte[32];

        sis.addSnoop(this, "\r\nconnect", true); // case ignored
        sis.read(buf, 0, 5); // "\r\nCON"
        assertEquals(0, seen.size());
        sis.read(buf, 0, 11); // "NECT 9600\r\n"
        assertEquals("[\r\nCONNECT]", seen.toString()); // the bytes read

        sis.removeSnoop(this);
        // The 9 bytes left are \r\nCONNECT again, so one more event would show if removal had
        // failed.
        sis.read(buf, 0, 32);
        assertEquals(1, seen.size());
        }
}
