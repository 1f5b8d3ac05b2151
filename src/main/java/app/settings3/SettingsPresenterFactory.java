/*
 * Component that builds a knob SettingsFragment for a given SettingsPage.
 */
package app.settings3;

import app.core.ManagedComponent;
import app.knob.SettingsFragment;
import app.settings.SettingsPage;

public interface SettingsPresenterFactory extends ManagedComponent {
    SettingsFragment createPresenter(SettingsPage page);
}
