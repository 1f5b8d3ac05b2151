/*
 * Orders MediaItem objects by the last segment of their uri, with case-sensitive String order. An
 * empty uri is first filled from UriUtils.resolvePath and written back onto the item.
 */
package app.sorting;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.net.URISyntaxException;
import java.util.Comparator;

import logging.ErrorLogger;
import app.model.MediaItem;
import app.util2.UriUtils;

public final class ByFileNameComparator implements Comparator {
	public ByFileNameComparator(Context context){
		this.context = context;
	}

	public final Context context;

	@Override
	public final int compare(Object item1, Object item2) {
		try {
			MediaItem mediaItem1 = (MediaItem) item1;
			MediaItem mediaItem2 = (MediaItem) item2;

			// The resolved path stays on the item, so later comparisons of that item skip
			// resolving when it is non-empty.
			if (TextUtils.isEmpty(mediaItem1.uri))
				mediaItem1.uri = UriUtils.resolvePath(context, mediaItem1.getUri(), true);
			if (TextUtils.isEmpty(mediaItem2.uri))
				mediaItem2.uri = UriUtils.resolvePath(context, mediaItem2.getUri(), true);

			String path1 = mediaItem1.uri;
			try {
				// For example, "/music/a/song.mp3" gives "song.mp3"; if this throws, the full
				// string is compared.
				path1 = new File(path1).getName();
			} catch (Exception e) {
				//ignore
			}
			String path2 = mediaItem2.uri;
			try {
				path2 = new File(path2).getName();
			} catch (Exception e) {
				//ignore
			}

			return path1.compareTo(path2);
		}
		catch (RuntimeException e) {
			// A failure makes the pair compare equal.
			ErrorLogger.log(e,"Exception on comparing files by real paths");
		}
		return 0;
	}
}
