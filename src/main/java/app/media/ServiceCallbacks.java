package app.media;

/**
 * What the playback service does when its audio focus changes (see AudioFocusHelper).
 */
public interface ServiceCallbacks {
    /**
     * Called only on AUDIOFOCUS_GAIN.
     */
    void onGainedAudioFocus();

    /**
     * @param canDuck true when playback may go on at a lower volume, false when it must pause.
     */
    void onLostAudioFocus(boolean canDuck);
}
