package app.media;

import android.content.Context;
import android.media.AudioManager;

/**
 * The service's audio focus listener: requests and abandons go through audioManager with this
 * helper as the listener, and each focus change is passed on to the callbacks.
 */
public final class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
    public final AudioManager audioManager;
    public final ServiceCallbacks callbacks;

    public AudioFocusHelper(Context context, ServiceCallbacks callbacks) {
        // Abandoning focus must pass this same object as the listener that made the request.
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.callbacks = callbacks;
    }

    @Override // android.media.AudioManager.OnAudioFocusChangeListener
    public void onAudioFocusChange(int focusChange) {
        // Any other change, such as AUDIOFOCUS_GAIN_TRANSIENT, is ignored.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                callbacks.onGainedAudioFocus();
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
            // Permanent and transient losses are handled alike, with no ducking.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                callbacks.onLostAudioFocus(false);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                callbacks.onLostAudioFocus(true);
                break;
        }
    }
}
