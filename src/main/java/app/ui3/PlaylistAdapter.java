/*
 * Binds playlist tracks to rows, showing title, album, artist and duration, a cover loaded in the
 * background, and a highlighted style on the row whose track is playing. Every position-based
 * lookup goes through the order array, which maps a displayed position to an index in the
 * underlying list. Drag moves rewrite only this array and leave the list itself alone. Rows reuse
 * PlaylistViewHolder instances kept in the view tag. Clicks on a row's button and on its playback
 * icon go to the adapter's item click listener and play callback.
 */
package app.ui3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.internal.ads.xj0;
import androidx.appcompat.widget.o_2;

import com.google.android.gms.internal.ads.Screens;
import com.syterel.compactcassette.R;
import com.syterel.views.Views.DragNDropListView.DragListener;

import app.library.list.SelectableItemAdapter;
import app.model.MediaItem;
import app.player.PlayerState;
import app.result.Result;
import app.service.PlaybackBus;
import app.settings2.SettingsPrefs;
import app.theme.ThemeColors;
import app.theme.ThemeDrawables;
import app.view.PlayerView;
import androidx.core.content.ContextCompat;
import covers.SongArtLoader;
import logging.ErrorLogger;
import tracks.TrackList;

public final class PlaylistAdapter extends SelectableItemAdapter implements DragListener {
    public final Context context;
    /**
     * Fixed in the constructor and reported through getDragHandleId, so the drag list knows which
     * child view starts a drag.
     */
    public final int dragHandleId;
    /**
     * Prefix for preference keys; with prefix "Queue", getView reads the key "QueueSelectionMode".
     */
    public final String preferencePrefix;
    /**
     * Both this and playCallback may be null; the click listeners check them at click time.
     */
    public ui.ItemClickListener itemClickListener;
    public PlayCallback playCallback;
    // Maps displayed positions to indices in the underlying list
    public int[] order;

    public PlaylistAdapter(Context context, TrackList list, String prefix) {
        super(context, list);

        dragHandleId = R.id.image;

        this.context = context;
        preferencePrefix = prefix;

        int length = list.size();
        // Starts as the identity mapping: a list of 3 gives {0, 1, 2}. The length is fixed at the
        // list size at construction, and every lookup below treats positions at or past that
        // length as out of range.
        order = new int[length];
        for (int i = 0; i < length; i++) {
            order[i] = i;
        }
    }

    /**
     * Marks a row as the playing one: selected background, white labels and icon tints, and a
     * visible playback icon. While the service is playing, the icon shows pause and its animation
     * runs; otherwise it shows play and any running animation is stopped.
     */
    public static void applyPlayingStyle(Context context, View view) {
        view.setBackgroundColor(ThemeColors.colorSelectedTrack);
        PlaylistViewHolder holder = (PlaylistViewHolder) view.getTag();
        if (holder != null) {
            int color = ContextCompat.getColor(context, R.color.white);

            holder.labelFirst.setTextColor(color);
            holder.labelSecond.setTextColor(color);
            holder.labelThird.setTextColor(color);
            holder.labelForth.setTextColor(color);

            ImageView buttonView = holder.button;
            if (buttonView != null) {
                buttonView.setColorFilter(ContextCompat.getColor(context,
                        R.color.white), PorterDuff.Mode.SRC_ATOP);
            }

            ImageView imageView = holder.playTwiceIcon;
            if (imageView != null) {
                imageView.setColorFilter(ContextCompat.getColor(context,
                        R.color.white), PorterDuff.Mode.SRC_ATOP);
            }

            ImageView playbackView = holder.playbackStateIcon;
            if (playbackView != null) {
                // White is used only after a cover bitmap has loaded for this row; without one,
                // the theme foreground colour is used.
                playbackView.setColorFilter(holder.hasCover ?
                        ContextCompat.getColor(context, R.color.white)
                        : ThemeColors.colorForeground, PorterDuff.Mode.SRC_ATOP);
                playbackView.setVisibility(View.VISIBLE);
                if (PlaybackBus.serviceState == PlayerState.Playing) {
                    playbackView.setImageDrawable(ContextCompat.getDrawable(context,
                            R.drawable.ic_playback_pause));

                    ImageView tileImageView = holder.playbackStateIcon;
                    if (tileImageView != null) {
                        // The pause drawable is kept on the holder as an AnimationDrawable so that
                        // resetStyle or a later call can stop it.
                        holder.playAnimation = (AnimationDrawable) tileImageView.getDrawable();

                        if (holder.playAnimation != null) {
                            holder.playAnimation.start();
                        }
                    }
                } else {
                    playbackView.setImageDrawable(ContextCompat.getDrawable(context,
                            R.drawable.ic_playback_play));

                    AnimationDrawable animationDrawable = holder.playAnimation;
                    if (animationDrawable != null) {
                        if (animationDrawable.isRunning()) {
                            holder.playAnimation.stop();
                        }
                    }
                    // Cleared so a recycled row keeps no reference to an old animation.
                    holder.playAnimation = null;
                }
            }
        }
    }

    /**
     * Undoes applyPlayingStyle: transparent background, theme text colours, secondary icon tints,
     * and the playback icon hidden with its animation stopped and dropped.
     */
    public static void resetStyle(View view) {
        view.setBackgroundColor(Color.TRANSPARENT);
        PlaylistViewHolder holder = (PlaylistViewHolder) view.getTag();
        if (holder != null) {
            holder.labelFirst.setTextColor(ThemeColors.textColorPrimary);
            holder.labelSecond.setTextColor(ThemeColors.textColorSecondary);
            holder.labelThird.setTextColor(ThemeColors.textColorSecondary);
            holder.labelForth.setTextColor(ThemeColors.textColorSecondary);

            ImageView buttonView = holder.button;
            if (buttonView != null) {
                buttonView.setColorFilter(ThemeColors.textColorSecondary,
                        PorterDuff.Mode.SRC_ATOP);
            }

            ImageView imageView = holder.playTwiceIcon;
            if (imageView != null) {
                imageView.setColorFilter(ThemeColors.textColorSecondary,
                        PorterDuff.Mode.SRC_ATOP);
            }

            ImageView playbackView = holder.playbackStateIcon;
            if (playbackView != null) {
                playbackView.setImageDrawable(null);
                playbackView.setVisibility(View.GONE);

                AnimationDrawable animationDrawable = holder.playAnimation;
                if (animationDrawable != null) {
                    if (animationDrawable.isRunning()) {
                        holder.playAnimation.stop();
                    }
                }
                holder.playAnimation = null;
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PlaylistViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.list_item_playlist, parent, false);

            holder = new PlaylistViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PlaylistViewHolder) convertView.getTag();
            // Runs only for recycled rows, before a new cover load may be assigned to loadTask
            // below.
            holder.cancelLoad();
        }

        // New listeners are built on every bind so the captured position matches the row's current
        // position, not the one it had when first inflated.
        holder.button.setOnClickListener(new ItemClickListener(this, position));
        holder.playbackStateIcon.setOnClickListener(new PlayClickListener(this));

        MediaItem item = null;
        // The displayed position is mapped through order; an out-of-range position leaves item
        // null, and the view is returned without its labels being rebound.
        if (position >= 0 && position < order.length) {
            item = (MediaItem) super.getItem(order[position]);
        }

        if (item != null) {
            holder.labelFirst.setText(item.title);
            holder.labelSecond.setText(item.album);
            holder.labelThird.setText(item.artist);
            holder.labelForth.setText("[" + xj0.timeText(item.duration) + "]");

            // The play-twice icon shows only for play-twice items and only when selection mode is
            // off for this prefix.
            boolean playTwiceVisible = item.playTwice && !SettingsPrefs.prefs.getBoolean(
                    preferencePrefix + "SelectionMode", false);

            ImageView imageView = holder.playTwiceIcon;
            if (imageView != null) {
                // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not
                // shift between items.
                imageView.setVisibility(playTwiceVisible ? View.VISIBLE : View.INVISIBLE);
            }

            applySelectionMode(preferencePrefix, item, holder.button,
                    holder.radioButton, holder.image);

            // Reset before any load so a recycled row never shows the previous track's cover or
            // its hasCover state; the loader sets hasCover again if a bitmap arrives.
            holder.hasCover = false;
            holder.image.setImageBitmap(null);
            holder.image.setImageDrawable(ThemeDrawables.coverSongDrawable);

            // Covers load only when album covers are enabled in settings; otherwise the
            // placeholder drawable stays.
            if (SettingsPrefs.isAlbumCovers()) {
                holder.loadTask = new CoverLoader(context, holder,
                        holder.image, ThemeDrawables.coverSongDrawable);
                holder.loadTask.execute(new MediaItem[]{item});
            }

            boolean isSamePlayed = false;
            // The playing track comes from the player screen if one is found; with no player view
            // or no current song, every row gets the reset style.
            PlayerView playerView = Screens.find(PlayerView.class);
            if (playerView != null) {
                MediaItem currentItem = playerView.getSongInfo();
                if (currentItem != null) {
                    isSamePlayed = item.isSame(currentItem);
                }
            }

            // Both branches are needed because rows are recycled: a view styled as playing must be
            // reset when it is rebound to another track.
            if (isSamePlayed) {
                applyPlayingStyle(context, convertView);
            } else {
                resetStyle(convertView);
            }
        }

        return convertView;
    }

    @Override
    public Object getItem(int position) {
        // Uses the same order mapping as getView; an out-of-range position gives null.
        Object result = null;
        if (position >= 0 && position < order.length) {
            result = super.getItem(order[position]);
        }

        return (MediaItem) result;
    }

    @Override
    public long getItemId(int position) {
        // Positions outside order give id 0.
        long result = 0;
        if (position >= 0 && position < order.length) {
            result = super.getItemId(order[position]);
        }

        return result;
    }

    @Override
    public int getItemViewType(int position) {
        int result = 0;
        if (position >= 0 && position < order.length) {
            result = super.getItemViewType(order[position]);
        }

        return result;
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        // Positions outside order return null instead of a view.
        View result = null;
        if (position >= 0 && position < order.length) {
            result = super.getDropDownView(order[position], convertView,
                    parent);
        }

        return result;
    }

    @Override
    public boolean isEnabled(int position) {
        // Positions outside order report disabled.
        boolean enabled = false;
        if (position >= 0 && position < order.length) {
            enabled = super.isEnabled(order[position]);
        }

        return enabled;
    }

    @Override
    public void moveItem(int from, int to) {
        // Moves one entry of order and shifts the entries between by one. For example, moveItem(0,
        // 2) on {0,1,2,3} shifts to {1,2,2,3} and then stores 0 at index 2, giving {1,2,0,3};
        // moveItem(3, 1) gives {0,3,1,2}. Out-of-range indices do nothing, and equal indices leave
        // order unchanged.
        if (from >= 0 && from < order.length && to >= 0
                && to < order.length) {
            int fromValue = order[from];
            if (from < to) {
                for (int i = from; i < to; i++) {
                    order[i] = order[i + 1];
                }
            } else if (to < from) {
                for (int i = from; i > to; i--) {
                    order[i] = order[i - 1];
                }
            }

            order[to] = fromValue;
        }
    }

    /**
     * Nothing is done when a drag ends; moveItem has already updated order during the drag.
     */
    @Override
    public void onDragEnd() {
    }

    @Override
    public int getDragHandleId() {
        return dragHandleId;
    }

    /**
     * Marker type for the play callback; PlayClickListener casts it to the fragment type to act on
     * it.
     */
    public interface PlayCallback {
    }

    /**
     * Cover loader for one row. After the base class handles the result, it also records on the
     * holder that a cover exists and tints the playback icon white.
     */
    public static final class CoverLoader extends SongArtLoader {
        public final PlaylistViewHolder holder;

        public CoverLoader(Context context, PlaylistViewHolder holder, ImageView view,
                           Drawable noArtDrawable) {
            super(context, view, noArtDrawable, 1);

            this.holder = holder;
        }

        @Override
        public void onPostExecute(Result<Bitmap> value) {
            super.onPostExecute(value);

            try {
                // Only a result with no error, a non-null bitmap and a non-null context sets
                // hasCover; in any other case the row keeps the placeholder state set in getView.
                if (value.error == null) {
                    Bitmap bitmap = value.value;
                    Context context = o_2.referent(contextRef);
                    if (context != null) {
                        if (bitmap != null) {
                            holder.hasCover = true;

                            ImageView imageView = holder.playbackStateIcon;
                            imageView.setColorFilter(ContextCompat.getColor(context,
                                    R.color.white), PorterDuff.Mode.SRC_ATOP);
                        }
                    }
                }
            } catch (Exception e) {
                // Failures here are logged so that a bad result does not break the list.
                ErrorLogger.log(e);
            }
        }
    }
}
