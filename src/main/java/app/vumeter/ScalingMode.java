/*
 * Picks how the level values passed to a renderer are scaled.
 */
package app.vumeter;

public enum ScalingMode {
	AudioStreamLevel,
	PlayerVolumeLevel
}
