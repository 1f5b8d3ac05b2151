package com.google.android.gms.internal.ads;

import android.graphics.Rect;

import cassette.CassetteInfo;

/**
 * Tape guide lines of the cassette view. The view sets the paint and the line segments;
 * attachToPacks then starts the lines at the tape packs, whose size changes as the tape winds.
 */
public final class TapeGuides {
    /** Paint of the lines. */
    public Object paint;
    /**
     * Line segments as drawLines takes them: the left side's segments from the front, their
     * mirrors for the right side from the back. The first point leaves the left pack and the last
     * point reaches the right pack.
     */
    public Object segments;

    /**
     * Moves the first point onto the left tape pack and the last point onto the right one, where
     * the tape from the nearest guide touches each pack on its outer side. The packs are centred
     * on the reel axes at axisY; each rect gives a pack's diameter.
     */
    public final void attachToPacks(CassetteInfo cassette, int leftReelX, int rightReelX, int axisY, Rect leftPack, Rect rightPack) {
        // Nothing moves until the view has set the segments as a float array.
        if (!(segments instanceof float[])) return;
        float[] lines = (float[]) segments;
        int n = lines.length;
        // At least two segments (8 floats), so the first segment's end and the last segment's
        // start are separate points and rewriting one end does not shift the other end's guide.
        if (n < 8) return;
        // lines[2] and lines[3] end the first segment: the guide the tape runs to from the left
        // pack.
        float[] left = tangentPoint(leftReelX, axisY, leftPack.width() / 2f, lines[2], lines[3], true);
        lines[0] = left[0];
        lines[1] = left[1];
        // lines[n - 4] and lines[n - 3] start the last segment: the guide nearest the right pack.
        float[] right = tangentPoint(rightReelX, axisY, rightPack.width() / 2f, lines[n - 4], lines[n - 3], false);
        lines[n - 2] = right[0];
        lines[n - 1] = right[1];
    }

    /** Point where a line from the guide touches the circle, on its left or right side. */
    private static float[] tangentPoint(float cx, float cy, float r, float gx, float gy, boolean leftSide) {
        double dx = gx - cx;
        double dy = gy - cy;
        double distance = Math.hypot(dx, dy);
        double toGuide = Math.atan2(dy, dx);
        // A guide inside or on the pack has no tangent, so the point where the line toward the
        // guide meets the circle is taken.
        if (distance <= r) {
            return new float[]{(float) (cx + r * Math.cos(toGuide)), (float) (cy + r * Math.sin(toGuide))};
        }
        // Both tangent points lie acos(r / distance) to either side of the direction to the guide:
        // r 50 at distance 100 gives 60 degrees.
        double spread = Math.acos(r / distance);
        double x1 = cx + r * Math.cos(toGuide + spread);
        double y1 = cy + r * Math.sin(toGuide + spread);
        double x2 = cx + r * Math.cos(toGuide - spread);
        double y2 = cy + r * Math.sin(toGuide - spread);
        // The outer side is the smaller x for the left pack and the larger x for the right pack.
        boolean firstIsLeft = x1 < x2;
        return firstIsLeft == leftSide ? new float[]{(float) x1, (float) y1} : new float[]{(float) x2, (float) y2};
    }
}
