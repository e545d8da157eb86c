package com.huawei.caasservice.avatar;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.util.LruCache;
import android.widget.ImageView;

import com.huawei.caasservice.util.BackgroundExecutor;
import com.huawei.caasservice.util.HwLog;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The contact photo loader of the call service's lists: a view asks for a photo id, a cached photo
 * is shown at once, others show the default avatar and are read from the contacts provider on the
 * background executor, then shown in each view still waiting for them. Loading can be paused while
 * a list flings.
 */
public class AvatarLoader2 extends ContactPhotoManager2 {
    private static final String TAG = "ContactPhotoManager";

    private static final int CACHE_SIZE = 48;

    public final Context context;

    /**
     * The request each image view waits for; a view's newer request replaces its older one.
     */
    public final Map<ImageView, PhotoLoadRequest> requestsByView = new ConcurrentHashMap<>();

    /**
     * The photo ids asked for and not loaded yet.
     */
    public final Set<Long> pendingRequests = ConcurrentHashMap.newKeySet();

    public volatile boolean paused = false;

    private final LruCache<Long, Bitmap> bitmapCache = new LruCache<>(CACHE_SIZE);

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * A request for one view: the photo id (or uri), the wanted size, and what to show meanwhile.
     */
    public static class PhotoLoadRequest {
        public final long photoId;

        public final Uri uri;

        public final int requestedExtent;

        public final DefaultImageProvider defaultProvider;

        public PhotoLoadRequest(long photoId, Uri uri, int requestedExtent, DefaultImageProvider defaultProvider) {
            this.photoId = photoId;
            this.uri = uri;
            this.requestedExtent = requestedExtent;
            this.defaultProvider = defaultProvider;
        }
    }

    public AvatarLoader2(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    /**
     * Shows the cached photo of the request and answers true; without one the default image is
     * shown and false is answered.
     */
    public boolean loadFromCache(ImageView view, PhotoLoadRequest request, boolean fadeIn) {
        Bitmap bitmap = bitmapCache.get(request.photoId);
        if (bitmap == null) {
            if (request.defaultProvider != null) {
                request.defaultProvider.applyDefaultImage(view, request.requestedExtent, null);
            }
            return false;
        }
        view.setImageBitmap(bitmap);
        return true;
    }

    /**
     * Queues the photos that the waiting views ask for and starts loading them.
     */
    public void processQueue() {
        for (PhotoLoadRequest request : requestsByView.values()) {
            if (bitmapCache.get(request.photoId) == null) {
                pendingRequests.add(request.photoId);
            }
        }
        if (!pendingRequests.isEmpty()) {
            requestLoading();
        }
    }

    /**
     * Reads the pending photos from the contacts provider's data rows (their photo column) on the
     * background executor, then shows them.
     */
    public void requestLoading() {
        if (paused || context == null) {
            return;
        }
        Long[] ids = pendingRequests.toArray(new Long[0]);
        BackgroundExecutor.getInstance().execute(() -> {
            for (Long photoId : ids) {
                Bitmap bitmap = readPhoto(photoId);
                pendingRequests.remove(photoId);
                if (bitmap != null) {
                    bitmapCache.put(photoId, makeCircularBitmap(bitmap, false));
                }
            }
            mainHandler.post(this::showLoaded);
        });
    }

    private Bitmap readPhoto(long photoId) {
        Uri uri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, photoId);
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[] {ContactsContract.CommonDataKinds.Photo.PHOTO}, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst() || cursor.isNull(0)) {
                return null;
            }
            byte[] bytes = cursor.getBlob(0);
            return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (SecurityException | IllegalArgumentException e) {
            HwLog.e(TAG, "read photo failed: " + e.getClass().getSimpleName());
            return null;
        }
    }

    private void showLoaded() {
        for (Map.Entry<ImageView, PhotoLoadRequest> entry : requestsByView.entrySet()) {
            if (bitmapCache.get(entry.getValue().photoId) != null
                    && loadFromCache(entry.getKey(), entry.getValue(), false)) {
                requestsByView.remove(entry.getKey());
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        if (level >= TRIM_MEMORY_MODERATE) {
            bitmapCache.evictAll();
        }
    }
}
