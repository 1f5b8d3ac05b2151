/*
 * Once the preset name dialog is dismissed, schedules ShowcaseRunnable 250 ms later on a Handler
 * for the current thread, logging any failure.
 */
package com.syterel.compactcassetteplayer.Views;

import logging.ErrorLogger;

import android.os.Handler;

import app.dialog2.EditBoxDialogFragment;

public final class PresetDismissListener implements EditBoxDialogFragment.OnDismissListener {
    @Override
    public final void onDismiss() {
        try {
            new Handler().postDelayed(new ShowcaseRunnable(), 250L);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
