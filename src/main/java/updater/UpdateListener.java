/*
 * Callback that is handed the UpdateState (Prepared, Running or Done) it is told of.
 */
package updater;

public interface UpdateListener {
    void onUpdateStateChanged(UpdateState state);
}
