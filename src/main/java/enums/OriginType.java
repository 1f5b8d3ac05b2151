package enums;

/**
 * Int-coded enums: the values of an n-valued enum are the codes 1..n, and a code's ordinal is
 * code - 1 (origin kinds, themes, alignments, sleep timings, tape types).
 */
public final class OriginType {

    /** The codes 1..count in order. */
    public static int[] values(int count) {
        // A count of 0 gives an empty array; a negative count throws NegativeArraySizeException.
        int[] codes = new int[count];
        for (int i = 0; i < count; i++) {
            // values(3) is {1, 2, 3}.
            codes[i] = i + 1;
        }
        return codes;
    }

    /**
     * getValues, getIds, getIdsForType and indexes all give the same array as values.
     */
    public static int[] getValues(int count) {
        return values(count);
    }

    public static int[] getIds(int count) {
        return values(count);
    }

    public static int[] getIdsForType(int count) {
        return values(count);
    }

    public static int[] indexes(int count) {
        return values(count);
    }

    /** The position of a code among values(n). */
    public static int ordinal(int code) {
        // No range check: code 0 gives -1.
        return code - 1;
    }

    /**
     * ordinalOf, getCode, toIndex and getTypeOf all give the same position as ordinal.
     */
    public static int ordinalOf(int code) {
        return ordinal(code);
    }

    public static int getCode(int code) {
        return ordinal(code);
    }

    public static int toIndex(int code) {
        return ordinal(code);
    }

    public static int getTypeOf(int code) {
        return ordinal(code);
    }
}
