package app.grid;

import app.prefs.MeterStyle;

/**
 * One cell of the VU meter grids: name and label strings, preview image, the meter style it
 * selects, and its type (1 analog, 2 LED).
 */
public final class GridItem {
    /**
     * The fields are set once. title and subtitle are string resource ids and iconRes is a
     * drawable id, as ItemGridAdapter uses them.
     */
    public final byte id;
    public final int title;
    public final int subtitle;
    public final MeterStyle collection;
    public final int type;
    public final int iconRes;

    public GridItem(byte id, int title, int subtitle, MeterStyle collection, int type, int iconRes) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.collection = collection;
        this.type = type;
        this.iconRes = iconRes;
    }
}
