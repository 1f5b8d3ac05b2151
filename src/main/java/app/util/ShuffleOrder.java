/*
 * Keeps a shuffled order of the indices 0 to size-1 with a cursor into it. reset must be called
 * first, because next and previous read order at the cursor and fail on an empty list. next moves
 * forward and reshuffles when it wraps; previous moves back and wraps to the end without
 * reshuffling. dispose empties the list and drops it.
 */
package app.util;

import artwork.model.Disposable;

import java.util.ArrayList;
import java.util.Collections;

public final class ShuffleOrder implements Disposable {
    public int cursor;
    public ArrayList<Integer> order = new ArrayList<>();

    /**
     * Example: order [2,0,1] with cursor 2 remembers 1, moves the cursor to 3 ≥ 3, resets it to 0
     * and shuffles; if order[0] is 1 again, it reshuffles at most three more times, so a repeat is
     * still possible.
     */
    public final int next() {
        int previous = this.order.get(this.cursor);
        int i = this.cursor + 1;
        this.cursor = i;
        if (i >= this.order.size()) {
            this.cursor = 0;
            Collections.shuffle(this.order);
            // Reshuffle a few times so the new round does not start with the track just played
            int shuffleCount = 3;
            while (this.order.size() > 1 && previous == this.order.get(this.cursor).intValue() && shuffleCount > 0) {
                shuffleCount--;
                Collections.shuffle(this.order);
            }
        }
        return this.order.get(this.cursor).intValue();
    }

    /**
     * Going back from index 0 wraps to the last index. The order is not reshuffled, so the same
     * tracks come back in reverse.
     */
    public final int previous() {
        int i = this.cursor - 1;
        this.cursor = i;
        if (i < 0) {
            this.cursor = this.order.size() - 1;
        }
        return this.order.get(this.cursor).intValue();
    }

    /**
     * Builds 0..size-1 and shuffles it; size 0 leaves the list empty, and next or previous would
     * then fail.
     */
    public final void reset(int size) {
        this.order.clear();
        for (int i = 0; i < size; i++) {
            this.order.add(i);
        }
        Collections.shuffle(this.order);
        this.cursor = 0;
    }

    @Override
    public final void dispose() {
        ArrayList<Integer> list = this.order;
        if (list != null) {
            list.clear();
            this.order = null;
        }
    }
}
