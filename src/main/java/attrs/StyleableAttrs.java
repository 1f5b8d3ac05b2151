package attrs;

import com.syterel.compactcassette.R;

import logging.ErrorLogger;

/**
 * Custom XML attributes of the tape and VU meter views, in the index order their constructors
 * read them, and a debug trace of how a track was resolved.
 */
public final class StyleableAttrs {
    /**
     * Constructors read the TypedArray by position: reelState is index 2, so inserting or
     * reordering an entry shifts what each later index reads.
     */
    public static final int[] tapeViewAttrs = new int[] {
            R.attr.currentTimePosition, R.attr.maxTimeLength, R.attr.reelState,
            R.attr.rewindDirection };
    public static final int[] vuMeterAttrs = new int[] {
            R.attr.isEnabled, R.attr.type };

    /** Logs which lookup produced the item, or that it found none. */
    public static void check(Object item, String lookup) {
        ErrorLogger.log("%s: %s", lookup, item);
    }
}
