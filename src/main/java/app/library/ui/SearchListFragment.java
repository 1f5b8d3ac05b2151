/*
 * Adds a section list to the search fragment: a second list whose adapter is a LetterAdapter built
 * off the main thread, and whose row clicks move the subclass to that section. onViewCreated
 * stores the root view, attaches the search listeners, and finds the section list with its breaker
 * and spacer views, which setListVisible shows or hides together.
 */
package app.library.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.internal.ads.xj0;
import com.syterel.compactcassette.R;

import app.library.list.LetterAdapter;
import logging.ErrorLogger;
import artwork.model.Named;
import app.result.Result;
import ui.Refreshable;

import java.util.ArrayList;

public abstract class SearchListFragment extends SearchFilterFragment implements Refreshable, AdapterView.OnItemClickListener {

    public ListView listView;
    public View breakerView;
    public View spacerView;
    /**
     * Read by onViewCreated and loadItems; changing it alone does not alter visibility, and while
     * it is false loadItems builds no adapter.
     */
    public boolean listVisible = true;

    public void onViewCreated(View view) {

        try {
            // save root view ref
            rootView = view;

            // attach search view listeners
            searchView = view.findViewById(R.id.searchView);
            if (searchView != null) {
                searchView.searchListeners.add(this);
                searchView.clearListeners.add(this);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

        // A separate try, so a failure wiring the search view does not stop the list setup.
        try {
            // initialize list
            listView = view.findViewById(R.id.abc);
            if (listView != null) {
                listView.setOnItemClickListener(this);
            }

            breakerView = view.findViewById(R.id.abc_breaker);
            spacerView = view.findViewById(R.id.abc_spacer);
            setListVisible(listVisible);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void onDestroyView() {

        try {
            // Runs before super.onDestroyView() so the list is handled while the search listeners are
            // still attached.
            xj0.releaseRows(listView);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

        super.onDestroyView();
    }

    public abstract void onSectionSelected(int position);

    /**
     * Runs LoadAdapterTask with the items; once built, its adapter replaces the section list's
     * adapter on the main thread.
     */
    public final void loadItems(Context context, ArrayList<? extends Named> items) {
        if (listVisible) {
            new LoadAdapterTask(context).execute(items);
        }
    }

    public final void setListVisible(boolean visible) {
        if (listView != null) {
            listView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (breakerView != null) {
            breakerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (spacerView != null) {
            spacerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long rowId) {
        try {
            if (parent != null) {
                Adapter adapter = parent.getAdapter();
                if (adapter instanceof LetterAdapter) {

                    // get position for letter
                    int position = ((LetterAdapter)adapter).getPositionForSection(index);

                    onSectionSelected(position);
                }
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Builds the adapter in doInBackground and wraps any exception in a Result, so onPostExecute
     * either installs the adapter or logs the error on the main thread.
     */
    public final class LoadAdapterTask extends AsyncTask<ArrayList<? extends Named>, Void, Result<LetterAdapter>> {

        public final Context context;

        public LoadAdapterTask(Context context) {
            this.context = context;
        }

        @Override
        public final void onPreExecute() {

        }

        @SuppressWarnings("unchecked")
        @Override
        public final Result<LetterAdapter> doInBackground(ArrayList<? extends Named>... params) {
            try {
                // The unchecked cast passes the wildcard list on as ArrayList<Named>; only the
                // first argument is used.
                LetterAdapter adapter = new LetterAdapter(context, (ArrayList<Named>)params[0]);
                return new Result<>(adapter);
            } catch (Exception ex) {
                return new Result<>(ex);
            }
        }

        @Override
        public final void onPostExecute(Result<LetterAdapter> result) {
            try {
                if (result.error == null) {
                    LetterAdapter adapter = result.value;
                    // The layout may lack the section list, in which case the adapter is dropped.
                    if (listView != null) {
                        listView.setAdapter(adapter);
                    }
                } else {
                    ErrorLogger.log(result.error);
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }
    }
}
