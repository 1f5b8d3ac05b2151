package text;

/**
 * Builds log tags from a prefix and a name.
 */
public final class TagFormatter {
    public static String format(String prefix, String name) {
        // Plain concatenation; no separator is put between prefix and name.
        return prefix + name;
    }
}
