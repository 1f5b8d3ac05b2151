/*
 * Shows two grids of meter styles, the first filled from ah.meterStyles entries of type 1 and the
 * second from type 2, and lets the user pick one. onCreateView inflates the layout and binds the
 * scroll view and grids, then onViewStateRestored builds any missing adapters and restores the
 * saved scroll offset. A click highlights the cell, passes the item's collection to the
 * PlayerCallbacks screen, and switches to page 1 when audio recording is permitted, otherwise it
 * shows the info dialog. The scroll offset travels through the bundle under "ScrollViewY".
 */
package app.ui.player;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.internal.ads.ah;
import com.google.android.gms.internal.ads.Screens;
import com.google.android.gms.internal.ads.xj0;
import com.syterel.compactcassette.R;

import app.catalog.EntryList;
import app.grid.GridItem;
import app.grid.ItemGridAdapter;
import app.library.lists.SessionFragment;
import logging.ErrorLogger;
import app.player3.PlayerCallbacks;
import app.player2.PlaybackPolicy;
import app.theme.ThemeColors;
import theme.ThemeUtils;
import ui.Refreshable;

public class TapeListPage extends SessionFragment implements Refreshable, AdapterView.OnItemClickListener {
	/**
	 * The highlighted grid cell, null until the first click; selectItem resets it before
	 * highlighting another.
	 */
	public View selectedView;

	public ScrollView scrollView;
	public GridView analogGrid;
	public GridView digitalGrid;

	public View rootView;

	@Override
	public final void onViewStateRestored(Bundle bundle) {
		super.onViewStateRestored(bundle);
		// With false, only grids that have no adapter yet get one, so existing adapters are kept.
		refresh(false);

		try {
			if (bundle != null && scrollView != null) {
				// Bundle.getInt returns 0 when the key is absent, which scrolls to the top.
				int scrollY = bundle.getInt("ScrollViewY");
				// Posted rather than run at once, so the scroll happens after the current pass,
				// once the grids filled by refresh have had a chance to lay out.
				scrollView.post(new ScrollRestorer(this, scrollY));
			}
		} catch (Exception e) {
		}
	}

	@Override
	public final void refresh(boolean forceReload) {
		try {
			ItemGridAdapter adapter = (ItemGridAdapter) analogGrid.getAdapter();

			// The adapter is null on the first refresh for a new view; forceReload rebuilds it
			// from the source list even when one exists.
			if (adapter == null || forceReload) {
				EntryList source = ah.meterStyles.filterByType(1);
				adapter = new ItemGridAdapter(rootView.getContext(), source);
				analogGrid.setAdapter(adapter);
			}

			adapter = (ItemGridAdapter) digitalGrid.getAdapter();

			if (adapter == null || forceReload) {
				EntryList source = ah.meterStyles.filterByType(2);
				adapter = new ItemGridAdapter(rootView.getContext(), source);
				digitalGrid.setAdapter(adapter);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	public final void selectItem(View selectedView) {
		// Clicking the same cell again skips the reset, so it stays highlighted.
		if (this.selectedView != null && this.selectedView != selectedView) {
			this.selectedView.setBackgroundColor(Color.TRANSPARENT);
			((TextView) this.selectedView.findViewById(R.id.labelName)).setTextColor(ThemeColors.textColorPrimary);
			((TextView) this.selectedView.findViewById(R.id.labelDescription)).setTextColor(ThemeColors.textColorPrimary);
		}

		this.selectedView = selectedView;

		// The selected background comes from the host theme, so the page must be attached
		// when this runs.
		Drawable bg = ThemeUtils.resolveDrawable(R.attr.attrSelectedItemBackground, requireContext().getTheme());
		selectedView.setBackground(bg);

		((TextView) selectedView.findViewById(R.id.labelName)).setTextColor(Color.WHITE);
		((TextView) selectedView.findViewById(R.id.labelDescription)).setTextColor(Color.WHITE);
	}

	@Override
	public final void onItemClick(AdapterView<?> parentView, View selectedView, int position, long id) {
		try {
			// A null item ignores the click entirely: no highlight, no style change, no page
			// switch.
			GridItem item = (GridItem) parentView.getItemAtPosition(position);

			if (item != null) {
				selectItem(selectedView);

				PlayerCallbacks player = Screens.find(PlayerCallbacks.class);
				if (player != null)
					player.setMeterStyle(item.collection);

				// Only with the record-audio permission does the page switch to index 1.
				if (PlaybackPolicy.hasRecordAudioPermission(requireContext())) {
					if (Screens.mainActivity() != null)
						Screens.mainActivity().pageSwitcher.switchTo(1);
				} else {
					Screens.mainActivity().showInfoDialog();
				}
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public final void onDestroyView() {
		try {
			// Both grids are released before the base teardown.
			xj0.releaseRows(analogGrid);
			xj0.releaseRows(digitalGrid);
			ThemeUtils.releaseView(analogGrid);
			ThemeUtils.releaseView(digitalGrid);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}

		// Called even when releasing the grids throws, so the fragment's own teardown always
		// runs.
		super.onDestroyView();
	}

	@Override
	public final void onSaveInstanceState(Bundle bundle) {
		try {
			// Stored only when the scroll view was bound; otherwise nothing is saved.
			if (scrollView != null)
				bundle.putInt("ScrollViewY", scrollView.getScrollY());
		} catch (Exception e) {
		}
	}

	/**
	 * Both grids use this page as click listener, so onItemClick serves both. If a lookup throws,
	 * later fields stay null and refresh's catch logs the failure.
	 */
	public final void bindViews() {
		try {

			scrollView = (ScrollView) rootView.findViewById(R.id.scroll_view);

			analogGrid = (GridView) rootView.findViewById(R.id.grid_analog);
			analogGrid.setOnItemClickListener(this);

			digitalGrid = (GridView) rootView.findViewById(R.id.grid_digital);
			digitalGrid.setOnItemClickListener(this);

		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.page_view, container, false);

		try {
			// Throws when the fragment has no activity; the catch then skips binding and the view
			// is returned unbound.
			requireActivity();
			bindViews();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}

		return rootView;
	}
}
