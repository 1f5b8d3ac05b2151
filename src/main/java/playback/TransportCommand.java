/*
 * Three transport commands: stop, play and rewind.
 */
package playback;

public enum TransportCommand
{
	Stop,
	Play,
	Rewind
}
