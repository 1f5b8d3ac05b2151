/*
 * Renders an image-based impression. computeSizes derives every pixel size from the base width,
 * and loadBitmaps then decodes the themed background, badge and footer and scales them to those
 * sizes. ImpressionBase.draw reads these public fields to paint the footer block. A caption is
 * stored with an update mode, and getDisplayText picks between that stored text and the live
 * getCaption value. dispose recycles the three bitmaps and schedules a garbage collection.
 */
package app.impression;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.TypedValue;

import androidx.appcompat.widget.o_2;

import com.syterel.compactcassette.R;

import androidx.appcompat.view.ContextThemeWrapper;

import app.model2.UpdateMode;

import androidx.core.content.ContextCompat;

import theme.ThemeUtils;

public abstract class BitmapImpression extends ScaledImpression
{
    public String caption;
    public Bitmap backgroundBitmap;
    public int backgroundColor;
    public boolean useBitmap = false;
    public Bitmap footerBitmap;
    public Bitmap badgeBitmap;

    public Paint textPaint;

    public UpdateMode mode;

    public BitmapImpression(ContextThemeWrapper parent, int baseWidth, int baseHeight)
    {
        super(parent, baseWidth, baseHeight);

        mode = UpdateMode.Automatic;
        setCaption(mode, getCaption());
    }

    public final String getString(int resId)
    {
        // Returns an empty string instead of failing once the context behind contextRef has been
        // cleared.
        Context ctx = o_2.referent(contextRef);

        return ctx != null ? ctx.getString(resId) : "";
    }

    @Override
    public void loadBitmaps(Context ctx)
    {
        // The theme attribute can hold either an image or a color. The TypedValue type decides
        // which branch runs, and useBitmap tells draw which one to paint.
        int id = ThemeUtils.resolveResourceId(R.attr.attrBackgroundLandscape, ctx.getTheme());
        TypedValue tv = new TypedValue();
        Resources res = ctx.getResources();

        res.getValue(id, tv, true);
        if (tv.type == TypedValue.TYPE_REFERENCE || tv.type == TypedValue.TYPE_STRING)
        {
            Bitmap b = BitmapFactory.decodeResource(ctx.getResources(), id);
            // Needs width and height from computeSizes. The source is scaled without filtering and
            // recycled only when a new bitmap was produced, because createScaledBitmap may return
            // the same object.
            backgroundBitmap = Bitmap.createScaledBitmap(b, width, height, false);
            if (b != backgroundBitmap) b.recycle();
            useBitmap = true;
        }
        else
        {
            backgroundColor = ContextCompat.getColor(ctx, id);
            useBitmap       = false;
        }

        Bitmap tempBitmap = BitmapFactory.decodeResource(res, R.drawable.impression_view_badge);
        badgeBitmap       = Bitmap.createScaledBitmap(tempBitmap, badgeWidth, badgeHeight, true);
        if (tempBitmap != badgeBitmap) tempBitmap.recycle();

        tempBitmap    = BitmapFactory.decodeResource(res, R.drawable.impression_view_footer);
        footerBitmap  = Bitmap.createScaledBitmap(tempBitmap, footerWidth, footerHeight, true);
        if (tempBitmap != footerBitmap) tempBitmap.recycle();

        bitmapsLoaded = true;
    }

    @Override
    public void computeSizes(Context ctx)
    {
        // All sizes scale against a 1200-pixel design width. For example, baseWidth 2400 gives s
        // 2.0, a 300x72 badge, a 1400x72 footer, unitSize 20 and text size 38.
        double s = ((double)baseWidth) / 1200D;

        this.scale  = s;
        this.width  = baseWidth;
        this.height = baseHeight;

        badgeWidth  = (int)(150 * s);
        badgeHeight = (int)(36  * s);
        footerWidth = (int)(700 * s);
        footerHeight= badgeHeight;

        unitSize = 10 * s;

        textPaint = new Paint();
        textPaint.setColor(ctx.getResources().getColor(android.R.color.white));
        textPaint.setAntiAlias(true);
        textPaint.setFilterBitmap(true);
        textPaint.setDither(true);

        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
        textPaint.setTextSize((float)(s * 19));
    }

    public int getMaxLength()
    {
        return 200;
    }

    public final String getDisplayText()
    {
        // Manual mode shows the stored caption, and any other mode calls getCaption each time.
        return mode == UpdateMode.Manual ? caption : getCaption();
    }

    public final void setCaption(UpdateMode updateMode, String caption)
    {
        this.mode = updateMode;

        // Captions of 200 characters or more become their first 198 characters plus an ellipsis,
        // so a 250-character caption ends up 199 long.
        if (caption != null && caption.length() >= getMaxLength())
            this.caption = caption.substring(0, getMaxLength() - 2) + '\u2026';

        else this.caption = caption;
    }

    @Override
    public void dispose()
    {
        ThemeUtils.recycleBitmap(this.backgroundBitmap);
        ThemeUtils.recycleBitmap(this.footerBitmap);
        ThemeUtils.recycleBitmap(this.badgeBitmap);

        // new Handler() binds to the calling thread's Looper, so dispose must run on a thread that
        // has one.
        new Handler().postDelayed(
                new GcRunner()
                , 600);
    }
}
