/*
 * Checks ShuffleOrder: after reset(5), the first entry plus four next() calls visit five distinct
 * tracks, one more step wraps the cursor to 0, and previous() from 0 goes back to index 4.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class ShuffleOrderTest {
    @Test
    public void aRoundPlaysEachTrackOnceAndPreviousWrapsBack() {
        ShuffleOrder order = new ShuffleOrder();
        order.reset(5);
        Set<Integer> played = new HashSet<>();
        played.add(order.order.get(order.cursor));
        for (int i = 0; i < 4; i++) {
            played.add(order.next());
        }
        assertEquals(5, played.size());

        order.next();
        assertEquals("passing the end starts a new round", 0, order.cursor);
        order.previous();
        assertEquals(4, order.cursor);
    }
}
