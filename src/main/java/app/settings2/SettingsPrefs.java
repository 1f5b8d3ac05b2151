/*
 * Static cache over one SharedPreferences for player, equaliser, sleep-timer, display and
 * notification settings. Most settings pair a value field with a Loaded flag: the getter reads the
 * key once, using a default when it is absent, and then serves the field. The setter stores the
 * value, sets the flag and writes the key, so later getters never reread it. Enum-like settings
 * are kept as indexes and mapped back through values arrays with range checks. Keys built from a
 * prefix or band number are read and written without caching. prefs must be set before any method
 * reads or writes a key.
 */
package app.settings2;

import android.content.SharedPreferences;
import android.os.Build;


import java.util.Date;

import enums.OriginType;
import app.model.BaseItem;
import playback.ArtStyle;
import playback.EnumIndexes;
import playback.SortOrder;
import app.ui.PrefsUtils;

public final class SettingsPrefs {

    /**
     * Each Loaded flag marks whether the field after it already holds the current value; getters,
     * setters and resetDefaults all set it.
     */
    public static boolean shuffleLoaded = false;

    public static boolean shuffle;

    public static boolean continuousLoaded = false;

    public static boolean continuous;

    public static boolean highBackgroundQualityLoaded = false;

    public static boolean highBackgroundQuality;

    public static boolean volumeBoostLoaded = false;

    public static boolean volumeBoost;

    public static boolean volumeMuteLoaded = false;

    public static boolean volumeMute;

    public static boolean useNotificationsLoaded = false;

    public static boolean useNotifications;

    public static boolean notificationControlsLoaded = false;

    public static boolean notificationControls;

    public static boolean autoPauseLoaded = false;

    public static boolean autoPause;

    public static boolean autoPlayLoaded = false;

    public static boolean autoPlay;

    public static boolean keepScreenOnLoaded = false;

    public static boolean keepScreenOn;

    public static boolean albumCoversLoaded = false;

    public static boolean albumCovers;

    public static boolean playlistSortingTypeLoaded = false;

    public static SortOrder playlistSortingType;

    public static boolean versionRecentLoaded = false;

    public static boolean versionRecent;

    public static boolean useEqLoaded = false;

    public static boolean useEq;

    public static boolean useBassBoostLoaded = false;

    public static boolean useBassBoost;

    public static boolean bassBoostLevelLoaded = false;

    public static short bassBoostLevel;

    public static boolean eqPresetLoaded = false;

    /**
     * getEqPreset returns this same instance on every call, so changes a caller makes to it also
     * change the cached preset.
     */
    public static BaseItem eqPreset;

    public static boolean userPlaylistIdLoaded = false;

    public static int userPlaylistId;

    public static boolean volumeLoaded = false;

    public static float volume;

    public static boolean sleepTimingLoaded = false;

    public static int sleepTiming;

    public static boolean sleepTimerDecreasingLoaded = false;

    public static boolean sleepTimerDecreasing;

    public static boolean sleepTimerFadingOutLoaded = false;

    public static boolean sleepTimerFadingOut;

    public static boolean sleepTimerWaitTillEndLoaded = false;

    public static boolean sleepTimerWaitTillEnd;

    public static boolean hideStatusBarLoaded = false;

    public static boolean hideStatusBar;

    public static boolean hideNotchAreaLoaded = false;

    public static boolean hideNotchArea;

    public static boolean hideNavigationBarLoaded = false;

    public static boolean hideNavigationBar;

    public static boolean expandStatusBarLoaded = false;

    public static boolean expandStatusBar;

    public static boolean abcListingLoaded = false;

    public static boolean abcListing;

    public static boolean ignoreArticlesLoaded = false;

    public static boolean ignoreArticles;

    public static boolean notificationImageTypeLoaded = false;

    public static ArtStyle notificationImageType;

    public static boolean impressionThemeLoaded = false;

    public static int impressionTheme;

    public static boolean showAlbumArtOnLockScreenLoaded = false;

    public static boolean showAlbumArtOnLockScreen;

    /**
     * Both alignment fields hold the value taken from OriginType.values(2), not the raw stored
     * index.
     */
    public static boolean landscapeControlsAlignmentLoaded = false;

    public static int landscapeControlsAlignment;

    public static boolean landscapePlaylistAlignmentLoaded = false;

    public static int landscapePlaylistAlignment;

    public static SharedPreferences prefs;

    /**
     * Compares the resolved alignment value, not the stored index, with 2; the first call loads it
     * from prefs.
     */
    public static boolean isLandscapePlaylistRight() {
        return getLandscapePlaylistAlignment() == 2;
    }

    /**
     * Restores defaults and marks each reset field as loaded, so getters return these values
     * without touching prefs. The values match the getters' absent-key defaults, for example
     * Volume 0.7, Continuous true and Shuffle false. The EQ preset and band levels, bass boost
     * level, playlist sorting, tile and selection modes, alignments, impression theme and version
     * tracking are left as they are.
     */
    public static void resetDefaults() {
        setVolume(0.7f);
        // VolumeBoost and UseEQ have no setter in this class, so they are reset inline with the
        // same cache, flag and write steps.
        volumeBoost = false;
        volumeBoostLoaded = true;
        prefs.edit().putBoolean("VolumeBoost", false).apply();
        setVolumeMute(false);
        useEq = false;
        useEqLoaded = true;
        prefs.edit().putBoolean("UseEQ", false).apply();
        setUseBassBoost(false);
        setShuffle(false);
        setContinuous(true);
        setUseNotifications(true);
        setNotificationControls(true);
        highBackgroundQuality = true;
        highBackgroundQualityLoaded = true;
        PrefsUtils.putBooleanPref(prefs, "HighBackgroundQuality", true);
        autoPause = true;
        autoPauseLoaded = true;
        PrefsUtils.putBooleanPref(prefs, "AutoPause", true);
        autoPlay = true;
        autoPlayLoaded = true;
        PrefsUtils.putBooleanPref(prefs, "AutoPlay", true);
        keepScreenOn = false;
        keepScreenOnLoaded = true;
        PrefsUtils.putBooleanPref(prefs, "KeepScreenOn", false);
        albumCovers = true;
        albumCoversLoaded = true;
        SharedPreferences.Editor albumEdit = prefs.edit();
        albumEdit.putBoolean("AlbumCovers", true);
        albumEdit.apply();
        // Timing 1 is stored by setSleepTiming as index 0.
        setSleepTiming(1);
        sleepTimerDecreasing = true;
        sleepTimerDecreasingLoaded = true;
        PrefsUtils.putBooleanPref(prefs, "SleepTimerDecreasing", true);
        sleepTimerFadingOut = true;
        sleepTimerFadingOutLoaded = true;
        PrefsUtils.putBooleanPref(prefs, "SleepTimerFadingOut", true);
        sleepTimerWaitTillEnd = false;
        sleepTimerWaitTillEndLoaded = true;
        SharedPreferences.Editor waitEdit = prefs.edit();
        waitEdit.putBoolean("SleepTimerWaitTillEnd", false);
        waitEdit.apply();
        setHideStatusBar(false);
        setHideNotchArea(false);
        setHideNavigationBar(false);
        abcListing = true;
        abcListingLoaded = true;
        PrefsUtils.putBooleanPref(prefs, "ABCListing", true);
        ignoreArticles = true;
        ignoreArticlesLoaded = true;
        PrefsUtils.putBooleanPref(prefs, "IgnoreArticles", true);
        expandStatusBar = true;
        expandStatusBarLoaded = true;
        PrefsUtils.putBooleanPref(prefs, "ExpandStatusBar", true);
        // The cache holds the constant directly, while prefs get index 0.
        notificationImageType = ArtStyle.AlbumCovers;
        notificationImageTypeLoaded = true;
        SharedPreferences.Editor imageEdit = prefs.edit();
        imageEdit.putInt("NotificationImageType", 0);
        imageEdit.apply();
        showAlbumArtOnLockScreen = true;
        showAlbumArtOnLockScreenLoaded = true;
        PrefsUtils.putBooleanPref(prefs, "ShowAlbumArtOnLockScreen", true);
    }

    /**
     * Like the other boolean setters, this sets the cache and flag before writing through
     * PrefsUtils.putBooleanPref, so a later getter returns the value without reading prefs.
     */
    public static void setContinuous(boolean value) {
        continuous = value;
        continuousLoaded = true;
        PrefsUtils.putBooleanPref(prefs, "Continuous", value);
    }

    /**
     * The key is EQBand followed by the band number, so band 3 gives EQBand3 and band 12 gives
     * EQBand12, because %01d only sets a one-digit minimum width. The level is not cached;
     * getEqBandLevel reads the same key.
     */
    public static void setEqBandLevel(short band, short level) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(String.format("EQBand%01d", new Object[]{Short.valueOf(band)}), level);
        edit.apply();
    }

    /**
     * Writes the preset's count and the ordinal of its kind as two keys that getEqPreset reads
     * back; the given object itself becomes the cached preset.
     */
    public static void setEqPreset(BaseItem baseItem) {
        eqPreset = baseItem;
        eqPresetLoaded = true;
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("EQPreset", baseItem.count);
        edit.putInt("EQPreset_type", OriginType.ordinal(baseItem.kind));
        edit.apply();
    }

    public static void setHideNavigationBar(boolean value) {
        hideNavigationBar = value;
        hideNavigationBarLoaded = true;
        PrefsUtils.putBooleanPref(prefs, "HideNavigationBar", value);
    }

    public static void setHideNotchArea(boolean value) {
        hideNotchArea = value;
        hideNotchAreaLoaded = true;
        PrefsUtils.putBooleanPref(prefs, "HideNotchArea", value);
    }

    public static void setHideStatusBar(boolean value) {
        hideStatusBar = value;
        hideStatusBarLoaded = true;
        PrefsUtils.putBooleanPref(prefs, "HideStatusBar", value);
    }

    public static void setNotificationControls(boolean value) {
        notificationControls = value;
        notificationControlsLoaded = true;
        PrefsUtils.putBooleanPref(prefs, "NotificationControls", value);
    }

    public static void setShuffle(boolean value) {
        shuffle = value;
        shuffleLoaded = true;
        PrefsUtils.putBooleanPref(prefs, "Shuffle", value);
    }

    // The mode is stored as a zero-based index.
    public static void setSleepTiming(int timing) {
        sleepTiming = timing;
        sleepTimingLoaded = true;
        SharedPreferences.Editor edit = prefs.edit();
        // throw null raises a NullPointerException, so timing 0 is never written to prefs. Any
        // other timing is stored one lower; for example, 3 becomes 2.
        if (timing == 0) {
            throw null;
        }
        edit.putInt("SleepTiming", timing - 1);
        edit.apply();
    }

    /**
     * The sleep timer flags default to true, true and false when their keys are absent, the same
     * values resetDefaults writes.
     */
    public static boolean isSleepTimerDecreasing() {
        if (!sleepTimerDecreasingLoaded) {
            sleepTimerDecreasing = prefs.getBoolean("SleepTimerDecreasing", true);
            sleepTimerDecreasingLoaded = true;
        }
        return sleepTimerDecreasing;
    }

    public static boolean isSleepTimerFadingOut() {
        if (!sleepTimerFadingOutLoaded) {
            sleepTimerFadingOut = prefs.getBoolean("SleepTimerFadingOut", true);
            sleepTimerFadingOutLoaded = true;
        }
        return sleepTimerFadingOut;
    }

    public static boolean isSleepTimerWaitTillEnd() {
        if (!sleepTimerWaitTillEndLoaded) {
            sleepTimerWaitTillEnd = prefs.getBoolean("SleepTimerWaitTillEnd", false);
            sleepTimerWaitTillEndLoaded = true;
        }
        return sleepTimerWaitTillEnd;
    }

    public static void setSleepTimerDecreasing(boolean value) {
        sleepTimerDecreasing = value;
        sleepTimerDecreasingLoaded = true;
        PrefsUtils.putBooleanPref(prefs, "SleepTimerDecreasing", value);
    }

    public static void setSleepTimerFadingOut(boolean value) {
        sleepTimerFadingOut = value;
        sleepTimerFadingOutLoaded = true;
        PrefsUtils.putBooleanPref(prefs, "SleepTimerFadingOut", value);
    }

    public static void setSleepTimerWaitTillEnd(boolean value) {
        sleepTimerWaitTillEnd = value;
        sleepTimerWaitTillEndLoaded = true;
        PrefsUtils.putBooleanPref(prefs, "SleepTimerWaitTillEnd", value);
    }

    /**
     * The key is the prefix followed by TileMode. As with sleep timing, mode 0 throws a
     * NullPointerException and other modes are stored one lower; for example, mode 2 stores 1.
     * Nothing is cached.
     */
    public static void setTileMode(String prefix, int mode) {
        SharedPreferences.Editor edit = prefs.edit();
        String key = prefix + "TileMode";
        if (mode == 0) {
            throw null;
        }
        edit.putInt(key, mode - 1);
        edit.apply();
    }

    public static void setUseBassBoost(boolean value) {
        useBassBoost = value;
        useBassBoostLoaded = true;
        PrefsUtils.putBooleanPref(prefs, "UseBassBoost", value);
    }

    public static void setUseNotifications(boolean value) {
        useNotifications = value;
        useNotificationsLoaded = true;
        PrefsUtils.putBooleanPref(prefs, "UseNotifications", value);
    }

    /**
     * No range check is made, so any float is cached and stored as given.
     */
    public static void setVolume(float value) {
        volume = value;
        volumeLoaded = true;
        SharedPreferences.Editor edit = prefs.edit();
        edit.putFloat("Volume", value);
        edit.apply();
    }

    public static void setVolumeMute(boolean value) {
        volumeMute = value;
        volumeMuteLoaded = true;
        PrefsUtils.putBooleanPref(prefs, "VolumeMute", value);
    }

    public static boolean isAbcListing() {
        if (!abcListingLoaded) {
            abcListing = prefs.getBoolean("ABCListing", true);
            abcListingLoaded = true;
        }
        return abcListing;
    }

    /**
     * Below API 26 this flag also decides the notification image type.
     */
    public static boolean isAlbumCovers() {
        if (!albumCoversLoaded) {
            albumCovers = prefs.getBoolean("AlbumCovers", true);
            albumCoversLoaded = true;
        }
        return albumCovers;
    }

    public static boolean isAutoPause() {
        if (!autoPauseLoaded) {
            autoPause = prefs.getBoolean("AutoPause", true);
            autoPauseLoaded = true;
        }
        return autoPause;
    }

    public static boolean isAutoPlay() {
        if (!autoPlayLoaded) {
            autoPlay = prefs.getBoolean("AutoPlay", true);
            autoPlayLoaded = true;
        }
        return autoPlay;
    }

    /**
     * Stored as an int and narrowed to short, which keeps only the low 16 bits; an absent key
     * gives 0.
     */
    public static short getBassBoostLevel() {
        if (!bassBoostLevelLoaded) {
            bassBoostLevel = (short) prefs.getInt("BassBoostLevel", 0);
            bassBoostLevelLoaded = true;
        }
        return bassBoostLevel;
    }

    public static boolean isContinuous() {
        if (!continuousLoaded) {
            continuous = prefs.getBoolean("Continuous", true);
            continuousLoaded = true;
        }
        return continuous;
    }

    /**
     * Builds the preset once. The count comes from EQPreset, with default 0, and the kind comes
     * from EQPreset_type only when that index lies within OriginType.values(2). An out-of-range
     * index leaves whatever kind new BaseItem(1) gave it.
     */
    public static BaseItem getEqPreset() {
        if (!eqPresetLoaded) {
            eqPreset = new BaseItem(1);
            eqPreset.count = prefs.getInt("EQPreset", 0);
            int type = prefs.getInt("EQPreset_type", 0);
            if (type >= 0 && type < OriginType.values(2).length) {
                eqPreset.kind = OriginType.values(2)[type];
            }
            eqPresetLoaded = true;
        }
        return eqPreset;
    }

    /**
     * Not cached: each call reads prefs and narrows the stored int to short, returning
     * defaultLevel when the band key is absent.
     */
    public static short getEqBandLevel(short band, short defaultLevel) {
        return (short) prefs.getInt(String.format("EQBand%01d", new Object[]{Short.valueOf(band)}), defaultLevel);
    }

    /**
     * The three hide flags default to false when their keys are absent.
     */
    public static boolean isHideNavigationBar() {
        if (!hideNavigationBarLoaded) {
            hideNavigationBar = prefs.getBoolean("HideNavigationBar", false);
            hideNavigationBarLoaded = true;
        }
        return hideNavigationBar;
    }

    public static boolean isHideNotchArea() {
        if (!hideNotchAreaLoaded) {
            hideNotchArea = prefs.getBoolean("HideNotchArea", false);
            hideNotchAreaLoaded = true;
        }
        return hideNotchArea;
    }

    public static boolean isHideStatusBar() {
        if (!hideStatusBarLoaded) {
            hideStatusBar = prefs.getBoolean("HideStatusBar", false);
            hideStatusBarLoaded = true;
        }
        return hideStatusBar;
    }

    public static boolean isHighBackgroundQuality() {
        if (!highBackgroundQualityLoaded) {
            highBackgroundQuality = prefs.getBoolean("HighBackgroundQuality", true);
            highBackgroundQualityLoaded = true;
        }
        return highBackgroundQuality;
    }

    public static boolean isKeepScreenOn() {
        if (!keepScreenOnLoaded) {
            keepScreenOn = prefs.getBoolean("KeepScreenOn", false);
            keepScreenOnLoaded = true;
        }
        return keepScreenOn;
    }

    /**
     * From API 26 this always returns true and never reads or caches NotificationControls. Below
     * that level, an absent key reads as true.
     */
    public static boolean isNotificationControlsEnabled() {
        if (Build.VERSION.SDK_INT >= 26) {
            return true;
        }
        if (!notificationControlsLoaded) {
            notificationControls = prefs.getBoolean("NotificationControls", true);
            notificationControlsLoaded = true;
        }
        return notificationControls;
    }

    /**
     * Below API 26 the type follows the album-covers switch, giving AlbumCovers or StylizedImages,
     * and nothing is cached here. From API 26 the stored index is range-checked, and any index
     * outside ArtStyle.values() falls back to 0.
     */
    public static ArtStyle getNotificationImageType() {
        if (Build.VERSION.SDK_INT < 26) {
            return isAlbumCovers() ? ArtStyle.AlbumCovers : ArtStyle.StylizedImages;
        }
        if (!notificationImageTypeLoaded) {
            int index = prefs.getInt("NotificationImageType", 0);
            if (index < 0 || index >= ArtStyle.values().length) {
                index = 0;
            }
            notificationImageType = ArtStyle.values()[index];
            notificationImageTypeLoaded = true;
        }
        return notificationImageType;
    }

    /**
     * Absent and out-of-range indexes both resolve to index 1 of SortOrder.values(); for example,
     * a stored -1 gives the same result as no value.
     */
    public static SortOrder getPlaylistSortingType() {
        if (!playlistSortingTypeLoaded) {
            int index = prefs.getInt("PlaylistSortingType", 1);
            if (index < 0 || index >= SortOrder.values().length) {
                index = 1;
            }
            playlistSortingType = SortOrder.values()[index];
            playlistSortingTypeLoaded = true;
        }
        return playlistSortingType;
    }

    // True on first run of a version code and for 30 days after it.
    public static boolean isVersionRecent(int versionCode) {
        if (!versionRecentLoaded) {
            versionRecent = false;
            // A new version code resets the start time and counts as recent.
            if (prefs.getInt("naVersionCode", -1) == versionCode) {
                // Counts whole days since the epoch in UTC. Saved on day 100 and checked on day
                // 130 gives 30, so the version is still recent; day 131 gives 31 and it is not. A
                // missing naTime reads as day 0.
                Date date = new Date(prefs.getLong("naTime", 0));
                long now = new Date(System.currentTimeMillis()).getTime();
                long dayMillis = 86400000;
                versionRecent = (int) (now / dayMillis) - (int) (date.getTime() / dayMillis) <= 30;
            } else {
                // naTime is written only here, so the 30 days run from the first call made under a
                // new version code.
                SharedPreferences.Editor edit = prefs.edit();
                edit.putInt("naVersionCode", versionCode);
                edit.putLong("naTime", System.currentTimeMillis());
                edit.apply();
                versionRecent = true;
            }
            // The result is cached for the life of the process. Crossing the 30-day limit
            // therefore takes effect only in a new process, and later calls with another
            // versionCode also get the cached result.
            versionRecentLoaded = true;
        }
        return versionRecent;
    }

    public static boolean isShowAlbumArtOnLockScreen() {
        if (!showAlbumArtOnLockScreenLoaded) {
            showAlbumArtOnLockScreen = prefs.getBoolean("ShowAlbumArtOnLockScreen", true);
            showAlbumArtOnLockScreenLoaded = true;
        }
        return showAlbumArtOnLockScreen;
    }

    public static boolean isShuffle() {
        if (!shuffleLoaded) {
            shuffle = prefs.getBoolean("Shuffle", false);
            shuffleLoaded = true;
        }
        return shuffle;
    }

    /**
     * An absent key reads as index 0. An index within EnumIndexes._values() is mapped through that
     * array, while a negative or too-large index leaves timing 1.
     */
    public static int getSleepTiming() {
        if (!sleepTimingLoaded) {
            int timing = 1;
            int index = prefs.getInt("SleepTiming", 0);
            if (index >= 0) {
                if (index < EnumIndexes._values().length) {
                    timing = EnumIndexes._values()[index];
                }
            }
            sleepTiming = timing;
            sleepTimingLoaded = true;
        }
        return sleepTiming;
    }

    /**
     * Not cached. The default index is mode - 1, so an absent key reads as
     * OriginType.values(2)[mode - 1], and a stored index outside that array returns mode itself.
     * Mode 0 throws a NullPointerException before any key is read.
     */
    public static int getTileMode(String prefix, int mode) {
        SharedPreferences sharedPreferences = prefs;
        String key = prefix + "TileMode";
        if (mode == 0) {
            throw null;
        }
        int index = sharedPreferences.getInt(key, mode - 1);
        return (index < 0 || index >= OriginType.values(2).length) ? mode : OriginType.values(2)[index];
    }

    public static boolean isUseBassBoost() {
        if (!useBassBoostLoaded) {
            useBassBoost = prefs.getBoolean("UseBassBoost", false);
            useBassBoostLoaded = true;
        }
        return useBassBoost;
    }

    /**
     * Reads the key UseEQ, the same key resetDefaults writes; this class has no setter for it.
     */
    public static boolean isUseEq() {
        if (!useEqLoaded) {
            useEq = prefs.getBoolean("UseEQ", false);
            useEqLoaded = true;
        }
        return useEq;
    }

    public static boolean isVolumeMute() {
        if (!volumeMuteLoaded) {
            volumeMute = prefs.getBoolean("VolumeMute", false);
            volumeMuteLoaded = true;
        }
        return volumeMute;
    }

    public static void setImpressionTheme(int theme) {
        impressionTheme = theme;
        impressionThemeLoaded = true;
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("ImpressionTheme", impressionTheme);
        edit.apply();
    }

    /**
     * The key is the prefix followed by SelectionMode, and the value is not cached.
     */
    public static void setSelectionMode(String prefix, boolean enabled) {
        SharedPreferences.Editor edit = prefs.edit();
        StringBuilder sb = new StringBuilder();
        sb.append(prefix);
        sb.append("SelectionMode");
        edit.putBoolean(sb.toString(), enabled);
        edit.apply();
    }

    /**
     * Absent and out-of-range indexes both use index 1, and the field caches the value from
     * OriginType.values(2) at that index rather than the index itself.
     */
    public static int getLandscapeControlsAlignment() {
        if (!landscapeControlsAlignmentLoaded) {
            int index = prefs.getInt("LandscapeControlsAlignment", 1);
            if (index < 0 || index >= OriginType.values(2).length) {
                index = 1;
            }
            landscapeControlsAlignment = OriginType.values(2)[index];
            landscapeControlsAlignmentLoaded = true;
        }
        return landscapeControlsAlignment;
    }

    /**
     * Resolved the same way as the controls alignment; isLandscapePlaylistRight tests the result
     * against 2.
     */
    public static int getLandscapePlaylistAlignment() {
        if (!landscapePlaylistAlignmentLoaded) {
            int index = prefs.getInt("LandscapePlaylistAlignment", 1);
            if (index < 0 || index >= OriginType.values(2).length) {
                index = 1;
            }
            landscapePlaylistAlignment = OriginType.values(2)[index];
            landscapePlaylistAlignmentLoaded = true;
        }
        return landscapePlaylistAlignment;
    }

    /**
     * An absent key gives 0.7, the same value resetDefaults writes.
     */
    public static float getVolume() {
        if (!volumeLoaded) {
            volume = prefs.getFloat("Volume", 0.7f);
            volumeLoaded = true;
        }
        return volume;
    }
}
