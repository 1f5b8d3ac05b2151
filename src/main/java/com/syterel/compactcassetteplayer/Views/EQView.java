/*
 * Shows one vertical slider per band of the shared equalizer, plus a bass boost slider, a preset
 * label and reset and save buttons. The constructor inflates the layout, binds the children and
 * builds the band sliders from the equalizer's band count and level range. After that, slider
 * moves write levels straight into the effects and SettingsPrefs. Presets are kept in one list:
 * stored custom ones from the playlist database first, then the equalizer's built-in ones.
 * Choosing or saving a preset updates the effects, preferences, label and slider positions.
 * Effects are fetched from App.instance on each use, and a null effect makes most actions do
 * nothing.
 */
package com.syterel.compactcassetteplayer.Views;

import logging.ErrorLogger;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.FragmentManager;

import effects.BassBoostState;
import effects.EqualizerState;

import app.dialog2.EditBoxDialogFragment;
import app.dialog2.EqualizerPresetsFragment;
import app.dialog2.ListDialog;
import app.core.SortHelper;
import app.core.ThemeProvider;
import app.model.BaseItem;
import app.model.ParcelableSong;
import app.musicbar.BarShape;
import app.musicbar.VerticalSeekBar2;
import app.playlist.db.PlaylistDatabase;
import app.settings2.SettingsPrefs;

import artwork.model.Disposable;

import com.google.android.gms.internal.ads.ScreenMetrics;
import com.syterel.compactcassette.R;
import com.syterel.compactcassetteplayer.App;
import com.syterel.views.Views.SeekBars.VerticalSeekBar;

import java.util.ArrayList;

public class EQView extends LinearLayout implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, Disposable {
    public LinearLayout bandContainer;
    public VerticalSeekBar bassBoostSeekBar;
    public BassBoostEnabledListener bassBoostListener;
    public FragmentManager fragmentManager;
    /**
     * Set once the band sliders are built; buildBandSliders returns at once after that, so bands
     * are not added twice.
     */
    public boolean initialized;
    /**
     * Band level limits in millibels from Equalizer.getBandLevelRange; a slider's progress is the
     * level minus minBandLevel.
     */
    public short maxBandLevel;
    public short minBandLevel;
    public Button resetButton;
    public AppCompatImageButton savePresetButton;
    public TextView presetText = null;
    /**
     * Counts only the equalizer's built-in presets; custom presets are not included.
     */
    public short presetCount = 0;
    /**
     * Midpoint of the level range, used when no level is stored for a band; for -1500..1500 it is
     * 0.
     */
    public short defaultBandLevel = 0;
    public short bandCount = 0;
    /**
     * ParcelableSong is reused here with kind 1 for built-in and kind 2 for custom presets, count
     * holding the built-in index or the database row id.
     */
    public final ArrayList<ParcelableSong> presets = new ArrayList<>();

    public interface BassBoostEnabledListener {
        void onBassBoostEnabledChange(boolean enabled);
    }

    public EQView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initialized = false;
        // Failures while inflating or building are logged, so the view still constructs, possibly
        // without bands.
        try {
            ViewGroup.inflate(getContext(), R.layout.view_eq, this);
            bindViews();
            buildBandSliders();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public FragmentManager getFragmentManager() {
        return this.fragmentManager;
    }

    public void setOnBassBoostEnabledListener(BassBoostEnabledListener listener) {
        this.bassBoostListener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Each child is null-checked because bindViews may have failed and left it unset.
        ViewGroup viewGroup = this.bandContainer;
        if (viewGroup != null) {
            int bandCount = viewGroup.getChildCount();
            for (int i = 0; i < bandCount; i++) {
                View view = this.bandContainer.getChildAt(i);
                // Only band sliders in the container are switched; other children keep their
                // state.
                if (view instanceof VerticalSeekBar2) {
                    view.setEnabled(enabled);
                }
            }
        }
        TextView textView = this.presetText;
        if (textView != null) {
            textView.setEnabled(enabled);
        }
        Button button = this.resetButton;
        if (button != null) {
            button.setEnabled(enabled);
        }
        AppCompatImageButton appCompatImageButton = this.savePresetButton;
        if (appCompatImageButton != null) {
            appCompatImageButton.setEnabled(enabled);
        }
    }

    @Override
    public final void onClick(View v) {
        try {
            int resId = v.getId();
            if (resId == R.id.txt_preset) {
                showPresetChooser();
            } else if (resId == R.id.btn_save_preset) {
                showSavePresetDialog();
            } else if (resId == R.id.btn_reset) {
                // getEqualizerFX already returns null unless the effect is ready and enabled, so
                // reset runs only on a live equalizer.
                Equalizer equalizer = getEqualizerFX();
                if (equalizer != null) {
                    EqualizerState state = App.instance.settings;
                    if (state.ready) {
                        boolean enabled;
                        try {
                            AudioEffect effect = state.effect;
                            enabled = effect != null ? effect.getEnabled() : false;
                        } catch (IllegalStateException ex) {
                            ErrorLogger.log(ex);
                            // getEnabled throws IllegalStateException on a released effect; the
                            // stored flag is used then.
                            enabled = state.enabled;
                        }
                        if (enabled) {
                            // The state is reset and saved before updateBandProgress, which reads
                            // each level from SettingsPrefs and moves the sliders.
                            state.resetBandLevels();
                            state.saveBandLevels();
                            updateBandProgress(equalizer);
                        }
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Opens a name prompt for saving the current levels as a custom preset, prefilled with a free
     * name; without a fragment manager nothing happens.
     */
    public final void showSavePresetDialog() {
        FragmentManager manager = this.fragmentManager;
        if (manager != null) {
            SQLiteDatabase db = new PlaylistDatabase(getContext()).getReadableDatabase();
            Cursor cursor = db.query("user_eq_presets", null, "_name LIKE ?", new String[]{"Preset%"}, null, null, null);
            // Suggest the next free "PresetN" name
            int index = 0;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int columnIndexName = cursor.getColumnIndex("_name");
                    do {
                        String name = cursor.getString(columnIndexName);
                        // Skips the 6 letters of "Preset": "Preset12" gives 12, so index ends as
                        // the highest number found. "Preset" or "PresetA" throw
                        // NumberFormatException and are ignored.
                        String numberString = name.substring(6, name.length());
                        try {
                            int number = Integer.parseInt(numberString);
                            index = Math.max(index, number);
                        } catch (NumberFormatException e) {
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            db.close();
            // With Preset3 and Preset12 stored the suggestion is Preset13; with none it is
            // Preset1.
            int index2 = index + 1;
            EditBoxDialogFragment dialog = EditBoxDialogFragment.newInstance(R.string.msgbox_save_eq_preset, R.string.msgbox_save_eq_preset_desc, "Preset" + String.valueOf(index2), R.attr.attrIconEQ);
            dialog.listener = new EditBoxDialogFragment.OnTextEnteredListener() {
                @Override
                public final void onTextEntered(String text) {
                    EQView.this.savePreset(text);
                }
            };
            // Once the dialog closes, a delayed keyboard hide is scheduled.
            dialog.dismissListener = new PresetDismissListener();
            dialog.show(this.fragmentManager, "askEQPresetName");
        }
    }

    @Override
    public final void dispose() {
        try {
            LinearLayout linearLayout = this.bandContainer;
            if (linearLayout != null) {
                linearLayout.removeAllViews();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Shows the preset list with the current preset preselected; it needs a fragment manager and
     * at least one built-in preset, even when custom ones exist.
     */
    public final void showPresetChooser() {
        FragmentManager manager = this.fragmentManager;
        if (manager != null && this.presetCount > 0) {
            // -1 when the stored preset is not in the list; the dialog receives that as its
            // preselected value.
            int index = indexOfPreset(SettingsPrefs.getEqPreset());
            EqualizerPresetsFragment dialog = new EqualizerPresetsFragment();
            ThemeProvider currentTheme = SortHelper.getComponent(ThemeProvider.class);
            if (currentTheme != null) {
                dialog.setStyle(EqualizerPresetsFragment.STYLE_NO_TITLE, currentTheme.getDialogThemeResId());
            }
            Bundle args = new Bundle();
            args.putInt("title", R.string.presets);
            args.putInt("value", index);
            // The dialog gets the same list that onItemSelected indexes into, so positions line
            // up.
            args.putParcelableArrayList("source", this.presets);
            args.putInt("header_icon", R.attr.attrIconEQ);
            dialog.setArguments(args);
            dialog.itemListener = new ListDialog.ItemSelectionListener() {
                @Override
                public final void onItemSelected(int position) {
                    try {
                        if (position >= 0 && position < EQView.this.presets.size()) {
                            ParcelableSong item = EQView.this.presets.get(position);
                            // Kind 1 entries are the equalizer's own presets; anything else is
                            // applied as a stored custom preset.
                            if (item.kind == 1) {
                                EQView.applyPreset(EQView.this, item);
                            } else {
                                EQView.applyCustomPreset(EQView.this, item);
                            }
                        }
                    } catch (Exception ex) {
                        ErrorLogger.log(ex);
                    }
                }
            };
            dialog.show(this.fragmentManager, "choosePreset");
        }
    }

    public final void buildBandSliders() {
        boolean bassBoostAvailable;
        // With no ready, enabled equalizer no bands are built and initialized stays false, so a
        // later call can try again; the visibility updates below still run.
        if (this.initialized) {
            return;
        }
        Equalizer equalizer = getEqualizerFX();
        if (equalizer != null) {
            this.bandCount = equalizer.getNumberOfBands();
            this.minBandLevel = equalizer.getBandLevelRange()[0];
            short maxBandLevel = equalizer.getBandLevelRange()[1];
            this.maxBandLevel = maxBandLevel;
            // Midpoint: for -1500..1500 it is (3000 / 2) + -1500 = 0.
            short s = (short) (((maxBandLevel - this.minBandLevel) / 2) + this.minBandLevel);
            this.defaultBandLevel = s;
            int sbw = getSeekBarWidth();
            short bandCount = this.bandCount;
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(sbw, -1);
            // The bass boost slider gets the same width as the bands.
            this.bassBoostSeekBar.setLayoutParams(params1);
            for (int i = 0; i < bandCount; i++) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(sbw, -1);
                VerticalSeekBar2 band = new VerticalSeekBar2(getContext());
                band.setPadding(0, ScreenMetrics.dpToPx(getContext(), 8), 0, ScreenMetrics.dpToPx(getContext(), 22));
                band.setLayoutParams(params);
                // Progress runs from 0 to max minus min, so with -1500..1500 a progress of 1500
                // means level 0.
                band.setMax(this.maxBandLevel - this.minBandLevel);
                band.setProgress(SettingsPrefs.getEqBandLevel((short) i, this.defaultBandLevel) - this.minBandLevel);
                // getCenterFreq reports milliHertz, so this is Hz: 60000 gives 60 Hz.
                int frequency = equalizer.getCenterFreq((short) i) / 1000;
                if (frequency < 1000) {
                    band.setLabel(String.valueOf(frequency) + getContext().getResources().getString(R.string.hz));
                } else {
                    // Frequency in kHz, rounded to one decimal place
                    double iPart = frequency;
                    Double.isNaN(iPart);
                    Double.isNaN(iPart);
                    Double.isNaN(iPart);
                    double pow2 = (long) Math.pow(10.0d, 1);
                    Double.isNaN(pow2);
                    Double.isNaN(pow2);
                    Double.isNaN(pow2);
                    Double.isNaN(pow2);
                    double d = iPart / 1000.0d;
                    double d2 = Math.round(d * pow2);
                    Double.isNaN(d2);
                    Double.isNaN(pow2);
                    Double.isNaN(d2);
                    Double.isNaN(pow2);
                    Double.isNaN(d2);
                    Double.isNaN(pow2);
                    Double.isNaN(d2);
                    Double.isNaN(pow2);
                    // Example: 3600 Hz gives 3.6 and the label 3.6kHz; 14000 Hz gives 14.0, whose
                    // fraction is 0, so the label is 14kHz with no decimal.
                    double d3 = d2 / pow2;
                    double diff = d3 - Math.floor(d3);
                    if (diff == 0.0d) {
                        frequency = (int) d3;
                        band.setLabel(String.valueOf(frequency) + getContext().getResources().getString(R.string.khz));
                    } else {
                        band.setLabel(String.valueOf(d3) + getContext().getResources().getString(R.string.khz));
                    }
                }
                // The band index tag is what onProgressChanged and updateBandProgress read to
                // address the band.
                band.setTag(Short.valueOf((short) i));
                // Sliders start enabled only when the equalizer setting is on.
                band.setEnabled(SettingsPrefs.isUseEq());
                // Indexes 0 and 3 both read textColorSecondary; 1 and 2 read the seek bar gradient
                // attributes.
                TypedArray array = band.getContext().getTheme()
                        .obtainStyledAttributes(new int[]{android.R.attr.textColorSecondary,
                        R.attr.attrSeekBarColorFrom, R.attr.attrSeekBarColorTo, android.R.attr.textColorSecondary});
                try {
                    band.foregroundColor = array.getColor(0, -16777216);
                    band.thumbColor = array.getColor(1, -16777216);
                    band.trackColor = array.getColor(2, -16777216);
                    band.borderColor = array.getColor(3, -16777216);
                } finally {
                    array.recycle();
                }
                band.setSwitchType(BarShape.Circle);
                // This view listens itself, so each slider move goes through onProgressChanged.
                band.setOnSeekBarChangeListener(this);
                this.bandContainer.addView(band);
            }
            this.presetCount = equalizer.getNumberOfPresets();
            loadPresets(equalizer);
            // The label is shown only when built-in presets exist; the stored preset's title is
            // set only when found in the list.
            this.presetText.setVisibility(this.presetCount > 0 ? VISIBLE : INVISIBLE);
            int presetIndex = indexOfPreset(SettingsPrefs.getEqPreset());
            if (presetIndex >= 0 && presetIndex < this.presets.size()) {
                this.presetText.setText(this.presets.get(presetIndex).title);
            }
            this.initialized = true;
        }
        // 0 is VISIBLE and 8 is GONE: the reset row collapses without an equalizer, while the
        // preset row only turns INVISIBLE and keeps its space.
        findViewById(R.id.layout_reset).setVisibility(equalizer != null ? 0 : 8);
        findViewById(R.id.layout_preset).setVisibility(equalizer != null ? VISIBLE : INVISIBLE);
        // Reached on every call that passes the initialized check, including ones where the
        // equalizer was missing.
        bassBoostAvailable = isBassBoostAvailable();
        if (bassBoostAvailable) {
            this.bassBoostSeekBar.setEnabled(SettingsPrefs.isUseBassBoost());
            this.bassBoostSeekBar.setProgress(SettingsPrefs.getBassBoostLevel());
        }
        // GONE when there is no bass boost effect or it cannot set a strength.
        this.bassBoostSeekBar.setVisibility(bassBoostAvailable ? VISIBLE : 8);
    }

    /**
     * Returns the slider width in pixels from the seek_bar_width dimension, narrowed on some small
     * displays.
     */
    private int getSeekBarWidth() {
        float width = getResources().getDimension(R.dimen.seek_bar_width);
        Context context = getContext();
        WindowManager wm = (WindowManager) context.getSystemService("window");
        Display d = wm.getDefaultDisplay();
        DisplayMetrics m = context.getResources().getDisplayMetrics();
        int mDeviceOrientation = ScreenMetrics.displayOrientation(d);
        float widthFactor = 1.0f;
        // Below 600dp smallest width the bars get narrower depending on the display's aspect ratio
        if (mDeviceOrientation == 2 && m.density <= 2.0f && Math.min(m.widthPixels, m.heightPixels) / m.density < 600.0f) {
            // The orientation value must also be 2 and density at most 2. Example: ratio 1.6
            // scales by 0.825, 1.75 by 0.9, and 1.8 or wider keeps full width.
            double ratio = ScreenMetrics.aspectRatio(d);
            if (ratio < 1.67d) {
                double d2 = 1.0f;
                Double.isNaN(d2);
                widthFactor = (float) (d2 * 0.825d);
            } else if (ratio < 1.788888888888889d) {
                double d3 = 1.0f;
                Double.isNaN(d3);
                widthFactor = (float) (d3 * 0.9d);
            }
        }
        // Truncated to int: a 40 px dimension times 0.825 gives 33.
        return (int) (width * widthFactor);
    }

    /**
     * Rebuilds presets from scratch; clearing first keeps repeated calls, such as after a save,
     * from duplicating entries.
     */
    public final void loadPresets(Equalizer equalizer) {
        this.presets.clear();
        PlaylistDatabase helper = new PlaylistDatabase(App.getAppContext());
        ArrayList<ParcelableSong> customPresets = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query("user_eq_presets", null, null, null, null, null, "_id");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnIndexId = cursor.getColumnIndex("_id");
                int columnIndexName = cursor.getColumnIndex("_name");
                int columnIndexBandCount = cursor.getColumnIndex("_band_count");
                int columnIndexBandValues = cursor.getColumnIndex("_band_values");
                int columnIndexUseBB = cursor.getColumnIndex("_use_bb");
                int columnIndexBBEnable = cursor.getColumnIndex("_bb_enable");
                int columnIndexBBValue = cursor.getColumnIndex("_bb_value");
                while (true) {
                    // Row fields map onto ParcelableSong: count is the row id, trackNumber the
                    // band count, album the semicolon-separated levels, selected whether bass
                    // boost is stored, flagged its on state and year its strength.
                    ParcelableSong item = new ParcelableSong(2);
                    item.count = cursor.getInt(columnIndexId);
                    item.title = cursor.getString(columnIndexName);
                    item.trackNumber = cursor.getInt(columnIndexBandCount);
                    item.album = cursor.getString(columnIndexBandValues);
                    item.selected = cursor.getInt(columnIndexUseBB) != 0;
                    item.flagged = cursor.getInt(columnIndexBBEnable) != 0;
                    item.year = cursor.getInt(columnIndexBBValue);
                    customPresets.add(item);
                    if (!cursor.moveToNext()) {
                        break;
                    }
                }
            }
            cursor.close();
        }
        db.close();
        this.presets.addAll(customPresets);
        short presetCount = equalizer.getNumberOfPresets();
        // Built-in presets follow the custom ones, with count set to the equalizer's own preset
        // index.
        for (short i = 0; i < presetCount; i++) {
            ParcelableSong item2 = new ParcelableSong(1);
            item2.count = i;
            item2.title = equalizer.getPresetName(i);
            this.presets.add(item2);
        }
    }

    /**
     * Matches on kind and count, so a custom id and a built-in index with the same number never
     * match; returns -1 when absent.
     */
    public final int indexOfPreset(BaseItem item) {
        for (int i = 0; i < this.presets.size(); i++) {
            ParcelableSong preset = this.presets.get(i);
            if (item.kind == preset.kind && item.count == preset.count) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Saves the current levels and bass boost as a custom preset and makes it current. Null or
     * blank titles are ignored; the title is stored untrimmed.
     */
    public final void savePreset(String title) {
        try {
            if (title != null) {
                String name = title.trim();
                if (!name.isEmpty()) {
                    ParcelableSong customPreset = new ParcelableSong(2);
                    customPreset.title = title;
                    customPreset.trackNumber = this.bandCount;
                    StringBuilder sb = new StringBuilder();
                    int i = 0;
                    while (i < this.bandCount) {
                        short s = (short) i;
                        // Levels come from SettingsPrefs with 0 as default, giving text like
                        // "300;0;-200;0;500;" for five bands.
                        sb.append(SettingsPrefs.getEqBandLevel(s, (short) 0));
                        sb.append(';');
                        i = (short)(i + 1);
                    }
                    customPreset.album = sb.toString();
                    // Presets saved here always carry bass boost settings.
                    customPreset.selected = true;
                    customPreset.flagged = SettingsPrefs.isUseBassBoost();
                    customPreset.year = SettingsPrefs.getBassBoostLevel();
                    // The preset returned by the database is the one made current and whose title
                    // is shown.
                    ParcelableSong customPreset2 = new PlaylistDatabase(App.getAppContext()).saveEqPreset(customPreset);
                    Equalizer equalizer = getEqualizerFX();
                    if (equalizer != null) {
                        // Reloaded so the new entry appears in the chooser and indexOfPreset can
                        // find it.
                        loadPresets(equalizer);
                    }
                    SettingsPrefs.setEqPreset(customPreset2);
                    this.presetText.setText(customPreset2.title);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Finds the children and registers this view as click and seek bar listener; a missing child
     * is logged and leaves the later fields unset.
     */
    public final void bindViews() {
        try {
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.band_placeholder);
            this.bandContainer = linearLayout;
            this.presetText = (TextView) findViewById(R.id.txt_preset);
            this.presetText.setOnClickListener(this);
            VerticalSeekBar verticalSeekBar = (VerticalSeekBar) findViewById(R.id.seekbar_bass_boost);
            this.bassBoostSeekBar = verticalSeekBar;
            verticalSeekBar.setOnSeekBarChangeListener(this);
            Button button = (Button) findViewById(R.id.btn_reset);
            this.resetButton = button;
            button.setOnClickListener(this);
            AppCompatImageButton appCompatImageButton = (AppCompatImageButton) findViewById(R.id.btn_save_preset);
            this.savePresetButton = appCompatImageButton;
            appCompatImageButton.setOnClickListener(this);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Moves each band slider to its stored level, falling back to the midpoint; does nothing when
     * equalizer is null.
     */
    public final void updateBandProgress(Equalizer equalizer) {
        LinearLayout linearLayout = this.bandContainer;
        if (equalizer != null) {
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                View view = linearLayout.getChildAt(i);
                if (view instanceof VerticalSeekBar2) {
                    VerticalSeekBar2 seekBar = (VerticalSeekBar2) view;
                    if (seekBar.getTag() != null) {
                        // Since onProgressChanged ignores fromUser, a move that changes progress
                        // also writes the level back to the equalizer.
                        seekBar.setProgress(SettingsPrefs.getEqBandLevel(((Short) seekBar.getTag()).shortValue(), this.defaultBandLevel) - this.minBandLevel);
                    }
                }
            }
        }
    }

    /**
     * Applies a built-in preset: the index in count is checked against presetCount, the equalizer
     * switches to it, and the resulting levels are copied into SettingsPrefs.
     */
    public static void applyPreset(EQView view, ParcelableSong p) {
        short presetCount = (short) p.count;
        if (presetCount >= 0 && presetCount < view.presetCount) {
            SettingsPrefs.setEqPreset(p);
            view.presetText.setText(p.title);
            Equalizer equalizer = view.getEqualizerFX();
            if (equalizer != null) {
                equalizer.usePreset(presetCount);
                short bandCount = view.bandCount;
                // Reading levels back after usePreset is what lets updateBandProgress show the
                // preset's values.
                for (short i = 0; i < bandCount; i = (short) (i + 1)) {
                    SettingsPrefs.setEqBandLevel(i, equalizer.getBandLevel(i));
                }
                view.updateBandProgress(equalizer);
            }
        }
    }

    /**
     * Applies a stored custom preset; it is ignored when its level count differs from the
     * equalizer's band count.
     */
    public static void applyCustomPreset(EQView view, ParcelableSong p) {
        String[] tokens;
        // split drops the trailing empty token, so "300;0;-200;0;500;" gives 5 tokens for 5 bands.
        tokens = p.album.split(";");
        if (tokens.length == view.bandCount) {
            Equalizer equalizer = view.getEqualizerFX();
            if (equalizer != null) {
                for (int i = 0; i < tokens.length; i = (short) (i + 1)) {
                    // A non-numeric token throws here; the chooser's listener logs it, and bands
                    // before it keep their new levels.
                    short levelValue = Short.parseShort(tokens[i].trim());
                    // A level outside the current range is skipped, leaving that band unchanged.
                    if (levelValue >= view.minBandLevel && levelValue <= view.maxBandLevel) {
                        equalizer.setBandLevel((short) i, levelValue);
                        SettingsPrefs.setEqBandLevel((short) i, levelValue);
                    }
                }
            }
            BassBoost bassBoost = view.getBassBoostFX();
            // Bass boost is changed only when the preset stored bass boost settings, marked by
            // selected.
            if (bassBoost != null && p.selected) {
                boolean on = p.flagged;
                bassBoost.setEnabled(on);
                view.setBassBoostEnabled(on);
                SettingsPrefs.setUseBassBoost(on);
                // Strength is forced to 0 when the preset turns bass boost off.
                short bbLevel = on ? (short) p.year : (short) 0;
                if (bassBoost.getStrengthSupported()) {
                    bassBoost.setStrength(bbLevel);
                }
                // The cached level and the BassBoostLevel preference are written directly, as in
                // onProgressChanged.
                SettingsPrefs.bassBoostLevel = bbLevel;
                SettingsPrefs.bassBoostLevelLoaded = true;
                SharedPreferences.Editor editor = SettingsPrefs.prefs.edit();
                editor.putInt("BassBoostLevel", bbLevel);
                editor.apply();
                // If progress changes here, onProgressChanged runs and applies the same strength
                // again.
                view.bassBoostSeekBar.setProgress(SettingsPrefs.getBassBoostLevel());
                BassBoostEnabledListener bassBoostEnabledListener = view.bassBoostListener;
                if (bassBoostEnabledListener != null) {
                    // The page keeps its bass boost toggle in step with the preset.
                    try {
                        bassBoostEnabledListener.onBassBoostEnabledChange(on);
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }
            }
            // The preset becomes current even without an equalizer; updateBandProgress then does
            // nothing.
            SettingsPrefs.setEqPreset(p);
            view.presetText.setText(p.title);
            view.updateBandProgress(equalizer);
        }
    }

    /**
     * Returns the shared equalizer only when its state is ready and the effect reports enabled;
     * otherwise null, which callers treat as nothing to do.
     */
    private Equalizer getEqualizerFX() {
        EqualizerState settings = App.instance.settings;
        if (settings.ready) {
            boolean enabled;
            try {
                AudioEffect effect = settings.effect;
                enabled = effect != null ? effect.getEnabled() : false;
            } catch (IllegalStateException e) {
                ErrorLogger.log(e);
                enabled = settings.enabled;
            }
            if (enabled) {
                return settings.effect;
            }
        }
        return null;
    }

    /**
     * Returns the bass boost effect once its state is ready, whether or not it is enabled.
     */
    private BassBoost getBassBoostFX() {
        BassBoostState settings = App.instance.cacheManager;
        return settings.ready ? settings.effect : null;
    }

    public final boolean isBassBoostAvailable() {
        BassBoost bassBoost = getBassBoostFX();
        return bassBoost != null && bassBoost.getStrengthSupported();
    }

    /**
     * Calls the LinearLayout version of setEnabled, so band sliders and buttons keep their state;
     * the bass boost slider changes only while VISIBLE.
     */
    public void setBassBoostEnabled(boolean enabled) {
        super.setEnabled(enabled);
        VerticalSeekBar verticalSeekBar = this.bassBoostSeekBar;
        if (verticalSeekBar != null && verticalSeekBar.getVisibility() == 0) {
            this.bassBoostSeekBar.setEnabled(enabled);
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Band progress maps to level by adding minBandLevel: progress 1200 with min -1500 gives
        // -300 millibels. fromUser is not checked, so progress set from code also reaches the
        // effects.
        try {
            if (seekBar instanceof VerticalSeekBar2) {
                Equalizer equalizer = getEqualizerFX();
                if (equalizer != null) {
                    // The Short tag set in buildBandSliders identifies the band.
                    short band = ((Short) seekBar.getTag()).shortValue();
                    short level = (short) (this.minBandLevel + progress);
                    equalizer.setBandLevel(band, level);
                    SettingsPrefs.setEqBandLevel(band, level);
                }
            } else if (seekBar instanceof VerticalSeekBar) {
                BassBoost bassBoost = getBassBoostFX();
                if (bassBoost != null) {
                    short level2 = (short) progress;
                    if (bassBoost.getStrengthSupported()) {
                        bassBoost.setStrength(level2);
                    }
                    // Cache fields and preference are written together so getBassBoostLevel
                    // returns the new value without reloading.
                    SettingsPrefs.bassBoostLevel = level2;
                    SettingsPrefs.bassBoostLevelLoaded = true;
                    SharedPreferences.Editor editor = SettingsPrefs.prefs.edit();
                    editor.putInt("BassBoostLevel", level2);
                    editor.apply();
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
