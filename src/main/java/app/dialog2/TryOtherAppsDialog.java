/*
 * Dialog that pages through a fixed list of app promos, filtered by the "source" argument, with a
 * dot indicator and a message joined from two strings. getLayoutId lets subclasses swap the layout
 * that onCreateView inflates. onReviewed is an empty hook here that subclasses override.
 */
package app.dialog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syterel.compactcassette.R;
import com.syterel.views.Views.Containers.ManagedViewPager;
import app.ui.widget.DotIndicator;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import app.data.NameIndexPair;
import callbacks.PromoItemListener;
import ui.adapters.PromoPagerAdapter;
import logging.ErrorLogger;

public class TryOtherAppsDialog extends BaseDialog
{
	/**
	 * Each entry pairs a package name with its artwork drawable. Arrays.asList makes the list
	 * fixed in size.
	 */
	public final List<NameIndexPair> apps = Arrays.asList(
		new NameIndexPair("com.syterel.reelistic", R.drawable.art_reelistic),
		new NameIndexPair("com.syterel.vinylage", R.drawable.art_vinylage),
		new NameIndexPair("com.syterel.compactcassetteplayer", R.drawable.art_casseoplayer));
	public ManagedViewPager pager;
	
	@Override
	public void bindButtons()
	{
		super.bindButtons();
		try
		{
			// Throws when no arguments were set, and the catch then skips the rest of the setup.
			final String source = getArguments().getString("source", "");
			final List<NameIndexPair> filteredList = apps.stream().filter(new SourceExclusionFilter(source)).collect(Collectors.toList());			
			pager = rootView.findViewById(R.id.pager);
			final PromoPagerAdapter adapter = new PromoPagerAdapter(requireContext(), filteredList);
			// The listener is given this dialog.
			adapter.listener = new PromoItemListener(this);
			pager.setAdapter(adapter);
			pager.setOffscreenPageLimit(2);
			pager.setCurrentItem(0);
			final DotIndicator indicator = rootView.findViewById(R.id.indicator);
			indicator.setViewPager(pager);
			((TextView)rootView.findViewById(R.id.txt_message)).setText(buildMessage());
		} catch(Exception e) { ErrorLogger.log(e); }
	}
	
	public String buildMessage()
	{
		final String dialogDescription = getResources().getString(R.string.pref_try_other_apps_description);
		// Each part gets a period when it lacks one. Example: "Try these" and "You may like it"
		// become "Try these. You may like it."
		final String message = (!dialogDescription.endsWith(".") ? dialogDescription + "." : dialogDescription) + " " + getResources().getString(R.string.you_may_like_it);
		return !message.endsWith(".") ? message + "." : message;
	}
	
	/**
	 * Overridden by the notification variant to inflate a different layout.
	 */
	public int getLayoutId() {
			return R.layout.dialog_try_other_apps;
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
		final Bundle savedInstanceState)
	{
		rootView = inflater.inflate(getLayoutId(), null);
		bindButtons();
		return rootView;
	}
	
	/**
	 * No-op hook, overridden by TryOtherAppsNotificationDialog.
	 */
	public void onReviewed() {}
}
