package example;

import java.util.concurrent.LinkedBlockingQueue;

import Serialio.modem.Modem;
import Serialio.modem.ModemEvent;
import Serialio.modem.ModemInterfaceProvider;
import standin.HayesModem;

/**
 * Example: the caller's part.  Calls a number on the stand-in modem
 * and prints each ModemEvent.
 *
 * <pre>
 *   java -cp target/classes:target/test-classes example.ModemExample number [answer] </pre>
 *
 * The answer is the line's answer to the dial (CONNECT when not given,
 * BUSY, NO CARRIER or NO DIALTONE).
 */
public class ModemExample implements ModemInterfaceProvider
{
    /**
     * args[0], the number, must be given. Without it an ArrayIndexOutOfBoundsException is thrown.
     */
    public static void main(String[] args) throws Exception
        {
        HayesModem hayes = new HayesModem();
        if (args.length > 1)
            hayes.setAnswer(args[1]);
        ModemExample caller = new ModemExample(hayes);
        Modem modem = new Modem(caller, hayes.getOutputStream(), hayes.getInputStream());
        modem.setPhoneNumber(args[0]);

        // The && means CONNECT is asked only once INITIALIZE has completed with code 5.
        if (caller.call(modem, Modem.INITIALIZE).getCode() == 5
            && caller.call(modem, Modem.CONNECT).getCode() == 5) {
            System.out.println("Connect message: " + new String(modem.getConnectMsg()).trim());
            modem.commandMode();
            caller.call(modem, Modem.DISCONNECT);
            }
        modem.stop();
        }

    public ModemExample(HayesModem hayes) { this.hayes = hayes; }

    /** Make a request of the Modem and wait for its event. */
    public ModemEvent call(Modem modem, int request) throws InterruptedException
        {
        // The next event is this request's only if no earlier event, such as a RING, is still
        // queued.
        modem.request(request);
        return next();
        }

    /** Wait for the next event. */
    public ModemEvent next() throws InterruptedException { return events.take(); }

    /**
     * Declared without IOException, which an implementation may leave out.
     */
    public void setDTR(boolean onOff) { hayes.setDTR(onOff); }

    public boolean sigDSR() { return hayes.sigDSR(); }

    public String getDevName() { return "stand-in modem"; }

    public void modemEvent(ModemEvent me)
        {
        System.out.println("ModemEvent request " + me.getRequest() + " code "
            + me.getCode() + ": " + me.getMessage());
        // Events come on the Modem's thread. The unbounded queue hands them to the thread waiting
        // in next(), and add() never blocks.
        events.add(me);
        }

    private HayesModem hayes;
    private LinkedBlockingQueue<ModemEvent> events = new LinkedBlockingQueue<ModemEvent>();
}
