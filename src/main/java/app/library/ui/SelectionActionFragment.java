/*
 * Turns a library list's selection into actions: adding or playing the selected items, or opening
 * the item menu for a tapped item. applyState is called from the toolbar buttons. It checks that
 * anything is selected and asks the subclass through canAddSelection to act, then clears the
 * selection and either closes the player activities or shows a count message.
 */
package app.library.ui;

import android.view.View;

import com.google.android.gms.internal.ads.ah;
import com.google.android.gms.internal.ads.Messages;
import com.syterel.compactcassette.R;

import base.ActivityBase;
import logging.ErrorLogger;
import artwork.model.Toggleable;
import app.view.Switchable;
import app.settings2.SettingsPrefs;
import ui.ItemClickListener;
import app.ui4.ActivityUtils;

import java.util.ArrayList;

public abstract class SelectionActionFragment extends LibraryUpdateFragment implements Switchable, ItemClickListener {

    public abstract boolean canAddSelection(boolean playNow);
    public abstract boolean selectItem(int position, boolean finishActivity);
    
    /**
     * Outside selection mode this returns the queue itself. Otherwise it returns a new list of the
     * enabled items and disables each, so A, B, C with only B enabled yields [B] and leaves none
     * enabled.
     */
    public final <T extends Toggleable> ArrayList<T> filterSelected(ArrayList<T> queue) {
        if (selectionMode) {
            ArrayList<T> selectedQueue = new ArrayList<T>();
            for (T item : queue) {
                if (item.isEnabled()) {
                    item.setEnabled(false);
                    selectedQueue.add(item);
                }
            }
            queue = selectedQueue;
        }
        return queue;
    }
    
    @Override
    public final boolean setOption(int position, boolean finishActivity) {
        try {
            if (selectItem(position, finishActivity)) {
                if (finishActivity) {
                    ActivityUtils.finishPlayerActivities();
                }
                return true;
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        return false;
    }
    
    @Override
    public final boolean applyState(boolean playNow) {
        // True whenever something was selected, even if canAddSelection refused; false for an
        // empty selection or a caught exception.
        boolean finishActivity = false;
        try {
            if (getSelectedCount() > 0) {
                if (canAddSelection(playNow)) {
                    if (playNow) {
                        if (selectionMode) {
                            selectAll(false);
                        }
                        ActivityUtils.finishPlayerActivities();
                    } else {
                        Messages.show(requireContext(), ah.capitalize(formatSelectionCount(getSelectedCount(), true) + " " + getString(R.string.selected_items_added)),
                            4);
                        // After adding, the flags are cleared and the mode is left, which brings
                        // the header back.
                        if (selectionMode) {
                            selectAll(false);
                            selectionMode = false;
                            setSelectionMode(false);
                        }
                    }
                }
                finishActivity = true;
            } else {
                Messages.show(requireContext(), getString(R.string.msgbox_nothing_selected), 4);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        return finishActivity;
    }

    // I T E M   C L I C K   L I S T E N E R 
        
    @Override
    public final void onItemClick(View view, int position) {
        try {
            if (getActivity() instanceof ActivityBase) {
                ActivityBase activityBase = (ActivityBase) getActivity();
                try {
                    activityBase.selectedPosition = position;
                    Switchable page = activityBase.getCurrentPage();
                    // The item menu opens only when the current page reports isReady false, which
                    // for these fragments means selection mode is off.
                    if (page != null && !page.isReady()) {
                        activityBase.itemMenu.show(view, SettingsPrefs.isHideStatusBar());
                    }
                } catch (Exception ex) {
                    ErrorLogger.log(ex);
                }
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
