/*
 * Process-wide holder for one Volley request queue and one image loader built on it. initialize
 * must run before either getter, which otherwise throws IllegalStateException; calling it again
 * replaces both.
 */
package to.done.lib.network.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class DoneVolley {

    private static RequestQueue requestQueue;

    private static ImageLoader imageLoader;


    public static RequestQueue getRequestQueue() {

        if (requestQueue == null) {
            throw new IllegalStateException("RequestQueue not initialized");
        }
        return requestQueue;
    }

    /**
     * Only this method is synchronized; the getters read the static fields without locking.
     */
    public static synchronized void initialize(Context context) {

        requestQueue = Volley.newRequestQueue(context);

        // Memory class of this device in megabytes.
        final int memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .getMemoryClass();

        // Use 1/8th of the available memory for this memory cache.
        final int cacheSize = 1024 * 1024 * memClass / 8;

        // With a memory class of 64 MB, 1024*1024*64/8 gives 8388608, which is the cache's byte
        // limit because sizeOf counts bitmap bytes.
        imageLoader = new ImageLoader(requestQueue, new BitmapLruCache(cacheSize));

    }


    public static ImageLoader getImageLoader() {

        if (imageLoader != null) {
            return imageLoader;
        } else {
            throw new IllegalStateException("ImageLoader not initialized");
        }

    }

}
