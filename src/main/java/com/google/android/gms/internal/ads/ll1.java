/*
 * Immutable width and height pair where each side is non-negative or -1. c holds the (-1, -1)
 * value, and equality, hashing and the "WxH" text all use both fields.
 */
package com.google.android.gms.internal.ads;

public final class ll1 {
    public static final ll1 c = new ll1(-1, -1);
    public final int a;
    public final int b;

    static {
        new ll1(0, 0);
    }

    public ll1(int width, int height) {
        // Any other negative side, such as a width of -2, fails the condition passed to g01.c.
        g01.c((width == -1 || width >= 0) && (height == -1 || height >= 0));
        this.a = width;
        this.b = height;
    }

    @Override
    public final boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        if (this == object) {
            return true;
        }
        if (object instanceof ll1) {
            ll1 size = (ll1) object;
            if (a == size.a && b == size.b) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int width = this.a;
        // Swaps the two 16-bit halves of width and then XORs height: width 1 and height 2 give
        // 65536 ^ 2 = 65538.
        int low = width >>> 16;
        int high = width << 16;
        return (low | high) ^ b;
    }

    @Override
    public final String toString() {
        return a + "x" + b;
    }
}
