package Serialio.modem;

/**
 * Receives the Modem's status messages in place of System.out,
 * see Modem.setModemStatusAcceptor().
 */
public interface ModemStatusAcceptor
{
    /**
     * Called in place of System.out, for example with "Modem Initialisierung...".
     */
    public void statusMsgEvent(String msg);
}
