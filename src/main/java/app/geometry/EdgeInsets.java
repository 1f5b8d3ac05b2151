/*
 * Immutable four-sided integer insets that convert to and from android.graphics.Insets. Instances
 * come from create, which returns the shared EMPTY object for all-zero values, so max, fromInsets
 * and create may hand back that one instance. Equality and hashing compare the four fields, so
 * callers need not rely on identity.
 */
package app.geometry;

import android.graphics.Insets;

public final class EdgeInsets {

    public static final EdgeInsets EMPTY = new EdgeInsets(0, 0, 0, 0);

    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public EdgeInsets(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Takes the larger value on each side independently, e.g. (4,0,2,0) and (1,3,2,0) give
     * (4,3,2,0). Both arguments are dereferenced, so neither may be null.
     */
    public static EdgeInsets max(EdgeInsets a, EdgeInsets b) {
        return create(
                Math.max(a.left, b.left),
                Math.max(a.top, b.top),
                Math.max(a.right, b.right),
                Math.max(a.bottom, b.bottom));
    }

    /**
     * Only an all-zero set yields the shared EMPTY; any nonzero side, negative ones included,
     * allocates a new instance.
     */
    public static EdgeInsets create(int left, int top, int right, int bottom) {
        if (left == 0 && top == 0 && right == 0 && bottom == 0) {
            return EMPTY;
        } else {
            return new EdgeInsets(left, top, right, bottom);
        }
    }

    public static EdgeInsets fromInsets(android.graphics.Insets insets) {
        return EdgeInsets.create(insets.left, insets.top, insets.right, insets.bottom);
    }

    /**
     * Delegates through InsetsHelper to Insets.of, so the platform object carries the same four
     * values.
     */
    public final Insets toInsets() {
        return InsetsHelper.of(left, top, right, bottom);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        EdgeInsets other = (EdgeInsets) obj;
        return bottom == other.bottom
                && left == other.left
                && right == other.right
                && top == other.top;
    }

    @Override
    public int hashCode() {
        // Folds left, top, right, bottom with the usual 31 multiplier, which stays consistent with
        // equals comparing the same four fields.
        int result = left;
        result = 31 * result + top;
        result = 31 * result + right;
        result = 31 * result + bottom;
        return result;
    }

    @Override
    public String toString() {
        return "Insets{left="
                + left + ", top=" + top
                + ", right=" + right + ", bottom=" + bottom
                + '}';
    }

    public static final class InsetsHelper {
        public static android.graphics.Insets of(int left, int top, int right, int bottom) {
            return Insets.of(left, top, right, bottom);
        }
    }
}
