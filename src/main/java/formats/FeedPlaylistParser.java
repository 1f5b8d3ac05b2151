package formats;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import parser.PlaylistParser;

/**
 * ASX: the entries are the href attributes of the <ref> elements. ASX tags and attribute names
 * are case-insensitive.
 */
public final class FeedPlaylistParser extends PlaylistParser {
    /**
     * Only double-quoted href values match. The \s after ref keeps tags such as <refx> from
     * matching.
     */
    public static final Pattern ref = Pattern.compile("<ref\\s[^>]*?href\\s*=\\s*\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

    public FeedPlaylistParser() {
        super(WHOLE_CONTENT);
    }

    @Override
    public List parseContent(String content) {
        final ArrayList<String> entries = new ArrayList<>();
        final Matcher matcher = ref.matcher(content);
        while (matcher.find()) {
            // Entries keep their order in the document; each one passes through toEntry.
            entries.add(toEntry(matcher.group(1)));
        }
        return entries;
    }
}
