/*
 * Keeps bitmaps in an in-memory LRU cache sized from the device's memory class, and loads missing
 * ones from a disk LRU cache on an AsyncTask. A LoadTask checks the disk cache for its key in the
 * background and decodes through a StreamSource that reads the entry again. On the UI thread it
 * stores a found bitmap with putBitmap, then reports found or not found to its listener. The
 * constructor opens the disk cache that both LoadTask and StreamSource read; if the open fails,
 * diskCache stays null and every load ends as not found.
 */
package image.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;

import image.loading.LoadOptions;
import image.loading.LoadResultHandler;

import java.io.File;
import java.io.IOException;

/**
 * Loads images from the disk cache and keeps them in a memory cache.
 */
public class ImageLoader {
    /**
     * Receiver of results from {@link ImageLoader}.
     */
    public interface LoadCallback {
    }

    /**
     * Runs the disk lookup in doInBackground and the cache update and listener call in
     * onPostExecute, which AsyncTask runs on the main thread.
     */
    public class LoadTask extends AsyncTask<Void, Void, Bitmap> {
        /**
         * Must be a LoadResultHandler, because onPostExecute casts it.
         */
        public LoadCallback listener;

        public LoadOptions options;
        public String key;

        // Outer loader, read by StreamSource.
        public final ImageLoader imageLoader = ImageLoader.this;

        public LoadTask(String key, LoadCallback listener, LoadOptions options) {
            this.key = key;
            this.listener = listener;
            this.options = options;
            
        }

        @Override
        public Bitmap doInBackground(Void... params) {
            Bitmap bitmap = null;

            try {
                // A missing disk cache, a missing disk entry or an IOException leaves bitmap null,
                // which leads to onImageNotFound.
                DiskLruCache.Snapshot snapshot = diskCache != null ? diskCache.get(key) : null;
                if (snapshot != null) {
                    // The snapshot only confirms that the entry exists; StreamSource calls get
                    // again to obtain its own stream.
                    snapshot.close();
                    bitmap = e.p.a.y(
                            new StreamSource(this), this.options);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return bitmap;
        }

        @Override
        public void onPostExecute(Bitmap result) {
            if (result != null) {
                // Caching before notifying means the listener already finds the bitmap in
                // memoryCache.
                putBitmap(result, key);
                ((LoadResultHandler) listener).onImageFound(ImageLoader.this, result, key, options);
            } else {
                ((LoadResultHandler) listener).onImageNotFound(ImageLoader.this, key, options);
            }
        }

    }

    public BitmapLruCache<String, Bitmap> memoryCache;
    public DiskLruCache diskCache;
    public Context context;

    public static ImageLoader instance;

    public ImageLoader(Context context) {
        this.context = context;

        int memCache = ((ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        // Takes an eighth of the memory class, which is given in megabytes, converted to bytes: a
        // class of 64 gives 1024*1024*64/8 = 8,388,608.
        final int memClass = 1024 * 1024 * memCache / 8;

        memoryCache = new BitmapLruCache<String, Bitmap>(memClass) {
        };

        // Uses a fixed folder on external storage when it is mounted, and the app's private cache
        // directory otherwise.
        File cacheDir = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? new File(
                Environment.getExternalStorageDirectory(), "Applidium Image Cache") : context.getCacheDir();
        int version = 0;

        try {
            // The app's version code becomes the disk cache version; it stays 0 if the package
            // lookup fails.
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        try {
            // A value count of 1 is why StreamSource reads only streams[0].
            diskCache = DiskLruCache.open(cacheDir, version, 1 /* One file per cache entry */,
                    100 * 1024 * 1024 /* 100MB cache */);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The entry's size is added before the put, and a replaced bitmap's size is subtracted
     * afterwards, so size changes by the net difference. Trimming runs after the lock is released.
     */
    public void putBitmap(Bitmap bitmap, String key) {
        BitmapLruCache<String, Bitmap> cache = memoryCache;
        // Only the key is checked; the message text mentions value as well.
        if (key == null) {
            throw new NullPointerException("key == null || value == null");
        }
        synchronized (cache) {
            cache.putCount++;
            cache.size += cache.sizeOf(key, bitmap);
            Bitmap previous = cache.map.put(key, bitmap);
            if (previous != null) {
                cache.size -= cache.sizeOf(key, previous);
            }
        }
        cache.trimToSize(cache.maxSize);
    }
}
