/*
 * Which content is in play: all, or one artist, album, folder or genre.
 */
package playback;

public enum ContentScope
{
	FullContent,
	ContentByArtist,
	ContentByAlbum,
	ContentByFolder,
	ContentByGenre
}
