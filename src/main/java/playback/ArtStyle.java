/*
 * Two ways to show artwork: album covers or stylized images.
 */
package playback;

public enum ArtStyle
{
	AlbumCovers,
	StylizedImages
}
