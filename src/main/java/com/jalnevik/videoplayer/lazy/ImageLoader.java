/*
 * DisplayImage records which id each ImageView last asked for. On a cache hit it sets the bitmap
 * at once; otherwise it shows the placeholder and queues a MediaStore thumbnail fetch on one
 * background thread, where fetches run one at a time in request order. A fetched bitmap is cached
 * and then posted to the main thread. There it is set only if the view still maps to that id, so a
 * reused view never shows a thumbnail meant for an earlier id.
 */
package com.jalnevik.videoplayer.lazy;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.LruCache;
import android.widget.ImageView;

import com.jalnevik.videoplayer.R;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads video thumbnails from the media store by the video's id off the main thread and keeps the
 * loaded ones in memory; a placeholder shows until a thumbnail is set.
 */
public class ImageLoader {
    private final ContentResolver contentResolver;
    private final LruCache<String, Bitmap> memoryCache;
    private final int kind;
    /**
     * Weak keys let ImageViews that nothing else references drop out of the map.
     */
    private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * @param cacheSize how many thumbnails memory keeps
     * @param micro     MICRO_KIND thumbnails when true, else MINI_KIND
     */
    public ImageLoader(Context context, int cacheSize, boolean micro) {
        contentResolver = context.getContentResolver();
        // sizeOf is not overridden, so LruCache counts entries and cacheSize is a number of
        // bitmaps, not bytes.
        memoryCache = new LruCache<>(cacheSize);
        kind = micro ? MediaStore.Video.Thumbnails.MICRO_KIND : MediaStore.Video.Thumbnails.MINI_KIND;
    }

    public void DisplayImage(final String id, final ImageView imageView) {
        imageViews.put(imageView, id);
        Bitmap bitmap = memoryCache.get(id);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        imageView.setImageResource(R.drawable.placeholder);
        executor.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap thumbnail = MediaStore.Video.Thumbnails.getThumbnail(contentResolver, Long.parseLong(id), kind, null);
                // A null thumbnail leaves the placeholder showing and caches nothing, so a later
                // request for the same id tries again.
                if (thumbnail == null) {
                    return;
                }
                memoryCache.put(id, thumbnail);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (id.equals(imageViews.get(imageView))) {
                            imageView.setImageBitmap(thumbnail);
                        }
                    }
                });
            }
        });
    }
}
