package Serialio;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Reads a SnoopInputStream every period without blocking, hands each
 * chunk read to its SnoopLoopListener, and waits for given data with
 * a snoop on the stream.
 */
public class SnoopLoop implements SnoopListener
{
    /**
     * @param sll the listener handed each chunk read
     * @param sis the stream to read
     * @param periodMs how often the stream is read, in milliseconds
     */
    public SnoopLoop(SnoopLoopListener sll, SnoopInputStream sis, int periodMs)
        {
        listener = sll;
        this.sis = sis;
        this.periodMs = periodMs;
        }

    /**
     * Read the stream until data has been read, tmoMs has passed
     * or abort() is called.
     *
     * @param data the bytes to wait for
     * @param tmoMs time-out value in milliseconds
     * @return the milliseconds taken, or -1 on time-out or abort
     */
    public int waitFor(byte[] data, int tmoMs)
            throws IOException, InterruptedException
        {
        long waitBeg = System.currentTimeMillis();
        int rdCnt, waitTime;

        // The flags are reset on each wait, so an abort() made before waitFor() has no effect.
        found = false;
        aborted = false;
        // Decoded as ISO_8859_1, the way Snoop.take() decodes, so each byte of data matches that
        // same byte. Case counts.
        sis.addSnoop(this, new String(data, StandardCharsets.ISO_8859_1), false);
        try {
            while (true) {
                // Reading only what available() reports keeps read() from blocking between
                // periods.
                if (( rdCnt = sis.available() ) > 0) {
                    rdCnt = sis.read(rdBuf, 0, Math.min(rdCnt, rdBuf.length));
                    // rdBuf is reused on every read, so the listener must copy the bytes before it
                    // returns.
                    listener.snoopLoopEvent(rdBuf, rdCnt);
                    }
                waitTime = (int) (System.currentTimeMillis() - waitBeg);
                // Found is checked before the time-out, so a match in the last read wins even
                // after tmoMs.
                if (found) return waitTime;
                if (aborted || waitTime >= tmoMs) return -1;
                Thread.sleep(periodMs);
                }
            }
        finally {
            // This runs on exceptions and interrupts too. It removes every snoop of this loop.
            sis.removeSnoop(this);
            }
        }

    /**
     * End a wait in progress: waitFor() returns -1.
     */
    public void abort() { aborted = true; }

    /** SnoopListener interface -- the data waited for has been read.
     */
    public void snoopEvent(byte[] snoopData) { found = true; }

    private SnoopLoopListener listener;
    private SnoopInputStream sis;
    private int periodMs;
    private volatile boolean found;
    private volatile boolean aborted;
    private byte[] rdBuf = new byte[2048];
}
