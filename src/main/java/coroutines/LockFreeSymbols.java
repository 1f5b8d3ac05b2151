package coroutines;

import com.google.android.gms.internal.ads.cm0;

/**
 * Single shared instances, so code using them can compare by reference.
 */
public final class LockFreeSymbols {
    public static final cm0 REMOVED_TASK = new cm0("REMOVED_TASK", 1);
    public static final cm0 CLOSED_EMPTY = new cm0("CLOSED_EMPTY", 1);
}
