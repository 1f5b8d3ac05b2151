// Stand-in for an internal class of the Google Mobile Ads SDK, which is not served; it holds only the
// members that first-commit files use, and does nothing.
package binder;

import android.os.Parcel;
import app.dynamic.ObjectWrapper;

public final class ParcelReader {
    public static ObjectWrapper readObjectWrapper(Parcel in, Parcel source) {
        return null;
    }
}
