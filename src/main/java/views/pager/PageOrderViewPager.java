/*
 * View pager that records the pages selected in turn and uses that record to reorder how its
 * children are drawn.
 */
package views.pager;

import android.content.Context;
import android.util.AttributeSet;

import com.syterel.views.Views.Containers.ManagedViewPager;

import java.util.ArrayList;

import ui.PageSelectionListener;

public class PageOrderViewPager extends ManagedViewPager implements PageSelectionListener {
    public PageOrderViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public final ArrayList<Integer> pageOrder = new ArrayList();

    @Override
    public final void onPageSelected(int i) {
        // At most three selections are kept; the fourth one clears the list and starts over with
        // that page.
        if (pageOrder.size() == 3) {
            pageOrder.clear();
        }
        pageOrder.add(Integer.valueOf(i));
    }

    @Override
    public final int getChildDrawingOrder(int i, int i2) {
        ArrayList<Integer> arrayList = pageOrder;
        // This applies only when the record size equals the child count; positions 0 and 1 are
        // swapped. Example: the record [2,0,1] with three children draws children 0, 2, then 1.
        if (arrayList.size() != i || i <= 1) {
            return i2;
        }
        if (i2 != 0) {
            if (i2 != 1) {
                return arrayList.get(i2).intValue();
            }
            return arrayList.get(0).intValue();
        }
        return arrayList.get(1).intValue();
    }
}
