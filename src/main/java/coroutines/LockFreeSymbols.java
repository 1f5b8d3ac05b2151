/*
 * Two named marker Symbol constants, created once as shared static instances.
 */
package coroutines;

import kotlinx.coroutines.internal.Symbol;

public final class LockFreeSymbols {
    public static final Symbol REMOVED_TASK = new Symbol("REMOVED_TASK");
    public static final Symbol CLOSED_EMPTY = new Symbol("CLOSED_EMPTY");
}
