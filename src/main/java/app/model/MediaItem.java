/*
 * Describes one playable track: its metadata, its selection state, and a source kind that decides
 * how getUri builds a playable Uri. Android components can pass it as a Parcelable, and
 * writeToParcel and the Parcel constructor share one field order. The library and artwork code
 * reach it through the LibraryItem, Named, Toggleable and ArtworkRequest interfaces. isSame
 * compares track number and media id; the playlist adapter uses it to find the row that is
 * playing.
 */
package app.model;

import android.content.ContentUris;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import artwork.model.ArtworkRequest;
import artwork.model.LibraryItem;
import artwork.model.Named;
import artwork.model.Toggleable;

import enums.OriginType;

import playback.SourceType;

/**
 * albumId backs getId and setAlbumId, while id is the media id used in getUri and isSame.
 */
public final class MediaItem implements Parcelable,
        LibraryItem, Named, Toggleable, ArtworkRequest {
    /**
     * Android uses CREATOR to rebuild items from a Parcel; createFromParcel hands the Parcel to
     * the Parcel constructor.
     */
    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };

    public String album;
    public String title;

    public int year;
    public boolean flagged;

    public long albumId = -1L;
    public SourceType sourceType = SourceType.Unknown;

    public boolean selected;
    public String uri;
    public long id;

    public String artist;

    public int trackNumber;
    public long duration;

    public boolean playTwice;

    /**
     * Defaults to 1, the media-store case in getUri; the int constructor and the parcel read
     * replace it.
     */
    public int sourceKind = 1;

    public int albumOrder;

    /**
     * Reads fields in the same order writeToParcel writes them. Note that albumId, sourceType,
     * selected, uri and flagged are not parcelled, so they reset to their defaults after a round
     * trip.
     */
    public MediaItem(Parcel in) {
        // The parcel holds an ordinal, which is mapped back through the table from
        // OriginType.values(2). An ordinal below 0 or past the end of the table, such as -1,
        // leaves sourceKind at its default 1 instead of throwing.
        int value = in.readInt();
        if (value >= 0 && value < OriginType.values(2).length) {
            sourceKind = OriginType.values(2)[value];
        }

        trackNumber = in.readInt();
        id = in.readLong();

        artist = in.readString();
        title = in.readString();
        album = in.readString();

        duration = in.readLong();

        year = in.readInt();

        playTwice = in.readByte() != 0;

        albumOrder = in.readInt();
    }

    @Override
    public String toString() {
        return artist + " - " + title;
    }

    @Override
    public MediaItem clone() {
        // The int constructor carries the source kind over, then the remaining fields are copied
        // one by one; flagged is not among them, so it is false in the copy.
        MediaItem item = new MediaItem(this.sourceKind);

        item.trackNumber = trackNumber;
        item.id = id;

        item.albumOrder = albumOrder;

        item.title = title;
        item.album = album;
        item.artist = artist;

        item.duration = duration;

        item.year = year;

        item.playTwice = playTwice;

        item.albumId = albumId;
        item.sourceType = sourceType;

        item.selected = selected;
        item.uri = uri;

        return item;
    }

    /**
     * Two items match when both track number and media id are equal; title and other metadata are
     * not compared, and a null argument never matches.
     */
    public boolean isSame(MediaItem value) {
        if (value != null) {
            return trackNumber == value.trackNumber && id == value.id;
        } else {
            return false;
        }
    }

    public Uri getUri() {
        // 1: media store entry by id, 2: stored uri string
        if (sourceKind == 1) {
            return ContentUris.withAppendedId(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
        } else if (sourceKind == 2) {
            // Kind 2 relies on uri having been set on this instance, since the Parcel constructor
            // leaves uri null.
            return Uri.parse(uri);
        } else {
            // Any other source kind yields null, so callers must handle a missing Uri.
            return null;
        }
    }

    public MediaItem(int type) {
        sourceKind = type;
    }

    @Override
    public int getKind() {
        // Fixed kind code 3 for tracks.
        return 3;
    }

    @Override
    public long getId() {
        return albumId;
    }

    @Override
    public long getItemId() {
        return id;
    }

    /**
     * The display name is the title.
     */
    @Override
    public String getName() {
        return title;
    }

    @Override
    public SourceType getSource() {
        return sourceType;
    }

    @Override
    public boolean isEnabled() {
        return selected;
    }

    @Override
    public void setAlbumId(long value) {
        albumId = value;
    }

    @Override
    public void setEnabled(boolean value) {
        selected = value;
    }

    public int getTrackNumber() {
        return trackNumber;
    }

    @Override
    public void setSource(SourceType value) {
        sourceType = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // OriginType.ordinal is the inverse of the table lookup in the Parcel constructor; the
        // writes here must stay in the same order and types as the reads there.
        dest.writeInt(OriginType.ordinal(sourceKind));
        dest.writeInt(trackNumber);
        dest.writeLong(id);

        dest.writeString(artist);
        dest.writeString(title);
        dest.writeString(album);

        dest.writeLong(duration);

        dest.writeInt(year);

        // Booleans are written as one byte, 1 or 0, and read back as true for any nonzero byte.
        dest.writeByte((byte) (playTwice ? 1 : 0));

        dest.writeInt(albumOrder);
    }
}
