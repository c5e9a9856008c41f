package unnamed;

import java.util.Hashtable;

/**
 * The voice data: clips and stored audio lists, keyed by id.
 */
public class AudioSource extends Hashtable {
    public byte[] load(Object key) {
        return (byte[]) get(key);
    }
}
