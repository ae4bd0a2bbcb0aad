package Serialio.modem;

import java.io.IOException;

/**
 * Implemented by the application that uses the Modem: controls the
 * signals of the modem's serial line and receives the modem events.
 */
public interface ModemInterfaceProvider
{
    /**
     * Raise (true) or lower (false) the DTR line of the modem.
     */
    public void setDTR(boolean onOff) throws IOException;

    /**
     * @return the state of the DSR line of the modem.
     */
    public boolean sigDSR();

    /**
     * @return the name of the modem's device, used in messages.
     */
    public String getDevName();

    /**
     * Receive the result of a Modem request.
     */
    public void modemEvent(ModemEvent me);
}
