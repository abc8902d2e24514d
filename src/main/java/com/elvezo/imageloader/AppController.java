/*
 * Application subclass that records itself in a static field on creation. On first use it builds
 * one Volley request queue and image loader, which everyone reaches through
 * getInstance().getImageLoader(). The loader's cache keeps bitmaps in memory, keyed by URL.
 */
package com.elvezo.imageloader;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

// The Application: one Volley request queue and image loader for the whole app.
public class AppController extends Application {
    /**
     * Set in onCreate; getInstance returns null before the Application has been created.
     */
    private static AppController mInstance;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public ImageLoader getImageLoader() {
        // The queue and the loader are created together on the first call and reused afterwards.
        if (mImageLoader == null) {
            mRequestQueue = Volley.newRequestQueue(this);
            mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
                // LruCache with maxSize 20 and the default sizeOf counts entries, so at most 20
                // bitmaps are held whatever their byte size. The least recently used one is
                // evicted first.
                private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return mImageLoader;
    }
}
