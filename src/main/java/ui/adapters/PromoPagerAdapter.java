/*
 * Pages through NameIndexPair entries in a ViewPager, one icon per page, using each pair's index
 * as a drawable resource id. instantiateItem reuses the page held in pendingView, or inflates a
 * new one. It then binds the icon and a click listener, and adds the page to the container.
 * destroyItem clears a page's icon, detaches it and stores it in pendingView for the next
 * instantiateItem. Only one destroyed page is held at a time.
 */
package ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.syterel.compactcassette.R;

import java.util.List;

import app.data.NameIndexPair;
import artwork.model.Disposable;
import logging.ErrorLogger;

public final class PromoPagerAdapter extends PagerAdapter {
    /**
     * Carries no methods; PromoClickListener casts the listener to PromoItemListener to reach its
     * dialog.
     */
    public interface Listener { }

    public Listener listener;

    // Last destroyed page, reused by the next instantiateItem call
    public ViewGroup pendingView = null;
    public Context context;
    public List<NameIndexPair> items;

    @Override
    public final Object instantiateItem(ViewGroup collection, int position) {
        try {
            ViewHolder holder;
            View view = pendingView;

            if (view != null) {
                // Cleared before reuse so the same view is never handed to two positions.
                pendingView = null;
                holder = (ViewHolder) view.getTag();
            } else {
                LayoutInflater inflater = LayoutInflater.from(context);
                view = inflater.inflate(R.layout.list_item_try_other_apps, collection,
                        false);

                holder = new ViewHolder(view);
                view.setTag(holder);
            }

            NameIndexPair item = items.get(position);

            if (item != null) {
                // item.index is used as a drawable resource id; a null item leaves the reused
                // page's old icon and listener in place.
                holder.icon.setImageDrawable(ContextCompat.getDrawable(context, item.index));
                holder.icon.setOnClickListener(new PromoClickListener(this, position));
            }

            // The page must be added here, and the returned view is the key that isViewFromObject
            // compares.
            collection.addView(view);
            return view;
        } catch (Exception e) {
            ErrorLogger.log(e);
            // Returning null on failure leaves that position without a page.
            return null;
        }
    }

    public PromoPagerAdapter(Context context, List<NameIndexPair> items) {
        try {
            this.context = context;
            this.items = items;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final void destroyItem(ViewGroup collection, int position, Object view) {
        try {
            FrameLayout toRemove = null;

            // view is the page object that instantiateItem returned.
            ViewGroup container = (ViewGroup) view;
            toRemove = (FrameLayout) container.findViewById(R.id.impression_container);

            if (toRemove != null) {
                ViewHolder holder = (ViewHolder) toRemove.getTag();

                // The icon is released only when the impression container carries a holder with an
                // icon still set; the holder then loses its icon reference.
                if (holder != null && holder.icon != null) {
                    toRemove.removeAllViews();
                    holder.icon.setImageDrawable(null);

                    holder.icon = null;
                }
            }

            // Stored before removal so the next instantiateItem can reuse it; a second destroy
            // before any instantiate replaces the held page.
            pendingView = container;
            collection.removeView(container);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final int getCount() {
        // A null list gives zero pages.
        return items != null ? items.size() : 0;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // Identity comparison; the cast requires every page object to be a FrameLayout.
        return (view == (FrameLayout) object);
    }

    public static final class ViewHolder implements Disposable {
        public ImageView icon;

        public ViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.image);
        }

        @Override
        public final void dispose() {
            icon = null;
        }
    }
}
