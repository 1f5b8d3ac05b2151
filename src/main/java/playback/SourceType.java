/*
 * Kinds of origin a media item can have, including unknown and absent.
 */
package playback;

public enum SourceType
{
	Unknown,
	MediaStore,
	EmbeddedResource,
	Absent;
}
