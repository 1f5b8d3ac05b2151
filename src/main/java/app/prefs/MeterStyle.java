package app.prefs;

/**
 * Meter style choices with None first; reordering the constants changes their ordinals.
 */
public enum MeterStyle {
    None,
    LedADL400,
    LedBoombox,
    AnalogWhite,
    AnalogDark,
    AnalogBlue,
    AnalogM508,
    LedGXF66,
    LedCTF600,
    LedDDVR77,
    AnalogF77M,
    SpectrumKDA7
}
