package com.zentenia.doodle.movie.effect.photo.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures by url into ImageViews: from memory when it has them, else from a file cache in
 * the context's cache dir, else from the network into that cache.
 */
public class ImageLoader {
    MemoryCache memoryCache = new MemoryCache();
    File cacheDir;
    // The url each view was last asked to show, so a slower earlier load does not overwrite it.
    Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    ExecutorService executorService = Executors.newFixedThreadPool(3);
    Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
        cacheDir = context.getCacheDir();
    }

    public void DisplayImage(final String url, final ImageView imageView) {
        imageViews.put(imageView, url);
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap bmp = getBitmap(url);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(imageViews.get(imageView))) {
                            imageView.setImageBitmap(bmp);
                        }
                    }
                });
            }
        });
    }

    public Bitmap getBitmap(String url) {
        File f = new File(cacheDir, String.valueOf(url.hashCode()));
        Bitmap b = decode(f);
        if (b == null) {
            try (InputStream is = new URL(url).openStream();
                 FileOutputStream os = new FileOutputStream(f)) {
                MainActivity.copyStream(is, os);
                b = decode(f);
            } catch (Exception e) {
                Log.e("ImageLoader", "Error loading " + url, e);
            }
        }
        if (b != null) {
            memoryCache.put(url, b);
        }
        return b;
    }

    // Decodes from a stream: decodeFile goes through the file descriptor, which Robolectric's
    // native graphics cannot take off the main thread.
    static Bitmap decode(File f) {
        try (InputStream in = new FileInputStream(f)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
