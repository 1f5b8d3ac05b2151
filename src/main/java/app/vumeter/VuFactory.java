/*
 * Holds static helpers shared by the player and meter code: the next and previous playable track,
 * lookup by index or id, level conversions, meter renderer creation, a theme preview list, fixed
 * bitrate values, and attribute-id arrays for reading styled attributes. It also keeps two shared
 * instances of itself and a few static callback and list fields used elsewhere. The track helpers
 * read the playlist and shuffle model from PlaylistManager and the shuffle and continuous settings
 * from SettingsPrefs.
 */
package app.vumeter;

import android.content.Context;

import app.core.PlaylistManager;
import app.model.MediaItem;
import app.prefs.MeterStyle;
import app.settings2.SettingsPrefs;
import app.sorting.MediaDisposables;
import app.theme3.ThemeItem;
import app.vumeter2.AnalogVuMeter;
import app.vumeter2.BoomboxVuMeter;
import app.vumeter2.LedVuMeter;
import app.vumeter2.VuCtf600Meter;
import app.vumeter2.VuDdvr77Meter;
import app.vumeter2.VuGxf66Meter;
import com.google.android.gms.internal.ads.el0;
import com.google.android.gms.internal.ads.fs1;
import com.google.android.gms.internal.ads.hl2;
import com.google.android.gms.internal.ads.hs1;
import com.google.android.gms.internal.ads.pl0;
import com.google.android.gms.internal.ads.qo0;
import com.google.android.gms.internal.ads.rk;
import com.google.android.gms.internal.ads.zu0;
import com.google.android.gms.internal.play_billing.d2_2;
import com.google.android.gms.internal.play_billing.e2_2;
import com.syterel.compactcassette.R;
import tracks.TrackList;
import enums.OriginType;

import java.util.ArrayList;
import java.util.Iterator;

public class VuFactory implements hl2, pl0, hs1 {
	/**
	 * Both instance and sharedInstance are separately built objects of this class, so they are not
	 * the same reference.
	 */
	public static final VuFactory   instance = new VuFactory();
	public static final qo0         listener = new qo0(1);
	public static final zu0         callback = new zu0(1);
	public static final d2_2        serviceConnection = new d2_2();
	public static final e2_2        connectionHelper = new e2_2();

	public static TrackList currentQueue;
	public static ArrayList pendingRows;
	public static ArrayList historyRows;
	public static ArrayList recentRows;
	public static ArrayList favoriteRows;

	public static final VuFactory sharedInstance = new VuFactory();
	public VuFactory() {
		super();
	}

	public VuFactory(int i) {
	}

	/**
	 * Preview images are chosen from the type of each id, and any unknown type gets the empty
	 * preview placeholder.
	 */
	public static ArrayList buildThemeList() {
		final int[] themeIds = OriginType.getIds(5);
		final ArrayList themes = new ArrayList();
		for (int id : themeIds) {
			final int preview;
			switch (OriginType.getTypeOf(id)) {
				case 0: preview = R.drawable.ic_theme_xb; break;
				case 1: preview = R.drawable.ic_theme_xg; break;
				case 2: preview = R.drawable.ic_theme_xd; break;
				case 3: preview = R.drawable.ic_theme_xc; break;
				case 4: preview = R.drawable.ic_theme_xu; break;
				default: preview = R.drawable.cs_empty_preview_place; break;
			}
			themes.add(new ThemeItem(OriginType.getTypeOf(id), preview));
		}
		return themes;
	}

	@Override
	public Iterator a(final rk roots, final CharSequence prefix) {
		return new fs1(roots, prefix);
	}

	@Override
	public void c_4(Object resource) {
		el0 o = (el0) resource;
		o.V();
	}

	/**
	 * The position of each attribute in these arrays is the index used to read it from a
	 * TypedArray, so reordering entries changes which value each index returns, for example index
	 * 0 of colorAttrs is colorFrom.
	 */
	public static final int[] colorAttrs = new int[] {
			R.attr.colorFrom, R.attr.colorTo, R.attr.iconFrom,
			R.attr.iconPadding, R.attr.iconTo, R.attr.isTransitionEnabled,
			R.attr.pressedRingWidth, R.attr.tint };
	public static final int[] extendAttrs = new int[] {
			R.attr.extendAnchorId, R.attr.extendAnchorLimit, R.attr.extendMode,
			R.attr.extendOffset };
	public static final int[] backgroundAttrs = new int[] {
			R.attr.backgroundType };
	public static final int[] indicatorAttrs = new int[] { R.attr.di_animator,
			R.attr.di_animator_reverse, R.attr.di_drawable,
			R.attr.di_drawable_unselected, R.attr.di_gravity, R.attr.di_height,
			R.attr.di_margin, R.attr.di_orientation, R.attr.di_width };
	public static final int[] durationAttrs = new int[] { R.attr.duration,
			R.attr.position };
	public static final int[] numberPickerAttrs = new int[] {
			R.attr.npv_AlternativeHint,
			R.attr.npv_AlternativeTextArrayWithMeasureHint,
			R.attr.npv_AlternativeTextArrayWithoutMeasureHint,
			R.attr.npv_DividerColor, R.attr.npv_DividerHeight,
			R.attr.npv_DividerMarginLeft, R.attr.npv_DividerMarginRight,
			R.attr.npv_EmptyItemHint, R.attr.npv_HintText,
			R.attr.npv_ItemPaddingHorizontal, R.attr.npv_ItemPaddingVertical,
			R.attr.npv_MarginEndOfHint, R.attr.npv_MarginStartOfHint,
			R.attr.npv_MaxValue, R.attr.npv_MinValue,
			R.attr.npv_RespondChangeInMainThread,
			R.attr.npv_RespondChangeOnDetached,
			R.attr.npv_SelectedItemBackground, R.attr.npv_ShowDivider,
			R.attr.npv_ShownCount, R.attr.npv_TextArray,
			R.attr.npv_TextColorHint, R.attr.npv_TextColorNormal,
			R.attr.npv_TextColorSelected, R.attr.npv_TextEllipsize,
			R.attr.npv_TextSizeHint, R.attr.npv_TextSizeNormal,
			R.attr.npv_TextSizeSelected, R.attr.npv_WrapSelectorWheel };
	public static final int[] searchViewAttrs = new int[] {
			android.R.attr.textAppearance, android.R.attr.focusable,
			android.R.attr.maxWidth, android.R.attr.text, android.R.attr.hint,
			android.R.attr.inputType, android.R.attr.imeOptions,
			R.attr.animateMenuItems, R.attr.animateNavigationIcon,
			R.attr.autoShowKeyboard, R.attr.closeIcon, R.attr.commitIcon,
			R.attr.defaultQueryHint, R.attr.goIcon, R.attr.headerLayout,
			R.attr.hideNavigationIcon, R.attr.iconifiedByDefault,
			R.attr.isExpandable, R.attr.layout, R.attr.queryBackground,
			R.attr.queryHint, R.attr.searchHintIcon, R.attr.searchIcon,
			R.attr.searchPrefixText, R.attr.submitBackground,
			R.attr.suggestionRowLayout, R.attr.useDrawerArrowDrawable,
			R.attr.voiceIcon };
	public static final int[] tabAttrs = new int[] { R.attr.colorOff,
			R.attr.colorOn, R.attr.colorSplitter, R.attr.content_gravity,
			R.attr.tabBackground, R.attr.tabForeground };
	public static final int[] textAttrs = new int[] { R.attr.text,
			R.attr.textBold, R.attr.textColor, R.attr.textSize };
	public static final int[] seekBarAttrs = new int[] { R.attr.colorLabel,
			R.attr.colorSeekBarFrom, R.attr.colorSeekBarOff,
			R.attr.colorSeekBarTo, R.attr.label, R.attr.switchType };

	/**
	 * Returns the track after indexBase, or null. The length is 0 when there is no media or
	 * indexBase is -1, so nothing is picked. In shuffle the order advances unless the cursor is on
	 * its last entry and continuous play is off. Otherwise it goes to indexBase + 1, or wraps to 0
	 * when continuous; with 3 tracks, indexBase 2 and no continuous play, the index stays -1 and
	 * itemAt gives null.
	 */
	public static MediaItem nextPlayable(final int indexBase, final int trial) {
		int index = -1;
		final MediaDisposables model = PlaylistManager.adapter;
		int len = ((model.media == null || indexBase == -1) ? 0 : model.media.size());
		boolean isCanPlay = len > 0;
		if (isCanPlay) {
			if (SettingsPrefs.isShuffle()) {
				if (model.disposables.cursor != model.disposables.order.size() - 1
						|| SettingsPrefs.isContinuous()) {
					index = model.disposables.next();
				}
			} else
				if (indexBase < len - 1) {// not reached end of the track list
					index = indexBase + 1;
				} else if (SettingsPrefs.isContinuous()) {// turn around
					index = 0;
				}
		}
		MediaItem playable = itemAt(index);
		// A flagged item is skipped by recursing from its trackNumber, with no more than
		// min(playlist size, 10) tries; when the tries run out the result is null.
		if (playable != null && playable.flagged) {
			final TrackList tracks = PlaylistManager.playlist;
			if (trial < (tracks != null ? Math.min(tracks.size(), 10) : 10))
				return nextPlayable(playable.trackNumber, trial + 1);
			else
				playable = null;
		}
		return playable;
	}

	/**
	 * Mirror of nextPlayable: in shuffle it steps back unless the cursor is at 0 without
	 * continuous play. Otherwise it goes to indexBase - 1, or wraps to len - 1 at index 0 when
	 * continuous; flagged items are skipped under the same retry limit.
	 */
	public static MediaItem previousPlayable(final int indexBase, final int trial) {
		int index = -1;
		final MediaDisposables model = PlaylistManager.adapter;
		int len = ((model.media == null || indexBase == -1) ? 0 : model.media.size());
		boolean isCanPlay = len > 0;
		if (isCanPlay) {
			if (SettingsPrefs.isShuffle()) {
				if (model.disposables.cursor != 0
						|| SettingsPrefs.isContinuous()) {
					index = model.disposables.previous();
				}
			} else
				if (indexBase != 0) {// not reached start of the track list
					index = indexBase - 1;
				} else
					if (SettingsPrefs.isContinuous()) {
						index = len - 1;
					}
		}
		MediaItem playable = itemAt(index);
		if (playable != null && playable.flagged) {
			final TrackList tracks = PlaylistManager.playlist;
			if (trial < (tracks != null ? Math.min(tracks.size(), 10) : 10))
				return previousPlayable(playable.trackNumber, trial + 1);
			else
				playable = null;
		}
		return playable;
	}

	/**
	 * Reads PlaylistManager.playlist rather than the adapter's media list; indices that are
	 * negative or past the end, including -1, give null.
	 */
	public static MediaItem itemAt(final int index) {
		final TrackList tracks = PlaylistManager.playlist;
		return (tracks != null && index >= 0 && index < tracks.size())
				? tracks.get(index) : null;
	}

	/**
	 * Linear scan that returns the first item with a matching id, or null when none matches or the
	 * list is null.
	 */
	public static MediaItem findById(final long id, final TrackList tracks) {
		if (tracks != null)
			for (MediaItem i : tracks) {
				if (i.id == id) return i;
			}
		return null;
	}

	/**
	 * Scales a value to the byte range: 1.0 gives 127 and -1.0 gives -127, since the 0xFF mask
	 * keeps the same low byte for the cast.
	 */
	public static byte toByte(float value) {
		return (byte) ((int) (value * 127) & 0xFF);
	}

	/**
	 * Logarithmic curve that maps 0 to 0 and 1 to about 1, since log(1 + 1 / 0.067) is about 2.768
	 * and the gain divides by 2.767; negative input gives 0.
	 */
	public static float logScale(final float value) {
		final float INV_LOG_SCALE = 0.067f;
		final float GAIN_CORRECTION = 2.767f;
		return (value >= 0.0f) ? (float) Math.log(1.0f + value / INV_LOG_SCALE) / GAIN_CORRECTION : 0.0f;
	}

	/**
	 * Chooses a renderer by the style's ordinal; useV2 equal to 1 picks the app.vumeter2 class and
	 * any other value the app.vumeter3 one. Ordinals 3 to 6 and 10 share the stereo analog
	 * renderer. Ordinal 0 and anything above 10 return null without setup; every other renderer
	 * gets setup before it is returned.
	 */
	public static VuRenderer createRenderer(final Context context,
											final MeterStyle meterType,
											final int useV2) {
		VuRenderer vuRenderer;
		switch (meterType.ordinal()) {
			case 1:
				vuRenderer = useV2 == 1 ? new LedVuMeter() : new app.vumeter3.LedVuMeter();
				break;
			case 2:
				vuRenderer = useV2 == 1 ? new BoomboxVuMeter() : new app.vumeter3.BoomBoxVuMeter();
				break;
			case 3:
			case 4:
			case 5:
			case 6:
			case 10:
				vuRenderer = useV2 == 1 ? new AnalogVuMeter() : new app.vumeter3.StereoVuMeter();
				break;
			case 7:
				vuRenderer = useV2 == 1 ? new VuGxf66Meter() : new app.vumeter3.VuMeter();
				break;
			case 8:
				vuRenderer = useV2 == 1 ? new VuCtf600Meter() : new app.vumeter3.Ctf600VuMeter();
				break;
			case 9:
				vuRenderer = useV2 == 1 ? new VuDdvr77Meter() : new app.vumeter3.Ddvr77VuMeter();
				break;
			default:
				return null;
		}
		vuRenderer.setup(context, meterType);
		return vuRenderer;
	}

	/**
	 * Returns a fixed value for each listed code; codes 6 and 18 share one value, and any other
	 * code, such as 13, 19 or anything below 5, throws IllegalArgumentException.
	 */
	public static int getBitrateFor(final int encoder) {
		switch (encoder) {
			case 5:  return 80000;
			case 6:
			case 18: return 768000;
			case 7:  return 192000;
			case 8:  return 2250000;
			case 9:  return 40000;
			case 10: return 100000;
			case 11: return 16000;
			case 12: return 7000;
			case 14: return 3062500;
			case 15: return 8000;
			case 16: return 256000;
			case 17: return 336000;
			case 20: return 63750;
			default: throw new IllegalArgumentException();
		}
	}
}
