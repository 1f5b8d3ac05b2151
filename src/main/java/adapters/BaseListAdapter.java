package adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * List adapter over a list of items whose rows the subclass builds in getView; filterable by each
 * item's toString() as ArrayAdapter is.
 */
public class BaseListAdapter<T> extends ArrayAdapter<T> {

    public BaseListAdapter(Context context, List<T> items) {
        // Resource 0 means ArrayAdapter cannot inflate rows itself, so a subclass must override
        // getView.
        super(context, 0, items);
    }
}
