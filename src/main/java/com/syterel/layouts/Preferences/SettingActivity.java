/*
 * Hosts a single settings page chosen by the launching intent. onCreate picks a layout, styles it,
 * reads the title and page type, gets a presenter from the SettingsPresenterFactory component and
 * passes it to showSettings. showSettings sets the title, adds the fragment to settings_placer and
 * makes the back button finish the activity. onSaveInstanceState discards the saved state.
 */
package com.syterel.layouts.Preferences;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.syterel.compactcassette.R;
import com.syterel.views.Views.CustomImageButton;

import logging.ErrorLogger;

import app.core.SortHelper;
import app.knob.SettingsFragment;
import app.settings.SettingsPage;
import app.settings2.SettingsPrefs;
import app.settings3.SettingsPresenterFactory;
import app.ui2.FullscreenActivity;
import theme.ThemeUtils;

import java.lang.ref.WeakReference;

public class SettingActivity extends FullscreenActivity {

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(SettingsPrefs.isLandscapePlaylistRight() ? R.layout.activity_settings : R.layout.activity_settings_l);

    try {
      ThemeUtils.styleViews(this, (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
      String title = getIntent().getStringExtra("Title");
      // This is null when the extra is missing. A value that is not a SettingsPage throws
      // ClassCastException, which is caught and logged below.
      SettingsPage pageType = (SettingsPage) getIntent().getSerializableExtra("Type");

      SettingsPresenterFactory factory = SortHelper.getComponent(SettingsPresenterFactory.class);
      // Without a factory component, showSettings is never called, so the title stays unset and
      // the back button does nothing.
      if (factory != null) {
        WeakReference<?> fragmentPresenter = new WeakReference<>(factory.createPresenter(pageType));
        // A presenter that is not a SettingsFragment throws here and is logged.
        showSettings(title, (SettingsFragment) fragmentPresenter.get());
      }
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  public final void showSettings(String title, SettingsFragment fragment) {
    try {
      ((TextView) findViewById(R.id.txt_title)).setText(title);

      // With a null fragment, the title and back button are still set up.
      if (fragment != null) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The fragment goes into the settings_placer container; the commit allows state loss.
        fragmentTransaction.add(R.id.settings_placer, fragment);
        // Unlike commit, this does not throw if state has already been saved.
        fragmentTransaction.commitAllowingStateLoss();
      }

      ((CustomImageButton) findViewById(R.id.btn_back)).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          finish();
        }
      });
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  @Override
  public final void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Clearing everything, including the fragment state saved by super, means a recreated activity
    // restores no fragments. onCreate then adds the page again as a single copy.
    outState.clear();
  }
}
