/*
 * Builds and filters a catalog of cassette descriptions and other media items, all kept in one raw
 * ArrayList. populate clears the list and appends 64 CassetteInfo objects, each numbered by its
 * position and configured with drawables, shell type, reel settings, background areas and, for
 * most, a ReelLayout.place call. filterByGroup copies out the cassettes whose group field matches.
 * toTrackList, toArtistList, toAlbumList and toList instead treat elements as LibraryItem, keep
 * those whose getKind() returns 3, 1, 2 or 5, and cast each to the matching type. Because the list
 * is raw, add accepts any object, and a type mismatch only surfaces as ClassCastException when one
 * of these methods iterates.
 */
package app.catalog;

import android.graphics.Rect;

import artwork.model.Disposable;
import artwork.model.LibraryItem;
import layout.ReelLayout;
import tracks.TrackList;
import cassette.CassetteInfo;

import com.google.android.gms.internal.ads.Screens;
import com.syterel.compactcassette.R;

import app.model.ArtistEntry;
import app.model.SongEntry;
import app.model.StreamItem;
import app.model.MediaItem;

import java.util.ArrayList;

/**
 * Diese Klasse ist eine ArrayList für Kassetten und andere Medienelemente.<br>
 * {@code kind} unterscheidet die jeweilige Verwendung.
 */
public final class CassetteCatalog extends ArrayList implements Disposable
{
    /**
     * Set once in the constructor and never reassigned. Within this class only dispose switches on
     * it, and filterByGroup always gives its result 0 whatever this list holds. It places no
     * restriction on which element types may be added.
     */
    public final int kind;

    /**
     * Creates an empty list; nothing is added until populate runs or a caller adds elements. The
     * superclass is the raw ArrayList, so element types are not checked here but later, when a
     * method casts them during iteration.
     */
    public CassetteCatalog(int kind)
    {
        super();
        this.kind = kind;
    }

    @Override
    public final void dispose()
    {
        // Both branches call clear and return, so every value of kind gives the same result: the
        // list is emptied. The removed elements get no dispose call of their own here; any other
        // holder of a reference keeps a usable object.
        switch (kind)
        {
            case 0:
                clear();
                return;
            default:
                clear();
                return;
        }
    }

    /**
     * Rebuilds the cassette list from scratch with 64 entries. Each block constructs one
     * CassetteInfo with the running number, configures it, then appends it. So after the method
     * the entry at list index i was built with number i, from 0 to 63. Inserting, deleting or
     * moving a block shifts the number of every later entry, and with it each later entry's index.
     */
    public final void populate()
    {
        // Clearing first keeps a second call from appending a second set of 64 entries. It also
        // keeps the index-equals-number rule true when the list held other items before.
        this.clear();

        // Fortlaufende Kennung jeder Kassette
        byte int_Number = 0;

        // The braces after each constructor call form a plain statement block with no condition or
        // loop. Their only effect is to scope locals such as frontAreaData, so the next entry can
        // declare the same name again without a clash.
        CassetteInfo cassette = new CassetteInfo(int_Number, "EL 1903-01", 1963, R.string.country_netherlands, 1, 1);
        {
            // Unlike every later entry, this one assigns reelArtworkId, coverArtworkId and
            // artworkId directly rather than through setReelLeft, setFront and setPreview. Any
            // further work those setters do therefore does not happen for this entry, so the two
            // styles should not be treated as interchangeable when editing it.
            cassette.reelArtworkId = R.drawable.cs_basf_lh_extra_reel;
            cassette.coverArtworkId = R.drawable.cs_philips_el_1903_front_a;
            cassette.artworkId = R.drawable.cs_philips_el_1903_preview;
            // This is the only entry that sets textBounds and textColor, and it makes no
            // ReelLayout.place call. Android's Rect takes left, top, right and bottom in that
            // order.
            cassette.textBounds = new Rect(230, 155, 785, 0);
            // R.color.white is a color resource id, not a packed ARGB value, so it has to be
            // resolved through the app resources before use as a paint color.
            cassette.textColor = R.color.white;
        }

        // The entry is fully configured before it is appended, and the same configure-then-add
        // order holds for all 64 blocks.
        this.add(cassette);

        // The counter is a byte. It ends at 63 after the last entry, and it can count up to 127
        // before wrapping to -128, so numbers stay distinct and non-negative only while the list
        // has at most 128 entries.
        int_Number++;

        // From here on the blocks follow one pattern: construct with the next number, set the left
        // reel, front and preview drawables, optionally set shell type, reel size, background,
        // background area or effect, and in 40 of the 64 blocks call ReelLayout.place.
        cassette = new CassetteInfo(int_Number, "C60", 1970, R.string.country_germany, 1, 2);
        {
            cassette.setReelLeft(R.drawable.cs_basf_lh_extra_reel);
            cassette.setFront(R.drawable.cs_basf_c60_front_a);
            cassette.setPreview(R.drawable.cs_basf_c60_preview);

            // Each call passes three numbers that differ per entry, then a 0 that is the same in
            // all 40 calls in this method, then the cassette itself. Nothing returned from the
            // call is kept, so it acts only through the arguments it receives.
            ReelLayout.place(430, 122, 915, 0, cassette);
        }
        this.add(cassette);

        int_Number++;

        cassette = new CassetteInfo(int_Number, "C90 Low Noise", 1971, R.string.country_netherlands, 1, 2);
        {
            // Reel drawables are shared across entries: this reel id is named by many blocks with
            // different fronts. Replacing the image behind one reel resource changes every entry
            // that names it, not just one.
            cassette.setReelLeft(R.drawable.cs_basf_lh_extra_reel);
            cassette.setFront(R.drawable.cs_philips_c90_front_a);
            cassette.setPreview(R.drawable.cs_philips_c90_preview);

            ReelLayout.place(305, 146, 875, 0, cassette);
        }
        this.add(cassette);

        int_Number++;

        cassette = new CassetteInfo(int_Number, "C46 Duad", 1973, R.string.country_japan, 3, 2);
        {
            // This reel id is also used by the entries at 8, 14, 19 and 25, so those cassettes
            // draw the same reel image.
            cassette.setReelLeft(R.drawable.cs_sony_bhf90_reel);
            cassette.setFront(R.drawable.cs_sony_c46duad_front_a);
            cassette.setPreview(R.drawable.cs_sony_c46duad_preview);

            ReelLayout.place(265, 146, 940, 0, cassette);
        }
        this.add(cassette);

        int_Number++;

        cassette = new CassetteInfo(int_Number, "C90 Super Quality", 1975, R.string.country_netherlands, 1, 2);
        {
            cassette.setReelLeft(R.drawable.cs_basf_lh_extra_reel);
            cassette.setFront(R.drawable.cs_philips_c90sq_front_a);
            cassette.setPreview(R.drawable.cs_philips_c90sq_preview);

            ReelLayout.place(65, 443, 950, 0, cassette);
        }
        this.add(cassette);

        int_Number++;

        cassette = new CassetteInfo(int_Number, "Low Noise SP 60", 1975, R.string.country_germany, 1, 2);
        {
            cassette.setReelLeft(R.drawable.cs_basf_lh_extra_reel);
            cassette.setFront(R.drawable.cs_agfa_lns60_front_a);
            cassette.setPreview(R.drawable.cs_agfa_lns60_preview);

            ReelLayout.place(460, 107, 945, 0, cassette);
        }
        this.add(cassette);

        int_Number++;

        cassette = new CassetteInfo(int_Number, "Super Color 60", 1976, R.string.country_germany, 1, 2);
        {
            cassette.setReelLeft(R.drawable.cs_basf_lh_extra_reel);
            cassette.setFront(R.drawable.cs_agfa_sc60_front_a);
            cassette.setPreview(R.drawable.cs_agfa_sc60_preview);

            ReelLayout.place(306, 141, 950, 0, cassette);
        }
        this.add(cassette);

        int_Number++;

        cassette = new CassetteInfo(int_Number, "UD-XL II 60", 1977, R.string.country_japan, 2, 2);
        {
            cassette.setReelLeft(R.drawable.cs_basf_lh_extra_reel);
            cassette.setFront(R.drawable.cs_maxell_udxl60_front_a);
            cassette.setPreview(R.drawable.cs_maxell_udxl60_preview);

            ReelLayout.place(200, 105, 780, 0, cassette);
        }
        this.add(cassette);

        int_Number++;

        cassette = new CassetteInfo(int_Number, "DUAD 90", 1978, R.string.country_japan, 3, 2);
        {
            cassette.setReelLeft(R.drawable.cs_sony_bhf90_reel);
            cassette.setFront(R.drawable.cs_sony_duad90_front_a);
            cassette.setPreview(R.drawable.cs_sony_duad90_preview);

            ReelLayout.place(70, 142, 940, 0, cassette);
        }
        this.add(cassette);

        int_Number++;

        cassette = new CassetteInfo(int_Number, "Ferro Color 90", 1978, R.string.country_germany, 1, 2);
        {
            cassette.setReelLeft(R.drawable.cs_basf_lh_extra_reel);
            cassette.setFront(R.drawable.cs_agfa_fc90_front_a);
            cassette.setPreview(R.drawable.cs_agfa_fc90_preview);

            ReelLayout.place(185, 105, 900, 0, cassette);
        }
        this.add(cassette);

        int_Number++;

        cassette = new CassetteInfo(int_Number, "Range 6", 1978, R.string.country_japan, 1, 2);
        {
            cassette.setReelLeft(R.drawable.cs_basf_lh_extra_reel);
            cassette.setFront(R.drawable.cs_fuji_range6_front_a);
            cassette.setPreview(R.drawable.cs_fuji_range6_preview);

            ReelLayout.place(210, 156, 710, 0, cassette);
        }
        this.add(cassette);

        int_Number++;

        cassette = new CassetteInfo(int_Number, "D-C90", 1979, R.string.country_japan, 1, 2);
        {
            cassette.setReelLeft(R.drawable.cs_basf_lh_extra_reel);
            cassette.setFront(R.drawable.cs_tdk_dc90_front_a);
            cassette.setPreview(R.drawable.cs_tdk_dc90_preview);

            ReelLayout.place(155, 140, 920, 0, cassette);
        }
        this.add(cassette);

        int_Number++;

        cassette = new CassetteInfo(int_Number, "XA 90", 1979, R.string.country_japan, 2, 2);
        {
            // Unlike the shared reel above, this reel resource is named by this block alone, so
            // changing it affects only this entry.
            cassette.setReelLeft(R.drawable.cs_technics_xa90_reel);
            cassette.setFront(R.drawable.cs_technics_xa90_front_a);
            cassette.setPreview(R.drawable.cs_technics_xa90_preview);

            ReelLayout.place(200, 156, 900, 0, cassette);
        }
        this.add(cassette);

        int_Number++;

        cassette = new CassetteInfo(int_Number, "K 60", 1980, R.string.country_gdr, 1, 3);
        {
            cassette.setReelLeft(R.drawable.cs_basf_lh_extra_reel);
            cassette.setFront(R.drawable.cs_orwo_k60_front_a);
            cassette.setPreview(R.drawable.cs_orwo_k60_preview);

            ReelLayout.place(164, 160, 910, 0, cassette);
        }
        this.add(cassette);

        int_Number++;

        // Shell type 4 appears only on entries that also set a background drawable and background
        // area, as this one does. Every shell-type-4 entry in this method builds its area from the
        // same four numbers, 509, 322, 1009 and 644, which Rect reads as a width of 500 and a
        // height of 322.
        cassette = new CassetteInfo(int_Number, "CHF 90", 1980, R.string.country_japan, 1, 3);
        {Rect frontAreaData = new Rect(509, 322, 1009, 644);

            cassette.setShellType(4);
            cassette.setReelLeft(R.drawable.cs_sony_bhf90_reel);
            cassette.setFront(R.drawable.cs_sony_chf90_front_a);
            cassette.setPreview(R.drawable.cs_sony_chf90_preview);
            cassette.setBackground(R.drawable.cs_sony_chf90_background);
            // A fresh Rect is built in each block, so no two entries share one Rect object even
            // when the numbers match. A later change made through one entry's area object
            // therefore cannot reach another entry.
            cassette.setBackgroundArea(frontAreaData);

            ReelLayout.place(74, 138, 943, 0, cassette);
        }
        this.add(cassette);

        int_Number++;

        cassette = new CassetteInfo(int_Number, "C-46ME", 1980, R.string.country_japan, 4, 3);
        {
            cassette.setReelLeft(R.drawable.cs_otto_c46me_reel);
            // Only ten entries call setReelSize: 288 here, 265, 262 and 272 further down, 412 for
            // five entries, and 364 for the last one. Every other entry keeps whatever reel size
            // CassetteInfo starts with.
            cassette.setReelSize(288);
            cassette.setFront(R.drawable.cs_otto_c46me_front_a);
            cassette.setPreview(R.drawable.cs_otto_c46me_preview);

            ReelLayout.place(280, 108, 948, 0, cassette);
        }
        this.add(cassette);

        int_Number++;

        // This block has no ReelLayout.place call, so this entry keeps whatever placement its
        // constructor and setters leave. The same holds for each later block that ends without
        // such a call.
        cassette = new CassetteInfo(int_Number, "Grand Master I", 1980, R.string.country_usa, 1, 3);
        {
            cassette.setReelLeft(R.drawable.cs_basf_lh_extra_reel);
            cassette.setFront(R.drawable.cs_ampex_gm1_front_a);
            cassette.setPreview(R.drawable.cs_ampex_gm1_preview);
        }
        this.add(cassette);

        int_Number++;

        cassette = new CassetteInfo(int_Number, "Ferrochrom III", 1981, R.string.country_germany, 3, 3);
        {
            // setShellType is called with only the values 2 and 4 in this method. Entries that
            // never call it keep the default from the CassetteInfo constructor.
            cassette.setShellType(2);
            cassette.setReelLeft(R.drawable.cs_basf_ferrochrom3_reel);
            cassette.setFront(R.drawable.cs_basf_ferrochrom3_font_a);
            cassette.setPreview(R.drawable.cs_basf_ferrochrom3_preview);

            ReelLayout.place(80, 132, 935, 0, cassette);
        }
        this.add(cassette);

        int_Number++;

        cassette = new CassetteInfo(int_Number, "UL 90", 1982, R.string.country_japan, 1, 3);
        {
            cassette.setReelLeft(R.drawable.cs_basf_lh_extra_reel);
            cassette.setFront(R.drawable.cs_maxell_ul90_front_a);
            cassette.setPreview(R.drawable.cs_maxell_ul90_preview);

            ReelLayout.place(182, 115, 830, 0, cassette);
        }
        this.add(cassette);

        int_Number++;

        cassette = new CassetteInfo(int_Number, "BHF 90", 1982, R.string.country_japan, 1, 3);
        {
            cassette.setReelLeft(R.drawable.cs_sony_bhf90_reel);
            cassette.setFront(R.drawable.cs_sony_bhf90_front_a);
            cassette.setPreview(R.drawable.cs_sony_bhf90_preview);

            ReelLayout.place(74, 138, 943, 0, cassette);
        }
        this.add(cassette);

        int_Number++;

        cassette = new CassetteInfo(int_Number, "C-90CR", 1982, R.string.country_japan, 2, 3);
        {
            cassette.setReelLeft(R.drawable.cs_fisher_c90cr_reel);
            cassette.setFront(R.drawable.cs_fisher_c90cr_front_a);
            cassette.setPreview(R.drawable.cs_fisher_c90cr_preview);

            ReelLayout.place(150, 134, 830, 0, cassette);
        }
        this.add(cassette);

        int_Number++;

        cassette = new CassetteInfo(int_Number, "XS I 90", 1982, R.string.country_usa, 1, 3);
        {
            cassette.setReelLeft(R.drawable.cs_basf_lh_extra_reel);
            cassette.setFront(R.drawable.cs_scotch_xs1_front_a);
            cassette.setPreview(R.drawable.cs_scotch_xs1_preview);
        }
        this.add(cassette);

        int_Number++;

        cassette = new CassetteInfo(int_Number, "HB II 60", 1982, R.string.country_usa, 2, 3);
        {
            cassette.setReelLeft(R.drawable.cs_basf_lh_extra_reel);
            cassette.setFront(R.drawable.cs_mem_hb2_front_a);
            cassette.setPreview(R.drawable.cs_mem_hb2_preview);

            ReelLayout.place(196, 109, 827, 0, cassette);
        }
        this.add(cassette);

        int_Number++;

        cassette = new CassetteInfo(int_Number, "LH extra I", 1984, R.string.country_germany, 1, 3);
        {
            cassette.setShellType(2);
            cassette.setReelLeft(R.drawable.cs_basf_lh_extra_reel);
            cassette.setFront(R.drawable.cs_basf_lhextrai_font_a);
            cassette.setPreview(R.drawable.cs_basf_lhextrai_preview);

            ReelLayout.place(67, 150, 945, 0, cassette);
        }
        this.add(cassette);

        int_Number++;

        // For all background areas but the one at number 39, the first Rect value is 509. The
        // other three values are written out per block rather than taken from a shared constant,
        // so editing one block's area touches no other entry.
        cassette = new CassetteInfo(int_Number, "What's up? 46", 1985, R.string.country_japan, 1, 3);
        {Rect frontAreaData = new Rect(509, 300, 942, 281);

            cassette.setShellType(2);
            cassette.setReelLeft(R.drawable.cs_sony_wu46_reel);
            cassette.setReelSize(265);
            cassette.setFront(R.drawable.cs_sony_wu46_front_a);
            cassette.setPreview(R.drawable.cs_sony_wu46_preview);
            cassette.setBackground(R.drawable.cs_sony_wu46_background);
            cassette.setBackgroundArea(frontAreaData);

            ReelLayout.place(108, 116, 905, 0, cassette);
        }
        this.add(cassette);

        int_Number++;

        cassette = new CassetteInfo(int_Number, "EF 90", 1986, R.string.country_japan, 1, 3);
        {Rect frontAreaData = new Rect(509, 322, 1009, 644);

            cassette.setShellType(4);
            cassette.setReelLeft(R.drawable.cs_sony_bhf90_reel);
            cassette.setFront(R.drawable.cs_sony_ef90_front_a);
            cassette.setPreview(R.drawable.cs_sony_ef90_preview);
            cassette.setBackground(R.drawable.cs_sony_ef90_background);
            cassette.setBackgroundArea(frontAreaData);

            ReelLayout.place(82, 144, 938, 0, cassette);
        }
        this.add(cassette);

        int_Number++;

        cassette = new CassetteInfo(int_Number, "A/90", 1986, R.string.country_japan, 1, 3);
        {
            cassette.setReelLeft(R.drawable.cs_basf_lh_extra_reel);
            cassette.setFront(R.drawable.cs_tdk_a90_front_a);
            cassette.setPreview(R.drawable.cs_tdk_a90_preview);

            ReelLayout.place(152, 150, 920, 0, cassette);
        }
        this.add(cassette);

        int_Number++;

        cassette = new CassetteInfo(int_Number, "HD 90", 1986, R.string.country_korea, 1, 3);
        {
            // This reel id is shared with the entry at number 38, which uses it as its own reel.
            cassette.setReelLeft(R.drawable.cs_tdk_d90_reel);
            cassette.setFront(R.drawable.cs_goldstar_hd90_front_a);
            cassette.setPreview(R.drawable.cs_goldstar_hd90_preview);

            ReelLayout.place(175, 118, 770, 0, cassette);
        }
        this.add(cassette);

        int_Number++;

        cassette = new CassetteInfo(int_Number, "HF 90", 1987, R.string.country_japan, 1, 3);
        {Rect frontAreaData = new Rect(509, 322, 1009, 644);

            cassette.setShellType(4);
            cassette.setReelLeft(R.drawable.cs_sony_hf90_reel);
            cassette.setFront(R.drawable.cs_sony_hf90_front_a);
            cassette.setPreview(R.drawable.cs_sony_hf90_preview);
            cassette.setBackground(R.drawable.cs_sony_hf90_background);
            cassette.setBackgroundArea(frontAreaData);
        }
        this.add(cassette);

        int_Number++;

        cassette = new CassetteInfo(int_Number, "MK-60-5", 1987, R.string.country_ussr, 1, 3);
        {
            cassette.setReelLeft(R.drawable.cs_basf_lh_extra_reel);
            cassette.setFront(R.drawable.cs_mk605_front_a);
            cassette.setPreview(R.drawable.cs_mk605_preview);

            ReelLayout.place(220, 431, 798, 0, cassette);
        }
        this.add(cassette);

        int_Number++;

        cassette = new CassetteInfo(int_Number, "HF-X 46", 1988, R.string.country_japan, 1, 3);
        {Rect frontAreaData = new Rect(509, 300, 942, 281);

            cassette.setShellType(2);
            cassette.setReelLeft(R.drawable.cs_sony_hfx46_reel);
            cassette.setReelSize(262);
            cassette.setFront(R.drawable.cs_sony_hfx46_front_a);
            cassette.setPreview(R.drawable.cs_sony_hfx46_preview);
            // This entry reuses the background drawable of entry 24 together with the same four
            // area numbers, so replacing that drawable changes both entries.
            cassette.setBackground(R.drawable.cs_sony_wu46_background);
            cassette.setBackgroundArea(frontAreaData);

            ReelLayout.place(70, 106, 484, 0, cassette);
        }
        this.add(cassette);

        int_Number++;

        cassette = new CassetteInfo(int_Number, "AD 46", 1989, R.string.country_japan, 1, 3);
        {
            cassette.setShellType(2);
            cassette.setReelLeft(R.drawable.cs_tdk_ad46_reel);
            // This entry sets shell type 2 and its own reel size, but it has no background and no
            // ReelLayout.place call.
            cassette.setReelSize(272);
            cassette.setFront(R.drawable.cs_tdk_ad46_front_a);
            cassette.setPreview(R.drawable.cs_tdk_ad46_preview);
        }
        this.add(cassette);

        int_Number++;

        cassette = new CassetteInfo(int_Number, "LNX 90", 1989, R.string.country_germany, 1, 3);
        {
            cassette.setReelLeft(R.drawable.cs_basf_lh_extra_reel);
            cassette.setFront(R.drawable.cs_agfa_lnx90_front_a);
            cassette.setPreview(R.drawable.cs_agfa_lnx90_preview);

            ReelLayout.place(205, 135, 795, 0, cassette);
        }
        this.add(cassette);

        int_Number++;

        cassette = new CassetteInfo(int_Number, "MK-60-6", 1989, R.string.country_ussr, 1, 3);
        {
            cassette.setReelLeft(R.drawable.cs_basf_lh_extra_reel);
            cassette.setFront(R.drawable.cs_mk606_front_a);
            cassette.setPreview(R.drawable.cs_mk606_preview);

            ReelLayout.place(300, 110, 850, 0, cassette);
        }
        this.add(cassette);

        int_Number++;

        cassette = new CassetteInfo(int_Number, "AS II 100", 1990, R.string.country_japan, 2, 4);
        {Rect frontAreaData = new Rect(509, 322, 1009, 644);

            cassette.setShellType(4);
            // Only two entries set an effect: this one (number 34) and number 38. Each gets its
            // object from a static method on Screens, called anew every time populate runs.
            cassette.setEffect(Screens.tapeGuidesAsII100());
            cassette.setReelLeft(R.drawable.cs_thats_as100_reel);
            cassette.setFront(R.drawable.cs_thats_as100_front_a);
            cassette.setPreview(R.drawable.cs_thats_as100_preview);
            cassette.setBackground(R.drawable.cs_thats_as100_background);
            cassette.setBackgroundArea(frontAreaData);
        }
        this.add(cassette);

        int_Number++;

        cassette = new CassetteInfo(int_Number, "Ferro Extra I", 1991, R.string.country_germany, 1, 4);
        {Rect frontAreaData = new Rect(509, 322, 1009, 644);

            cassette.setShellType(4);
            // This reel id is shared with the entry at number 39, so both draw the same reel.
            cassette.setReelLeft(R.drawable.cs_basf_fe90_reel);
            cassette.setFront(R.drawable.cs_basf_fe90_front_a);
            cassette.setPreview(R.drawable.cs_basf_fe90_preview);
            cassette.setBackground(R.drawable.cs_basf_fe90_background);
            cassette.setBackgroundArea(frontAreaData);

            ReelLayout.place(116, 440, 580, 0, cassette);
        }
        this.add(cassette);

        int_Number++;

        cassette = new CassetteInfo(int_Number, "UR 60", 1991, R.string.country_japan, 1, 4);
        {Rect frontAreaData = new Rect(509, 322, 1009, 644);

            cassette.setShellType(4);
            // This reel id is shared with the entry at number 56, whose reel is named after that
            // entry's own drawables.
            cassette.setReelLeft(R.drawable.cs_maxell_xl2_90_reel);
            cassette.setFront(R.drawable.cs_maxell_ur60_front_a);
            cassette.setPreview(R.drawable.cs_maxell_ur60_preview);
            cassette.setBackground(R.drawable.cs_maxell_ur60_background);
            cassette.setBackgroundArea(frontAreaData);
        }
        this.add(cassette);

        int_Number++;

        cassette = new CassetteInfo(int_Number, "UR 90", 1994, R.string.country_japan, 1, 4);
        {Rect frontAreaData = new Rect(509, 322, 1009, 644);

            cassette.setShellType(4);
            cassette.setReelLeft(R.drawable.cs_maxell_ur90_reel);
            cassette.setFront(R.drawable.cs_maxell_ur90_front_a);
            cassette.setPreview(R.drawable.cs_maxell_ur90_preview);
            cassette.setBackground(R.drawable.cs_maxell_ur90_background);
            cassette.setBackgroundArea(frontAreaData);
        }
        this.add(cassette);

        int_Number++;

        cassette = new CassetteInfo(int_Number, "D 90", 1995, R.string.country_japan, 1, 4);
        {Rect frontAreaData = new Rect(509, 322, 1009, 644);

            cassette.setShellType(4);
            // This is the second of the two entries with an effect. It also sets the reel id
            // shared with entry 27, and unlike number 34 it makes a ReelLayout.place call.
            cassette.setEffect(Screens.tapeGuidesD90());
            cassette.setReelLeft(R.drawable.cs_tdk_d90_reel);
            cassette.setFront(R.drawable.cs_tdk_d90_front_a);
            cassette.setPreview(R.drawable.cs_tdk_d90_preview);
            cassette.setBackground(R.drawable.cs_tdk_d90_background);
            cassette.setBackgroundArea(frontAreaData);

            ReelLayout.place(176, 426, 950, 0, cassette);
        }
        this.add(cassette);

        int_Number++;

        cassette = new CassetteInfo(int_Number, "HR-XS 90", 1991, R.string.country_germany, 1, 4);
        {Rect frontAreaData = new Rect(685, 257, 550, 388);

            cassette.setShellType(2);
            cassette.setReelLeft(R.drawable.cs_basf_fe90_reel);
            cassette.setFront(R.drawable.cs_agfa_hrxs90_front_a);
            cassette.setPreview(R.drawable.cs_agfa_hrxs90_preview);
            cassette.setBackground(R.drawable.cs_agfa_hrxs90_background);
            cassette.setBackgroundArea(frontAreaData);
        }
        this.add(cassette);

        int_Number++;

        cassette = new CassetteInfo(int_Number, "Metal Vertex 90", 1988, R.string.country_japan, 4, 5);
        {
            cassette.setReelLeft(R.drawable.cs_maxell_metal_vertex_reel);
            cassette.setFront(R.drawable.cs_maxell_metal_vertex_front_a);
            cassette.setPreview(R.drawable.cs_maxell_metal_vertex_preview);

            ReelLayout.place(80, 102, 920, 0, cassette);
        }
        this.add(cassette);

        int_Number++;

        cassette = new CassetteInfo(int_Number, "UX 90", 1990, R.string.country_japan, 2, 5);
        {Rect frontAreaData = new Rect(509, 290, 942, 287);

            cassette.setShellType(2);
            cassette.setReelLeft(R.drawable.cs_sony_ux90_reel);
            cassette.setFront(R.drawable.cs_sony_ux90_front_a);
            cassette.setPreview(R.drawable.cs_sony_ux90_preview);
            cassette.setBackground(R.drawable.cs_sony_ux90_background);
            cassette.setBackgroundArea(frontAreaData);

            ReelLayout.place(76, 106, 935, 0, cassette);
        }
        this.add(cassette);

        int_Number++;

        cassette = new CassetteInfo(int_Number, "MG-X 100", 1991, R.string.country_japan, 4, 5);
        {
            cassette.setReelLeft(R.drawable.cs_denon_mgx100_reel);
            cassette.setFront(R.drawable.cs_denon_mgx100_front_a);
            cassette.setPreview(R.drawable.cs_denon_mgx100_preview);
        }
        this.add(cassette);

        int_Number++;

        cassette = new CassetteInfo(int_Number, "ES II 90", 1991, R.string.country_japan, 2, 5);
        {Rect frontAreaData = new Rect(509, 290, 671, 248);

            cassette.setShellType(2);
            cassette.setReelLeft(R.drawable.cs_sony_esii_reel);
            cassette.setFront(R.drawable.cs_sony_esii_front_a);
            cassette.setPreview(R.drawable.cs_sony_esii_preview);

            // Here, and in number 57, ReelLayout.place runs between the preview setter and the
            // background setters rather than last in the block. Check what place reads from the
            // cassette before moving the call.
            ReelLayout.place(110, 110, 750, 0, cassette);

            cassette.setBackground(R.drawable.cs_sony_esii_background);
            cassette.setBackgroundArea(frontAreaData);
        }
        this.add(cassette);

        int_Number++;

        cassette = new CassetteInfo(int_Number, "UX-S 60", 1992, R.string.country_japan, 2, 5);
        {Rect frontAreaData = new Rect(509, 290, 600, 481);

            // The reel id cs_sony_uxs_reel is shared by entries 44, 52, 53 and 57. This entry sets
            // no shell type, so it keeps the default.
            cassette.setReelLeft(R.drawable.cs_sony_uxs_reel);
            cassette.setFront(R.drawable.cs_sony_uxs60_front_a);
            cassette.setPreview(R.drawable.cs_sony_uxs60_preview);
            cassette.setBackground(R.drawable.cs_sony_uxs60_background);
            cassette.setBackgroundArea(frontAreaData);
        }
        this.add(cassette);

        int_Number++;

        cassette = new CassetteInfo(int_Number, "Super Metal Master", 1993, R.string.country_japan, 4, 5);
        {
            cassette.setReelLeft(R.drawable.cs_basf_lh_extra_reel);
            cassette.setFront(R.drawable.cs_sony_smm90_front_a);
            cassette.setPreview(R.drawable.cs_sony_smm90_preview);
        }
        this.add(cassette);

        int_Number++;

        cassette = new CassetteInfo(int_Number, "TPII Reference Maxima", 1993, R.string.country_germany, 2, 5);
        {Rect frontAreaData = new Rect(509, 290, 900, 424);

            cassette.setShellType(2);
            cassette.setReelLeft(R.drawable.cs_basf_tp2_reel);
            cassette.setFront(R.drawable.cs_basf_tp2_front_a);
            cassette.setPreview(R.drawable.cs_basf_tp2_preview);
            cassette.setBackground(R.drawable.cs_basf_tp2_background);
            cassette.setBackgroundArea(frontAreaData);
        }
        this.add(cassette);

        int_Number++;

        cassette = new CassetteInfo(int_Number, "CR-II/90", 1994, R.string.country_japan, 2, 5);
        {
            cassette.setShellType(2);
            cassette.setReelLeft(R.drawable.cs_denon_cr2_90_reel);
            cassette.setFront(R.drawable.cs_denon_cr2_90_front_a);
            cassette.setPreview(R.drawable.cs_denon_cr2_90_preview);

            ReelLayout.place(158, 88, 780, 0, cassette);
        }
        this.add(cassette);

        int_Number++;

        cassette = new CassetteInfo(int_Number, "SA90", 1994, R.string.country_japan, 2, 5);
        {Rect frontAreaData = new Rect(509, 286, 908, 80);

            cassette.setShellType(2);
            // This reel id is shared with the entry at number 51, which uses the same reel with
            // its own front and background.
            cassette.setReelLeft(R.drawable.cs_tdk_saxs90_reel);
            cassette.setFront(R.drawable.cs_tdk_sa90_front_a);
            cassette.setPreview(R.drawable.cs_tdk_sa90_preview);
            cassette.setBackground(R.drawable.cs_tdk_sa90_background);
            cassette.setBackgroundArea(frontAreaData);
        }
        this.add(cassette);

        int_Number++;

        cassette = new CassetteInfo(int_Number, "SA60 Black Limited", 1995, R.string.country_japan, 2, 5);
        {
            cassette.setShellType(2);
            cassette.setReelLeft(R.drawable.cs_tdk_sa60_reel);
            cassette.setFront(R.drawable.cs_tdk_sa60_front_a);
            cassette.setPreview(R.drawable.cs_tdk_sa60_preview);
        }
        this.add(cassette);

        int_Number++;

        cassette = new CassetteInfo(int_Number, "CD 90", 1995, R.string.country_korea, 2, 5);
        {
            cassette.setShellType(2);
            cassette.setReelLeft(R.drawable.cs_skc_cd90_reel);
            cassette.setFront(R.drawable.cs_skc_cd90_front_a);
            cassette.setPreview(R.drawable.cs_skc_cd90_preview);

            ReelLayout.place(155, 450, 818, 0, cassette);
        }
        this.add(cassette);

        int_Number++;

        cassette = new CassetteInfo(int_Number, "SA-XS 90", 1996, R.string.country_japan, 2, 5);
        {Rect frontAreaData = new Rect(509, 285, 851, 134);

            cassette.setShellType(2);
            cassette.setReelLeft(R.drawable.cs_tdk_saxs90_reel);
            cassette.setFront(R.drawable.cs_tdk_saxs90_front_a);
            cassette.setPreview(R.drawable.cs_tdk_saxs90_preview);
            cassette.setBackground(R.drawable.cs_tdk_saxs90_background);
            cassette.setBackgroundArea(frontAreaData);
        }
        this.add(cassette);

        int_Number++;

        cassette = new CassetteInfo(int_Number, "UX-Pro 90", 1996, R.string.country_japan, 2, 5);
        {Rect frontAreaData = new Rect(509, 290, 975, 178);

            cassette.setShellType(2);
            cassette.setReelLeft(R.drawable.cs_sony_uxs_reel);
            cassette.setFront(R.drawable.cs_sony_uxpro_front_a);
            cassette.setPreview(R.drawable.cs_sony_uxpro_preview);
            cassette.setBackground(R.drawable.cs_sony_uxpro_background);
            cassette.setBackgroundArea(frontAreaData);
        }
        this.add(cassette);

        int_Number++;

        cassette = new CassetteInfo(int_Number, "Purestyle X1 54", 1997, R.string.country_japan, 1, 5);
        {Rect frontAreaData = new Rect(509, 290, 615, 195);

            cassette.setReelLeft(R.drawable.cs_sony_uxs_reel);
            cassette.setFront(R.drawable.cs_sony_xi_front_a);
            cassette.setPreview(R.drawable.cs_sony_xi_preview);
            // This background drawable and the area numbers 509, 290, 615, 195 reappear for entry
            // 57, so those two entries share a background image but keep separate Rect objects.
            cassette.setBackground(R.drawable.cs_sony_uxs_background);
            cassette.setBackgroundArea(frontAreaData);
        }
        this.add(cassette);

        int_Number++;

        cassette = new CassetteInfo(int_Number, "Chrome Record II", 1997, R.string.country_germany, 2, 5);
        {Rect frontAreaData = new Rect(509, 322, 1009, 644);

            cassette.setShellType(4);
            cassette.setReelLeft(R.drawable.cs_basf_record54_reel);
            cassette.setFront(R.drawable.cs_basf_record54_front_a);
            cassette.setPreview(R.drawable.cs_basf_record54_preview);
            cassette.setBackground(R.drawable.cs_basf_record54_background);
            cassette.setBackgroundArea(frontAreaData);
        }
        this.add(cassette);

        int_Number++;

        cassette = new CassetteInfo(int_Number, "Xtune 2 90", 1998, R.string.country_japan, 2, 5);
        {Rect frontAreaData = new Rect(509, 322, 1009, 644);

            cassette.setShellType(4);
            // This reel id is shared with the entry at number 42, while the front, preview and
            // background drawables are this entry's own.
            cassette.setReelLeft(R.drawable.cs_denon_mgx100_reel);
            cassette.setFront(R.drawable.cs_sony_xtune2_front_a);
            cassette.setPreview(R.drawable.cs_sony_xtune2_preview);
            cassette.setBackground(R.drawable.cs_sony_xtune2_background);
            cassette.setBackgroundArea(frontAreaData);
        }
        this.add(cassette);

        int_Number++;

        cassette = new CassetteInfo(int_Number, "XLII 90", 1998, R.string.country_japan, 2, 5);
        {Rect frontAreaData = new Rect(509, 304, 421, 293);

            cassette.setReelLeft(R.drawable.cs_maxell_xl2_90_reel);
            cassette.setFront(R.drawable.cs_maxell_xl2_90_front_a);
            cassette.setPreview(R.drawable.cs_maxell_xl2_90_preview);
            cassette.setBackground(R.drawable.cs_maxell_xl2_90_background);
            cassette.setBackgroundArea(frontAreaData);
        }
        this.add(cassette);

        int_Number++;

        cassette = new CassetteInfo(int_Number, "UX-S 90", 2000, R.string.country_japan, 2, 5);
        {Rect frontAreaData = new Rect(509, 290, 615, 195);

            cassette.setReelLeft(R.drawable.cs_sony_uxs_reel);
            cassette.setFront(R.drawable.cs_sony_uxs_front_a);
            cassette.setPreview(R.drawable.cs_sony_uxs_preview);

            ReelLayout.place(120, 456, 880, 0, cassette);

            cassette.setBackground(R.drawable.cs_sony_uxs_background);
            cassette.setBackgroundArea(frontAreaData);
        }
        this.add(cassette);

        int_Number++;

        // Entries 58 to 62 are built differently from the rest. They call setTransparent, set both
        // left and right reels explicitly, assign reelMask and reelShadow, set reel labels on both
        // sides and call setRotatingLabels. Apart from number 63, which also calls setReelRight,
        // no other entry uses any of these.
        cassette = new CassetteInfo(int_Number, "Sound/52S", 1984, R.string.country_japan, 1, 6);
        {Rect frontAreaData = new Rect(509, 322, 1009, 644);

            cassette.setShellType(4);
            cassette.setTransparent();

            cassette.setFront(R.drawable.cs_teac_sound52_front_a);
            cassette.setPreview(R.drawable.cs_teac_sound52s_preview);
            cassette.setBackground(R.drawable.cs_teac_sound52_background);
            cassette.setBackgroundArea(frontAreaData);

            ReelLayout.place(172, 62, 718, 0, cassette);

            // Here the reel size and reel drawables are set after ReelLayout.place, while every
            // earlier placed entry sets its left reel before the call. Keep this order in mind if
            // place reads reel values from the cassette.
            cassette.setReelSize(412);
            cassette.setReelLeft(R.drawable.cs_teac_reel_silver);
            cassette.setReelRight(R.drawable.cs_teac_reel_silver);
            // reelMask and reelShadow are public fields assigned directly, not through setters.
            // They hold drawable resource ids shared by entries 58 to 62.
            cassette.reelMask = R.drawable.cs_teac_reel_mask;
            cassette.setReelLabelLeft(R.drawable.cs_teac_sound52_reel_label);
            cassette.setReelLabelRight(R.drawable.cs_teac_sound52_reel_label);
            cassette.setRotatingLabels();
            cassette.reelShadow = R.drawable.cs_teac_reel_shadow;
        }
        this.add(cassette);

        int_Number++;

        cassette = new CassetteInfo(int_Number, "Cobalt/52BL", 1984, R.string.country_japan, 2, 6);
        {Rect frontAreaData = new Rect(509, 322, 1009, 644);

            cassette.setShellType(4);
            cassette.setTransparent();

            // The front and background drawables are the same as for number 58. This entry differs
            // only in its preview, its reel colour and its reel label.
            cassette.setFront(R.drawable.cs_teac_sound52_front_a);
            cassette.setPreview(R.drawable.cs_teac_cobalt52bl_preview);
            cassette.setBackground(R.drawable.cs_teac_sound52_background);
            cassette.setBackgroundArea(frontAreaData);

            ReelLayout.place(172, 62, 718, 0, cassette);

            cassette.setReelSize(412);
            cassette.setReelLeft(R.drawable.cs_teac_reel_black);
            cassette.setReelRight(R.drawable.cs_teac_reel_black);
            cassette.reelMask = R.drawable.cs_teac_reel_mask;
            cassette.setReelLabelLeft(R.drawable.cs_teac_cobalt52_reel_label);
            cassette.setReelLabelRight(R.drawable.cs_teac_cobalt52_reel_label);
            cassette.setRotatingLabels();
            cassette.reelShadow = R.drawable.cs_teac_reel_shadow;
        }
        this.add(cassette);

        int_Number++;

        cassette = new CassetteInfo(int_Number, "Studio/52G", 1984, R.string.country_japan, 4, 6);
        {Rect frontAreaData = new Rect(509, 322, 1009, 644);

            cassette.setShellType(4);
            cassette.setTransparent();

            // This is the third entry with the shared front, background, mask and shadow. It
            // differs from the two before only in its preview, reel colour and reel label.
            cassette.setFront(R.drawable.cs_teac_sound52_front_a);
            cassette.setPreview(R.drawable.cs_teac_studio52g_preview);
            cassette.setBackground(R.drawable.cs_teac_sound52_background);
            cassette.setBackgroundArea(frontAreaData);

            ReelLayout.place(172, 62, 718, 0, cassette);

            cassette.setReelSize(412);
            cassette.setReelLeft(R.drawable.cs_teac_reel_gold);
            cassette.setReelRight(R.drawable.cs_teac_reel_gold);
            cassette.reelMask = R.drawable.cs_teac_reel_mask;
            cassette.setReelLabelLeft(R.drawable.cs_teac_studio52_reel_label);
            cassette.setReelLabelRight(R.drawable.cs_teac_studio52_reel_label);
            cassette.setRotatingLabels();
            cassette.reelShadow = R.drawable.cs_teac_reel_shadow;
        }
        this.add(cassette);

        int_Number++;

        cassette = new CassetteInfo(int_Number, "O'Casse NT-50", 1984, R.string.country_japan, 1, 6);
        {
            // Entries 61 and 62 use shell type 2 with no background and no ReelLayout.place call.
            // Each gives its left and right reels different drawables and different labels, and
            // both name the same right-hand label resource.
            cassette.setShellType(2);
            cassette.setTransparent();

            cassette.setFront(R.drawable.cs_teac_ocasse_front_a);
            cassette.setPreview(R.drawable.cs_teac_ocasse_nt50_preview);

            cassette.setReelSize(412);
            cassette.setReelLeft(R.drawable.cs_teac_reel_blue);
            cassette.setReelRight(R.drawable.cs_teac_reel_pink);
            cassette.reelMask = R.drawable.cs_teac_reel_mask;
            cassette.setReelLabelLeft(R.drawable.cs_teac_ocasse_label_nt50);
            cassette.setReelLabelRight(R.drawable.cs_teac_ocasse_label_a);
            cassette.setRotatingLabels();
            cassette.reelShadow = R.drawable.cs_teac_reel_shadow;
        }
        this.add(cassette);

        int_Number++;

        cassette = new CassetteInfo(int_Number, "O'Casse CT-50", 1984, R.string.country_japan, 2, 6);
        {
            cassette.setShellType(2);
            cassette.setTransparent();

            cassette.setFront(R.drawable.cs_teac_ocasse_front_a);
            cassette.setPreview(R.drawable.cs_teac_ocasse_ct50_preview);

            cassette.setReelSize(412);
            cassette.setReelLeft(R.drawable.cs_teac_reel_green);
            cassette.setReelRight(R.drawable.cs_teac_reel_gold);
            cassette.reelMask = R.drawable.cs_teac_reel_mask;
            cassette.setReelLabelLeft(R.drawable.cs_teac_ocasse_label_ct50);
            cassette.setReelLabelRight(R.drawable.cs_teac_ocasse_label_a);
            cassette.setRotatingLabels();
            cassette.reelShadow = R.drawable.cs_teac_reel_shadow;
        }
        this.add(cassette);

        int_Number++;

        cassette = new CassetteInfo(int_Number, "DC 45 Casino Roulette", 1986, R.string.country_japan, 1, 6);
        {
            // The last entry sets different left and right reel drawables but no labels, mask,
            // shadow, shell type or transparency, and it has no ReelLayout.place call. After its
            // add the list holds 64 entries numbered 0 to 63.
            cassette.setReelSize(364);
            cassette.setReelLeft(R.drawable.cs_nikko_dc45_reel_l);
            cassette.setReelRight(R.drawable.cs_nikko_dc45_reel_r);

            cassette.setFront(R.drawable.cs_nikko_dc45_front_a);
            cassette.setPreview(R.drawable.cs_nikko_dc45_preview);
        }
        this.add(cassette);
    }

    /** Sammelt alle Elemente der Art 3 und nummeriert sie fortlaufend. */
    public final TrackList toTrackList()
    {
        // The kind-3 elements are added themselves, not copies, so setting trackNumber below
        // changes the objects still held by this catalog and overwrites any number they had
        // before. Each call returns a new TrackList.
        TrackList mediaList = new TrackList();

        // Only accepted elements advance the counter, so numbering is dense from 0. For kinds [1,
        // 3, 2, 3], the elements at positions 1 and 3 get trackNumber 0 and 1.
        int iterator = 0;

        // Every element must be a LibraryItem, or the loop throws ClassCastException. A list filled
        // by populate only fits here if CassetteInfo is a LibraryItem.
        for(LibraryItem contextItem : (Iterable<LibraryItem>) this)
        {
            final int itemKind = contextItem.getKind();

            // An element of kind 3 is cast to MediaItem without a further check. An element of
            // kind 3 that is not a MediaItem throws ClassCastException.
            if(!(itemKind==3))continue;

            MediaItem audioStream =
            (MediaItem)contextItem;

            // Fortlaufende Position in der Ergebnisliste setzen
            audioStream.trackNumber = iterator;
            // The result keeps the same order as this list, so the nth kind-3 element in the
            // catalog gets trackNumber n-1 and sits at index n-1 of the result.
            mediaList.add(audioStream);

            iterator++;
        }
        // An empty catalog, or one with no kind-3 element, yields an empty TrackList rather than
        // null.
        return mediaList;
    }

    /** Liefert Kopien aller Kassetten mit der angegebenen Gruppennummer. */
    public final CassetteCatalog filterByGroup(int GroupNumber)
    {
        // The result always has kind 0, whatever this list's kind is. It is returned empty rather
        // than null when no element matches.
        CassetteCatalog list = new CassetteCatalog(0);

        // This cast is unchecked like the others: every element must be a CassetteInfo, or
        // iteration throws ClassCastException as soon as it reaches one that is not.
        for(CassetteInfo cassettes : (Iterable<CassetteInfo>) this)
        {
            int number = cassettes.group;

            // The match is an exact int comparison with no range check. With GroupNumber 2, only
            // elements whose group field is 2 are copied, in their order in this list; a value
            // matching no group gives an empty catalog.
            if(!(number==GroupNumber))continue;

            // Each match is cloned before it is added, so the returned catalog holds different
            // CassetteInfo objects from this one. How deep the copy goes, for example for the Rect
            // fields, depends on CassetteInfo.clone.
            list.add(cassettes.clone());
        }
        return list;
    }

    /** Sucht alle Elemente der Art 1. <br> Ergebnis landet im Array. */
    public final ArrayList<ArtistEntry> toArtistList()
    {
        // The result is a new ArrayList, so adding to or removing from it does not change the
        // catalog. Its elements are the same objects, in list order.
        ArrayList<ArtistEntry> temp = new ArrayList<>();

        // As in toTrackList, every element must be a LibraryItem for the loop to run.
        for(LibraryItem contextItem : (Iterable<LibraryItem>) this)
        {
            final int itemKind = contextItem.getKind();
            if(itemKind!=1)continue;

            // An element that reports kind 1 but is not an ArtistEntry throws ClassCastException
            // here. Elements of other kinds are skipped before any cast.
            temp.add((ArtistEntry)contextItem);
        }
        return temp;
    }

    /** Sucht alle Elemente der Art 2. <br> Ergebnis landet im Array. */
    public final ArrayList<SongEntry> toAlbumList()
    {
        // The approach is the same as toArtistList, but elements reporting kind 2 are collected
        // and cast to SongEntry. A kind-2 element of another type throws ClassCastException.
        ArrayList<SongEntry> temp = new ArrayList<>();

        for(LibraryItem contextItem : (Iterable<LibraryItem>) this)
        {
            final int itemKind = contextItem.getKind();
            if(itemKind!=2)continue;

            temp.add((SongEntry)contextItem);
        }
        // The result is empty rather than null when no element reports kind 2.
        return temp;
    }

    /** Sucht alle Elemente der Art 5. <br> Ergebnis landet im Array. */
    public final ArrayList<StreamItem> toList()

    {
        // Elements reporting kind 5 are collected as StreamItem objects, in list order, into a new
        // ArrayList. The same rule as the other filters applies: every element must be a
        // LibraryItem, and a kind-5 element that is not a StreamItem throws ClassCastException.
        ArrayList<StreamItem> temp = new ArrayList<>();

        for(LibraryItem contextItem : (Iterable<LibraryItem>) this)
        {
            final int itemKind = contextItem.getKind();
            if(itemKind!=5)continue;

            temp.add((StreamItem)contextItem);
        }
        // The result is empty rather than null when no element reports kind 5.
        return temp;
    }

}
