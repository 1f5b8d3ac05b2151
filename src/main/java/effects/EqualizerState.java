package effects;

import android.media.audiofx.Equalizer;

import app.settings2.SettingsPrefs;
import logging.ErrorLogger;

/**
 * The equalizer on the playback service's audio session. The service gives it each new session
 * (saveAudioSession) and lets it go with the player (release). ready says that effect exists on
 * the current session, enabled that the user has it on. Band levels are the ones stored in
 * SettingsPrefs, the middle of the level range when none is stored.
 */
public final class EqualizerState {
    public boolean ready;
    public boolean enabled;
    public Equalizer effect;
    public int audioSession;

    /** Moves to the player's new session; the equalizer follows when it is turned on in the settings. */
    public void saveAudioSession(int sessionId) {
        // Releasing first means the equalizer never stays on an old session, and ready becomes
        // false.
        release();
        audioSession = sessionId;
        // When it is off in the settings, no equalizer is built until enable is called.
        if (SettingsPrefs.isUseEq()) {
            enable();
        }
    }

    /** Builds the equalizer on the current session, once, with the stored band levels, and turns it on. */
    public void enable() {
        // The choice is kept even when there is no session yet.
        enabled = true;
        try {
            if (!ready) {
                // Without a player there is no session to attach to; it follows with the next one.
                if (audioSession == 0) return;
                effect = new Equalizer(0, audioSession);
                short defaultLevel = defaultLevel();
                // The number of bands depends on the device; levels are stored by band index.
                for (short band = 0; band < effect.getNumberOfBands(); band++) {
                    effect.setBandLevel(band, SettingsPrefs.getEqBandLevel(band, defaultLevel));
                }
                // ready is set only after every band got its level; an exception leaves it false,
                // so the next call tries again.
                ready = true;
            }
            effect.setEnabled(true);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void disable() {
        enabled = false;
        try {
            // Before the first build there is nothing to turn off. The effect is kept, so enable
            // only turns it on again.
            if (effect != null) effect.setEnabled(false);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** Frees the effect; enable builds it again. */
    public void release() {
        ready = false;
        Equalizer equalizer = effect;
        effect = null;
        if (equalizer != null) {
            equalizer.release();
        }
    }

    /** Sets every band to the middle of the level range. */
    public void resetBandLevels() {
        // Needs a built effect: before enable has built one, effect is null.
        short defaultLevel = defaultLevel();
        for (short band = 0; band < effect.getNumberOfBands(); band++) {
            effect.setBandLevel(band, defaultLevel);
        }
    }

    /** Stores the effect's band levels in the settings. */
    public void saveBandLevels() {
        // Needs a built effect: before enable has built one, effect is null.
        for (short band = 0; band < effect.getNumberOfBands(); band++) {
            SettingsPrefs.setEqBandLevel(band, effect.getBandLevel(band));
        }
    }

    private short defaultLevel() {
        short[] range = effect.getBandLevelRange();
        // A range of -1500 to 1500 gives 1500 - 1500 = 0; -1200 to 600 gives 900 - 1200 = -300.
        return (short) (((range[1] - range[0]) / 2) + range[0]);
    }
}
