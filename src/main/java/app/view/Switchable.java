/*
 * Has a readiness check, an on/off state, and boolean options keyed by integer.
 */
package app.view;

public interface Switchable {
    boolean isReady();
    boolean applyState(boolean state);
    boolean setOption(int id, boolean value);
}
