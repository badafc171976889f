/*
 * Disk-backed image cache for Volley's ImageLoader: bitmaps are compressed with the chosen format
 * and quality into a DiskLruCache, one value per entry, and decoded back on lookup. Keys are
 * reduced to the decimal String.hashCode of the key ImageLoader passes. If the cache failed to
 * open, every lookup misses and every put is dropped.
 */
package com.sydarel.library.http.impl.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.toolbox.ImageLoader;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VolleyImageCache implements ImageLoader.ImageCache {

    private int quality = 100;
    private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
    private static int bufferSize = 8 * 1024;
    private DiskLruCache diskLruCache;

    public VolleyImageCache(Context context,
                            String uniqueName,
                            int diskCacheSize,
                            Bitmap.CompressFormat format,
                            int quality) {
        try {
            // The arguments 1 and 1 are passed straight through; if opening fails the field stays
            // null, so later lookups miss and puts are dropped.
            diskLruCache = DiskLruCache.open(this.getCacheDir(context, uniqueName),
                    1,
                    1,
                    diskCacheSize);
            // Format and quality are taken only when open succeeds; otherwise the JPEG/100
            // defaults stay.
            this.format = format;
            this.quality = quality;
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses external cache storage, or when that is unavailable the folder uniqueName in the
     * internal cache, which DiskLruCache.open creates.
     */
    private File getCacheDir(Context context, String uniqueName) {
        File cacheFile = context.getExternalCacheDir();

        if (cacheFile == null || !cacheFile.exists() || !cacheFile.isDirectory()) {
            cacheFile = new File(context.getCacheDir(), uniqueName);
        }
        return cacheFile;
    }

    private boolean writeBitmap(Bitmap bitmap, DiskLruCache.Editor editor) throws IOException {
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(editor.newOutputStream(0), bufferSize);
            // compress returns false when encoding fails, which makes putBitmap abort the edit;
            // the stream is closed either way.
            return bitmap.compress(format, quality, out);
        } finally {
            if (out != null) {
                out.close();
            }
        }

    }

    /**
     * hashCode may be negative, giving a key such as "-1234", and distinct keys with equal hash
     * codes share one entry.
     */
    public static String hashKey(String key) {
        return String.valueOf(key.hashCode());
    }

    @Override
    public Bitmap getBitmap(String url) {
        Bitmap bitmap = null;
        DiskLruCache.Snapshot snapshot = null;
        if (diskLruCache == null) return null;

        try{
            snapshot = diskLruCache.get(hashKey(url));
            // A null snapshot means there is no readable entry for this key.
            if (snapshot == null) return null;

            InputStream in = snapshot.getInputStream(0);
            // decodeStream returns null for undecodable data, so a corrupt entry also reads as a
            // miss.
            if (in != null) bitmap = BitmapFactory.decodeStream(new BufferedInputStream(in, bufferSize));
        }catch (IOException e){
            e.printStackTrace();
        }finally {
            // Closing the snapshot releases its streams even when decoding threw.
            if (snapshot != null) snapshot.close();
        }
        return bitmap;
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        DiskLruCache.Editor editor = null;
        if (diskLruCache == null) return;
        try {
            editor = diskLruCache.edit(hashKey(url));
            // edit returns null while another edit of the same key is open, and in that case the
            // put is skipped.
            if (editor != null) {
                if (writeBitmap(bitmap, editor)) {
                    diskLruCache.flush();
                    // Only a fully written bitmap is committed; a failed write aborts, so no
                    // partial entry remains.
                    editor.commit();
                } else editor.abort();
            }
        } catch (IOException e) {
            try {
                if (editor != null) editor.abort();
            } catch (IOException ignored) {

            }
        }
    }
}
