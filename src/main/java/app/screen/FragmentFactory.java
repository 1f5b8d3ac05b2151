/*
 * Returns a new SettingsFragment subclass for each SettingsPage, creating a fresh instance on
 * every call.
 */
package app.screen;

import app.knob.SettingsFragment;
import app.settings.SettingsPage;
import app.settings3.SettingsPresenterFactory;

public final class FragmentFactory implements SettingsPresenterFactory {
	@Override
	public SettingsFragment createPresenter(SettingsPage page) {
		SettingsFragment fragment = null;
		// A page with no case here returns null. A null page makes the switch throw
		// NullPointerException.
		switch (page) {
			case Notifications:
				fragment = new SettingsDialogBase();
				break;
			case Playback:
				fragment = new PlaybackSettingsFragment();
				break;
			case Rendering:
				fragment = new RenderingSettingsFragment();
				break;
			case Troubleshooting:
				fragment = new SettingsExtraBase();
				break;
			case AppInfo:
				fragment = new ServiceCodeFragment();
				break;
			case Appearance:
				fragment = new SettingsActivityBase();
				break;
			case LegalInfo:
				fragment = new SettingsScreenBase();
				break;
		}

		return fragment;
	}

	@Override
	public void dispose() {
	}
}
