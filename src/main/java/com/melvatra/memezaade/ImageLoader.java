package com.melvatra.memezaade;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads images by URL off the main thread, through a file cache in the app's cache folder and a
 * memory cache of decoded bitmaps, and shows them on the UI thread.
 */
public class ImageLoader {
    /**
     * Entries stay until clearCache; nothing else evicts them.
     */
    private final Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
    /** The URL each ImageView was last asked to show, so a recycled row never gets an older row's image. */
    final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private final File cacheDir;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
        cacheDir = new File(context.getCacheDir(), "images");
        cacheDir.mkdirs();
    }

    public void DisplayImage(final String url, final ImageView imageView) {
        // Recorded first, so a load still running for the view's previous URL sees the change and
        // leaves the view alone.
        imageViews.put(imageView, url);
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        // Clears the view at once so a recycled row shows no stale image while loading.
        imageView.setImageDrawable(null);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap loaded = getBitmap(url);
                // On failure nothing is cached and the view stays empty; the next DisplayImage
                // tries again.
                if (loaded == null) return;
                memoryCache.put(url, loaded);
                // Views may only be touched on the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(imageViews.get(imageView))) imageView.setImageBitmap(loaded);
                    }
                });
            }
        });
    }

    /** Decodes the cached file for the URL, fetching it first when it is not cached; null on failure. */
    private Bitmap getBitmap(String url) {
        File file = new File(cacheDir, String.valueOf(url.hashCode()));
        if (!file.exists()) {
            try (InputStream is = new URL(url).openStream(); OutputStream os = new FileOutputStream(file)) {
                Utils.CopyStream(is, os);
            } catch (IOException e) {
                e.printStackTrace();
                // Removes a partly written file, which would otherwise count as cached and never
                // be fetched again.
                file.delete();
                return null;
            }
        }
        return BitmapFactory.decodeFile(file.getPath());
    }

    /** Empties the memory and the file cache, so every image is fetched again. */
    public void clearCache() {
        memoryCache.clear();
        File[] files = cacheDir.listFiles();
        // listFiles gives null when the folder is missing or unreadable.
        if (files != null) {
            for (File file : files) file.delete();
        }
    }
}
