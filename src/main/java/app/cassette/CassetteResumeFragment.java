package app.cassette;

import app.settings2.SettingsPrefs;
import logging.ErrorLogger;
import app.prefs2.Analytics;

public class CassetteResumeFragment extends PackagesFragment {
    @Override
    public final void onResume() {
        super.onResume();

        try {
            // Reset on every resume so the recent-version flag is evaluated afresh.
            SettingsPrefs.versionRecentLoaded = false;

            // Any failure is logged rather than thrown so resume always completes.
            setMode(Analytics.getPageCassettesState());
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
