/*
 * Applies color tints to drawables through the AndroidX compat wrapper and builds the matching
 * color filter for a drawable's current state. Both methods are stateless and take null tints or
 * modes as "no tint".
 */
package app.tint;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.core.graphics.drawable.DrawableCompat;

public final class DrawableTints {

    public static Drawable applyTint(final Drawable drawable,
                                     final ColorStateList tint, final PorterDuff.Mode tintMode) {
        // Computed before the null check; it is only used when there is no tint.
        boolean needsTintFallback = Build.VERSION.SDK_INT < 23;
        // With a tint, the drawable is wrapped and mutated so the tint does not spread to other
        // users of the same drawable state, and the wrapper is returned instead of the input.
        // Without a tint, API levels below 23 still mutate the original; later levels return it
        // untouched.
        if (drawable == null) return null;
        else if (tint != null) {
            Drawable tintableWrapped = DrawableCompat.wrap(drawable).mutate();
            DrawableCompat.setTintList(tintableWrapped, tint);
            if (tintMode != null) DrawableCompat.setTintMode(tintableWrapped, tintMode);
            return tintableWrapped;
        }
        else if (needsTintFallback) drawable.mutate();
        return drawable;
    }

    public static PorterDuffColorFilter createTintFilter(
            final Drawable drawable, final ColorStateList tint, final PorterDuff.Mode tintMode) {
        // Both tint and mode are needed, otherwise null is returned. The drawable must then be
        // non-null because its state picks the color, with transparent used when no state matches.
        if (tint != null && tintMode != null) {
            int color = tint.getColorForState(drawable.getState(), Color.TRANSPARENT);
            return new PorterDuffColorFilter(color, tintMode);
        }
        return null;
    }
}
