package formats;

import parser.PlaylistParser;

/**
 * M3U and M3U8: every line that is neither empty nor a "#" comment or directive is an entry.
 */
public final class ListPlaylistParser extends PlaylistParser {
    public ListPlaylistParser() {
        super(LINE_BY_LINE);
    }

    @Override
    public String parseLine(String line) {
        // Both empty lines and any line starting with "#", including #EXTM3U and #EXTINF
        // directives, yield no entry.
        if (line.isEmpty() || line.startsWith("#")) {
            return null;
        }
        return line;
    }
}
