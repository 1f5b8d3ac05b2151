package app.library.ui;

import android.view.View;
import android.widget.AbsListView;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.fragment.app.Fragment;

import com.syterel.compactcassette.R;
import com.syterel.views.Views.SearchView.SearchView;

import logging.ErrorLogger;

/**
 * Connects the search view to the list adapter's Filter; typing filters, clearing resets, and the
 * filter's completion callback ends the search view's waiting state.
 */
public abstract class SearchFilterFragment extends Fragment implements SearchView.SearchListener,
                                                                  SearchView.ClearListener,
                                                                  Filter.FilterListener {

    public View rootView;
    public SearchView searchView;

    @Override
    public void onDestroyView() {

        try {
            // Resets the filter before the listeners are removed so the adapter is not left
            // showing a partial result.
            filterList("");
            if (searchView != null) {
                searchView.searchListeners.remove(this);
                searchView.clearListeners.remove(this);
                searchView.clear();
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

        super.onDestroyView();
    }

    // S E A R C H   L I S T E N E R 

    @Override
    public final void onSearch(String value) {
        try {
            filterList(value);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Throws if rootView is still null; callers wrap it in try. The adapter must implement
     * Filterable or the cast fails.
     */
    public final void filterList(String value) {
        AbsListView view = rootView.findViewById(R.id.list);
        if (view != null) {
            Filterable adapter = (Filterable) view.getAdapter();
            if (adapter != null) {
                // Filtering is asynchronous; this fragment is passed so onFilterComplete can stop
                // the waiting indicator.
                adapter.getFilter().filter(value, this);
            }
        }
    }

    // C L E A R   L I S T E N E R 

    @Override
    public final void onCleared() {
        try {
            filterList("");
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    // F I L T E R   L I S T E N E R 

    @Override
    public final void onFilterComplete(int count) {
        try {
            if (searchView != null) {
                searchView.setWaiting(false);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
