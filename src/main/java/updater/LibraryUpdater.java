package updater;

import java.util.List;

import app.core.ManagedComponent;

/**
 * Registered component that tracks library updates and tells its listeners of each state.
 */
public interface LibraryUpdater extends ManagedComponent {
    List<UpdateListener> getListeners();

    UpdateState getState();

    /**
     * Each state set here goes to the listeners from getListeners.
     */
    void setState(UpdateState state);
}
