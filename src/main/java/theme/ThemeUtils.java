package theme;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import androidx.core.content.res.ResourcesCompat;

import com.syterel.compactcassette.R;

/**
 * Helpers over the skin themes: resolving theme attributes to resources, drawables and colours,
 * and releasing the bitmaps and view trees that hold themed drawables.
 */
public final class ThemeUtils {

    /** Resource id that the theme attribute points at, or 0 when it holds a plain value. */
    public static int resolveResourceId(int attr, Resources.Theme theme) {
        TypedValue value = new TypedValue();
        // Resolves through references (true). A plain colour or dimension has resourceId 0.
        return theme.resolveAttribute(attr, value, true) ? value.resourceId : 0;
    }

    public static int getAttrResource(int attr, Resources.Theme theme) {
        return resolveResourceId(attr, theme);
    }

    public static int getResourceId(int attr, Resources.Theme theme) {
        return resolveResourceId(attr, theme);
    }

    public static int resolveAttr(int attr, Resources.Theme theme) {
        return resolveResourceId(attr, theme);
    }

    public static int resolveIcon(int attr, Resources.Theme theme) {
        return resolveResourceId(attr, theme);
    }

    /** Drawable of a theme attribute; an attribute holding a colour gives a ColorDrawable. */
    public static Drawable resolveDrawable(int attr, Resources.Theme theme) {
        TypedValue value = new TypedValue();
        // An attribute missing from the theme gives null.
        if (!theme.resolveAttribute(attr, value, true)) return null;
        // A referenced resource wins; it is loaded with this theme so its own attributes resolve.
        if (value.resourceId != 0) {
            return ResourcesCompat.getDrawable(theme.getResources(), value.resourceId, theme);
        }
        // Inline values of any colour type become a ColorDrawable; other inline values give null.
        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return new ColorDrawable(value.data);
        }
        return null;
    }

    public static Drawable getDrawable(int attr, Resources.Theme theme) {
        return resolveDrawable(attr, theme);
    }

    public static Drawable getThemedDrawable(int attr, Resources.Theme theme) {
        return resolveDrawable(attr, theme);
    }

    public static Drawable getThemeDrawable(int attr, Resources.Theme theme) {
        return resolveDrawable(attr, theme);
    }

    /** Colour of a theme attribute; a colour state list gives its default colour. */
    public static int resolveColor(int attr, Resources.Theme theme) {
        TypedValue value = new TypedValue();
        // An attribute missing from the theme gives 0, which is transparent black.
        if (!theme.resolveAttribute(attr, value, true)) return 0;
        if (value.resourceId != 0) {
            // For a colour state list, getColor returns its default colour.
            return ResourcesCompat.getColor(theme.getResources(), value.resourceId, theme);
        }
        // The inline data is returned raw; for a value that is not a colour, it is not a colour
        // either.
        return value.data;
    }

    public static int getColor(int attr, Resources.Theme theme) {
        return resolveColor(attr, theme);
    }

    /** Recycles a bitmap; null and already recycled bitmaps are skipped. */
    public static void recycle(Bitmap bitmap) {
        // Avoids recycling twice. The bitmap must not be drawn after this.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public static void recycleBitmap(Bitmap bitmap) {
        recycle(bitmap);
    }

    public static void release(Bitmap bitmap) {
        recycle(bitmap);
    }

    /**
     * Unbinds a view tree: drawable callbacks are dropped and list adapters detached, so the
     * destroyed views no longer hold the activity or the themed drawables.
     */
    public static void release(View view) {
        if (view == null) return;
        Drawable background = view.getBackground();
        if (background != null) {
            // Drops the callback so the drawable no longer refers to this view.
            background.setCallback(null);
        }
        // The adapter is detached before the children are walked.
        if (view instanceof AbsListView) {
            ((AbsListView) view).setAdapter(null);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                release(group.getChildAt(i));
            }
        }
    }

    public static void releaseView(View view) {
        release(view);
    }

    public static void unbind(View view) {
        release(view);
    }

    public static void releaseList(View view) {
        release(view);
    }

    public static void applyListTheme(View view) {
        release(view);
    }

    /** Removes the children of a released view group; adapter views keep theirs. */
    public static void clear(View view) {
        // AdapterView throws UnsupportedOperationException on removeAllViews, so it is skipped.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            ((ViewGroup) view).removeAllViews();
        }
    }

    public static void clearBackground(View view) {
        if (view == null) return;
        Drawable background = view.getBackground();
        if (background != null) {
            background.setCallback(null);
        }
        // Removes the background after dropping its callback.
        view.setBackground(null);
    }

    /** Gives the root view of a screen the theme's background for the current orientation. */
    public static void applyTheme(Activity activity, View root) {
        if (activity == null || root == null) return;
        // Landscape uses its own attribute; every other orientation uses attrBackground.
        boolean landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        Drawable background = resolveDrawable(landscape ? R.attr.attrBackgroundLandscape : R.attr.attrBackground, activity.getTheme());
        // Without a resolvable background, the root keeps its current one.
        if (background != null) {
            root.setBackground(background);
        }
    }

    public static void styleViews(Activity activity, ViewGroup root) {
        applyTheme(activity, root);
    }

    /** Scrolling tab strips show no overscroll glow over the skin. */
    public static void apply(View scrollView) {
        // Turns off overscroll effects for this view only.
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }
}
