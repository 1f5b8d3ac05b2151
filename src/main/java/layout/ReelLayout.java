package layout;

import android.graphics.Rect;

import cassette.CassetteInfo;

/**
 * Placement of the label text on a cassette, and joining of label parts.
 */
public final class ReelLayout {

    /** Sets where the label text is written: left, top, right and the rotation angle. */
    public static void place(int left, int top, int right, int rotation, CassetteInfo cassette) {
        // Rect's fourth field, bottom, carries the rotation angle here, not a coordinate.
        cassette.textBounds = new Rect(left, top, right, rotation);
    }

    public static String join(String first, String second, String third) {
        // Plain concatenation, so a null part becomes the text "null".
        return first + second + third;
    }
}
