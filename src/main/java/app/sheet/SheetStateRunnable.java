/*
 * When run, starts settling the side sheet toward the stored state, but only if the behavior's
 * view reference still yields a view.
 */
package app.sheet;

import android.view.View;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class SheetStateRunnable implements Runnable {
    public final SideSheetBehavior sheet;
    public final int state;

    public SheetStateRunnable(SideSheetBehavior sheet, int state) {
        this.sheet = sheet;
        this.state = state;
    }

    @Override
    public final void run() {
        var sheet = this.sheet;
        View sheetView = (View) sheet.viewRef.get();
        if (sheetView != null) {
            sheet.startSettling(state, sheetView, false);
        }
    }
}
