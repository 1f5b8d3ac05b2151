package formats;

import java.util.Locale;

import parser.PlaylistParser;

/**
 * PLS: the entries are the values of the "FileN=" keys; titles, lengths and the [playlist]
 * header are skipped.
 */
public final class TablePlaylistParser extends PlaylistParser {
    public TablePlaylistParser() {
        super(LINE_BY_LINE);
    }

    @Override
    public String parseLine(String line) {
        int separator = line.indexOf('=');
        if (separator <= 0 || !line.toLowerCase(Locale.US).startsWith("file")) {
            return null;
        }
        return line.substring(separator + 1).trim();
    }
}
