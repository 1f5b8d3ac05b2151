/*
 * Collects the text between each location tag pair, in document order, as playlist entries passed
 * through toEntry.
 */
package formats;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import parser.PlaylistParser;

/**
 * XSPF: the entries are the <location> elements of the tracks.
 */
public final class MarkupPlaylistParser extends PlaylistParser {
    /**
     * The lazy match stops at the first closing tag, and DOTALL lets a location span lines.
     */
    public static final Pattern location = Pattern.compile("<location>(.*?)</location>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    public MarkupPlaylistParser() {
        super(WHOLE_CONTENT);
    }

    @Override
    public List parseContent(String content) {
        // Stays empty when no location element matches.
        final ArrayList<String> entries = new ArrayList<>();
        final Matcher matcher = location.matcher(content);
        while (matcher.find()) {
            entries.add(toEntry(matcher.group(1)));
        }
        return entries;
    }
}
