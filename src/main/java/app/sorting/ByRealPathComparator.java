/*
 * Orders MediaItem objects by their full uri string in case-sensitive order, after filling an
 * empty uri from UriUtils.resolvePath and storing it on the item. A runtime failure, such as a
 * failed cast to MediaItem, is logged and the pair compares as equal.
 */
package app.sorting;

import android.content.Context;
import android.text.TextUtils;

import java.net.URISyntaxException;
import java.util.Comparator;

import logging.ErrorLogger;
import app.model.MediaItem;
import app.util2.UriUtils;

public final class ByRealPathComparator implements Comparator {
	public ByRealPathComparator(Context context){
		this.context = context;
	}

	public final Context context;

	@Override
	public final int compare(Object item1, Object item2) {
		try {
			MediaItem mediaItem1 = (MediaItem) item1;
			MediaItem mediaItem2 = (MediaItem) item2;

			if (TextUtils.isEmpty(mediaItem1.uri))
				mediaItem1.uri = UriUtils.resolvePath(context, mediaItem1.getUri(), true);
			if (TextUtils.isEmpty(mediaItem2.uri))
				mediaItem2.uri = UriUtils.resolvePath(context, mediaItem2.getUri(), true);
			return mediaItem1.uri.compareTo(mediaItem2.uri);
		}
		catch (RuntimeException e) {
			ErrorLogger.log(e,"Exception on comparing files by real paths");
		}
		return 0;
	}
}
