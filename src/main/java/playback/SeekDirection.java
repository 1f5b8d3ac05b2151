/*
 * The two directions a seek can move: forward or backward.
 */
package playback;

public enum SeekDirection
{
	Forward,
	Backward
}
