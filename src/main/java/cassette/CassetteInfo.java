package cassette;

import android.graphics.Rect;
import android.graphics.RectF;

import com.syterel.compactcassette.R;

import java.util.List;

/**
 * One cassette skin: its catalogue data and the images and geometry the cassette view draws it
 * with. Drawables of the app have type 1; skins of an add-on package carry that package's
 * sourceId and their own trackId there.
 */
public class CassetteInfo implements Cloneable {
    public int id;
    public String name;
    public int year;
    public int countryRes;
    /** Tape type 1..4 (I, II, III, IV). */
    public int tapeType;
    /** Catalogue group 1..6. */
    public int group;
    /**
     * Defaults to 1, drawables of the app.
     */
    public int type = 1;
    public int sourceId;
    public int trackId;

    /** Preview image for the pickers. */
    public int artworkId;
    /** Shell front, drawn over the reels. */
    public int coverArtworkId;
    /** Left reel, and the right reel when there is no second one. */
    public int reelArtworkId;
    public int secondReelArtworkId;
    /** Background seen through the shell, placed in artworkBounds (centre x, y and width, height). */
    public int labelArtworkId;
    /**
     * Left and top hold the centre, right and bottom the size: Rect(100, 60, 180, 90) is 180 by 90
     * centred at (100, 60).
     */
    public Rect artworkBounds;
    /** Where the label text is written; bottom is the rotation angle of the text. */
    public Rect textBounds;
    /**
     * A color resource id, not a color value; it must be resolved before drawing.
     */
    public int textColor = R.color.black;
    public int reelSize;
    public int spindleSize;
    /** Tape path shape; 4 uses bounds when they are set. */
    public int boundsType = 3;
    public List<RectF> bounds;
    /** Transparent shell: reels drawn from their art, a rotating mask, labels and a shadow. */
    public boolean doubleSided;
    public int reelMask;
    public int reelShadow;
    public int leftHubRes;
    public int rightHubRes;
    /** 2 makes the view reload the reel layers even when the reel art is unchanged. */
    public int artworkState;

    /**
     * Artwork ids stay 0 and geometry null until the setters fill them.
     */
    public CassetteInfo(int id, String name, int year, int countryRes, int tapeType, int group) {
        this.id = id;
        this.name = name;
        this.year = year;
        this.countryRes = countryRes;
        this.tapeType = tapeType;
        this.group = group;
    }

    public void setPreview(int drawable) {
        artworkId = drawable;
    }

    public void setFront(int drawable) {
        coverArtworkId = drawable;
    }

    public void setReelLeft(int drawable) {
        reelArtworkId = drawable;
    }

    public void setReelRight(int drawable) {
        secondReelArtworkId = drawable;
    }

    public void setBackground(int drawable) {
        labelArtworkId = drawable;
    }

    public void setBackgroundArea(Rect area) {
        artworkBounds = area;
    }

    public void setReelSize(int size) {
        reelSize = size;
    }

    /**
     * The setter names differ from the fields: shell type is boundsType, effect is bounds,
     * transparency is doubleSided.
     */
    public void setShellType(int shellType) {
        boundsType = shellType;
    }

    public void setEffect(List<RectF> tapePath) {
        bounds = tapePath;
    }

    public void setTransparent() {
        doubleSided = true;
    }

    public void setReelLabelLeft(int drawable) {
        leftHubRes = drawable;
    }

    public void setReelLabelRight(int drawable) {
        rightHubRes = drawable;
    }

    /** The labels turn with the reels, so the reel layers are rebuilt with each cassette. */
    public void setRotatingLabels() {
        artworkState = 2;
    }

    @Override
    public CassetteInfo clone() {
        try {
            // Shallow copy: the Rects and the bounds list are shared with the original, so replace
            // them before changing them on a copy.
            return (CassetteInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so this is never reached.
            throw new AssertionError(e);
        }
    }
}
