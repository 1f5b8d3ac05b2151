/*
 * Holds the pixel geometry that impressions share. The base dimensions are fixed by the
 * constructor. Scale, output size and footer and badge sizes stay zero until a subclass's
 * computeSizes fills them.
 */
package app.impression;

import androidx.appcompat.view.ContextThemeWrapper;

public abstract class ScaledImpression extends ImpressionBase
{
    public double scale;
    public int width;
    public int height;

    public int footerWidth;
    public int footerHeight;
    public int badgeWidth;
    public int badgeHeight;

    public double unitSize;

    public final int baseWidth;
    public final int baseHeight;

    public ScaledImpression(ContextThemeWrapper parent, int baseWidth, int baseHeight)
    {
        super(parent);

        this.baseWidth  = baseWidth;
        this.baseHeight = baseHeight;
    }
}
