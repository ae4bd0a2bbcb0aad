/*
 * Drives Modem as a caller would, through ModemExample, against a HayesModem that answers AT
 * commands in memory. ModemExample.call() makes a request and then blocks on the next queued
 * ModemEvent. Each test covers one job (initialize, blind dial, connect, disconnect, waiting for
 * RING, answering a call, abort and localized messages). The tests check event codes (1 error, 2
 * CONNECT, 3 RING, 5 done), messages, DTR and what the modem was sent. The Timeout rule ends any
 * test whose awaited event never comes, since next() waits without bound.
 */
package Serialio.modem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

import example.ModemExample;
import standin.HayesModem;

/*
 * One test a job, through Modem as a caller uses it on the stand-in
 * modem.  One INITIALIZE takes about three seconds.
 */
public class ModemTest implements ModemStatusAcceptor
{
    @Rule
    public Timeout timeout = Timeout.seconds(30);

    /**
     * Each test builds a fresh HayesModem and caller, and setUp wires a new Modem to both.
     */
    private HayesModem hayes = new HayesModem();
    private ModemExample caller = new ModemExample(hayes);
    private Modem modem;
    private List<String> status = new ArrayList<String>();

    public void statusMsgEvent(String msg) { status.add(msg); }

    @Before
    public void setUp()
        {
        // The English locale fixes the message texts that the asserts compare, and the phone
        // number is the one the dial tests expect after ATDT.
        modem = new Modem(caller, hayes.getOutputStream(), hayes.getInputStream());
        modem.setLocale(Locale.ENGLISH);
        modem.setPhoneNumber("5551234");
        }

    @After
    public void tearDown()
        {
        // Stops the task thread only when one is set, so no task is left running after the test.
        if (modem.mTask != null) modem.stop();
        }

    /* INITIALIZE and check that it completed. */
    private void initialize() throws Exception
        {
        ModemEvent ev = caller.call(modem, Modem.INITIALIZE);
        assertEquals(5, ev.getCode());
        assertEquals("Initialize complete", ev.getMessage());
        }

    @Test
    public void initializeRaisesDtrOrReportsSilentModem() throws Exception
        {
        modem.setInitCommand("ATE0\r");
        initialize();
        assertTrue(hayes.getDTR());
        // HayesModem keeps everything sent, so endsWith checks the last steps of initialization:
        // ATZ, ATV1, then the init command set above.
        assertTrue(hayes.getSent().endsWith("ATZ\rATV1\rATE0\r"));

        // An empty input stream never answers, and with a 200 ms init time INITIALIZE ends with
        // code 1 instead of taking its usual seconds.
        modem.setStreams(null, new ByteArrayInputStream(new byte[0]));
        modem.setInitTime(200);
        ModemEvent ev = caller.call(modem, Modem.INITIALIZE);
        assertEquals(1, ev.getCode());
        assertTrue(ev.getMessage().endsWith("not responding"));
        }

    @Test
    public void dialBlindSendsNumberOnceInitialized() throws Exception
        {
        // Before any INITIALIZE, DIAL_BLIND is refused with this message.
        assertEquals("Modem not initialized", caller.call(modem, Modem.DIAL_BLIND).getMessage());
        initialize();
        ModemEvent ev = caller.call(modem, Modem.DIAL_BLIND);
        assertEquals(5, ev.getCode());
        assertTrue(hayes.getSent().endsWith("ATDT5551234\r"));
        }

    @Test
    public void connectReportsBusyThenConnectsAndReturnsToCommandMode() throws Exception
        {
        initialize();
        // The line answers the next dial with BUSY, which Modem reports as error code 1.
        hayes.setAnswer("BUSY");
        ModemEvent ev = caller.call(modem, Modem.CONNECT);
        assertEquals(1, ev.getCode());
        assertEquals("Number is busy", ev.getMessage());

        hayes.setAnswer(HayesModem.CONNECT);
        ev = caller.call(modem, Modem.CONNECT);
        assertEquals(5, ev.getCode());
        assertEquals(Modem.CONNECT, ev.getRequest());
        // getConnectMsg() returns the CONNECT line with the CR LF framing HayesModem puts around
        // every reply.
        assertEquals("\r\nCONNECT 9600\r\n", new String(modem.getConnectMsg()));

        // Once out of on-line mode, AT gets OK within 2000 ms, while a 300 ms wait for CONNECT
        // finds none.
        modem.commandMode();
        assertFalse(hayes.isOnLine());
        assertTrue(modem.cmdReply("AT\r", "\r\nOK", 2000));
        assertFalse(modem.cmdReply("AT\r", "CONNECT", 300));
        }

    @Test
    public void disconnectLowersDtrOnlyWhenConnected() throws Exception
        {
        // With no connection, DISCONNECT is an error; the last assert shows it is an error again
        // after a DISCONNECT has hung up.
        ModemEvent ev = caller.call(modem, Modem.DISCONNECT);
        assertEquals(1, ev.getCode());
        assertEquals("Modem not Connected", ev.getMessage());

        initialize();
        assertEquals(5, caller.call(modem, Modem.CONNECT).getCode());
        ev = caller.call(modem, Modem.DISCONNECT);
        assertEquals(5, ev.getCode());
        assertFalse(hayes.getDTR());
        assertFalse(hayes.isOnLine());
        assertEquals(1, caller.call(modem, Modem.DISCONNECT).getCode());
        }

    @Test
    public void waitRingReportsEachRingUntilStopped() throws Exception
        {
        initialize();
        // request() returns at once, and no RING comes in the 500 ms, so STOP_WAIT_RING ends this
        // first wait with the complete message.
        modem.request(Modem.WAIT_RING);
        Thread.sleep(500);
        modem.request(Modem.STOP_WAIT_RING);
        ModemEvent ev = caller.next(); // a wait that got no RING ends the request
        assertEquals(Modem.WAIT_RING, ev.getRequest());
        assertEquals("Wait for RING complete", ev.getMessage());

        modem.request(Modem.WAIT_RING);
        for (int i = 0; i < 2; i++) {
            // Each ring() queues one RING reply, and each one yields its own code 3 event.
            hayes.ring();
            ev = caller.next();
            assertEquals(3, ev.getCode());
            assertEquals("Got RING", ev.getMessage());
            }
        // The order of the next two events shows that the queued DISCONNECT waits behind the RING
        // wait.
        modem.request(Modem.DISCONNECT); // taken once the wait stops
        modem.request(Modem.STOP_WAIT_RING);
        assertEquals("Wait for RING complete", caller.next().getMessage());
        assertEquals(Modem.DISCONNECT, caller.next().getRequest());
        }

    @Test
    public void getConnectTimesOutOrAnswersACallThatDisconnects() throws Exception
        {
        // With nothing said by the modem, this short connect wait makes GET_CONNECT time out.
        modem.setConnectWaitTime(1);
        ModemEvent ev = caller.call(modem, Modem.GET_CONNECT);
        assertEquals(1, ev.getCode());
        assertEquals("Timeout waiting for CONNECT", ev.getMessage());

        // ATA makes HayesModem say CONNECT and go on line, so GET_CONNECT now sees it and reports
        // code 2.
        modem.write("ATA\r");
        assertEquals(2, caller.call(modem, Modem.GET_CONNECT).getCode());
        assertEquals(5, caller.call(modem, Modem.DISCONNECT).getCode());
        assertFalse(hayes.getDTR());
        }

    @Test
    public void abortLeavesTaskTakingRequestsUntilStopped() throws Exception
        {
        // The task thread is read before stop() so it can be joined; polling until DTR is raised
        // makes stop() land in the middle of INITIALIZE, which then reports an error.
        Thread task = modem.mTask;
        modem.request(Modem.INITIALIZE); // stop while initializing
        while (!hayes.getDTR()) Thread.sleep(10);
        modem.stop();
        task.join(2000);
        assertFalse(task.isAlive());
        assertEquals(1, caller.next().getCode());

        // start() gives a new task, and after ABORT the following INITIALIZE must still complete.
        modem.start();
        modem.request(Modem.ABORT);
        initialize();
        task = modem.mTask;
        modem.stop();
        task.join(2000);
        assertFalse(task.isAlive());
        }

    @Test
    public void germanMessagesGoToStatusAcceptor() throws Exception
        {
        // German messages go with a status acceptor set, so the status line reaches
        // statusMsgEvent; the silent input ends init with the localized no-answer text naming
        // getDevName().
        modem.setLocale(Locale.GERMAN);
        modem.setModemStatusAcceptor(this);
        modem.setStreams(null, new ByteArrayInputStream(new byte[0]));
        modem.setInitTime(100);
        ModemEvent ev = caller.call(modem, Modem.INITIALIZE);
        assertEquals("Modem verbunden mit stand-in modem keine Antwort", ev.getMessage());
        assertEquals("[Modem Initialisierung...]", status.toString());
        }
}
