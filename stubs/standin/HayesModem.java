package standin;

import java.io.InputStream;
import java.io.OutputStream;

/*
 * Stand-in for a Hayes (AT command) modem on a serial line, which no
 * machine here has.  It gives the stream the Modem writes to, the one
 * the Modem reads from, DTR and DSR, and answers as a modem does:
 *
 *   AT...\r in command mode    \r\nOK\r\n
 *   ATD...\r (tone or pulse)   the line's answer, CONNECT puts it on line
 *   ATA\r                      CONNECT, on line
 *   +++ on line                OK, back to command mode
 *   DTR low                    hang up
 *   ring()                     \r\nRING\r\n
 *
 * All that it was sent is kept (getSent()).
 */
public class HayesModem
{
    public static final String CONNECT = "CONNECT 9600";

    /** @return the stream the Modem writes to */
    public OutputStream getOutputStream() { return toModem; }

    /** @return the stream the Modem reads from */
    public InputStream getInputStream() { return fromModem; }

    /**
     * Set the line's answer to a dial: CONNECT (the default),
     * BUSY, NO CARRIER or NO DIALTONE.
     */
    public void setAnswer(String answer) { this.answer = answer; }

    public synchronized void setDTR(boolean onOff)
        {
        dtr = onOff;
        if (!onOff) onLine = false; // hang up
        }

    public boolean getDTR() { return dtr; }

    /** The modem is powered on. */
    public boolean sigDSR() { return true; }

    public boolean isOnLine() { return onLine; }

    /** Make the line ring. */
    public void ring() { say("RING"); }

    /** @return all that the modem was sent */
    public String getSent() { return sent.toString(); }

    /* Take one byte from the Modem. */
    private synchronized void take(char c)
        {
        sent.append(c);
        if (onLine) {
            // +++ is taken at once, without the guard time a Hayes modem needs before and after
            // it.
            if (sent.toString().endsWith("+++")) {
                onLine = false;
                say("OK");
                }
            return;
            }
        if (c != '\r') {
            line.append(c);
            return;
            }
        // Commands are never echoed here, unlike a Hayes modem, which echoes them until ATE0.
        String cmd = line.toString().toUpperCase();
        line.setLength(0);
        int at = cmd.indexOf("AT"); // a modem skips what comes before AT
        if (at < 0) return;
        cmd = cmd.substring(at);
        if (cmd.startsWith("ATD")) {
            say(answer);
            onLine = answer.startsWith("CONNECT");
            }
        else if (cmd.startsWith("ATA")) {
            say(CONNECT);
            onLine = true;
            }
        else
            say("OK");
        }

    private void say(String msg) { said.append("\r\n" + msg + "\r\n"); }

    private OutputStream toModem = new OutputStream() {
        public void write(int b) { take((char) (b & 0xff)); }
        };

    private InputStream fromModem = new InputStream() {
        public int available() { return said.length(); }

        /* Nothing said yet reads as -1, as a serial port read timing out. */
        public int read()
            {
            if (said.length() == 0) return -1;
            char c = said.charAt(0);
            said.deleteCharAt(0);
            return c;
            }
        };

    private String answer = CONNECT;
    private volatile boolean dtr = false;
    private volatile boolean onLine = false;
    private StringBuffer line = new StringBuffer(); // command being typed
    private StringBuffer sent = new StringBuffer(); // all that the modem was sent
    private StringBuffer said = new StringBuffer(); // answers not yet read
}
