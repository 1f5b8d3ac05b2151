/*
 * A managed component that accepts a HeadsetEvent as its content type.
 */
package artwork.model;

import app.core.ManagedComponent;
import playback.HeadsetEvent;

public interface ContentRequest extends ManagedComponent {

    void setContentType(HeadsetEvent value);
}
