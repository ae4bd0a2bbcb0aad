package Serialio;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

/**
 * An InputStream that watches the bytes read through it.  A snoop
 * (addSnoop()) names a string; when the bytes read complete that
 * string, also when it came split over several reads, the snoop's
 * listener is handed the matched bytes with snoopEvent().  A snoop
 * stays until removeSnoop() removes it, which a listener may do from
 * inside snoopEvent().
 */
public class SnoopInputStream extends FilterInputStream
{
    public SnoopInputStream(InputStream in)
        {
        super(in);
        }

    /**
     * Watch the bytes read for a string.
     *
     * @param sl the listener told of each match
     * @param match the string to watch for
     * @param ignoreCase true to match upper and lower case alike
     */
    public void addSnoop(SnoopListener sl, String match, boolean ignoreCase)
        {
        snoops.addElement(new Snoop(sl, match, ignoreCase));
        }

    /**
     * Remove all snoops of a listener.
     */
    public void removeSnoop(SnoopListener sl)
        {
        synchronized (snoops) {
            // Going backwards keeps removeElementAt() from shifting a snoop past the index still
            // to be checked.
            for (int i = snoops.size() - 1; i >= 0; i--) {
                Snoop s = snoops.elementAt(i);
                if (s.listener == sl) {
                    s.removed = true;
                    snoops.removeElementAt(i);
                    }
                }
            }
        }

    /**
     * Read as FilterInputStream does, then pass each byte read to the
     * snoops and tell the listener of each snoop that matched.
     */
    public int read(byte[] b, int off, int len) throws IOException
        {
        int cnt = super.read(b, off, len);
        // Copy the snoops so a listener can call removeSnoop() from snoopEvent() while this loop
        // runs.
        Snoop[] s = snoops.toArray(new Snoop[0]);

        // At end of stream cnt is -1, so no byte is passed on and the -1 is returned.
        for (int i = off; i < off + cnt; i++) {
            for (int j = 0; j < s.length; j++) {
                // The removed check keeps a snoop that a listener dropped earlier in this read
                // from matching again. The listener gets a copy, so later take() calls do not
                // change its bytes.
                if (!s[j].removed && s[j].take(b[i]))
                    s[j].listener.snoopEvent(s[j].last.clone());
                }
            }
        return cnt;
        }

    /**
     * Read one byte through read(byte[], int, int), so that the snoops
     * see it too.
     */
    public int read() throws IOException
        {
        byte[] b = new byte[1];
        // The & 0xff turns byte 0xFF into 255, so it is not mistaken for the -1 of end of stream.
        return (read(b, 0, 1) == 1) ? (b[0] & 0xff) : -1;
        }

    /* One snoop: its listener, the string it waits for and the last
     * bytes read.
     */
    static class Snoop
    {
        Snoop(SnoopListener sl, String match, boolean ignoreCase)
            {
            listener = sl;
            this.match = match;
            this.ignoreCase = ignoreCase;
            // The window holds match.length() bytes. With an empty match, take() calls arraycopy
            // with length -1, which throws.
            last = new byte[match.length()];
            }

        /* Shift a byte read into the last bytes; true when they match. */
        boolean take(byte b)
            {
            System.arraycopy(last, 1, last, 0, last.length - 1);
            last[last.length - 1] = b;
            // The window only matches once it is full, so the zero bytes it starts with are never
            // compared.
            if (cnt < last.length) cnt++;
            // ISO_8859_1 turns each byte into the char of the same value 0-255. For example, with
            // match "\r\nconnect" and ignoreCase, the last 9 bytes "\r\nCONNECT" match.
            return cnt == last.length
                && new String(last, StandardCharsets.ISO_8859_1)
                    .regionMatches(ignoreCase, 0, match, 0, last.length);
            }

        SnoopListener listener;
        String match;
        boolean ignoreCase;
        boolean removed = false; // set by removeSnoop()
        byte[] last; // the last bytes read, as many as the match has
        int cnt = 0; // number of bytes in last
    }

    /** The snoops in force */
    private Vector<Snoop> snoops = new Vector<Snoop>();
}
