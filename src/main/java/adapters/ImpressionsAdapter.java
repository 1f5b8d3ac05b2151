/*
 * Builds one ImpressionItem view for each item kind once, in the order of the list, and keeps all
 * of them in items for as long as the adapter lives. The pager shows a page by adding that
 * prebuilt view to its container and hides it by removing it again, so a page keeps its state when
 * it scrolls out of view.
 */
package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.google.android.gms.internal.ads.ah;

import java.util.ArrayList;

import app.model2.ItemKind;
import impressions.ImpressionItem;

/**
 * Pager of the share pictures, one page for each item kind.
 */
public final class ImpressionsAdapter extends PagerAdapter {
    public final ArrayList<ImpressionItem> items = new ArrayList<>();

    public ImpressionsAdapter(Context context, ah imageSource, ArrayList<ItemKind> kinds) {
        for (ItemKind kind : kinds) {
            items.add(new ImpressionItem(context, imageSource, kind));
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImpressionItem item = items.get(position);
        container.addView(item);
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view itself, so identity is the whole
        // test.
        return view == object;
    }
}
