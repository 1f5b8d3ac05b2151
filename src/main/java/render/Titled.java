package render;

import artwork.model.Disposable;

/**
 * A rendered picture with the caption written on it.
 */
public interface Titled extends Disposable {
    /**
     * The caption text drawn on this picture.
     */
    String getCaption();
}
