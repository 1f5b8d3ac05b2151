/*
 * Builds a search bar from a layout with an input field, search, cancel and hide buttons and a
 * progress indicator. Typed text toggles the cancel button and goes to a SearchController, whose
 * onCriteriaReady callback starts a search; the keyboard search action or search button starts one
 * directly. A search notifies SearchListeners and shows the progress indicator, which a posted
 * task resets after 15 seconds; clearing or emptying the field notifies ClearListeners. When
 * expandable, touching the field expands the bar and the hide button collapses it, notifying
 * ExpandListeners; dispose removes any pending reset task.
 */
package com.syterel.views.Views.SearchView;

import logging.ErrorLogger;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.vumeter.VuFactory;

import artwork.model.Disposable;

import com.syterel.compactcassette.R;

import java.util.ArrayList;

import callbacks.CallbackList;

import search.SearchController;

import theme.ThemeUtils;

/**
 * This is a search widget
 */
public class SearchView extends LinearLayout implements Disposable, View.OnClickListener, SearchController.TextListener {

    public static final int DEFAULT_INDEX;

    static {
        // Passed as both defStyleAttr and defStyleRes; 0 means no default style is applied.
        DEFAULT_INDEX = 0;
    }

    public EditText criteriaInput;
    public ImageButton searchButton;
    public ImageButton cancelButton;
    public ImageButton hideButton;
    public ProgressBar waitingView;

    public boolean expandable = false;
    public boolean expanded = false;

    public SearchController controller;

    public final SearchListenerList searchListeners = new SearchListenerList();
    public final ClearListenerList clearListeners = new ClearListenerList();
    public final ExpandListenerList expandListeners = new ExpandListenerList();

    /**
     * Tracks whether autoHideTask is currently posted, so removeCallbacks runs only when something
     * is pending.
     */
    public boolean hideScheduled = false;
    public final Handler hidingHandler = new Handler();
    public final Runnable autoHideTask = new Runnable() {

        @Override
        public void run() {
            try {
                // Calling setWaiting(false) does not post the task again, and finally clears the
                // flag even if setWaiting throws.
                setWaiting(false);
            } catch (Exception e) {
                ErrorLogger.logException(e);
            } finally {
                hideScheduled = false;
            }
        }
    };

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);

        try {
            TypedArray a = this.getContext().obtainStyledAttributes(
                    attrs, VuFactory.searchViewAttrs, DEFAULT_INDEX, DEFAULT_INDEX);

            try {
                // Reads position 17 of VuFactory.searchViewAttrs, defaulting to not expandable;
                // finally recycles the array even if the read fails.
                this.expandable = a.getBoolean(17, false);
            } finally {
                a.recycle();
            }

            // Any failure here, inflation included, is only logged, which can leave the view
            // fields null.
            this.initViews();
        }
        catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    public final void search(boolean hideKeyboard) {
        try {
            String criteria = criteriaInput.getText().toString();
            // Blank criteria are ignored: "  " trims to empty, so no listener runs and no
            // indicator appears. Listeners receive the untrimmed text.
            if (criteria != null && !criteria.trim().isEmpty()) {
                ArrayList<SearchListener> listeners = searchListeners.callbacks;
                if (listeners != null) {
                    for (SearchListener listener : listeners)
                        listener.onSearch(criteria);
                }
                // Listeners run before the indicator is shown, so a listener that calls
                // setWaiting(false) synchronously is overridden here.
                setWaiting(true);

                if (hideKeyboard)
                    hideKeyboard();
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    public final void setWaiting(boolean waiting) {
        // The button becomes INVISIBLE rather than GONE, so it keeps its layout space while the
        // progress bar sits in its place.
        searchButton.setVisibility(waiting ? View.INVISIBLE : View.VISIBLE);
        waitingView.setVisibility(waiting ? View.VISIBLE : View.INVISIBLE);

        // Removing the pending task before posting again restarts the timer rather than stacking
        // tasks: searches at 0 s and 10 s reset the indicator at 25 s.
        if (this.hideScheduled)
            this.hidingHandler.removeCallbacks(autoHideTask);

        // the waiting indicator is reset automatically after a timeout
        if (waiting) {
            this.hidingHandler.postDelayed(autoHideTask, 15000);
            this.hideScheduled = true;
        }
    }

    public final void clear() {
        try {
            String currCriteria = criteriaInput.getText().toString();
            // Only non-blank text is reset, so whitespace-only text stays in the field.
            if (currCriteria != null && !currCriteria.trim().isEmpty())
                criteriaInput.setText("");
            setBtnCancelVisibility(View.GONE);
            this.setWaiting(false);

            // If setText("") ran above, the TextWatcher's empty branch has already notified clear
            // listeners once before this loop runs.
            ArrayList<ClearListener> listeners = this.clearListeners.callbacks;
            if (listeners != null) {
                for (ClearListener listener : listeners)
                    listener.onCleared();
            }

            hideKeyboard();
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    public final void updateExpanded(boolean value) {
        // Does nothing unless the view is expandable and the state actually changes. Listeners get
        // no argument and must read expanded themselves.
        if (this.expandable) {
            if (value != this.expanded) {
                this.setIsExpanded(value);
                this.hideButton.setVisibility(this.expanded ? View.VISIBLE : View.GONE);
                ArrayList<ExpandListener> listeners = this.expandListeners.callbacks;
                if (listeners != null) {
                    for (ExpandListener listener : listeners)
                        listener.onExpandedChanged();
                }
            }
        }
    }

    public String getCriteria() {
        // Returns "" when the field has no Editable.
        return criteriaInput.getText() != null ? criteriaInput.getText().toString() : "";
    }

    public void setIsExpandable(boolean value) {
        // Plain setters: unlike updateExpanded they neither change the hide button nor notify
        // listeners.
        this.expandable = value;
    }

    public void setIsExpanded(boolean value) {
        this.expanded = value;
    }

    @Override
    public final void dispose() {
        try {
            // Removes the pending reset so autoHideTask cannot run after the view is disposed.
            if (this.hideScheduled)
                this.hidingHandler.removeCallbacks(autoHideTask);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    public final void initViews() {
        try {
            // Inflating with this as root attaches the layout's children to this LinearLayout;
            // every id looked up below must exist in the layout from getLayoutId.
            View.inflate(this.getContext(), getLayoutId(), this);
            controller = new SearchController();
            // Lets the controller call back into onCriteriaReady.
            controller.internalListener = this;

            waitingView = (ProgressBar) this.findViewById(R.id.searchView_waitingView);
            searchButton = (ImageButton) this.findViewById(R.id.searchView_btnSearch);
            searchButton.setOnClickListener(this);
            cancelButton = (ImageButton) this.findViewById(R.id.searchView_btnCancel);
            cancelButton.setOnClickListener(this);

            // Starts with the cancel button hidden and the search icon tinted with the secondary
            // text colour.
            setBtnCancelVisibility(View.GONE);
            hideButton = (ImageButton) this.findViewById(R.id.searchView_btnHide);
            hideButton.setOnClickListener(this);
            hideButton.setVisibility(View.GONE);

            criteriaInput = (EditText) this.findViewById(R.id.searchView_edCriteria);
            criteriaInput.setOnClickListener(this);
            criteriaInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // The keyboard's search action searches and hides the keyboard; returning true
                    // consumes the action.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        search(true);
                        return true;
                    }

                    return false;
                }
            });

            criteriaInput.setOnTouchListener(new OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {
                    // Expands on the first touch but returns false, so the EditText still handles
                    // focus and cursor placement.
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                        updateExpanded(true);
                    return false;
                }
            });
            criteriaInput.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        ErrorLogger.logMessage(s.toString());

                        int len = s.length();
                        // Any non-empty text, whitespace included, goes to the controller, which
                        // decides when to call onCriteriaReady.
                        if (len > 0) {
                            setBtnCancelVisibility(View.VISIBLE);
                            controller.onCriteriaChanged(s.toString());
                        }
                        else {
                            // An emptied field behaves like a clear: the cancel button hides,
                            // clear listeners run and the indicator stops.
                            setBtnCancelVisibility(View.GONE);
                            ArrayList<ClearListener> listeners = clearListeners.callbacks;
                            if (listeners != null) {
                                for (ClearListener listener : listeners)
                                    listener.onCleared();
                            }
                            setWaiting(false);
                        }
                    } catch (Exception e) {
                        ErrorLogger.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * Subclasses can override this to supply another layout, provided it uses the same view ids.
     */
    public int getLayoutId() {
        return R.layout.view_search;
    }

    /**
     * The search icon takes the foreground colour while the cancel button shows and the secondary
     * text colour otherwise; SRC_ATOP tints only the icon's opaque pixels.
     */
    private void setBtnCancelVisibility(int value) {
        this.cancelButton.setVisibility(value);
        if (value == View.VISIBLE)
            this.searchButton.setColorFilter(ThemeUtils.resolveColor(R.attr.attrColorForeground, getContext().getTheme()), android.graphics.PorterDuff.Mode.SRC_ATOP);
        else
            this.searchButton.setColorFilter(ThemeUtils.resolveColor(android.R.attr.textColorSecondary, getContext().getTheme()), android.graphics.PorterDuff.Mode.SRC_ATOP);
    }

    public final void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Uses the root view's window token, so the keyboard is hidden for the whole window,
            // not just this field.
            imm.hideSoftInputFromWindow(this.getRootView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    @Override
    public final void onCriteriaReady(String criteria) {
        try {
            this.search(false);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    @Override
    public final void onClick(View v) {
        try {
            // Dispatches by view id because this single listener serves all three buttons and the
            // input field.
            if (v.getId() == R.id.searchView_btnCancel)
                this.clear();

            else if (v.getId() == R.id.searchView_btnSearch)
                this.search(true);

            else if (v.getId() == R.id.searchView_edCriteria)
                updateExpanded(true);

            else if (v.getId() == R.id.searchView_btnHide) {
                // Collapsing also hides the keyboard, since the field no longer needs input.
                this.updateExpanded(false);
                hideKeyboard();
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * SearchListeners
     */
    public interface SearchListener {
        /**
         * Receives the field text exactly as typed, which is non-blank but not trimmed.
         */
        void onSearch(String query);
    }
    public final class SearchListenerList extends CallbackList<SearchListener> { }

    public interface ClearListener {
        void onCleared();
    }
    public final class ClearListenerList extends CallbackList<ClearListener> { }

    public interface ExpandListener {
        void onExpandedChanged();
    }
    public final class ExpandListenerList extends CallbackList<ExpandListener> { }
}
