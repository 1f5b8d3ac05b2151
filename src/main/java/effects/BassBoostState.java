package effects;

import android.media.audiofx.BassBoost;

import app.settings2.SettingsPrefs;
import logging.ErrorLogger;

/**
 * The bass boost on the playback service's audio session, the counterpart of EqualizerState: the
 * service gives it each new session (attachSession) and lets it go with the player (release). Its
 * strength is the one stored in SettingsPrefs.
 */
public final class BassBoostState {
    public boolean ready;
    public boolean enabled;
    public BassBoost effect;
    public int audioSession;

    /** Moves to the player's new session and builds the bass boost there, on or off as the settings say. */
    public void attachSession(int sessionId) {
        // Releasing first means the effect never stays on an old session, and it clears ready so
        // the effect is built again below.
        release();
        audioSession = sessionId;
        setBassBoostEnabled(SettingsPrefs.isUseBassBoost());
    }

    /** Turns the bass boost on or off, building it on the current session when there is none yet. */
    public void setBassBoostEnabled(boolean on) {
        // The choice is kept even when there is no session yet.
        enabled = on;
        try {
            if (!ready) {
                // Without a player there is no session to attach to; it follows with the next one.
                if (audioSession == 0) return;
                effect = new BassBoost(0, audioSession);
                // Without strength support the effect still turns on, at its own default strength.
                if (effect.getStrengthSupported()) {
                    effect.setStrength(SettingsPrefs.getBassBoostLevel());
                }
                // ready is set only once the build got this far; an exception leaves it false, so
                // the next call tries again.
                ready = true;
            }
            if (effect != null) effect.setEnabled(on);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** Frees the effect; setBassBoostEnabled builds it again. */
    public void release() {
        ready = false;
        // The field is cleared before release, so no other call reaches an effect that is being
        // released.
        BassBoost bassBoost = effect;
        effect = null;
        if (bassBoost != null) {
            bassBoost.release();
        }
    }
}
