/*
 * Dialog that pairs a pager of impression pages with a text field prefilled with a caption
 * rendered for the selected page, plus confirm, cancel, theme and clear buttons. Each edit goes
 * through a SearchController, and its onCriteriaReady callback picks Automatic mode when the text
 * equals the last suggested caption and Manual otherwise, then pushes the mode and text to every
 * adapter item. The selected page is saved in PlaybackPrefs and restored when the buttons are
 * bound. A global layout listener infers keyboard visibility from the visible window frame and
 * hides three message views while the keyboard shows. bindButtons needs rootView already inflated,
 * which onCreateView ensures.
 */
package app.dialog2;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.syterel.compactcassette.R;
import com.syterel.views.Views.Containers.ImpressionsViewPager;
import com.syterel.views.Views.CustomImageButton;
import app.ui.widget.DotIndicator;

import app.core.SortHelper;
import app.core.ThemeProvider;
import app.model2.ItemKind;
import app.model2.UpdateMode;
import app.settings2.PlaybackPrefs;
import app.selection.SelectionListener;
import adapters.ImpressionsAdapter;
import logging.ErrorLogger;
import search.SearchController;
import com.google.android.gms.internal.ads.ah;
import impressions.ImpressionItem;

import java.util.ArrayList;

public class ShareDialog extends BaseDialog
		implements SearchController.TextListener, androidx.viewpager.widget.ViewPager.OnPageChangeListener, SelectionListener,
		ViewTreeObserver.OnGlobalLayoutListener
{
	public ImpressionsViewPager pager;
	public EditText valueEdit;
	/**
	 * Last caption written by updatePreview, compared with the field to tell suggested text from
	 * user edits.
	 */
	public String lastText = "";
	/**
	 * Indexed by page position in updatePreview and in the positive-button branch of onClick.
	 */
	public ArrayList<ItemKind> items;
	/**
	 * When null, bindButtons skips the pager setup, so pager stays null.
	 */
	public ah imageSource;
	public int currentPage = 0;
	public UpdateMode mode;
	public ViewGroup rootLayout;
	/**
	 * Kept current by onGlobalLayout, and read by hideKeyboard and the delete button.
	 */
	public boolean keyboardVisible = false;
	public SearchController inputHandler;
	public Listener listener;
	
	@Override
	public void onCriteriaReady(String string)
	{
		try
		{
			// Example: lastText "Song A" and text "Song A" gives Automatic; "Song A!" gives
			// Manual.
			mode = string.equals(lastText)? UpdateMode.Automatic : UpdateMode.Manual;
			updatePagesMode(string);
		} catch(Exception e) { ErrorLogger.log(e); }
	}
	
	@Override
	public void bindButtons()
	{
		super.bindButtons();
		try
		{
			mode = UpdateMode.Automatic;
			inputHandler = new SearchController();
			// Routes the controller's results back to onCriteriaReady.
			inputHandler.internalListener = this;
			// Runs before the pager setup because updatePreview writes into valueEdit.
			valveEditInit();
			
			if (imageSource != null)
			{
				pager = rootView.findViewById(R.id.pager);
				pager.addOnPageChangeListener(this);
				final ImpressionsAdapter adapter = new ImpressionsAdapter(requireContext(), imageSource, items);
				pager.setAdapter(adapter);
				// Keeps two pages on each side of the current one alive.
				pager.setOffscreenPageLimit(2);
				// updatePreview is called directly so the field gets a caption even when no
				// page-selected callback fires for the restored page.
				pager.setCurrentItem(PlaybackPrefs.getImpressionCurrentPage());
				updatePreview(PlaybackPrefs.getImpressionCurrentPage());
				final DotIndicator indicator = rootView.findViewById(R.id.indicator);
				indicator.setViewPager(pager);
			}
			
			final CustomImageButton themeButton = rootView.findViewById(R.id.btn_theme);
			themeButton.setOnClickListener(this);
			final CustomImageButton deleteButton = rootView.findViewById(R.id.btn_del);
			deleteButton.setOnClickListener(this);
			rootLayout = rootView.findViewById(R.id.root_layout);
			rootLayout.setOnClickListener(this);
			// Each layout pass calls onGlobalLayout, which is how keyboard visibility is tracked.
			rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
		} catch(Exception e) { ErrorLogger.log(e); }
	}
	
	private void valveEditInit()
	{
		valueEdit = rootView.findViewById(R.id.ed_value);
		// Cleared before the watcher is attached, so this reset never reaches the search
		// controller.
		valueEdit.setText("");
		valueEdit.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(final CharSequence s, final int start,
				final int count, final int after)
			{
			}
			
			@Override
			public void onTextChanged(final CharSequence s, final int start, final int before,
				final int count)
			{
			}
			
			@Override
			public void afterTextChanged(final Editable s)
			{
				try
				{
					// Each edit goes through the search controller, which reports back in
					// onCriteriaReady.
					if (s != null)
						inputHandler.onCriteriaChanged(s.toString());
				} catch(Exception e) { ErrorLogger.log(e); }
			}
		});
	}
	
	public void hideKeyboard()
	{
		try
		{
			// Acts only on the visibility that onGlobalLayout last measured.
			if (keyboardVisible)
			{
				final InputMethodManager manager = (InputMethodManager)requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				manager.hideSoftInputFromWindow(getView().getRootView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch(Exception e) { ErrorLogger.log(e); }
	}
	
	public void updatePreview(final int position)
	{
		// Out-of-range positions and a missing source or model list leave the field untouched.
		if (imageSource != null && items != null && position >= 0 && position < items.size())
		{
			// Renders the page's model at 1200 by 630 and takes the result's caption as the
			// suggested text.
			final String newUrl = imageSource.render(requireContext(), items.get(position), 1200, 630).getCaption();
			final String currentUrl = valueEdit.getText().toString();
			
			// Only replace text that the user has not edited
			if (currentUrl.isEmpty() || currentUrl.equals(lastText))
			{
				// Example: lastText "A" and a field holding "A" becomes "B" on a page change,
				// while a field holding "A!" is kept.
				valueEdit.setText(newUrl);
				lastText = newUrl;
			}
		}
	}
	
	public void updatePagesMode(final String text)
	{
		// This local list holds the adapter's impression items and hides the ItemKind field of the
		// same name.
		final ArrayList<ImpressionItem> items = ((ImpressionsAdapter)pager.getAdapter()).items;
		for (final ImpressionItem item : items)
		{
			boolean modeChanged = false;
			
			// An item changes when its mode differs, or in Manual mode when its text differs too.
			// In Automatic mode a new text alone changes nothing.
			if (!mode.equals(item.mode) || (mode == UpdateMode.Manual && !text.equals(item.text)))
			{
				item.mode = mode;
				item.text = text;
				modeChanged = true;
			}
			
			// Only changed items get state 2.
			if (modeChanged)
				item.setState((byte)2);
		}
	}
	
	@Override
	public void onClick(final View view)
	{
		try
		{
			if (view.getId() == R.id.positive_button)
			{
				// The listener receives the model at currentPage and whatever text the field
				// holds.
				if (listener != null)
					listener.onOk(items.get(currentPage), valueEdit.getText().toString());
				hideKeyboard();
				dismiss();
			} else if (view.getId() == R.id.negative_button)
			{
				if (cancelListener != null)
					cancelListener.onCancel();
				hideKeyboard();
				dismiss();
			} else if (view.getId() == R.id.btn_theme)
			{
				// Throws when the fragment is detached, which ends this branch in the catch below.
				requireContext();
				final ThemeProvider themeProvider = SortHelper.getComponent(ThemeProvider.class);
				if (themeProvider != null)
					themeProvider.setupFragment(getParentFragmentManager(), this);
			} else if (view.getId() == R.id.btn_del)
			{
				// Clearing the field also runs the watcher. The explicit Manual mode and empty
				// text then force every item to follow the cleared field.
				valueEdit.setText("");
				mode = UpdateMode.Manual;
				updatePagesMode("");
				valueEdit.requestFocus();
				try
				{
					// The keyboard is toggled only when it is hidden, since a toggle would
					// otherwise close it.
					if (!keyboardVisible)
					{
						final InputMethodManager manager = (InputMethodManager)requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						manager.toggleSoftInputFromWindow(getView().getRootView().getWindowToken(), InputMethodManager.SHOW_IMPLICIT, 0);
					}
				} catch(Exception e) { ErrorLogger.log(e); }
			} else if (view.getId() == R.id.root_layout)
			{
				// A tap on the background closes the dialog like the other dismiss paths.
				hideKeyboard();
				dismiss();
			} else
				super.onClick(view);
		} catch(Exception e) { ErrorLogger.log(e); }
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
		final Bundle savedInstanceState)
	{
		// rootView must be set before bindButtons, which looks every view up through it.
		rootView = inflater.inflate(R.layout.dialog_share, null);
		bindButtons();
		try
		{
			// Resize mode shrinks the window when the keyboard opens, which onGlobalLayout
			// measures.
			getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		} catch(Exception e) { ErrorLogger.log(e); }
		return rootView;
	}
	
	@Override
	public void onPageScrolled(final int position, final float offset, final int offsetPixels)
	{
	}
	
	// Remembers the selected page and refreshes the suggested text
	@Override
	public void onPageSelected(final int position)
	{
		try
		{
			currentPage = position;
			PlaybackPrefs.setImpressionCurrentPage(position);
			updatePreview(position);
		} catch(Exception e) { ErrorLogger.log(e); }
	}
	
	@Override
	public void onPageScrollStateChanged(final int state)
	{
	}
	
	/**
	 * The selected item gets state 7 at once, and the others follow in list order at 100 ms steps.
	 * Example: four items with currentPage 1 means item 1 now, then item 0 at 100 ms, item 2 at
	 * 200 ms and item 3 at 300 ms.
	 */
	public void stopOtherItems()
	{
		try
		{
			final ImpressionsAdapter adapter = (ImpressionsAdapter)pager.getAdapter();
			final ArrayList<ImpressionItem> items = adapter.items;
			ImpressionItem selectedItem = null;
			// A currentPage past the end leaves selectedItem null, so every item is delayed.
			if (items.size() > currentPage)
			{
				selectedItem = items.get(currentPage);
				if (selectedItem != null)
					selectedItem.setState((byte)7);
			}
			int count = 1;
			for (final ImpressionItem item : items)
			{
				if (item == selectedItem)
					continue;
				// The no-argument Handler posts to the calling thread's Looper.
				new Handler().postDelayed(new DelayedPageStop(item), count * 100);
				count++;
			}
		} catch(Exception e) { ErrorLogger.log(e); }
	}
	
	public void setViewVisibility(final int viewId, final boolean isVisible)
	{
		final View view = rootView.findViewById(viewId);
		// GONE also frees the view's space in the layout.
		if (view != null)
			view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}
	
	@Override
	public void onGlobalLayout()
	{
		try
		{
			if (rootLayout == null)
				return;
			final Rect rect = new Rect();
			rootLayout.getWindowVisibleDisplayFrame(rect);
			final int screenHeight = rootLayout.getRootView().getHeight();
			// Example: root height 2000 and visible bottom 1200 give 800, which exceeds 300 (15%),
			// so the keyboard counts as shown.
			final int keypadHeight = screenHeight - rect.bottom;
			// The keyboard counts as shown when it covers more than 15% of the screen
			final boolean isVisible = ((double)keypadHeight > screenHeight * 0.15D);
			
			// Views are toggled only when the state flips, not on every layout pass.
			if (keyboardVisible != isVisible)
			{
				keyboardVisible = isVisible;
				final boolean isOtherVisible = !isVisible;
				setViewVisibility(R.id.txt_message_share, isOtherVisible);
				setViewVisibility(R.id.txt_message_write_title, isOtherVisible);
				setViewVisibility(R.id.txt_message_select_style, isOtherVisible);
			}
		} catch(Exception e) { ErrorLogger.log(e); }
	}
	
	/**
	 * Receives the chosen page model and the final text when the positive button is pressed.
	 */
	public interface Listener
	{
		void onOk(ItemKind item, String text);
	}
}
