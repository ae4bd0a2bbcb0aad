package Serialio;

/**
 * Handed each chunk of data that a SnoopLoop reads.
 */
public interface SnoopLoopListener
{
    /**
     * @param streamData buffer holding the bytes read
     * @param cnt how many bytes in the buffer were read
     */
    public void snoopLoopEvent(byte[] streamData, int cnt);
}
