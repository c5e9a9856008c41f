/*
 * Plays a clip of the current AudioSource as WAV, fetched afresh on every play call.
 */
package unnamed;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays one clip of the current audio source.
 */
public class AudioPlayer {
    private int id;
    private Player player;

    public AudioPlayer(int id) {
        this.id = id;
    }

    public void play() {
        // A missing clip returns silently; the previous player is closed before a new one starts,
        // and playback errors are only logged.
        byte[] clip = AudioSettings.getInstance().audioSource.load(new Integer(id));
        if (clip == null) {
            return;
        }
        try {
            if (player != null) {
                player.close();
            }
            player = Manager.createPlayer(new ByteArrayInputStream(clip), "audio/x-wav");
            player.realize();
            player.start();
        } catch (Exception e) {
            ErrorLogger.instance.log(e);
        }
    }
}
