/*
 * Abstract seek bar that reads colours, a label and a bar shape from attributes, then draws lazily
 * through a subclass's drawContent. The initialized flag links the steps: onMeasure, setLabel and
 * setSwitchType clear it, and the next onDraw rebuilds paints, theme drawables and an offscreen
 * bitmap at the measured size before drawing. Exceptions raised during setup or drawing are logged
 * rather than propagated.
 */
package app.musicbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.google.android.gms.internal.ads.ScreenMetrics;
import com.syterel.compactcassette.R;

import logging.ErrorLogger;
import app.vumeter.VuFactory;
import theme.ThemeUtils;

public abstract class SeekBar2 extends AppCompatSeekBar {
    
    /**
     * Offscreen ARGB_8888 bitmap sized to the last measured width and height, replaced on each
     * reinitialisation.
     */
    public Bitmap bitmap;
    public final Rect drawRect = new Rect();
    public Drawable thumbOnDrawable;
    public Drawable thumbOffDrawable;
    public String label = "";
    public int width;
    public int height;
    public NinePatchDrawable trackDrawable;

    public int foregroundColor;
    public int thumbColor;
    public int trackColor;
    public int borderColor;

    /**
     * Stays Circle until loadAttributes reads the styled shape attribute.
     */
    public BarShape switchType = BarShape.Circle;

    public final Paint strokePaint = new Paint();
    public final Paint textPaint = new Paint();
    public final Rect textBounds = new Rect();
    /**
     * Cleared by onMeasure, setLabel and setSwitchType; onDraw sets it after initResources, so
     * setup runs once per change.
     */
    public boolean initialized = false;

    public SeekBar2(Context context) {
        super(context, null);
        loadAttributes(null);
    }

    public SeekBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs);
    }
    
    /**
     * onDraw passes the stored measured width and height and a padding of 0.
     */
    public abstract void drawContent(Canvas canvas, int width, int height, int padding);

    /**
     * Called from both constructors before any measuring. Values are read by index into
     * VuFactory.seekBarAttrs, so the indices here must follow that array's order.
     */
    public final void loadAttributes(AttributeSet attrs) {
        Context context = getContext();
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, VuFactory.seekBarAttrs, 0, 0);
        try {
            label = styledAttributes.getString(4);
            foregroundColor = styledAttributes.getColor(0, -0x1000000);
            thumbColor = styledAttributes.getColor(1, -0x1000000);
            trackColor = styledAttributes.getColor(3, -0x1000000);
            borderColor = styledAttributes.getColor(2, -0x1000000);
            // A stored value of 0 selects Circle and any other value selects Rectangle.
            switchType = styledAttributes.getInt(5, 0) == 0 ? BarShape.Circle : BarShape.Rectangle;
        } finally {
            styledAttributes.recycle();
        }
    }

    /**
     * Any exception is logged and swallowed here, so onDraw still marks the view initialized
     * afterwards.
     */
    public final void initResources(int width, int height) {
        try {
            getResources();
            
            strokePaint.setColor(foregroundColor);
            strokePaint.setStrokeWidth(1.0f);

            textPaint.setAntiAlias(true);
            textPaint.setDither(true);
            // Text bounds are measured only for a non-null, non-empty label; otherwise textBounds
            // keeps its previous contents.
            if (label != null)
                if (!label.isEmpty()) {
                    textPaint.setColor(foregroundColor);
                    textPaint.setAntiAlias(true);
                    textPaint.setFilterBitmap(true);
                    textPaint.setDither(true);
                    textPaint.setTextSize(ScreenMetrics.dpToPx(getContext(), 10));
                    textPaint.getTextBounds(label, 0, label.length(), textBounds);
                }

            int[] attrs = new int[] {
                    R.attr.attrSeekBarBackground,
                    R.attr.attrSeekBarThumbOn,
                    R.attr.attrSeekBarThumbOff
            };
            TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs);
            // The cast needs the theme's background attribute to resolve to a nine-patch;
            // otherwise it throws and the catch below logs it before the thumbs and bitmap are
            // replaced.
            trackDrawable = (NinePatchDrawable) a.getDrawable(0);
            thumbOnDrawable = a.getDrawable(1);
            thumbOffDrawable = a.getDrawable(2);
            a.recycle();

            // release the previous bitmap before allocating one for the new size
            ThemeUtils.recycleBitmap(bitmap);

            // createBitmap throws for a zero width or height, and that exception lands in the
            // catch below.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    
    public String getLabel() {
        return label;
    }
    
    public BarShape getSwitchType() {
        return switchType;
    }

    @Override
    public void onDraw(Canvas canvas) {
        try {
            // Setup runs here rather than in onMeasure, so resources match the size in effect at
            // the first draw after a change.
            if (!initialized) {
                initResources(width, height);
                initialized = true;
            }
            
            drawContent(canvas, width, height, 0);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Stores the size for onDraw and clears initialized, so the next draw allocates a bitmap
        // for it even when the size is unchanged.
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        this.setMeasuredDimension(width, height);
        initialized = false;
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
    
    public void setLabel(String label) {
        this.label = label;
        // The next onDraw re-measures the new label's bounds; nothing is invalidated here, so the
        // label appears on whichever draw comes next.
        initialized = false;
    }

    public void setSwitchType(BarShape switchType) {
        this.switchType = switchType;
        initialized = false;
    }
}
