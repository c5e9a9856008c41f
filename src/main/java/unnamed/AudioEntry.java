package unnamed;

/**
 * One prompt to play: a clip id, or the clip's own bytes.
 */
public class AudioEntry {
    public int id;
    public byte[] data;
}
