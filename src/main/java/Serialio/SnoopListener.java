package Serialio;

/**
 * Told by a SnoopInputStream when the bytes read through it complete
 * the string of a snoop, see SnoopInputStream.addSnoop().
 */
public interface SnoopListener
{
    /**
     * @param snoopData the bytes read that matched the snoop
     */
    public void snoopEvent(byte[] snoopData);
}
