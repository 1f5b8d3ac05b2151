/*
 * Marker type for level sources handed to renderers, which can be disposed.
 */
package app.vumeter;

import artwork.model.Disposable;

public interface ValueSource extends Disposable { }
