package com.sydarel.library.http.cache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Keeps the raw JSON of responses as one file per key, under the process's temporary directory
 * (on Android the app's own cache directory).
 */
public class CacheManager {

    private static File getCacheFile(int key) {
        // Every key shares this one directory; mkdirs returns false when it already exists, and
        // that is not an error.
        File dir = new File(System.getProperty("java.io.tmpdir"), "http-cache");
        dir.mkdirs();
        // A negative key gives a file such as "-5.json".
        return new File(dir, key + ".json");
    }

    /**
     * A failed write is logged and otherwise ignored, since the cache is only a copy.
     */
    public static void saveCache(int key, String json) {
        OutputStream out = null;
        try {
            // FileOutputStream truncates, so a save replaces the earlier copy for that key.
            out = new FileOutputStream(getCacheFile(key));
            // A null json throws NullPointerException, which is not caught here because only
            // IOException is.
            out.write(json.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
