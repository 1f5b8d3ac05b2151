package app.prefs;

/**
 * Five levels from Disable up to UltraHigh, declared in ascending order.
 */
public enum PlaybackLevel {
    Disable,
    Low,
    Mid,
    High,
    UltraHigh
}
