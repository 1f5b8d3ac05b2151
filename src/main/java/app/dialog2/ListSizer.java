/*
 * Sizes a dialog's ListView so that it shows at most a small number of rows, with the cap set by
 * screen density and orientation. Lists that are null, have no adapter or have no items are left
 * untouched.
 */
package app.dialog2;

import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.internal.ads.ScreenMetrics;

public final class ListSizer {

    public static void fitListHeight(DialogFragment fragment, ListView listView) {
        if (listView != null) {
            if (listView.getAdapter() != null) {
                if (listView.getAdapter().getCount() > 0) {
                    ViewGroup.LayoutParams lp = listView.getLayoutParams();
                    int count = listView.getAdapter().getCount();
                    boolean isPortrait = ScreenMetrics.orientation(fragment.getActivity()) == 1;
                    float scale = fragment.requireContext().getResources().getDisplayMetrics().density;
                    int maxRowCount;
                    // Caps: density up to 1 allows 4 rows (isPortrait, orientation 1) or 3 rows
                    // otherwise; up to 2 allows 5 or 3; above 2 allows 6 or 4. Exactly 1.0 and 2.0
                    // fall into the lower band.
                    if (scale <= 1.0f) {
                        maxRowCount = isPortrait ? 4 : 3;
                    } else if (scale <= 2.0f) {
                        maxRowCount = isPortrait ? 5 : 3;
                    } else {
                        maxRowCount = isPortrait ? 6 : 4;
                    }
                    // Example: 10 items at density 2 with isPortrait true gives 5 rows, so 5×48dp
                    // plus 4×2dp, which is 248dp. A single item has no divider.
                    int rowSize = Math.min(count, maxRowCount);
                    // rows of 48dp separated by 2dp dividers
                    int h = (rowSize * ScreenMetrics.dpToPx(fragment.requireContext(), 48)) +
                        (ScreenMetrics.dpToPx(fragment.requireContext(), 2) * (rowSize - 1));
                    lp.height = h;
                    listView.setLayoutParams(lp);
                }
            }
        }
    }
}
