package app.screen;

import app.knob.SettingsFragment;
import app.settings.SettingsPage;
import app.settings3.SettingsPresenterFactory;

public final class FragmentFactory implements SettingsPresenterFactory {
	@Override
	public SettingsFragment createPresenter(SettingsPage page) {
		SettingsFragment fragment = null;
		// Pages are matched by their declaration order
		switch (page.ordinal()) {
			case 0:
				fragment = new SettingsDialogBase();
				break;
			case 1:
				fragment = new PlaybackSettingsFragment();
				break;
			case 2:
				fragment = new RenderingSettingsFragment();
				break;
			case 3:
				fragment = new SettingsExtraBase();
				break;
			case 4:
				fragment = new ServiceCodeFragment();
				break;
			case 5:
				fragment = new SettingsActivityBase();
				break;
			case 6:
				fragment = new SettingsScreenBase();
				break;
		}

		return fragment;
	}

	/**
	 * Nothing is held, so there is nothing to release.
	 */
	@Override
	public void dispose() {
	}
}
