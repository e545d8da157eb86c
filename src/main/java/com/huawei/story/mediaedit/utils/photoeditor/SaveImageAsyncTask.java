/*
 * Renders a view, optionally cropped to a rectangle, into a JPEG file on a background thread and
 * reports the file's canonical path to a listener on the main thread. The constructor holds the
 * context, parent view and crop rectangle through weak references. doInBackground resolves the
 * output file from a directory and a name passed to execute, draws the view into a bitmap, crops
 * it and compresses it at full quality. onPostExecute and onCancelled then clear the context and
 * view references. The listener must be set before execute for the result to reach it.
 */
package com.huawei.story.mediaedit.utils.photoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.huawei.base.utils.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Optional;

/**
 *  Save the picture asynchronous tasks
 */
public class SaveImageAsyncTask extends AsyncTask<String, Void, Optional<String>> {
    private static final String TAG = "SaveImageAsyncTask";

    private WeakReference<Context> mContextRef;

    private WeakReference<RelativeLayout> mParentViewRef;

    /**
     * The crop rectangle is held weakly like the views, so if it has been collected the whole view
     * is saved uncropped.
     */
    private WeakReference<RectF> mRectF;

    private OnImageSaveListener mListener;

    /**
     * When true the directory argument is used as given; otherwise it is resolved under the app's
     * internal files directory.
     */
    private boolean mIsSupportDefinedDir;

    public SaveImageAsyncTask(Context context, RelativeLayout parentView, RectF shotRectangle) {
        this(context, parentView, shotRectangle, false);
    }

    public SaveImageAsyncTask(Context context, RelativeLayout parentView, RectF shotRectangle, boolean supportDefinedDir) {
        mIsSupportDefinedDir = supportDefinedDir;
        mContextRef = new WeakReference<>(context);
        mParentViewRef = new WeakReference<>(parentView);
        mRectF = new WeakReference<>(shotRectangle);
    }

    @Override
    public Optional<String> doInBackground(String... path) {
        Context context = mContextRef.get();
        View parentView = mParentViewRef.get();
        RectF rectF = mRectF.get();
        if (context != null && parentView != null) {
            // execute must be given at least two strings: the directory first, the file name
            // second.
            Optional<File> outputPhotoFile = getOutputMediaFile(context, path[0], path[1]);
            if (!outputPhotoFile.isPresent()) {
                LogUtils.debug(TAG,
                        "Error creating media file, check storage permissions");
                return Optional.empty();
            }

            try (FileOutputStream fos = new FileOutputStream(outputPhotoFile.get())) {
                Bitmap bitmap = getBitmapFromView(parentView, rectF);
                // Quality 100 is the highest JPEG setting; a false result from compress means
                // nothing usable was written and no path is reported.
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                    LogUtils.error(TAG, "Error writing file: ");
                    return Optional.empty();
                }
            } catch (FileNotFoundException e) {
                LogUtils.error(TAG, "File not found: ");
                return Optional.empty();
            } catch (IOException e) {
                LogUtils.error(TAG, "Error accessing file: ");
                return Optional.empty();
            }
            // When writing the bitmap failed, nothing is returned; an empty string is returned if
            // the canonical path cannot be read.
            String savePath = "";
            try {
                savePath = outputPhotoFile.get().getCanonicalPath();
            } catch (IOException e) {
                LogUtils.error(TAG, "Error accessing file: ");
            }
            return Optional.of(savePath);
        }

        return Optional.empty();
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public void onPostExecute(@NonNull Optional<String> savePath) {
        // The listener fires only for a present result, which may be an empty string; failures
        // before or during writing produce no callback.
        savePath.ifPresent(path -> {
            if (mListener != null) {
                mListener.onImageSavePostExecute(path);
            }
        });
        // Dropping the references after completion lets the context and view be released even if
        // this task object stays reachable.
        if (mContextRef != null) {
            mContextRef.clear();
        }
        if (mParentViewRef != null) {
            mParentViewRef.clear();
        }
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        if (mContextRef != null) {
            mContextRef.clear();
        }
        if (mParentViewRef != null) {
            mParentViewRef.clear();
        }
    }

    private Bitmap getBitmapFromView(View v, RectF rectF) {
        Bitmap returnedBitmap = getBitmapFromView(v);
        if (rectF != null) {
            // Coordinates are floored to whole pixels: a rectangle at (10.7, 20.2) with width
            // 300.9 and height 400.5 crops at (10, 20) with size 300 by 400.
            int left = (int) Math.floor(rectF.left);
            int top = (int) Math.floor(rectF.top);
            int width = (int) Math.floor(rectF.width());
            int height = (int) Math.floor(rectF.height());
            // The full bitmap is kept when either size floors to zero or the origin is negative.
            if (width != 0 && height != 0 && (left >= 0 && top >= 0)) {
                returnedBitmap = Bitmap.createBitmap(returnedBitmap, left, top, width, height);
            }
        }
        return returnedBitmap;
    }

    private Bitmap getBitmapFromView(View v) {
        // The view must already be laid out with a nonzero width and height, since a zero-sized
        // bitmap cannot be created.
        Bitmap returnedBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable background = v.getBackground();
        if (background != null) {
            // The canvas is filled before the view draws, so the JPEG, which stores no
            // transparency, has a set color behind any transparent areas.
            background.draw(canvas);
        } else {
            canvas.drawColor(Color.BLACK);
        }
        v.draw(canvas);
        return returnedBitmap;
    }

    private Optional<File> getOutputMediaFile(Context context, String path, String fileName) {
        File mediaStorageDir;
        if (mIsSupportDefinedDir) {
            mediaStorageDir = new File(path);
        } else {
            mediaStorageDir = new File(context.getFilesDir(), path);
        }
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            LogUtils.error(TAG, "Failed to create directory");
            return Optional.empty();
        } else {
            // The file is only named here, not created; the FileOutputStream in doInBackground
            // creates or overwrites it.
            return Optional.of(new File(mediaStorageDir.getPath() + File.separator + fileName));
        }
    }

    public interface OnImageSaveListener {
        /**
         * Called on the main thread with the canonical path of the saved image.
         */
        void onImageSavePostExecute(String savePhotoPath);
    }

    public void setListener(OnImageSaveListener listener) {
        mListener = listener;
    }
}
