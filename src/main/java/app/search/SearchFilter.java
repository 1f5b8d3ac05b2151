/*
 * Runs search suggestion queries for a SuggestionsAdapter on the filter's worker thread and hands
 * the resulting cursor back on the UI thread. performFiltering queries through the adapter's p
 * only while q and its window are visible, and it turns a failed query into an empty result.
 * publishResults passes a cursor to the adapter's e only when it is non-null and differs from the
 * adapter's field i. The owner must be a SuggestionsAdapter, since every method casts it.
 */
package app.search;

import android.database.Cursor;
import android.util.Log;
import android.widget.Filter;

import androidx.appcompat.widget.SuggestionsAdapter;

public final class SearchFilter extends Filter {
	public final FilterHost owner;

	public SearchFilter(FilterHost host) {
		owner = host;
	}

	@Override
	public CharSequence convertResultToString(Object resultValue) {
		SuggestionsAdapter adapter = (SuggestionsAdapter) owner;
		return adapter.h((Cursor) resultValue);
	}

	@Override
	public FilterResults performFiltering(CharSequence constraint) {
		SuggestionsAdapter adapter = (SuggestionsAdapter) owner;
		// A null constraint becomes an empty query string.
		String query = constraint == null ? "" : constraint.toString();
		Cursor cursor = null;
		// Only query while the search view is shown on screen
		if (adapter.q.getVisibility() == 0 && adapter.q.getWindowVisibility() == 0) {
			try {
				cursor = adapter.p(adapter.r, query);
				if (cursor != null) {
					// Calling getCount makes the cursor run its query now, on the worker thread.
					cursor.getCount();
				}
			} catch (RuntimeException e) {
				// A throwing query is logged and gives a result with a count of 0.
				Log.w("SuggestionsAdapter", "Search suggestions query threw an exception.", e);
				cursor = null;
			}
		}
		FilterResults results = new FilterResults();
		if (cursor != null) {
			results.count = cursor.getCount();
			results.values = cursor;
		} else {
			results.count = 0;
			results.values = null;
		}
		return results;
	}

	@Override
	public void publishResults(CharSequence constraint, FilterResults results) {
		Cursor older = ((SuggestionsAdapter) owner).i;
		// Null results and a cursor the adapter already holds are skipped.
		if (results.values != null && results.values != older) {
			Cursor cursor = (Cursor) results.values;
			((SuggestionsAdapter) owner).e(cursor);
		}
	}

	/**
	 * Declares no methods; because of the casts above, the host must also be a SuggestionsAdapter
	 * at runtime.
	 */
	public interface FilterHost {}
}
