package parser;

import android.net.Uri;

import java.util.List;

/**
 * Reads the entries of one playlist format. A parser of kind LINE_BY_LINE is fed one trimmed line
 * at a time through parseLine; any other kind gets the whole file through parseContent.
 */
public abstract class PlaylistParser {
    public static final int LINE_BY_LINE = 7;
    public static final int WHOLE_CONTENT = 0;

    public final int kind;

    protected PlaylistParser(int kind) {
        this.kind = kind;
    }

    /**
     * Returns the entry on this line, or null when the line holds none.
     */
    public String parseLine(String line) {
        // Default: no entry, so a parser of the other kind ignores lines.
        return null;
    }

    /**
     * Returns the entries of the whole file, in file order.
     */
    public List parseContent(String content) {
        // Default: null, not an empty list, for parsers that read line by line.
        return null;
    }

    /**
     * Turns a location written in an XML playlist into an entry: the five XML entities are
     * decoded and a file: URI becomes its path; anything else is kept as written.
     */
    protected static String toEntry(String location) {
        // "&amp;" is decoded last, so "&amp;lt;" becomes "&lt;" and not "<".
        String value = location.trim()
                .replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&amp;", "&");
        if (value.startsWith("file:")) {
            return Uri.parse(value).getPath();
        }
        return value;
    }
}
