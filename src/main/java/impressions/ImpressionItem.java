package impressions;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ImageView;

import com.google.android.gms.internal.ads.ah;

import app.impression.BitmapImpression;
import app.model2.ItemKind;
import app.model2.UpdateMode;
import logging.ErrorLogger;

/**
 * One page of the share dialog: the picture of its kind, drawn with the caption mode and text.
 */
public final class ImpressionItem extends ImageView {
    public static final int WIDTH = 600;
    public static final int HEIGHT = 315;

    public final ah imageSource;
    public final ItemKind kind;
    public UpdateMode mode = UpdateMode.Automatic;
    public String text;
    public BitmapImpression impression;
    public Bitmap bitmap;

    public ImpressionItem(Context context, ah imageSource, ItemKind kind) {
        super(context);
        this.imageSource = imageSource;
        this.kind = kind;
        setAdjustViewBounds(true);
        // Renders at once: state 7 has bit 1 set, and impression is still null anyway.
        setState((byte) 7);
    }

    /**
     * Draws the page again. With bit 1 (a theme change) the picture is rendered anew in the
     * current theme; the caption always follows mode and text.
     */
    public void setState(byte state) {
        try {
            if (impression == null || (state & 1) != 0) {
                // The old impression is disposed before a new one replaces it.
                if (impression != null) impression.dispose();
                impression = imageSource.render(getContext(), kind, WIDTH, HEIGHT);
            }
            impression.setCaption(mode, text);
            // The 600x315 bitmap is made once and reused. Erasing it to transparent clears the
            // previous draw.
            if (bitmap == null) bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0);
            impression.draw(new Canvas(bitmap), (byte) 7);
            setImageBitmap(bitmap);
            invalidate();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
