/*
 * Forwards each checked-state change of the compound button to the onCheckedChanged method of
 * chip.o, and does nothing while chip.o is null.
 */
package app.chip;

import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;

public final class ChipCheckedListener implements CompoundButton.OnCheckedChangeListener
{
    public final Chip chip;

    public ChipCheckedListener(final Chip chip)
    {
        this.chip = chip;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton compoundButton, final boolean checked)
    {
        if (this.chip.o != null) {
            this.chip.o.onCheckedChanged(compoundButton, checked);
        }
    }
}
