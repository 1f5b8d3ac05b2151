/*
 * Applies a requested state to a SideSheetBehavior whenever a view is accepted. With a live sheet
 * view it settles toward that state, either now or after a pending layout, and without one it only
 * records the state.
 */
package app.sheet;

import android.view.View;
import android.view.ViewParent;

import com.google.android.material.sidesheet.SideSheetBehavior;

import commands.ViewPredicate;
import compat.ViewSupport;

/**
 * Sets sheet's state.
 */
public final class SheetStateSetter implements ViewPredicate {
    public final SideSheetBehavior sheet;
    public final int state;

    public SheetStateSetter(SideSheetBehavior sheet, int state) {
        this.sheet = sheet;
        this.state = state;
    }

    @Override
    public final boolean accept(View child) {
        final var sheet = this.sheet;
        final int sheetState = this.state;
        // Dragging and settling are rejected with IllegalArgumentException before anything
        // changes.
        if (sheetState == SideSheetBehavior.STATE_DRAGGING || sheetState == SideSheetBehavior.STATE_SETTLING) {
            throw new IllegalArgumentException("STATE_" + (sheetState == SideSheetBehavior.STATE_DRAGGING ? "DRAGGING" : "SETTLING") + " should not be set externally.");
        }

        if (sheet.viewRef != null && sheet.viewRef.get() != null) {
            View sheetView = (View) sheet.viewRef.get();
            SheetStateRunnable runnable = new SheetStateRunnable(sheet, sheetState);
            // defer while a layout pass is pending on an attached view
            boolean post;
            ViewParent parent = sheetView.getParent();
            if (parent != null && parent.isLayoutRequested() && ViewSupport.Attachment.isAttachedToWindow(sheetView)) {
                post = true;
            } else {
                post = false;
            }

            if (post) {
                sheetView.post(runnable);
            } else {
                runnable.run();
            }
        } else {
            sheet.setStateInternal(sheetState);
        }

        // The result ignores child and is always true.
        return true;
    }
}
