/*
 * Copies a video file, given at construction, into the stories folder under the app's internal
 * files directory on a background thread, then passes the copy's canonical path to a listener on
 * the main thread. The copy's name joins a fixed prefix, the current time in milliseconds and the
 * source file's suffix. Only the context is held weakly, and it is cleared after completion or
 * cancellation.
 */
package com.huawei.story.mediaedit.utils.photoeditor;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.story.util.StoryConstant;
import com.huawei.utils.CommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Optional;

/**
 *  Save the video asynchronous tasks
 */
public class SaveVideoAsyncTask extends AsyncTask<String, Void, Optional<String>> {

    private static final String TAG = "SaveVideoAsyncTask";

    private WeakReference<Context> mContextRef;

    private OnVideoSaveListener mListener;

    /**
     * Source file to copy; it must pass the video check and have a non-empty suffix, or nothing is
     * copied.
     */
    private String mVideoPath;

    public SaveVideoAsyncTask(Context context, String payload) {
        mContextRef = new WeakReference<>(context);
        mVideoPath = payload;
    }

    @Override
    public Optional<String> doInBackground(String... path) {
        Context context = mContextRef.get();
        String savePath = "";
        if (context == null || !CommonUtils.isValidVideo(mVideoPath)) {
            LogUtils.debug(TAG, "Invalid video path");
            return Optional.empty();
        }

        String suffix = FileUtils.getSuffix(mVideoPath);
        if (TextUtils.isEmpty(suffix)) {
            LogUtils.debug(TAG, "Invalid video extension");
            return Optional.empty();
        }
        File fileToSave = new File(mVideoPath);
        Optional<File> outputVideoFile = getOutputMediaFile(context, StoryConstant.STORY_DIRECTORY,
                "VIDEO_STORY_PUBLISH_" + System.currentTimeMillis() + suffix);

        if (!outputVideoFile.isPresent()) {
            LogUtils.debug(TAG, "Error creating media file, check storage permissions");
            return Optional.empty();
        }
        try (
            FileInputStream fis = new FileInputStream(fileToSave);
            FileOutputStream fos = new FileOutputStream(outputVideoFile.get())
        ) {
            // If the copy reports failure, savePath stays empty, and an empty string is still
            // returned as a present result.
            if (FileUtils.copy(fis, fos)) {
                savePath = outputVideoFile.get().getCanonicalPath();
            }
        } catch (FileNotFoundException e) {
            // A missing source or a target that cannot be opened also ends in a present empty
            // string, since execution falls through to the return below.
            LogUtils.error(TAG, "File Not found");
        } catch (IOException e) {
            LogUtils.error(TAG, "Failed to copy the file");
            // Removes the partly written copy before reporting failure.
            outputVideoFile.ifPresent(File::delete);
            return Optional.empty();
        }
        return Optional.of(savePath);
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public void onPostExecute(@NonNull Optional<String> savePath) {
        // The listener is called for every completed run, with an empty string for any failure, so
        // it must check for an empty path.
        if (mListener != null) {
            if (savePath.isPresent()) {
                mListener.onVideoSavePostExecute(savePath.get());
            } else {
                mListener.onVideoSavePostExecute("");
            }
        }
        if (mContextRef != null) {
            mContextRef.clear();
        }
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        if (mContextRef != null) {
            mContextRef.clear();
        }
    }

    private Optional<File> getOutputMediaFile(Context context, String path, String fileName) {
        // Always resolves under the internal files directory and creates missing folders; the
        // returned file itself is not created here.
        File mediaStorageDir = new File(context.getFilesDir(), path);
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            LogUtils.error(TAG, "Failed to create directory");
            return Optional.empty();
        } else {
            return Optional.of(new File(mediaStorageDir.getPath() + File.separator + fileName));
        }
    }

    public interface OnVideoSaveListener {
        void onVideoSavePostExecute(String savePhotoPath);
    }

    public void setListener(OnVideoSaveListener listener) {
        mListener = listener;
    }
}
