package app.chip;

import android.annotation.TargetApi;
import android.graphics.Outline;
import android.support.v4.media.k_2;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.google.android.material.chip.Chip;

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
        // When chip.k is null the outline comes from k_2.e instead, so the chip always gets an
        // outline.
        final com.google.android.material.chip.a_2 k = this.chip.k;
        if (k != null) {
            k.getOutline(outline);
        }
        else {
            k_2.e(outline);
        }
    }
}
