/*
 * Two knob shapes; VerticalSeekBar2 makes any non-Circle knob 1.2 times taller.
 */
package app.musicbar;

public enum BarShape {
    Circle,
    Rectangle
}
