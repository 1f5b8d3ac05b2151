package com.google.android.gms.internal.ads;

/**
 * Sleep timer timings.
 */
public final class SleepTimings {
    /** Minutes of each timing, in the order of R.array.pref_sleep_timings_entries; 1 is off. */
    private static final int[] MINUTES = {0, 1, 5, 10, 15, 20, 25, 30, 35, 40, 45, 50, 55, 60, 75, 90, 105, 120, 150, 180};

    /** Length of the timing in milliseconds; 0 for off or an unknown timing. */
    public static long millis(int timing) {
        if (timing < 1 || timing > MINUTES.length) return 0;
        // Timing 4 is MINUTES[3], 10 minutes, so 600000 ms; the long factor makes the product a
        // long.
        return MINUTES[timing - 1] * 60000L;
    }
}
