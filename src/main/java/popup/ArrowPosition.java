package popup;

/**
 * Where a popup's arrow sits: on its top or bottom edge (vertical) or its left or right edge
 * (horizontal), and where along that edge. The ordinals are used by the offset, margin and
 * animation switches, so the order must stay.
 */
public enum ArrowPosition {
    /**
     * Order matters: the switches key on ordinals, with 0 to 5 vertical and 6 to 11 horizontal.
     */
    VERTICAL_TOP_LEFT, VERTICAL_TOP_CENTER, VERTICAL_TOP_RIGHT,
    VERTICAL_BOTTOM_LEFT, VERTICAL_BOTTOM_CENTER, VERTICAL_BOTTOM_RIGHT,
    HORIZONTAL_LEFT_TOP, HORIZONTAL_LEFT_CENTER, HORIZONTAL_LEFT_BOTTOM,
    HORIZONTAL_RIGHT_TOP, HORIZONTAL_RIGHT_CENTER, HORIZONTAL_RIGHT_BOTTOM
}
