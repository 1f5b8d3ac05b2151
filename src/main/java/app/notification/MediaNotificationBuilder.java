/*
 * Builds the ongoing media notification for the player from a PlaybackInfo, which carries the
 * track, player state, position and media session. buildNotification sets a tap intent to the
 * showcase activity and a title and text taken from the track or from welcome strings. When
 * controls are enabled it adds previous, toggle, next and exit actions, each routed back to
 * MediaPlayerService through createActionIntent. The large icon comes from loadNotificationArt,
 * which prefers loaded album artwork and falls back to bundled cover drawables. On API 21 and up,
 * with controls enabled and on any device but an API 21–22 Huawei, it also pushes metadata and a
 * playback state into the MediaSession and attaches a MediaStyle bound to that session.
 */
package app.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.internal.ads.xj0;

import com.syterel.compactcassette.R;
import com.syterel.compactcassetteplayer.Activities.ShowcaseActivity;
import com.syterel.compactcassetteplayer.App;
import com.syterel.compactcassetteplayer.MediaPlayer.MediaPlayerService;

import app.model.MediaItem;
import app.player.PlayerState;
import app.service.BroadcastActions;
import app.settings2.SettingsPrefs;
import app.util2.DeviceInfo;
import artwork.loader.ArtworkLoader;
import app.media.PlaybackInfo;
import notifier.NotificationProvider;
import playback.ArtStyle;

public final class MediaNotificationBuilder extends NotificationProvider {
    /**
     * Track may be null. The result is null only when the fallback drawable cannot be obtained.
     */
    public static Bitmap loadNotificationArt(MediaItem track) {
        Bitmap art = null;
        if (SettingsPrefs.getNotificationImageType() == ArtStyle.AlbumCovers && track != null) {
            int size = 192;
            // On API 21 and up the request is a fixed 192 px square. Below that it uses the
            // smaller of the platform's large-icon width and height.
            if (Build.VERSION.SDK_INT >= 21) {
                size = 192;
            } else {
                Resources resources = App.instance.getResources();
                size = Math.min(resources.getDimensionPixelSize(android.R.dimen.notification_large_icon_width), resources.getDimensionPixelSize(android.R.dimen.notification_large_icon_height));
            }

            art = ArtworkLoader.loadArtwork(track, size, size, 4);
        }

        // Reached when covers are turned off, when track is null, or when the loader returned no
        // bitmap.
        if (art == null) {
            Resources resources = App.instance.getResources();
            long trackId;
            if (track != null) {
                trackId = track.id;
            } else {
                trackId = 0L;
            }

            int coverRes;
            if (Build.VERSION.SDK_INT >= 26) {
                // The track id picks one of four covers. For example, id 7 gives 7 % 4 = 3 and
                // falls to the default, cover_04, while a null track uses id 0 and gets cover_01.
                // A negative id gives a negative remainder (-1 % 4 = -1), which also lands on the
                // default.
                switch ((int)(trackId % 4L)) {
                    case 0:
                        coverRes = R.drawable.ic_notification_cover_01;
                        break;
                    case 1:
                        coverRes = R.drawable.ic_notification_cover_02;
                        break;
                    case 2:
                        coverRes = R.drawable.ic_notification_cover_03;
                        break;
                    default:
                        coverRes = R.drawable.ic_notification_cover_04;
                }
            } else {
                // Below API 26 every track gets the same single low-resolution cover.
                coverRes = R.drawable.ic_notification_cover_lo;
            }

            BitmapDrawable drawable = (BitmapDrawable)resources.getDrawable(coverRes);
            Bitmap fallback;
            if (drawable != null) {
                fallback = drawable.getBitmap();
            } else {
                fallback = null;
            }

            art = fallback;
        }

        return art;
    }

    /**
     * Holds no state, so there is nothing to release.
     */
    @Override
    public final void dispose() {
    }

    @Override
    public final Notification.Builder buildNotification(Service service, PlaybackInfo info) {
        boolean isLollipop = true;
        Intent intent = new Intent(service, ShowcaseActivity.class);
        // 201326592 is PendingIntent.FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE (0x08000000 |
        // 0x04000000).
        PendingIntent contentIntent = PendingIntent.getActivity(service, 0, intent, 201326592);
        Notification.Builder builder;
        // From API 26 a channel id is required. It must match the id registered in
        // NotificationChannels.createChannel, or the notification is not shown.
        if (Build.VERSION.SDK_INT >= 26) {
            builder = new Notification.Builder(service.getApplicationContext(), "com.syterel.compactcassetteplayer.media.service");
        } else {
            builder = new Notification.Builder(service.getApplicationContext());
        }

        builder.setContentIntent(contentIntent);
        builder.setAutoCancel(true);
        // Below API 21 the launcher icon is used and the whole media-style section further down is
        // skipped.
        if (Build.VERSION.SDK_INT < 21) {
            isLollipop = false;
        }

        int iconRes;
        if (isLollipop) {
            iconRes = R.mipmap.ic_notification;
        } else {
            iconRes = R.mipmap.ic_launcher;
        }

        builder.setSmallIcon(iconRes);
        builder.setWhen(System.currentTimeMillis());
        builder.setOngoing(true);
        MediaItem track = info.track;
        String contentText;
        boolean noArtist;
        // The artist becomes the title and the track title becomes the text. " - album" is
        // appended only when both title and album are non-empty, so "Song" with album "LP" gives
        // "Song - LP".
        if (track != null) {
            builder.setContentTitle(track.artist);
            contentText = track.title;
            noArtist = TextUtils.isEmpty(contentText);
            if (!noArtist && !TextUtils.isEmpty(track.album)) {
                contentText = contentText + " " + "-" + " " + track.album;
            }
        } else {
            Resources resources = App.instance.getResources();
            builder.setContentTitle(resources.getString(R.string.notification_welcome) + resources.getString(R.string.app_name));
            contentText = resources.getString(R.string.notification_tap_to_open);
        }

        builder.setContentText(contentText);
        PlayerState state = info.state;
        if (SettingsPrefs.isNotificationControlsEnabled()) {
            Resources resources = App.instance.getResources();
            // Actions are added in the order previous, toggle, next, exit.
            // setShowActionsInCompactView(0, 1, 2) below relies on this order, so reordering
            // changes which buttons the compact view shows.
            builder.addAction(android.R.drawable.ic_media_previous, resources.getString(R.string.action_previous), createActionIntent(service, "PREV"));
            int labelRes;
            if (state == PlayerState.Playing) {
                labelRes = R.string.action_play;
            } else {
                labelRes = R.string.action_stop;
            }

            String toggleLabel = resources.getString(labelRes);
            int toggleIcon;
            // A pause icon is shown while playing and a play icon in any other state.
            if (state == PlayerState.Playing) {
                toggleIcon = android.R.drawable.ic_media_pause;
            } else {
                toggleIcon = android.R.drawable.ic_media_play;
            }

            builder.addAction(toggleIcon, toggleLabel, createActionIntent(service, "TOGGLE_PLAYBACK"));
            builder.addAction(android.R.drawable.ic_media_next, resources.getString(R.string.action_next), createActionIntent(service, "NEXT"));
            builder.addAction(R.drawable.ic_media_close, resources.getString(R.string.action_exit), createActionIntent(service, "EXIT"));
            // 2 is Notification.PRIORITY_MAX, set only when the control buttons are present.
            builder.setPriority(2);
        }

        // When art is missing the large icon is simply left unset.
        Bitmap largeIcon = loadNotificationArt(track);
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        }

        // Requiring controls here keeps the four actions in place, so the compact-view indexes 0–2
        // are valid.
        if (isLollipop && SettingsPrefs.isNotificationControlsEnabled()) {
            // Huawei devices on API 21 and 22 get no media style
            boolean isOldHuawei = false;
            try {
                // If getManufacturer or toUpperCase throws, the exception is swallowed and
                // isOldHuawei stays false.
                String manufacturer = DeviceInfo.getManufacturer().toUpperCase();
                if (manufacturer.contains("HUAWEI") && (Build.VERSION.SDK_INT == 21 || Build.VERSION.SDK_INT == 22)) {
                    isOldHuawei = true;
                }
            } catch (Exception e) {
                // without a manufacturer the media style is kept
            }

            if (!isOldHuawei) {
                MediaSession session = info.session;
                MediaMetadata.Builder metadata = new MediaMetadata.Builder();
                MediaItem current = info.track;
                long duration;
                if (current != null) {
                    // These strings are the values of the MediaMetadata.METADATA_KEY_* constants.
                    // MEDIA_URI is added only on API 26 and up.
                    metadata.putString("android.media.metadata.MEDIA_ID", String.valueOf(current.id));
                    if (Build.VERSION.SDK_INT >= 26) {
                        metadata.putString("android.media.metadata.MEDIA_URI", current.getUri().toString());
                    }

                    metadata.putString("android.media.metadata.ARTIST", current.title);
                    metadata.putString("android.media.metadata.ALBUM_ARTIST", current.title);
                    metadata.putString("android.media.metadata.ALBUM", current.album);
                    metadata.putString("android.media.metadata.TITLE", current.artist);
                    metadata.putString("android.media.metadata.DISPLAY_TITLE", current.artist);
                    metadata.putString("android.media.metadata.DISPLAY_SUBTITLE", current.title);
                    metadata.putString("android.media.metadata.DISPLAY_DESCRIPTION", current.album);
                    metadata.putLong("android.media.metadata.TRACK_NUMBER", current.trackNumber);
                    PlayerState currentState = info.state;
                    // Any state other than Playing or Paused reports a duration of -1.
                    if (currentState != PlayerState.Playing && currentState != PlayerState.Paused) {
                        duration = -1L;
                    } else {
                        duration = info.track.duration;
                    }

                    metadata.putLong("android.media.metadata.DURATION", duration);
                    // Art is loaded a second time here. It goes into the metadata only while
                    // playing and when the lock-screen art setting is on.
                    if (info.state == PlayerState.Playing && SettingsPrefs.isShowAlbumArtOnLockScreen()) {
                        metadata.putBitmap("android.media.metadata.ALBUM_ART", loadNotificationArt(info.track));
                    }
                }

                // Metadata is set even with no track, in which case an empty metadata object
                // replaces whatever the session held before.
                session.setMetadata(metadata.build());
                if (info.track != null) {
                    // player state ordinal to PlaybackState state code
                    int playbackState;
                    // This depends on the declaration order of PlayerState. Ordinal 2 maps to
                    // STATE_STOPPED (1), ordinal 4 to STATE_PLAYING (3), and every other ordinal
                    // to STATE_PAUSED (2). Reordering the enum silently changes the reported
                    // state.
                    switch (info.state.ordinal()) {
                        case 2:
                            playbackState = 1;
                            break;
                        case 4:
                            playbackState = 3;
                            break;
                        default:
                            playbackState = 2;
                    }

                    PlaybackState.Builder stateBuilder = new PlaybackState.Builder();
                    // 823 = 512 + 256 + 32 + 16 + 4 + 2 + 1, which is PLAY_PAUSE, SEEK_TO,
                    // SKIP_TO_NEXT, SKIP_TO_PREVIOUS, PLAY, PAUSE and STOP.
                    stateBuilder.setActions(823L);
                    stateBuilder.setState(playbackState, info.position, 1.0F);
                    Bundle extras = new Bundle();
                    // Adds a "Close" custom action, identified by this action string, with an
                    // empty extras bundle.
                    PlaybackState.CustomAction closeAction = (new PlaybackState.CustomAction.Builder("com.syterel.mediaservice.custom.action.close", "Close", R.drawable.ic_close)).setExtras(extras).build();
                    stateBuilder.addCustomAction(closeAction);
                    session.setPlaybackState(stateBuilder.build());
                }

                Notification.MediaStyle style = new Notification.MediaStyle();
                style.setMediaSession(session.getSessionToken());
                style.setShowActionsInCompactView(0, 1, 2);
                builder.setStyle(style);
                if (info.track != null) {
                    // The subtext is the track duration formatted by xj0.timeText and wrapped in
                    // square brackets.
                    builder.setSubText("[" + xj0.timeText(info.track.duration) + "]");
                }

                builder.setColor(App.instance.getResources().getColor(R.color.gunmetalGray));
                // 1 is Notification.VISIBILITY_PUBLIC, so the full content shows on the lock
                // screen.
                builder.setVisibility(1);
            }
        }

        return builder;
    }

    /**
     * Every action uses request code 0. The four PendingIntents stay distinct only because their
     * prefixed action strings differ. 67108864 is PendingIntent.FLAG_IMMUTABLE.
     */
    public static PendingIntent createActionIntent(Service service, String action) {
        Intent intent = new Intent(App.getAppContext(), MediaPlayerService.class);
        intent.setAction(BroadcastActions.withPrefix(action));
        return PendingIntent.getService(service, 0, intent, 67108864);
    }
}
