package Serialio.modem;

import java.io.IOException;

/*
 * Thrown by the Modem when it is not configured or not initialized
 * and when the modem does not answer as expected.
 */
public class ModemException extends IOException
{
    /**
     * As an IOException, it passes through callers that declare IOException.
     */
    public ModemException(String msg)
        {
        super(msg);
        }
}
