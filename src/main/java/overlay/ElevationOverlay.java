/*
 * Reads theme attributes once in the constructor, then tints surface-colored backgrounds by
 * elevation. Any color is returned unchanged unless overlays are enabled and the color, taken as
 * opaque, equals the theme surface color. A matching color gets the overlay color layered at an
 * alpha that grows logarithmically with elevation in dp, then a faint accent tint, and finally its
 * original alpha back.
 */
package overlay;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;
import com.syterel.compactcassette.R;

/**
 * Creates an elevation overlay for dark themes.
 */
public final class ElevationOverlay {

    public final boolean enabled;

    public final int overlayColor;
    public final int accentColor;
    public final int surfaceColor;
    public final float density;

    public ElevationOverlay(Context context) {
        boolean enabled = MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false);
        int overlayColor = MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0);
        int accentColor = MaterialColors.getColor(context, R.attr.elevationOverlayAccentColor, 0);
        int surfaceColor = MaterialColors.getColor(context, R.attr.colorSurface, 0);
        float density = context.getResources().getDisplayMetrics().density;
        this.enabled = enabled;
        this.overlayColor = overlayColor;
        this.accentColor = accentColor;
        this.surfaceColor = surfaceColor;
        this.density = density;
    }

    public final int overlayForElevation(int color, float elevation) {
        // Alpha is ignored in this match, so a translucent surface color still qualifies.
        if (!enabled || ColorUtils.setAlphaComponent(color, 255) != surfaceColor) {
            return color;
        }

        float overlayAlphaFraction = 0.0f;
        if (!(density <= 0) && !(elevation <= 0)) {
            // Elevation is divided by density to turn pixels into dp. For example, 8px at density
            // 2 is 4dp; log1p(4) ≈ 1.609 gives (1.609 × 4.5 + 2) / 100 ≈ 0.092, about a 9%
            // overlay. Zero or negative elevation or density leaves the fraction at 0.
            float logFactor = (float) Math.log1p(elevation / density);
            float alpha = (logFactor * 4.5f + 2f) / 100f;
            overlayAlphaFraction = Math.min(alpha, 1f);
        }

        int originalAlpha = Color.alpha(color);
        color = ColorUtils.setAlphaComponent(color, 255);
        color = MaterialColors.layer(color, overlayColor, overlayAlphaFraction);
        // The accent is applied only when some overlay was applied and an accent color was
        // resolved. 0 means "no accent", so a fully transparent black accent counts as absent.
        if (overlayAlphaFraction > 0.0f && accentColor != 0) {
            color = ColorUtils.compositeColors(ColorUtils.setAlphaComponent(accentColor, elevationStep), color);
        }
        color = ColorUtils.setAlphaComponent(color, originalAlpha);
        return color;
    }
    
    /**
     * Alpha given to the accent color before it is composited over the overlay.
     */
    public static final int elevationStep = (int) Math.round(255 * 0.02);

}
