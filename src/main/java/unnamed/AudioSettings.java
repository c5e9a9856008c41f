/*
 * Process-wide singleton whose audioSource AudioRuleBuilder reads clip bytes from; setAudioSource
 * must run before any audio is built, and play() forwards to its player.
 */
package unnamed;

public final class AudioSettings {
    private static AudioSettings INSTANCE = new AudioSettings();
    public AudioSource audioSource;
    private AudioPlayer player = new AudioPlayer(1);

    public static synchronized void setAudioSource(AudioSource audioSource) {
        INSTANCE.audioSource = audioSource;
    }

    public static AudioSettings getInstance() {
        return INSTANCE;
    }

    public final void play() {
        player.play();
    }
}
