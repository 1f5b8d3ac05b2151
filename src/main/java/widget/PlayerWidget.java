/*
 * Draws a player-control widget into RemoteViews and handles taps on its buttons. updateWidget
 * picks the layout, empty cover and button drawables for the current theme code, recomputing them
 * only when the code changes. It then wires each button to a broadcast aimed back at the concrete
 * provider class and fills in the track text and duration from the shared track. Last, it sets the
 * button backgrounds from the play state and settings and shows either the loaded cover or the
 * empty one. onReceive maps each button broadcast to a player command or a settings toggle and
 * then redraws all widgets, while a system update broadcast only asks the player for its state.
 */
package widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.google.android.gms.internal.ads.xj0;

import logging.ErrorLogger;
import app.core.SortHelper;
import app.player.PlayerState;
import app.settings2.PlaybackPrefs;
import app.settings2.SettingsPrefs;
import media.audio.AudioRepository;
import enums.OriginType;
import app.prefs2.AppState;

import com.syterel.compactcassette.R;
import com.syterel.compactcassetteplayer.Activities.ShowcaseActivity;

/**
 * Implements the basic behavior of player controller widget.
 *
 *
 */
@SuppressWarnings("deprecation")
public abstract class PlayerWidget
extends BaseWidgetProvider {

    /**
     * Theme code that the cached resource ids were chosen for; -1 makes the first updateWidget
     * call choose them, unless the theme code itself is -1.
     */
    public int lastTheme = -1;

    /**
     * These resource ids are per-instance state filled in by chooseLayout, chooseEmptyCover and
     * updateWidget; they stay 0 until the first updateWidget call.
     */
    public int emptyCoverResource;
    public int layoutId;
    public int repeatOffBackground;
    public int repeatOnBackground;
    public int shuffleOffBackground;
    public int shuffleOnBackground;
    public int playBackground;
    public int stopBackground;

    public void chooseEmptyCover() {

        // Codes 2, 3 and 4 share one empty cover and code 1 has its own; any other code gets the
        // default cover.
        switch (OriginType.getCode(AppState.getTheme())) {

            case 1:
                emptyCoverResource = R.drawable.xg_cover_empty_small;
                break;

            case 2:
            case 3:
            case 4:
                emptyCoverResource = R.drawable.xd_cover_empty_small;
                break;

            default:
                emptyCoverResource = R.drawable.xb_cover_empty_small;
                break;

        }

    }

    public void chooseLayout() {

        // Each of the codes 1 to 4 has its own layout; any other code falls back to the default
        // layout.
        switch (OriginType.getCode(AppState.getTheme())) {

            case 1:
                layoutId = R.layout.xg_widget_41;
                break;

            case 2:
                layoutId = R.layout.xd_widget_41;
                break;

            case 3:
                layoutId = R.layout.xc_widget_41;
                break;

            case 4:
                layoutId = R.layout.xu_widget_41;
                break;

            default:
                layoutId = R.layout.xb_widget_41;
                break;

        }

    }

    public void setButtonBackgrounds(Context context,
                                     RemoteViews views,
                                     int appWidgetId) {

        try {

            // Waiting counts as playing, so the play key shows its stop drawable in the Waiting
            // state as well as in Playing.
            boolean play = ((playState == PlayerState.Waiting) || (playState == PlayerState.Playing));

            // RemoteViews records this setBackgroundResource call and applies it when the host
            // inflates the view.
            views.setInt(R.id.wgt_play, "setBackgroundResource", play ? stopBackground : playBackground);

            boolean shuffle = SettingsPrefs.isShuffle();

            views.setInt(R.id.wgt_shuffle, "setBackgroundResource", shuffle ? shuffleOnBackground : shuffleOffBackground);

            // The repeat toggle follows the continuous-playback setting.
            boolean repeat = SettingsPrefs.isContinuous();

            views.setInt(R.id.wgt_repeat, "setBackgroundResource", repeat ? repeatOnBackground : repeatOffBackground);

        } catch (Exception ex) {

            ErrorLogger.log(ex);

        }

    }

    public abstract int getCoverShadowResource(boolean big);

    @Override
    public void updateWidget(Context context,
                             AppWidgetManager appWidgetManager,
                             int appWidgetId) {

        // Theme-dependent ids are recomputed only when the theme code differs from the cached one;
        // otherwise the ids from an earlier call are reused.
        if (OriginType.getCode(AppState.getTheme()) != lastTheme) {

            chooseLayout();

            chooseEmptyCover();

            // Button drawables of the current theme
            switch (OriginType.getCode(AppState.getTheme())) {

                case 1:

                    stopBackground = R.drawable.xg_key_stop_fired_selector;
                    playBackground = R.drawable.xg_key_play_selector;
                    shuffleOnBackground = R.drawable.xg_tgl_shuffle_on;
                    shuffleOffBackground = R.drawable.xg_tgl_shuffle_off;
                    repeatOnBackground = R.drawable.xg_tgl_repeat_on;
                    repeatOffBackground = R.drawable.xg_tgl_repeat_off;
                    break;

                case 2:

                    stopBackground = R.drawable.xd_key_stop_fired_selector;
                    playBackground = R.drawable.xd_key_play_selector;
                    shuffleOnBackground = R.drawable.xd_tgl_shuffle_on;
                    shuffleOffBackground = R.drawable.xd_tgl_shuffle_off;
                    repeatOnBackground = R.drawable.xd_tgl_repeat_on;
                    repeatOffBackground = R.drawable.xd_tgl_repeat_off;
                    break;

                case 3:

                    stopBackground = R.drawable.xc_key_stop_fired_selector;
                    playBackground = R.drawable.xc_key_play_selector;
                    shuffleOnBackground = R.drawable.xc_tgl_shuffle_on;
                    shuffleOffBackground = R.drawable.xc_tgl_shuffle_off;
                    repeatOnBackground = R.drawable.xc_tgl_repeat_on;
                    repeatOffBackground = R.drawable.xc_tgl_repeat_off;
                    break;

                case 4:

                    stopBackground = R.drawable.xu_key_stop_fired_selector;
                    playBackground = R.drawable.xu_key_play_selector;
                    shuffleOnBackground = R.drawable.xu_tgl_shuffle_on;
                    shuffleOffBackground = R.drawable.xc_tgl_shuffle_off;
                    repeatOnBackground = R.drawable.xu_tgl_repeat_on;
                    repeatOffBackground = R.drawable.xc_tgl_repeat_off;
                    break;

                default:

                    stopBackground = R.drawable.xb_key_stop_fired_selector;
                    playBackground = R.drawable.xb_key_play_selector;
                    shuffleOnBackground = R.drawable.xb_tgl_shuffle_on;
                    shuffleOffBackground = R.drawable.xb_tgl_shuffle_off;
                    repeatOnBackground = R.drawable.xb_tgl_repeat_on;
                    repeatOffBackground = R.drawable.xb_tgl_repeat_off;
                    break;

            }

            // The code is cached only after every id has been set, so a later call with the same
            // code can skip the switch.
            lastTheme = OriginType.getCode(AppState.getTheme());

        }

        // A new RemoteViews is built on each call and sent with updateAppWidget, so every view
        // property must be set below, not only the ones that changed.
        RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);

        // Each button intent targets the concrete provider class, so a tap comes back to onReceive
        // carrying the action string handled there.
        Intent intent = new Intent(context, getReceiverClass());
        intent.setAction("com.syterel.compactcassetteplayer.widget.TOGGLE_PLAYBACK");
        // All five broadcasts use request code 0, but their actions differ, so the system keeps a
        // separate PendingIntent for each instead of reusing one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.wgt_play, pendingIntent);

        intent = new Intent(context, getReceiverClass());
        intent.setAction("com.syterel.compactcassetteplayer.widget.BACKWARD");
        pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.wgt_rwd, pendingIntent);

        intent = new Intent(context, getReceiverClass());
        intent.setAction("com.syterel.compactcassetteplayer.widget.FORWARD");
        pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.wgt_fwd, pendingIntent);

        intent = new Intent(context, getReceiverClass());
        intent.setAction("com.syterel.compactcassetteplayer.widget.TOGGLE_SHUFFLE");
        pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.wgt_shuffle, pendingIntent);

        intent = new Intent(context, getReceiverClass());
        intent.setAction("com.syterel.compactcassetteplayer.widget.TOGGLE_CONTINUOUS");
        pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.wgt_repeat, pendingIntent);

        // Tapping the text area or the cover opens ShowcaseActivity; both views share one
        // PendingIntent.
        intent = new Intent(context, ShowcaseActivity.class);

        pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        views.setOnClickPendingIntent(R.id.wgt_text_layout, pendingIntent);

        views.setOnClickPendingIntent(R.id.wgt_album_cover, pendingIntent);

        final AudioRepository mediaStore = SortHelper.getComponent(AudioRepository.class);

        // When trackInfo is null, the saved track id is looked up in the store, or the first song
        // is used when the saved id is -1; the result stays in the shared field for later calls.
        if ((trackInfo == null) && (mediaStore != null)) {

            final long trackId = PlaybackPrefs.getTrackMusicId();

            trackInfo = (trackId == -1L) ? mediaStore.getFirstSong() : mediaStore.getSongById(trackId);

        }

        if (trackInfo != null) {

            views.setTextViewText(R.id.wgt_artist, trackInfo.artist);

            views.setTextViewText(R.id.wgt_track, trackInfo.title);

        }

        // The duration is shown in square brackets; with no track it stays empty, and the artist
        // and title are set to empty text.
        String duration = "";

        if (trackInfo != null) {

            duration = "[" + xj0.timeText(trackInfo.duration) + "]";

        } else {

            views.setTextViewText(R.id.wgt_artist, "");

            views.setTextViewText(R.id.wgt_track, "");

        }

        views.setTextViewText(R.id.wgt_duration, duration);

        // This runs after the theme switch, so the cached drawable ids are current;
        // SizedWidgetProvider overrides it to also hide buttons.
        setButtonBackgrounds(context, views, appWidgetId);

        int resBgOver = 0;

        try {

            // With covers enabled, a missing bitmap shows the empty cover with
            // getCoverShadowResource(true) and starts a load, while a loaded bitmap uses
            // getCoverShadowResource(false); with covers disabled the empty cover is shown
            // whatever albumCover holds.
            if (SettingsPrefs.isAlbumCovers()) {

                if (albumCover == null) {

                    views.setImageViewResource(R.id.wgt_album_cover, emptyCoverResource);

                    resBgOver = getCoverShadowResource(true);

                    views.setImageViewResource(R.id.wgt_album_cover_shadow, resBgOver);

                    // The load's callback sets albumCover and redraws, so the next pass takes the
                    // bitmap branch.
                    if (trackInfo != null)
                        loadAlbumCover(context);

                } else {

                    views.setImageViewBitmap(R.id.wgt_album_cover, albumCover);

                    resBgOver = getCoverShadowResource(false);

                    views.setImageViewResource(R.id.wgt_album_cover_shadow, resBgOver);

                }

            } else {

                views.setImageViewResource(R.id.wgt_album_cover, emptyCoverResource);

                resBgOver = getCoverShadowResource(true);

                views.setImageViewResource(R.id.wgt_album_cover_shadow, resBgOver);

            }

        } catch (Exception ex) {

            ErrorLogger.log(ex);

        }

        // Pushes the fully built views to the host, replacing the previous views of this widget.
        appWidgetManager.updateAppWidget(appWidgetId, views);

    }

    /**
     * super.onReceive runs after the custom actions so AppWidgetProvider can still dispatch system
     * broadcasts to onUpdate and the other callbacks.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {

        try {

            boolean needUpdate = false;

            String action = intent.getAction();

            WidgetCommandSender sender = new WidgetCommandSender(context);

            switch (action) {

                case "com.syterel.compactcassetteplayer.widget.TOGGLE_PLAYBACK":

                    // The play key goes through pause with TOGGLE_PLAYBACK, which
                    // WidgetCommandSender sends as the command after checking for background
                    // restrictions.
                    sender.pause("TOGGLE_PLAYBACK");

                    needUpdate = true;

                    break;

                case "com.syterel.compactcassetteplayer.widget.BACKWARD":

                    sender.sendCommand("PREV");

                    needUpdate = true;

                    break;

                case "com.syterel.compactcassetteplayer.widget.FORWARD":

                    sender.sendCommand("NEXT");

                    needUpdate = true;

                    break;

                case "com.syterel.compactcassetteplayer.widget.TOGGLE_SHUFFLE":

                    // The new value is the inverse of the saved setting; it is sent to the player
                    // and then saved, so the redraw below shows the new state.
                    boolean newShuffle = !SettingsPrefs.isShuffle();

                    sender.setShuffle(newShuffle);

                    SettingsPrefs.setShuffle(newShuffle);

                    needUpdate = true;

                    break;

                case "com.syterel.compactcassetteplayer.widget.TOGGLE_CONTINUOUS":

                    boolean newRepeat = !SettingsPrefs.isContinuous();

                    sender.setContinuous(newRepeat);

                    SettingsPrefs.setContinuous(newRepeat);

                    needUpdate = true;

                    break;

                // A system update does not set needUpdate; drawing for this action happens in
                // onUpdate, reached through super.onReceive.
                case AppWidgetManager.ACTION_APPWIDGET_UPDATE:

                    sender.sendCommand("GET_STATE");

                    break;

            }

            // Redraws every widget of this provider, not only the one tapped, because all of them
            // read the same shared state.
            if (needUpdate)
                refreshAllWidgets(context);

            super.onReceive(context, intent);

        } catch(Exception ex) {

            ErrorLogger.log(ex);

        }

    }

}
