/*
 * Parcelable song summary built on BaseItem. BaseItem's kind and count travel first in the parcel,
 * followed by title, track number, album, the two flags and year. The Parcel constructor reads the
 * fields in exactly the order writeToParcel writes them.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import enums.OriginType;

public final class ParcelableSong extends BaseItem implements
        Parcelable {
    public static final Creator<ParcelableSong> CREATOR = new Creator<ParcelableSong>() {
        @Override
        public ParcelableSong createFromParcel(Parcel in) {
            return new ParcelableSong(in);
        }

        @Override
        public ParcelableSong[] newArray(int size) {
            return new ParcelableSong[size];
        }
    };

    public String album;
    public boolean flagged;

    public boolean selected;
    public String title;

    public int trackNumber;
    public int year;

    public ParcelableSong(Parcel in) {
        // The ordinal is used directly as an index into the OriginType.values(2) table, so it must
        // lie within that table.
        kind = OriginType.values(2)[in.readInt()];
        count = in.readInt();

        title = in.readString();
        trackNumber = in.readInt();
        album = in.readString();
        selected = in.readByte() != 0;
        flagged = in.readByte() != 0;
        year = in.readInt();
    }

    public ParcelableSong(int type) {
        super(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return title;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // kind is written as an ordinal so the Parcel constructor can map it back through the
        // OriginType table.
        dest.writeInt(OriginType.ordinal(kind));
        dest.writeInt(count);

        dest.writeString(title);
        dest.writeInt(trackNumber);
        dest.writeString(album);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeByte((byte) (flagged ? 1 : 0));
        dest.writeInt(year);
    }
}
