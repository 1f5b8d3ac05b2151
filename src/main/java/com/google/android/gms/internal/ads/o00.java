/*
 * Parcelable value made of a type string g and an int amount h, written as parcel fields 2 and 3
 * and built from JSON by b. equals and hashCode use the same two fields, so equal values hash
 * alike.
 */
package com.google.android.gms.internal.ads;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;

import objects.ObjectUtils;
import parcelable.ParcelableBase;
import parcelwriter.ParcelWriter;

public final class o00 extends ParcelableBase {
    public static final Parcelable.Creator<o00> CREATOR = new p00();
    public final String g;
    public final int h;

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{g, Integer.valueOf(h)});
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The offset returned by beginHeader is passed to finishHeader once both fields are
        // written.
        int header = ParcelWriter.beginHeader(parcel, 20293);
        ParcelWriter.writeString(parcel, 2, g);
        ParcelWriter.writeInt(parcel, 3, h);
        ParcelWriter.finishHeader(parcel, header);
    }

    public o00(String type, int amount) {
        this.g = type;
        this.h = amount;
    }

    public static o00 b(JSONArray array) throws JSONException {
        // Null or empty arrays give null. Only element 0 is read, and absent keys fall back to the
        // optString and optInt defaults instead of throwing, but a non-object element 0 throws
        // JSONException.
        if (array != null && array.length() != 0) {
            return new o00(array.getJSONObject(0).optString("rb_type"), array.getJSONObject(0).optInt("rb_amount"));
        }
        return null;
    }

    @Override
    public final boolean equals(Object object) {
        if (object != null && object instanceof o00) {
            o00 other = (o00) object;
            // h is boxed for ObjectUtils.equal, so this compares the two int values.
            if (ObjectUtils.equal(g, other.g) && ObjectUtils.equal(h, other.h)) {
                return true;
            }
        }
        return false;
    }
}
