package cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import artwork.model.Disposable;

/**
 * Holds at most maxSize bitmaps by key, dropping the least recently used. It holds nothing until
 * initialize and after dispose.
 */
public final class BitmapCache<K> implements Disposable {
    public final int maxSize;
    public LruCache<K, Bitmap> cache;

    public BitmapCache(int maxSize) {
        // LruCache's default sizeOf counts each bitmap as 1, so maxSize is a number of bitmaps,
        // not bytes.
        this.maxSize = maxSize;
    }

    public final synchronized void initialize() {
        // A second call keeps the existing cache; a call after dispose starts an empty one.
        if (cache == null) cache = new LruCache<>(maxSize);
    }

    public final synchronized Bitmap get(K key) {
        return cache != null ? cache.get(key) : null;
    }

    public final synchronized void put(K key, Bitmap bitmap) {
        // LruCache rejects null keys and values, so those puts are dropped here.
        if (cache != null && key != null && bitmap != null) cache.put(key, bitmap);
    }

    public final synchronized void clear() {
        if (cache != null) cache.evictAll();
    }

    @Override
    public final synchronized void dispose() {
        clear();
        cache = null;
    }
}
