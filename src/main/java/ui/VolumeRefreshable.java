package ui;

/**
 * Page that the volume knob reports its position to.
 */
public interface VolumeRefreshable {
}
