/*
 * Adds a selection mode to a list fragment: a long press or long tap toggles it, item clicks then
 * flip each item's enabled flag, and toolbar buttons select all, select none, add or play the
 * selection. selectedCount tracks how many adapter items are enabled. It is recounted from the
 * adapter whenever the mode turns on, then changed by each click, and updateLabels shows it. The
 * main list's adapter must be an ArrayAdapter of Toggleable items, and a SelectableItemAdapter for
 * item clicks. Switching the mode swaps the selection toolbar with the header and saves the mode
 * under the subclass's preference key.
 */
package app.library.ui;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syterel.compactcassette.R;
import com.syterel.views.Views.Containers.LongTapGridView;
import com.syterel.views.Views.CustomImageButton;

import app.library.list.SelectableItemAdapter;
import logging.ErrorLogger;
import artwork.model.Toggleable;
import app.settings2.SettingsPrefs;
import viewholders.RadioButtonProvider;

public abstract class SelectableListFragment extends ViewModeFragment implements 
    View.OnClickListener, 
    AdapterView.OnItemLongClickListener, 
    LongTapGridView.LongTapListener
{

    /**
     * Callers flip this field and then pass the new value to setSelectionMode, which does not
     * store it.
     */
    public boolean selectionMode = false;
    public int selectedCount = 0;
    public TextView qtyFirstLabel;
    public TextView qtySecondLabel;
    /**
     * Root view saved in onViewCreated; setSelectionMode and initButton look views up in it and
     * throw while it is null.
     */
    public View fragmentView;
    public AbsListView listView2;
    
    // L I F E C Y C L E   M E T H O D S 

    @Override
    public void onViewCreated(View view) {

        try {
            // save root view ref
            fragmentView = view;

            // call super 
            super.onViewCreated(view);

            // find abs list view
            listView2 = fragmentView.findViewById(R.id.list);
            if (listView2 != null) {
                // Long presses go to onItemLongClick; clickable and long-clickable are forced on
                // so presses reach the listeners.
                listView2.setOnItemLongClickListener(this);
                listView2.setClickable(true);
                listView2.setLongClickable(true);
                
                // A LongTapGridView also reports long taps to onLongTap, and onDestroyView removes
                // this listener again.
                if (listView2 instanceof LongTapGridView) {
                    LongTapGridView view2 = (LongTapGridView) listView2;
                    view2.listeners.add(this);
                }
            }

            // set initial mode
            setSelectionMode(selectionMode);

            // initialize buttons
            initButton(R.id.btn_select_all);
            // If any button is missing, initButton throws, and the buttons after it and the label
            // lookups below are skipped.
            initButton(R.id.btn_select_none);
            initButton(R.id.btn_select_add);
            initButton(R.id.btn_select_play);
            initButton(R.id.btn_selection_close);

            // Found after setSelectionMode has run, so the label update made during that call
            // cannot reach these views.
            qtyFirstLabel = fragmentView.findViewById(R.id.labelQtyFirst);
            qtySecondLabel = fragmentView.findViewById(R.id.labelQtySecond);

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void onDestroyView() {

        try {
            if (listView2 instanceof LongTapGridView) {
                LongTapGridView view2 = (LongTapGridView) listView2;
                view2.listeners.remove(this);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

        super.onDestroyView();
    }


    @Override
    public final void onResume() {
        super.onResume();

        try {
            if (listView2 != null) {
                listView2.requestFocusFromTouch();
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Text for a count; showTotal is false for the second label and true in
     * SelectionActionFragment's added-items message.
     */
    public abstract String formatSelectionCount(int selectedCount, boolean showTotal);
    
    // S E L E C T I O N   M A N A G E R 

    public int getSelectedCount() {
        return selectedCount;
    }

    public final boolean isReady() {
        return selectionMode;
    }

    @Override
    public final void onLongTap() {
        try {
            selectionMode = !selectionMode;
            setSelectionMode(selectionMode);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final void flipSelectionMode() {
        selectionMode = !selectionMode;
        setSelectionMode(selectionMode);
    }

    /**
     * Turning on recounts enabled items, e.g. 3 of 10 enabled gives selectedCount 3; turning off
     * leaves the count as it is.
     */
    public final void setSelectionMode(boolean value) {
        try {
            if (value) {
                selectedCount = 0;
                if (listView2 != null) {
                    ArrayAdapter adapter = (ArrayAdapter) listView2.getAdapter();
                    if (adapter != null) {
                        for (int i = 0; i < adapter.getCount(); i++) {
                            // Each item must be Toggleable; a failed cast skips the rest, so
                            // toolbar, header and saved mode stay unchanged.
                            Toggleable item = (Toggleable) adapter.getItem(i);
                            if (item.isEnabled()) {
                                selectedCount++;
                            }
                        }
                    }
                }
            }

            fragmentView.findViewById(R.id.library_selection).setVisibility(
                value ? View.VISIBLE : View.GONE);

            fragmentView.findViewById(R.id.library_header).setVisibility(
                value ? View.GONE : View.VISIBLE);
            
            // save mode to settings
            SettingsPrefs.setSelectionMode(getPreferenceKey(), value);
            
            refreshList();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Sets every item's flag and the count in one pass, e.g. 10 items give 10 or 0; it does not
     * redraw the list itself.
     */
    public final void selectAll(boolean enabled) {
        if (listView2 != null) {
            ArrayAdapter adapter = (ArrayAdapter) listView2.getAdapter();
            if (adapter != null) {
                for (int i = 0; i < adapter.getCount(); i++) {
                    Toggleable item = (Toggleable) adapter.getItem(i);
                    item.setEnabled(enabled);
                }
                selectedCount = enabled ? adapter.getCount() : 0;
            }
        }
    }
    
    public abstract boolean applyState(boolean playNow);

    public final void refreshList() {

        if (listView2 != null) {
            // get adapter
            ArrayAdapter adapter = (ArrayAdapter) listView2.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            // update labels
            updateLabels();
        }
    }

    public final void updateLabels() {

        if (qtyFirstLabel != null) {
            qtyFirstLabel.setText(Integer.toString(selectedCount));
        }

        if (qtySecondLabel != null) {
            qtySecondLabel.setText(formatSelectionCount(selectedCount, false));
        }
    }

    // V I E W   C L I C K   L I S T E N E R 

    @Override
    public final void onClick(View view) {
        try {
            // Select all and none fall through to refreshList; close, add and play return before
            // it, and other ids do nothing.
            if (view.getId() == R.id.btn_select_all) {
                selectAll(true);
            } else if (view.getId() == R.id.btn_select_none) {
                selectAll(false);
            } else if (view.getId() == R.id.btn_selection_close) {
                // action: close selection toolbar
                selectionMode = false;
                // Clears every flag before leaving the mode, so selectedCount ends at 0 and no
                // item stays enabled.
                selectAll(false);
                setSelectionMode(selectionMode);
                return;
            } else if (view.getId() == R.id.btn_select_add) {
                applyState(false);
                return;
            } else if (view.getId() == R.id.btn_select_play) {
                applyState(true);
                selectAll(false);
                return;
            } else {
                return;
            }

            // update list after button press
            refreshList();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    // I T E M   C L I C K   L I S T E N E R 

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The superclass acts only on lists with a LetterAdapter; the toggle below applies only to
        // clicks on the main list in selection mode.
        super.onItemClick(parent, view, position, id);
        try {
            if (selectionMode && parent == listView2) {
                if (listView2 != null) {
                    SelectableItemAdapter adapter = (SelectableItemAdapter) listView2.getAdapter();
                    if (adapter != null) {
                        Toggleable selectable = (Toggleable) adapter.getItem(position);
                        selectable.setEnabled(!selectable.isEnabled());
                        // Adjusts the count by one rather than recounting, e.g. enabling a fourth
                        // item moves 3 to 4.
                        selectedCount += selectable.isEnabled() ? 1 : -1;

                        // Redraws only the tapped row's radio icon; a row without a
                        // RadioButtonProvider tag keeps its old icon until the next redraw.
                        RadioButtonProvider holder = (RadioButtonProvider) view.getTag();
                        if (holder != null) {
                            adapter.applyRadioIcon(selectable, holder.getRadioButton());
                        }
                        updateLabels();
                    }
                }
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    // L O N G   P R E S S   L I S T E N E R 

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // A long press while selecting leaves the mode; otherwise it enters the mode and
            // selects the pressed item. Returns true once handled, and false if the list or
            // adapter is missing or an exception is caught.
            if (selectionMode) {
                selectionMode = false;
                setSelectionMode(selectionMode);
                return true;
            } else {
                selectionMode = true;
                setSelectionMode(selectionMode);

                if (listView2 != null) {
                    ArrayAdapter adapter = (ArrayAdapter) listView2.getAdapter();
                    if (adapter != null) {
                        Toggleable selectable = (Toggleable) adapter.getItem(position);
                        // setSelectionMode has already recounted, so the item is added only if not
                        // already enabled, which keeps the count exact.
                        if (!selectable.isEnabled()) {
                            selectable.setEnabled(true);
                            selectedCount++;
                            updateLabels();
                        }
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        return false;
    }

    // I N I T I A L I Z E   B U T T O N

    private void initButton(int resId) {
                
        CustomImageButton button = (CustomImageButton)fragmentView.findViewById(resId);        
        button.setOnClickListener(this);
    }
}
