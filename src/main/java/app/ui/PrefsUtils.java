/*
 * Holds a preference write helper, a cursor transform for EventStore, and two lookups that turn
 * display-type codes 1 to 3 into names. apply reads the first column of the cursor's next row as a
 * long, and gives 0 when no row remains.
 */
package app.ui;

import android.content.SharedPreferences;
import android.database.Cursor;

import encoding.PayloadEncoding;
import persistence.EventStore;

public final class PrefsUtils implements EventStore.Transform {
	public static void putBooleanPref(SharedPreferences prefs, String key, boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		// apply updates the in-memory preferences at once, writes to disk in the background, and
		// reports no failure.
		editor.apply();
	}
	
	@Override
	public Object apply(Object input) {
		Cursor cursor = (Cursor) input;
		PayloadEncoding encoding = EventStore.DEFAULT_ENCODING;
		
		long result;
		
		if(cursor.moveToNext()) {
			result = cursor.getLong(0);
		} else {
			result = 0;
		}
		
		return result;
	}
	
	public static String getDisplayTypeName(int displayType) {
		switch(displayType) {
		case 1:
			return "htmlDisplay";
		case 2:
			return "nativeDisplay";
		case 3:
			return "video";
		default:
			// A code outside 1 to 3 throws a NullPointerException here, while
			// getDisplayTypeConstant returns the string "null" for the same input.
			throw null;
		}
	}
	
	public static String getDisplayTypeConstant(int displayType) {
		switch(displayType) {

		case 1:
			return "HTML_DISPLAY";
		case 2:
			return "NATIVE_DISPLAY";
		case 3:
			return "VIDEO";
		default:
			return "null";
		}
	}
}
