/*
 * Holds app settings as static fields; getters load each one lazily from SharedPreferences behind
 * its own loaded flag. Setters update the cache first and then write preferences. Enum settings
 * are stored as ordinals, and the getters shown send out-of-range stored values to fixed defaults.
 * Reading the theme also seeds SettingsPrefs' impression theme, and animation-quality changes are
 * broadcast to registered listeners. preferences must be assigned before any accessor runs.
 */
package app.prefs2;

import android.content.SharedPreferences;

import com.syterel.compactcassette.R;

import callbacks.CallbackList;
import app.prefs.MeterStyle;
import app.prefs.PlaybackLevel;
import app.prefs.ReplaceMode;
import app.prefs.TagMatchMode;
import app.settings2.SettingsPrefs;
import app.ui.PrefsUtils;
import enums.OriginType;

public final class AppState {
    public static SharedPreferences preferences;
    public static int theme;
    public static boolean themeLoaded = false;
    public static ReplaceMode cassetteOrder;
    public static boolean cassetteOrderLoaded = false;
    public static MeterStyle activeVUMeter;
    public static boolean activeVUMeterLoaded = false;
    public static PlaybackLevel animationQuality;
    public static boolean animationQualityLoaded = false;
    /**
     * Listeners here are notified by setAnimationQuality, and only when the quality changes.
     */
    public static final AnimationQualityListenerList animationQualityListeners = new AnimationQualityListenerList();
    public static boolean rewind;
    public static boolean rewindLoaded = false;
    public static boolean rewindSoundFx;
    public static boolean rewindSoundFxLoaded = false;
    public static TagMatchMode labelWritings;
    public static boolean labelWritingsLoaded = false;
    public static boolean cassetteBacklight;
    public static boolean cassetteBacklightLoaded = false;
    public static boolean fullScreenMode;
    public static boolean fullScreenModeLoaded = false;
    public static boolean pinCurtains;
    public static boolean pinCurtainsLoaded = false;
    public static boolean autoStart;
    public static boolean autoStartLoaded = false;

    public static int getTheme() {
        if (!themeLoaded) {
            // A missing key or an index outside OriginType.values(5) falls back to index 0. The
            // chosen array element becomes the theme.
            int styleId = preferences.getInt("Theme", 0);
            if (!(styleId >= 0 && styleId < OriginType.values(5).length)) {
                styleId = 0;
            }
            theme = OriginType.values(5)[styleId];
            themeLoaded = true;
        }
        // Loading the impression theme, and seeding it while it is still -1, runs on every
        // getTheme call. Callers such as getWideDialogThemeStyle therefore trigger it too.
        if (!SettingsPrefs.impressionThemeLoaded) {
            SettingsPrefs.impressionTheme = SettingsPrefs.prefs.getInt("ImpressionTheme", -1);
            SettingsPrefs.impressionThemeLoaded = true;
        }
        if (SettingsPrefs.impressionTheme == -1) {
            // Stores the style resource that getThemeStyle picks for the current theme, so the
            // result depends on the background quality setting at that moment.
            SettingsPrefs.setImpressionTheme(AppState.getThemeStyle(theme));
        }
        return theme;
    }

    public static void setAnimationQuality(final PlaybackLevel animationQuality) {
        // The previous value is kept so listeners fire only on a real change. If the quality was
        // never set or loaded, previous is null and listeners fire even when the new value matches
        // the stored one.
        final PlaybackLevel previous = AppState.animationQuality;
        AppState.animationQuality = animationQuality;
        AppState.animationQualityLoaded = true;

        SharedPreferences.Editor edit = preferences.edit();
        // Stored as the ordinal, so reordering PlaybackLevel constants changes what saved values
        // mean.
        edit.putInt("AnimationQuality", animationQuality.ordinal());
        edit.apply();

        if (!AppState.animationQuality.equals(previous) && AppState.animationQualityListeners.callbacks != null) {
            for (final TapeListener propertyListener : AppState.animationQualityListeners.callbacks) {
                propertyListener.onAnimationQualityChanged(AppState.animationQuality);
            }
        }
    }

    public static void setAutoStart(final boolean autoStart) {
        AppState.autoStart = autoStart;
        AppState.autoStartLoaded = true;
        PrefsUtils.putBooleanPref(preferences, "AutoStart", autoStart);
    }

    public static PlaybackLevel getAnimationQuality() {
        if (!AppState.animationQualityLoaded) {
            // Default and fallback are both index 2, so a missing key or an out-of-range value
            // such as -1 yields PlaybackLevel.values()[2]. The enum therefore needs at least three
            // constants.
            final int stored = preferences.getInt("AnimationQuality", 2);
            PlaybackLevel animationQuality;
            final PlaybackLevel playbackLevel = animationQuality = PlaybackLevel.values()[2];
            if (stored >= 0) {
                animationQuality = playbackLevel;
                if (stored < PlaybackLevel.values().length) {
                    animationQuality = PlaybackLevel.values()[stored];
                }
            }
            AppState.animationQuality = animationQuality;
            AppState.animationQualityLoaded = true;
        }
        return AppState.animationQuality;
    }

    public static ReplaceMode getCassetteOrder() {
        if (!AppState.cassetteOrderLoaded) {
            // Missing keys and out-of-range indexes both resolve to ReplaceMode index 1.
            final int stored = preferences.getInt("CassetteOrder", 1);
            int cassetteOrder;
            final int fallback = cassetteOrder = 1;
            if (stored >= 0) {
                cassetteOrder = fallback;
                if (stored < ReplaceMode.values().length) {
                    cassetteOrder = stored;
                }
            }
            AppState.cassetteOrder = ReplaceMode.values()[cassetteOrder];
            AppState.cassetteOrderLoaded = true;
        }
        return AppState.cassetteOrder;
    }

    public static boolean isFullScreenMode() {
        if (!AppState.fullScreenModeLoaded) {
            AppState.fullScreenMode = preferences.getBoolean("FullScreenMode", false);
            AppState.fullScreenModeLoaded = true;
        }
        return AppState.fullScreenMode;
    }

    public static TagMatchMode getLabelWritings() {
        if (!AppState.labelWritingsLoaded) {
            // Missing keys and out-of-range indexes resolve to TagMatchMode index 3. That index is
            // read on every first load, so the enum needs at least four constants.
            final int stored = preferences.getInt("LabelWritings", 3);
            TagMatchMode labelWritings;
            final TagMatchMode tagMatchMode = labelWritings = TagMatchMode.values()[3];
            if (stored >= 0) {
                labelWritings = tagMatchMode;
                if (stored < TagMatchMode.values().length) {
                    labelWritings = TagMatchMode.values()[stored];
                }
            }
            AppState.labelWritings = labelWritings;
            AppState.labelWritingsLoaded = true;
        }
        return AppState.labelWritings;
    }

    public static boolean isPinCurtains() {
        if (!AppState.pinCurtainsLoaded) {
            AppState.pinCurtains = preferences.getBoolean("PinCurtains", false);
            AppState.pinCurtainsLoaded = true;
        }
        return AppState.pinCurtains;
    }

    public static boolean isRewind() {
        if (!AppState.rewindLoaded) {
            // Rewind defaults to true when never saved, unlike full screen mode and pinned
            // curtains, which default to false.
            AppState.rewind = preferences.getBoolean("Rewind", true);
            AppState.rewindLoaded = true;
        }
        return AppState.rewind;
    }

    /**
     * High background quality selects the image themes, and low quality selects the solid-color
     * ones. n from 1 to 5 picks a palette, and any other n, including 0, gets the beige-blue
     * style. For example, n = 3 with low quality gives DarkOrangeSolidColorTheme.
     */
    public static int getThemeStyle(final int n) {
        if (SettingsPrefs.isHighBackgroundQuality()) {
            if (n == 1) {
                return R.style.BeigeBlueTheme;
            }
            if (n == 2) {
                return R.style.GrayScarletTheme;
            }
            if (n == 3) {
                return R.style.DarkOrangeTheme;
            }
            if (n == 4) {
                return R.style.CarbonNeonTheme;
            }
            if (n != 5) {
                return R.style.BeigeBlueTheme;
            }
            return R.style.CarbonUVTheme;
        }
        else {
            if (n == 1) {
                return R.style.BeigeBlueSolidColorTheme;
            }
            if (n == 2) {
                return R.style.GrayScarletSolidColorTheme;
            }
            if (n == 3) {
                return R.style.DarkOrangeSolidColorTheme;
            }
            if (n == 4) {
                return R.style.CarbonNeonSolidColorTheme;
            }
            if (n != 5) {
                return R.style.BeigeBlueSolidColorTheme;
            }
            return R.style.CarbonUVSolidColorTheme;
        }
    }

    /**
     * Maps the current theme to the matching wide dialog style, with beige-blue for any value
     * outside 2 to 5. Calling getTheme here may also seed the impression theme.
     */
    public static int getWideDialogThemeStyle() {
        final int theme = AppState.getTheme();
        if (theme == 1) {
            return R.style.BeigeBlueWideDialogTheme;
        }
        if (theme == 2) {
            return R.style.GrayScarletWideDialogTheme;
        }
        if (theme == 3) {
            return R.style.DarkOrangeWideDialogTheme;
        }
        if (theme == 4) {
            return R.style.CarbonNeonWideDialogTheme;
        }
        if (theme != 5) {
            return R.style.BeigeBlueWideDialogTheme;
        }
        return R.style.CarbonUVWideDialogTheme;
    }

    public static void setLabelWritings(final TagMatchMode labelWritings) {
        AppState.labelWritings = labelWritings;
        AppState.labelWritingsLoaded = true;

        SharedPreferences.Editor edit = preferences.edit();
        // Stored as the ordinal, which getLabelWritings reads back as an index.
        edit.putInt("LabelWritings", labelWritings.ordinal());
        edit.apply();
    }

    public static void setActiveVUMeter(final MeterStyle activeVUMeter) {
        AppState.activeVUMeter = activeVUMeter;
        AppState.activeVUMeterLoaded = true;

        final SharedPreferences.Editor edit = preferences.edit();
        // Saved as the enum's ordinal index, like the other enum settings.
        edit.putInt("ActiveVUMeter", activeVUMeter.ordinal());
        edit.apply();
    }

    /**
     * Typed list of TapeListener callbacks that setAnimationQuality walks.
     */
    public static final class AnimationQualityListenerList extends CallbackList<TapeListener>
    {
    }

    /**
     * Receives the new animation quality after its edit has been applied.
     */
    public interface TapeListener
    {
        void onAnimationQualityChanged(final PlaybackLevel quality);
    }
}
