/*
 * Orders MediaItem objects by the folder containing their uri, then by albumOrder within one
 * folder. An empty uri is first filled from UriUtils.resolvePath and stored on the item, so later
 * comparisons of that item reuse it.
 */
package app.sorting;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.net.URISyntaxException;
import java.util.Comparator;

import app.core.SortHelper;
import logging.ErrorLogger;
import app.model.MediaItem;
import app.util2.UriUtils;

public final class ByParentPathComparator implements Comparator {

	public ByParentPathComparator(Context context){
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

			String path1 = mediaItem1.uri;
			try {
				// getParentFile is null for a name without a separator, such as "song.mp3"; the
				// whole uri is then compared as it is.
				File file = new File(path1).getParentFile();
				if (file != null) path1 = file.getAbsolutePath();
			} catch (Exception e) {
				//ignore
			}
			String path2 = mediaItem2.uri;
			try {
				File file = new File(path2).getParentFile();
				if (file != null) path2 = file.getAbsolutePath();
			} catch (Exception e) {
				//ignore
			}

			// Case-sensitive String order. For example, "/m/a/x.mp3" and "/m/a/y.mp3" both give
			// "/m/a", so result is 0 and albumOrder decides.
			int result = path1.compareTo(path2);

			if(result == 0) {
				// Within one folder, the order in the album breaks the tie.
				int order1 = ((MediaItem)item1).albumOrder;
				int order2 = ((MediaItem)item2).albumOrder;

				result = SortHelper.compareInts(order1, order2);
			}

			return result;
		}
		catch (RuntimeException e) {
			// A failure makes the pair compare equal.
			ErrorLogger.log(e,"Exception on comparing files by real paths");
		}
		return 0;
	}
}
