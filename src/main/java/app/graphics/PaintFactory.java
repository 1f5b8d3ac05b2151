package app.graphics;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * Paints for drawing the skin bitmaps, and decoding, scaling and rotating of those bitmaps.
 */
public final class PaintFactory {

    /** A new anti-aliased paint that filters scaled bitmaps. */
    public static Paint create() {
        // A new paint is made on every call, so a caller may change it without affecting other
        // callers.
        return new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    }

    public static Paint createPaint() {
        return create();
    }

    public static Paint getBitmapPaint() {
        return create();
    }

    /** Decodes a drawable resource and scales it to the given size. */
    public static Bitmap loadScaledBitmap(Resources resources, int resId, int width, int height) {
        Bitmap decoded = BitmapFactory.decodeResource(resources, resId);
        // The result is null when the resource cannot be decoded as a bitmap.
        if (decoded == null) return null;
        Bitmap scaled = Bitmap.createScaledBitmap(decoded, width, height, true);
        // createScaledBitmap may return the source itself when the size already matches. Recycling
        // it then would hand back an unusable bitmap.
        if (scaled != decoded) {
            decoded.recycle();
        }
        return scaled;
    }

    public static Bitmap decodeScaled(Resources resources, int resId, int width, int height) {
        return loadScaledBitmap(resources, resId, width, height);
    }

    /** A scaled copy; the source bitmap is left as it is. */
    public static Bitmap scale(Bitmap source, int width, int height) {
        if (source == null) return null;
        // The result may be the source itself when the size already matches, so callers must not
        // recycle both.
        return Bitmap.createScaledBitmap(source, width, height, true);
    }

    /** A copy rotated by the given degrees around its centre. */
    public static Bitmap rotate(Bitmap source, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // For angles that are not multiples of 90, the result is larger than the source so the
        // rotated corners fit. The source must not be null.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    public static Bitmap rotateBitmap(Bitmap source, float degrees) {
        return rotate(source, degrees);
    }
}
