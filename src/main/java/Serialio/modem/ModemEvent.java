package Serialio.modem;

import java.util.EventObject;

/**
 * The result of a Modem request, delivered to the
 * ModemInterfaceProvider's modemEvent() method.  The Modem is the
 * source of the event.
 *
 * <pre>
 *   code 1 -- error, the message tells why
 *   code 2 -- CONNECT seen (GET_CONNECT)
 *   code 3 -- RING (WAIT_RING)
 *   code 5 -- request done </pre>
 */
public class ModemEvent extends EventObject
{
    public ModemEvent(Modem source, int request, int code, String message)
        {
        // EventObject throws IllegalArgumentException on a null source, so a Modem must be given.
        super(source);
        this.request = request;
        this.code = code;
        this.message = message;
        }

    /** @return the request code (Modem.INITIALIZE, Modem.CONNECT ...) */
    public int getRequest() { return request; }

    /** @return the event code: 1 error, 2 CONNECT, 3 RING, 5 done */
    public int getCode() { return code; }

    /** @return the message in the Modem's language */
    public String getMessage() { return message; }

    private int request;
    private int code;
    private String message;
}
