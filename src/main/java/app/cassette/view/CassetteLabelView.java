/*
 * Builds the cassette label text from the song's tags according to the label setting, and sets the
 * shared paint's size and font for that text whenever the song changes.
 */
package app.cassette.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

import layout.ReelLayout;

import com.syterel.compactcassetteplayer.App;

import app.model.MediaItem;
import app.prefs.TagMatchMode;
import app.prefs2.AppState;

public abstract class CassetteLabelView extends ReelView {
	public String cassetteLabel;

	public CassetteLabelView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public void setSongInfo(MediaItem songInfo_)
	{
		super.setSongInfo(songInfo_);
		setCassetteLabel(songInfo_);
	}

	/**
	 * A null song gives an empty label, and a blank label leaves the paint's size and typeface
	 * unchanged.
	 */
	public void setCassetteLabel(MediaItem songInfo_)
	{
		String newLabel = "";
		if (songInfo_ != null) {
			TagMatchMode tagsMode = AppState.getLabelWritings();
			if (tagsMode == TagMatchMode.Song) {
				newLabel = songInfo_.title;
			} else if (tagsMode == TagMatchMode.Album) {
				newLabel = songInfo_.album;
			} else if (tagsMode == TagMatchMode.ArtistAndYear) {
				newLabel = songInfo_.artist;
				if (songInfo_.year != 0) {
					// 1987 gives 87, and 2005 gives 5, padded to 05. A year of 0 adds nothing.
					byte year = (byte) (songInfo_.year % 100);
					String fourDigitYear = String.valueOf(year);
					if (fourDigitYear.length() == 1) {
						fourDigitYear = '0' + fourDigitYear;
					}

					newLabel = ReelLayout.join(newLabel, " '", fourDigitYear);
				}
			} else if (tagsMode == TagMatchMode.ArtistAndSong) {
				newLabel = songInfo_.artist + " - " + songInfo_.title;
			} else if (tagsMode == TagMatchMode.ArtistAndAlbum) {
				newLabel = songInfo_.artist + " - " + songInfo_.album;
			}
		}

		cassetteLabel = newLabel;
		// The cached rects are dropped together with the old label.
		cachedLeftRect = null;
		cachedRightRect = null;

		Paint paint_ = paint;
		double scaleFactor_ = scaleFactor;

		paint_.setAntiAlias(true);
		paint_.setFilterBitmap(true);
		paint_.setDither(true);
		if (newLabel != null && !newLabel.trim().isEmpty()) {
			boolean fontChanged = false;

			// Cyrillic text gets a different font
			for (char c : newLabel.toCharArray()) {
				if (c >= 0x0400 && c <= 0x04FF) {
					fontChanged = true;
					break;
				}
			}

			// scaleFactor comes from onMeasure. At 0.5 the size is 21.5, or 18.275 for Cyrillic,
			// and before the first measure it is 0.
			double fontSize = scaleFactor_ * 43.0;
			if (fontChanged) {
				paint_.setTextSize((float) (fontSize * 0.85));
				// Edit mode stops here, before any asset font is loaded.
				if (isInEditMode()) return;
				paint_.setTypeface(Typeface.createFromAsset(App.getAppContext().getAssets(), "fonts/segoe_print.ttf"));
			} else {
				paint_.setTextSize((float) fontSize);
				if (isInEditMode()) return;
				paint_.setTypeface(Typeface.createFromAsset(App.getAppContext().getAssets(), "fonts/desyrel.ttf"));
			}
		}
	}

	public String getCassetteLabel()
	{
		return cassetteLabel;
	}
}
