/*
 * Extends the player view contract with meter style and collection setters plus a refresh.
 */
package app.player3;

import cassette.CassetteInfo;
import app.prefs.MeterStyle;
import app.view.PlayerView;

public interface PlayerCallbacks
        extends PlayerView {

    void setMeterStyle(MeterStyle style);

    void setCollection(CassetteInfo songsInfo);

    void refresh2();

}
