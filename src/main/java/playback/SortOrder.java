/*
 * Listing sort orders, from artist and album keys through to shuffle.
 */
package playback;

public enum SortOrder
{
	ByArtistAndAlbumName,
	ByArtistAndAlbumYear,
	ByAlbumName,
	ByAlbumYear,
	BySong,
	ByTrackNumber,
	ByFileName,
	ByFilePath,
	ByFolderAndTrackNumber,
	ByMediaLibraryIndex,
	Shuffle
}
