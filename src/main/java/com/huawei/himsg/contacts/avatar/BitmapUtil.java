package com.huawei.himsg.contacts.avatar;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.capture.listener.MediaSaveListener;
import com.huawei.himsg.utils.FileHelper;
import com.huawei.mediaselector.bean.MediaEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Bitmaps for avatars and icons: drawables drawn to bitmaps, icons tinted white, and views drawn
 * to bitmaps or saved to the gallery.
 */
public final class BitmapUtil {
    private static final String TAG = "BitmapUtil";

    private static final int JPEG_QUALITY = 100;

    private static final String MIME_TYPE_JPEG = "image/jpeg";

    private BitmapUtil() {
    }

    /**
     * Draws a drawable into a bitmap of a size.
     *
     * @param drawable the drawable
     * @param width the width in pixels
     * @param height the height in pixels
     * @return the bitmap, null for a null drawable or an empty size
     */
    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        if (drawable == null || width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * An icon tinted white, at its own size.
     *
     * @param context the context
     * @param resId the icon
     * @return the bitmap, empty if the icon cannot be had
     */
    public static Optional<Bitmap> getTintBitmap(Context context, int resId) {
        Drawable drawable = getDrawable(context, resId);
        if (drawable == null) {
            return Optional.empty();
        }
        return getTintBitmap(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    /**
     * An icon tinted white, at a square size.
     *
     * @param context the context
     * @param resId the icon
     * @param size the size in pixels
     * @return the bitmap, empty if the icon cannot be had
     */
    public static Optional<Bitmap> getTintBitmap(Context context, int resId, int size) {
        Drawable drawable = getDrawable(context, resId);
        if (drawable == null) {
            return Optional.empty();
        }
        return getTintBitmap(drawable, size, size);
    }

    /**
     * Draws a laid-out view into a bitmap.
     *
     * @param view the view
     * @return the bitmap, empty if the view has no size
     */
    public static Optional<Bitmap> loadBitmapFromView(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return Optional.empty();
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return Optional.of(bitmap);
    }

    /**
     * Saves a picture of a view to the gallery, as a JPEG in the app's pictures folder, and tells
     * the listener of the saved picture (an empty list if it could not be saved).
     *
     * @param view the view
     * @param listener told when done, on a worker thread when saved asynchronously
     * @param relativePath the gallery folder, relative to the shared storage
     * @param isAsync whether the picture is written on a worker thread
     */
    public static void saveImgFromView(View view, MediaSaveListener listener, String relativePath, boolean isAsync) {
        Optional<Bitmap> bitmap = loadBitmapFromView(view);
        if (view == null || !bitmap.isPresent()) {
            if (listener != null) {
                listener.onSaveCompleted(new ArrayList<>());
            }
            return;
        }
        Context context = view.getContext().getApplicationContext();
        Runnable save = () -> {
            List<MediaEntity> saved = new ArrayList<>();
            saveToGallery(context, bitmap.get(), relativePath).ifPresent(saved::add);
            if (listener != null) {
                listener.onSaveCompleted(saved);
            }
        };
        if (isAsync) {
            ThreadExecutor.getInstance().execute(save);
        } else {
            save.run();
        }
    }

    private static Optional<MediaEntity> saveToGallery(Context context, Bitmap bitmap, String relativePath) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, bytes);
        String name = "IMG_" + System.currentTimeMillis() + ".jpg";
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, MIME_TYPE_JPEG);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH,
            relativePath != null ? relativePath : FileHelper.MEDIA_SAVE_RELATIVE_PATH);
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            LogUtils.error(TAG, "saveToGallery: insert failed");
            return Optional.empty();
        }
        try (OutputStream out = resolver.openOutputStream(uri)) {
            if (out == null) {
                resolver.delete(uri, null, null);
                return Optional.empty();
            }
            out.write(bytes.toByteArray());
        } catch (IOException | SecurityException e) {
            LogUtils.error(TAG, "saveToGallery: write failed");
            resolver.delete(uri, null, null);
            return Optional.empty();
        }
        return Optional.of(new MediaEntity.Builder().path(uri.toString()).mimeType(MIME_TYPE_JPEG)
                .size(bytes.size()).build());
    }

    private static Optional<Bitmap> getTintBitmap(Drawable drawable, int width, int height) {
        Drawable tinted = drawable.mutate();
        tinted.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        return Optional.ofNullable(drawableToBitmap(tinted, width, height));
    }

    private static Drawable getDrawable(Context context, int resId) {
        if (context == null || resId == 0) {
            return null;
        }
        try {
            return context.getDrawable(resId);
        } catch (android.content.res.Resources.NotFoundException e) {
            LogUtils.error(TAG, "getDrawable: no such resource");
            return null;
        }
    }
}
