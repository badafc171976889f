/*
 * Owns Volley's process-wide request queue and, on its singleton, an ImageLoader backed by a disk
 * image cache. init must run first: until then getRequestQueue and getImageLoader throw
 * IllegalStateException. init stores the context and starts a queue with a 10 MiB disk response
 * cache over HurlStack.
 */
package com.sydarel.library.http.impl.volley;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;

public class VolleyManager {

    private static Context appContext;
    private static VolleyManager instance;
    private static RequestQueue requestQueue;
    private VolleyImageCache imageCache;
    private ImageLoader imageLoader;

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes for the image disk cache, which stores PNG at quality
     * 100.
     */
    private static int maxCacheSize = 10 * 1024 * 1024;
    private static Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
    private static int compressQuality = 100;

    private VolleyManager(){

    }

    public static synchronized VolleyManager getInstance(){
        if (instance == null){
            instance = new VolleyManager();
        }
        return instance;
    }

    public static RequestQueue getRequestQueue(){
        if (requestQueue==null)throw new IllegalStateException("Not initialized");
        return requestQueue;
    }

    public RequestQueue init(Context context){
        appContext = context;
        DiskBasedCache cache = new DiskBasedCache(appContext.getCacheDir(),10*1024*1024);
        HurlStack stack = new HurlStack();
        BasicNetwork network = new BasicNetwork(stack);
        requestQueue = new RequestQueue(cache,network);
        requestQueue.start();
        return requestQueue;
    }

    public ImageLoader.ImageCache getImageCache(){
        // Returns null before init stores a context; the cache folder is named after the package.
        if (imageCache == null && appContext != null){
            imageCache = new VolleyImageCache(appContext, appContext.getPackageName(), maxCacheSize, compressFormat, compressQuality);
        }
        return imageCache;
    }

    public ImageLoader getImageLoader(){
        if (imageLoader == null){
            // getRequestQueue runs first, so calling this before init throws instead of caching a
            // loader with no queue.
            imageLoader = new ImageLoader(getRequestQueue(), getImageCache());
        }
        return imageLoader;
    }
}
