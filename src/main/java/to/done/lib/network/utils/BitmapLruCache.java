/*
 * Volley ImageLoader cache backed by an LRU map that evicts least recently used bitmaps once their
 * summed byte size exceeds maxSize.
 */
package to.done.lib.network.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    public final Bitmap getBitmap(String key) {

        return this.get(key);
    }

    @Override
    public final void putBitmap(String key, Bitmap bitmap) {

        this.put(key, bitmap);

    }

    @Override
    protected int sizeOf(String key, Bitmap value) {

        // Row bytes times height, e.g. 400 × 50 = 20000 bytes for a 100-pixel-wide ARGB_8888
        // bitmap 50 rows tall.
        return value.getRowBytes() * value.getHeight();
    }

}
