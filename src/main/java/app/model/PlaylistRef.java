/*
 * Parcelable reference to a playlist by kind, name and item count. The Parcel constructor reads
 * kind, name and count in the same order writeToParcel writes them, so any new field must be added
 * to both together.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class PlaylistRef implements Parcelable {
    public static final Creator<PlaylistRef> CREATOR = new Creator<PlaylistRef>() {
        @Override
        public PlaylistRef createFromParcel(Parcel in) {
            return new PlaylistRef(in);
        }

        @Override
        public PlaylistRef[] newArray(int size) {
            return new PlaylistRef[size];
        }
    };

    public int count;

    public String name;
    public int kind;

    /**
     * Leaves name null and both ints at zero; callers fill the fields directly.
     */
    public PlaylistRef() {
    }

    public PlaylistRef(Parcel in) {
        kind = in.readInt();
        name = in.readString();

        count = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(kind);
        dest.writeString(name);

        dest.writeInt(count);

    }
}
