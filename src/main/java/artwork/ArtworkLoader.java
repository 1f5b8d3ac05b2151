/*
 * Loads a cassette's artwork as a Bitmap in three ways: plain, scaled, and scaled or cached. Each
 * checks the request type first. Type 1 decodes an app resource by imageId. Any other type finds
 * the media source whose id equals request.sourceId in MediaSourceManager.sources and passes it to
 * xj0.packageImage. Any exception is logged and null is returned, as it also is when no source
 * matches. MediaSourceManager clears both caches when the source list changes.
 */
package artwork;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import android.util.Pair;

import cache.BitmapCache;
import cassette.CassetteInfo;
import app.graphics.PaintFactory;
import logging.ErrorLogger;

import com.google.android.gms.internal.ads.xj0;

import java.util.ArrayList;

public final class ArtworkLoader
{
	/**
	 * Holds images from whichever source is first in MediaSourceManager.sources; fallbackCache
	 * takes every other source.
	 */
	public static final BitmapCache<Pair> primaryCache  = new BitmapCache<>(15);
	public static final BitmapCache<Pair> fallbackCache = new BitmapCache<>(15);

	public static Bitmap loadArtwork(Context context, CassetteInfo request, int imageId)
	{
		Bitmap result = null;
		try
		{
			// Type 1: the image is an app resource
			if (request.type == 1)
			{
				Resources r = context.getResources();
				result = BitmapFactory.decodeResource(r, imageId);
			}
			else
			{
				int sourceId = request.sourceId;

				MediaSource dataSource = null;
				// Linear search by id; the first match wins, and no match leaves dataSource null
				// so the method returns null.
				for (MediaSource source : MediaSourceManager.sources)
				{
					if (source.id == sourceId)
					{
						dataSource = source;
						break;
					}
				}

				if (dataSource != null)
				{
					result = xj0.packageImage(context, dataSource, imageId);
				}
			}

		} catch (Exception ex) { ErrorLogger.log(ex); }
		return result;
	}

	public static Bitmap loadScaledArtwork(Context context, CassetteInfo request, int imageId, int width, int height)
	{
		Bitmap result = null;
		try
		{
			if (request.type == 1)
			{
				Resources r = context.getResources();
				result = PaintFactory.decodeScaled(r, imageId, width, height);
			}
			else
			{
				int sourceId = request.sourceId;

				MediaSource dataSource = null;
				for (MediaSource source : MediaSourceManager.sources)
				{
					if (source.id == sourceId)
					{
						dataSource = source;
						break;
					}
				}

				if (dataSource != null)
				{
					Bitmap original = xj0.packageImage(context, dataSource, imageId);
					result = PaintFactory.scale(original, width, height);
				}
			}
		}
		catch (Exception ex) { ErrorLogger.log(ex); }
		return result;
	}

	public static Bitmap loadCachedArtwork(Context context, CassetteInfo request, int imageId, int width, int height)
	{
		Bitmap result = null;
		try
		{
			if (request.type == 1)
			{
				Resources r = context.getResources();
				// Resource images bypass both caches; width and height are used only on this
				// branch.
				result = PaintFactory.decodeScaled(r, imageId, width, height);
			}
			else
			{
				int sourceId = request.sourceId;

				MediaSource dataSource = null;
				for (MediaSource source : MediaSourceManager.sources)
				{
					if (source.id == sourceId)
					{
						dataSource = source;
						break;
					}
				}

				if (dataSource != null)
				{
					// Example: with source ids [3, 7], a request for source 3 uses primaryCache
					// and a request for source 7 uses fallbackCache.
					ArrayList<MediaSource> sources = MediaSourceManager.sources;

					// The first media source has a cache of its own
					BitmapCache<Pair> cache = (sources.size() > 0 && sources.get(0).id == dataSource.id) ? primaryCache : fallbackCache;

					// Artwork from cache
					Pair key = new Pair<>(request.sourceId, imageId);
					// Keys pair the source id with the image id, so the same image id from two
					// sources stays apart; Pair compares its members by value.
					result = cache.get(key);
					if (result == null)
					{
						result = xj0.packageImage(context, dataSource, imageId);

						// Only non-null bitmaps are stored, so a failed load is tried again on the
						// next call.
						if (result != null)
							cache.put(key, result);

					}
				}
			}
		}
		catch (Exception ex){ ErrorLogger.log(ex); }
		return result;
	}
}
