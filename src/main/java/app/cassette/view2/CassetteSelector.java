/*
 * Picks which cassettes a shelf shows. pickRandomCassettes fills the shared static selectedIds
 * with six catalog ids: the current cassette's id at index 0, followed by five random others.
 * CassetteShelfView reads positions 1 to 5.
 */
package app.cassette.view2;

import androidx.activity.Catalogs;

import com.google.android.gms.internal.ads.Screens;
import com.syterel.compactcassetteplayer.Views.Cassette.CassetteView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import app.cassette.view.BaseTapeView;
import app.player3.CassettePlayerFragment;
import app.view.PlayerView;

public final class CassetteSelector {
    public static final ArrayList<Integer> selectedIds = new ArrayList<>();

    public static void pickRandomCassettes() {
        selectedIds.clear();

        int currentCassetteId;
        PlayerView playerView = Screens.find(PlayerView.class);

        if (playerView instanceof CassettePlayerFragment) {
            BaseTapeView cassetteView = playerView.getCassetteView();
            if (cassetteView instanceof CassetteView) {
                currentCassetteId = cassetteView.getCassetteInfo().id;
            } else {
                currentCassetteId = 0;
            }
        } else {
            currentCassetteId = 0;
        }

        Random random = new Random(System.currentTimeMillis());
        // Ids fall in [0, catalog size − 6), so nextInt needs a catalog of more than six entries.
        // The loop ends only once six distinct ids other than the current one have been drawn.
        int bound = Catalogs.catalog.size() - 6;

        // Collect six distinct ids other than the current one
        do {
            int random_num = random.nextInt(bound);

            if (!selectedIds.contains(random_num)
                    && random_num != currentCassetteId) {
                selectedIds.add(random_num);
            }
        } while (selectedIds.size() < 6);

        // Keep five of them in random order, with the current cassette first
        selectedIds.remove(0);
        // The remove call above takes an int index, so it drops the first id drawn and not the
        // value 0.
        Collections.shuffle(selectedIds);
        selectedIds.add(0, currentCassetteId);
    }
}
