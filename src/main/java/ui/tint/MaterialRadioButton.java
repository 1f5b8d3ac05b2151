/*
 * Radio button that builds its context with a theme overlay and then reads two styled attributes.
 * Index 0 is an explicit button tint, applied at once. Index 1 is the flag for theme-derived
 * colors. When that flag is set and no tint exists at attach time, the button gets a four-state
 * tint built from the theme colors. That tint is created once and cached per instance.
 */
package ui.tint;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.widget.CompoundButtonCompat;

import app.theme2.ThemeOverlayHelper;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.resources.MaterialResources;
import com.syterel.compactcassette.R;

/**
 * Radio button that can tint its button from the theme attributes
 * colorControlActivated, colorOnSurface and colorSurface.
 */
public final class MaterialRadioButton extends AppCompatRadioButton {

  /**
   * The row order must match the colors array: enabled and checked, enabled and unchecked, then
   * disabled checked and disabled unchecked. A negative attribute means the state is absent.
   */
  public static final int[][] stateList =
      new int[][] {
        new int[] {android.R.attr.state_enabled, android.R.attr.state_checked},
        new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked},
        new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked},
        new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked}
      };

  public ColorStateList materialThemeTintList;
  public boolean useMaterialThemeColors;
 
  @Override
  public final void onAttachedToWindow() {
    super.onAttachedToWindow();

    // The theme tint is only applied when no tint is set yet, so an explicit tint from attribute
    // index 0 is kept.
    if (useMaterialThemeColors
        && (Build.VERSION.SDK_INT >= 21 ? getButtonTintList() : getSupportButtonTintList()) == null) {
         setUseMaterialThemeColors(true);
    }
  }

  public MaterialRadioButton(Context ctx, AttributeSet attrs) {
    super(ThemeOverlayHelper.wrapWithOverlay(ctx, attrs, R.attr.radioButtonStyle,
                R.style.Widget_MaterialComponents_CompoundButton_RadioButton), attrs);

    // getContext() returns the overlay-wrapped context passed to super, so attributes resolve
    // against the overlay theme.
    Context context = getContext();
    
    TypedArray a =
            ThemeEnforcement.obtainStyledAttributes(context, attrs, R.styleable.MaterialRadioButton, R.attr.radioButtonStyle,
                    R.style.Widget_MaterialComponents_CompoundButton_RadioButton);

    if (a.hasValue(0)) {
    	CompoundButtonCompat.setButtonTintList(this, MaterialResources.getColorStateList(context, a, 0));  	
    }
       
    useMaterialThemeColors = a.getBoolean(1, false);
    // The TypedArray is recycled after both values are read and is not used again.
    a.recycle();
  }

  private ColorStateList getMaterialThemeColorsTintList() {
    // Built on first use and then reused, so theme colors that change later are not picked up by
    // this instance.
    if (materialThemeTintList == null) {
      int colorControlActivated = MaterialColors.getColor(this, R.attr.colorControlActivated);
      int colorOnSurface = MaterialColors.getColor(this, R.attr.colorOnSurface);
      int colorSurface = MaterialColors.getColor(this, R.attr.colorSurface);

      // Checked uses the full activated color over the surface. Unchecked uses onSurface at 0.54
      // alpha, and both disabled states use it at 0.38.
      int[] colors =
          new int[] {
            MaterialColors.layer(colorSurface, colorControlActivated, 1f),
            MaterialColors.layer(colorSurface, colorOnSurface, 0.54f),
            MaterialColors.layer(colorSurface, colorOnSurface, 0.38f),
            MaterialColors.layer(colorSurface, colorOnSurface, 0.38f)
          };

      materialThemeTintList = new ColorStateList(stateList, colors);
    }

    return materialThemeTintList;
  }

  public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
    this.useMaterialThemeColors = useMaterialThemeColors;
    // Passing false removes the button tint entirely by setting it to null.
    CompoundButtonCompat.setButtonTintList(this, useMaterialThemeColors ? getMaterialThemeColorsTintList() : null);
  }
}
