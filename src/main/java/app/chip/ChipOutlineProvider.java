package app.chip;

import android.annotation.TargetApi;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;

public final class ChipOutlineProvider extends ViewOutlineProvider
{
    public final Chip chip;

    public ChipOutlineProvider(final Chip chip)
    {
        this.chip = chip;
    }

    @Override
    @TargetApi(21)
    public final void getOutline(final View view, final Outline outline)
    {
        // Without a chip drawable the outline is made fully transparent, so the chip always gets an
        // outline.
        final ChipDrawable k = (ChipDrawable) this.chip.getChipDrawable();
        if (k != null) {
            k.getOutline(outline);
        }
        else {
            outline.setAlpha(0.0f);
        }
    }
}
