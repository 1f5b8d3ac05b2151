package app.prefs;

/**
 * Tag match choices, from Nothing up to pairs of artist with another tag.
 */
public enum TagMatchMode {
    Nothing,
    Song,
    Album,
    ArtistAndYear,
    ArtistAndSong,
    ArtistAndAlbum
}
