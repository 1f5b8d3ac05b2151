/*
 * Lays out text with StaticLayout at a given width, draws it translated onto a canvas, and reports
 * where the block ends so callers can stack blocks. It also reads the high-contrast theme flag and
 * shortens strings by character count.
 */
package impression;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.syterel.compactcassette.R;

public final class TextLayouts {

    public static int drawText(final Canvas canvas, final String text, final Paint paint, final Layout.Alignment alignment, final int x, final int y, final int width) {
        return TextLayouts.drawWrappedText(canvas, text, paint, alignment, x, y, width, false, 1.0f);
    }

    /**
     * left is the column's left edge, except with ALIGN_CENTER, where it is the center because
     * half the layout width is subtracted.
     */
    public static int drawWrappedText(final Canvas canvas, final String text, final Paint paint, final Layout.Alignment alignment, final int left, final int top, final int width, final boolean centerVertically, final float spacingMultiplier) {
        Layout layout;

        // Both branches build the same layout without font padding; the Builder is used from
        // Android M on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            layout = StaticLayout.Builder.obtain(text, 0, text.length(), new TextPaint(paint), width)
                    .setAlignment(alignment)
                    .setLineSpacing(0f, spacingMultiplier)
                    .setIncludePad(false)
                    .build();
        } else {
            layout = new StaticLayout(text, new TextPaint(paint), width, alignment, spacingMultiplier, 0f, false);
        }

        int height = layout.getHeight();

        // save and restore keep the translate from affecting later drawing on the same canvas.
        canvas.save();

        int x = left;
        int y = top;

        if (alignment == Layout.Alignment.ALIGN_CENTER) {
            x -= layout.getWidth() / 2;
            y -= centerVertically ? layout.getHeight() / 2 : 0;
        }

        canvas.translate(x, y);
        layout.draw(canvas);
        canvas.restore();

        // Returns the block's bottom: a vertically centered block spans top - h/2 to top + h/2,
        // otherwise top to top + h.
        return top + height / (centerVertically ? 2 : 1);
    }

    public static boolean isHighContrast(final Context context) {
        int[] attributes = new int[]{R.attr.attrImpressionHighContrast};

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attributes);

        // Defaults to false when the theme does not set the attribute.
        boolean isHighContrast = typedArray.getBoolean(0, false);
        typedArray.recycle();

        return isHighContrast;
    }

    public static String ellipsize(final String text, final int length) {
        String result = text;
        if (result != null) {
            // Keeps length - 2 characters plus an ellipsis, so "Cassette" with length 6 becomes
            // "Cass…". A string exactly length long is also cut, while null text or a length of 2
            // or less comes back unchanged.
            if (result.length() >= length && length > 2) {
                result = result.substring(0, length - 2) + "\u2026";
            }
        }
        return result;
    }
}
