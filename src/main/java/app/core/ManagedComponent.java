/*
 * Marker type for the components in SortHelper's registry; it adds nothing to Disposable.
 */
package app.core;

import artwork.model.Disposable;

public interface ManagedComponent extends Disposable {
}
