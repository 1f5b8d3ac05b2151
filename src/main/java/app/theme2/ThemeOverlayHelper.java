package app.theme2;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.syterel.compactcassette.R;

import androidx.appcompat.view.ContextThemeWrapper;

/**
 * Wraps a context in a ContextThemeWrapper carrying the theme overlay that the view's attributes ask
 * for, so themed children resolve against it.
 */
public final class ThemeOverlayHelper {

    public static final int[] themeAttrs = new int[]{android.R.attr.theme, R.attr.theme};
    public static final int[] overlayAttrs = new int[]{R.attr.materialThemeOverlay};

    public static Context wrapWithOverlay(Context base, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        int themeResId;

        {
            TypedArray a = base.obtainStyledAttributes(attrs, overlayAttrs, defStyleAttr, defStyleRes);
            themeResId = a.getResourceId(0, 0);
            a.recycle();
        }

        // A base that is already a ContextThemeWrapper with the same overlay is not wrapped again,
        // which keeps nested views from stacking identical wrappers.
        boolean alreadyWrapped = (themeResId != 0) && (base instanceof ContextThemeWrapper) && ((ContextThemeWrapper) base).getThemeResId() == themeResId;

        if (themeResId != 0 && !alreadyWrapped) {
            ContextThemeWrapper wrapped = new ContextThemeWrapper(base, themeResId);

            int styleResId;
            {
                // The theme attributes are read from the original context, not the wrapper
                TypedArray a = base.obtainStyledAttributes(attrs, themeAttrs);
                int id_1 = a.getResourceId(0, 0);
                int id_2 = a.getResourceId(1, 0);
                a.recycle();
                // The platform theme attribute wins; the app's own theme attribute is used only
                // when the platform one is unset.
                styleResId = id_1 != 0 ? id_1 : id_2;
            }

            if (styleResId != 0) {
                // Applied with force set to true so the view's own theme overrides values the
                // overlay already set.
                wrapped.getTheme().applyStyle(styleResId, true);
            }

            return wrapped;
        }

        // With no overlay, or one already applied, the caller gets its own context back unchanged.
        return base;
    }
}
