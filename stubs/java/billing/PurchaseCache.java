// Stand-in for the app's cache of the store's purchases (see StoreBilling): it stays empty unless a test's own call set
// StoreBilling.purchasedForTest.
package billing;

import java.util.HashMap;
import java.util.Map;

public final class PurchaseCache {
    public final Map<String, Object> entries = new HashMap<>();

    public void reload() {
        entries.clear();
        if (StoreBilling.purchasedForTest != null) {
            entries.put(StoreBilling.purchasedForTest, Boolean.TRUE);
        }
    }
}
