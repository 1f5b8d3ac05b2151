/*
 * Adapts a list of QuickActions into popup item views, using the horizontal item layout for
 * orientation 0 and the vertical one otherwise. Each row is bound through a ViewHolder cached in
 * the view's tag. Clicks on enabled items go to itemClickListener with the item position, while
 * disabled items are dimmed and lose their click handler. Separators are shown or hidden from the
 * position, the item count and the column count.
 */
package app.quickaction;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syterel.compactcassette.R;

import artwork.model.Disposable;
import logging.ErrorLogger;
import theme.ThemeUtils;
import ui.ItemClickListener;

import java.util.ArrayList;

public final class QuickActionAdapter extends ArrayAdapter<QuickAction> {
	public static final class ViewHolder implements Disposable {
		public ViewGroup panel;
		public View separator;
		public View separatorVertical;
		public ImageView icon;
		public TextView title;

		public ViewHolder(View v) {
			panel = v.findViewById(R.id.panel);
			icon = v.findViewById(R.id.iv_icon);
			title = v.findViewById(R.id.tv_title);
			separator = v.findViewById(R.id.separator);
			separatorVertical = v.findViewById(R.id.separator_v);
		}

		@Override
		public final void dispose() {
			panel = null;
			icon = null;
			title = null;
			separator = null;
			separatorVertical = null;
		}

		@SuppressWarnings("ResourceAsColor")
		public final void applyTheme(QuickAction quickAction, Context context) {
			int foregroundAttr = (quickAction.enabled && quickAction.selected) ? R.attr.attrQuickActionSelected : R.attr.attrQuickActionForeground;

			Resources.Theme theme = context.getTheme();
			final int color = ThemeUtils.getColor(foregroundAttr, theme);

			title.setTextColor(color);
			icon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		}		
	}

	public final int columns;
	public final int orientation;
	public final Context context;

	public ItemClickListener itemClickListener;

	public QuickActionAdapter(Context context, ArrayList<QuickAction> items, int orientation, int columns) {
		super(context, 0, items);
		this.context = context;

		this.orientation = orientation;
		this.columns = columns;
	}

	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Recycled views reuse the holder stored in their tag; new views are inflated without
		// attaching and tagged with a fresh holder.
		if (convertView == null) {
			// 0 = horizontal layout
			int resId = (orientation == 0) ? R.layout.qa_action_item_horizontal : R.layout.qa_action_item_vertical;
			LayoutInflater inflater = LayoutInflater.from(getContext());
			convertView = inflater.inflate(resId, parent, false);

			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		try {
			final QuickAction action = this.getItem(position);
			if (action == null) {
				return convertView;
			}
			
			if (action.enabled) {
				// The listener is looked up at click time, so one assigned after binding still
				// receives the click.
				holder.panel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (itemClickListener != null) {
							itemClickListener.onItemClick(v, position);
						}
					}
				});
			} else {
				holder.panel.setOnClickListener(null);
			}

			holder.title.setText(action.title);
			holder.title.setEnabled(action.enabled);
			holder.title.setAlpha(action.enabled ? 1f : 0.33f);

			holder.icon.setImageDrawable(action.icon);
			holder.icon.setAlpha(action.enabled ? 1f : 0.33f);

			holder.applyTheme(action, context);
			// 1 = vertical layout
			if (orientation == 1) {
				// In a single column, every item but the last shows its separator.
				holder.separator.setVisibility(position < getCount() - 1 ? View.VISIBLE : View.GONE);
			} else {
				// In a grid, the bottom separator shows on items outside the last row and the
				// vertical separator on items outside the last column. With 5 items in 3 columns,
				// (ceil(5/3) - 1) * 3 = 3, so items 0 to 2 get bottom separators and item 2 loses
				// its vertical one.
				holder.separator.setVisibility(position < (Math.ceil(getCount() / (double)columns) - 1) * columns ? View.VISIBLE : View.GONE);
				holder.separatorVertical.setVisibility((position + 1) % columns != 0 ? View.VISIBLE : View.GONE);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return convertView;
	}
}
