/*
 * Carries a view's saved state plus a map of named Bundles through a Parcel. writeToParcel writes
 * the super state, then the entry count, then a key array and a value array in matching index
 * order. The Parcel constructor reads them back in the same order and pairs keys[i] with values[i]
 * into a map. CREATOR builds instances with or without a class loader.
 */
package app.state;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;
import androidx.customview.view.AbsSavedState;

public final class ExtendableSavedState extends AbsSavedState {

    public final SimpleArrayMap<String, Bundle> states;

    public ExtendableSavedState(Parcel parcel, ClassLoader loader) {
        super(parcel, loader);
        // The count sizes both arrays, and readStringArray and readTypedArray fill arrays of
        // exactly that length, so it must match what writeToParcel wrote.
        int size = parcel.readInt();

        String[] keys = new String[size];
        parcel.readStringArray(keys);

        Bundle[] values = new Bundle[size];
        parcel.readTypedArray(values, Bundle.CREATOR);

        this.states = new SimpleArrayMap<>(size);

        for (int i = 0; i < size; i++) {
            this.states.put(keys[i], values[i]);
        }
    }

    public ExtendableSavedState() {
        throw null;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The super state is written first, before the count, so the superclass constructor can read it
        // back ahead of the map.
        parcel.writeParcelable(getSuperState(), flags);

        SimpleArrayMap<String, Bundle> states = this.states;
        int mapSize = states.size();

        parcel.writeInt(mapSize);
        String[] keys = new String[mapSize];
        Bundle[] values = new Bundle[mapSize];

        // Entries are copied by index so keys[i] and values[i] stay paired. An empty map writes a
        // count of 0 and two empty arrays.
        for (int i = 0; i < mapSize; i++) {
            keys[i] = states.keyAt(i);
            values[i] = states.valueAt(i);
        }

        parcel.writeStringArray(keys);
        // The values are written with flags 0, so the passed flags apply only to the super state.
        parcel.writeTypedArray(values, 0);
    }

    @Override
    public final String toString() {
        return "ExtendableSavedState{" + Integer.toHexString(System.identityHashCode(this)) + " states=" + this.states + "}";
    }

    public static final Parcelable.Creator<ExtendableSavedState> CREATOR = new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {
        @Override
        public final ExtendableSavedState createFromParcel(Parcel source) {
            // The one-argument form passes null as the loader.
            return new ExtendableSavedState(source, null);
        }

        @Override
        public final ExtendableSavedState createFromParcel(Parcel source, ClassLoader loader) {
            return new ExtendableSavedState(source, loader);
        }

        @Override
        public final ExtendableSavedState[] newArray(int size) {
            return new ExtendableSavedState[size];
        }
    };
}
