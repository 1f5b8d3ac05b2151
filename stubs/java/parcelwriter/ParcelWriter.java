// Stand-in for an internal class of the Google Mobile Ads SDK, which is not served; it holds only the
// members that first-commit files use, and does nothing.
package parcelwriter;

import android.os.Parcel;

public final class ParcelWriter {
    public static int beginHeader(Parcel parcel, int id) {
        return 0;
    }

    public static void writeString(Parcel parcel, int id, String value) {
    }

    public static void writeInt(Parcel parcel, int id, int value) {
    }

    public static void finishHeader(Parcel parcel, int header) {
    }
}
