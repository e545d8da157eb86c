package com.huawei.capture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NumericUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.capture.listener.BackListener;
import com.huawei.capture.listener.MediaSaveListener;
import com.huawei.mediaselector.R;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.utils.BroadcastUtils;
import com.huawei.utils.CaptureUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;

/**
 * Shows the picture just taken: back drops it, confirm saves it into the gallery folder and hands
 * it to the caller. Without preview the capture screen saves through it directly.
 */
public class PicturePreviewFragment extends Fragment {
    private static final String TAG = PicturePreviewFragment.class.getSimpleName();
    private static final String KEY_IMAGE_PATH = "preview_image_path";
    private static final int JPEG_QUALITY = 95;
    private static final int MEDIA_TYPE_IMAGE = 1;

    private BackListener mBackListener;
    private MediaSaveListener mMediaSaveListener;
    private String mMediaSaveRelativePath = CaptureUtils.MEDIA_SAVE_RELATIVE_PATH;
    private String mSourceType;
    private String mImagePath;

    public void setBackListener(BackListener backListener) {
        mBackListener = backListener;
    }

    public void setMediaSaveListener(MediaSaveListener mediaSaveListener) {
        mMediaSaveListener = mediaSaveListener;
    }

    public void setMediaSaveRelativePath(@NonNull String mediaSaveRelativePath) {
        mMediaSaveRelativePath = mediaSaveRelativePath;
    }

    public void setSourceType(String sourceType) {
        mSourceType = sourceType;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ms_picture_preview_fragment, container, false);
        Bundle args = getArguments();
        mImagePath = args == null ? null : args.getString(KEY_IMAGE_PATH);
        ImageView image = view.findViewById(R.id.picture_preview_image);
        if (!TextUtils.isEmpty(mImagePath)) {
            image.setImageBitmap(BitmapFactory.decodeFile(mImagePath));
        }
        view.findViewById(R.id.picture_preview_back).setOnClickListener(v -> {
            if (mBackListener != null) {
                mBackListener.onBack();
            }
        });
        view.findViewById(R.id.picture_preview_confirm).setOnClickListener(v -> saveImg(mImagePath, null, false));
        return view;
    }

    /**
     * Leaving the preview drops the picture taken; then the capture screen comes back.
     */
    public void onBackPressed(Runnable afterBack) {
        String path = mImagePath;
        if (!TextUtils.isEmpty(path)) {
            ThreadExecutor.getInstance().execute(() -> FileUtils.deleteFile(path));
        }
        if (afterBack != null) {
            afterBack.run();
        }
    }

    /**
     * Saves the picture into the gallery folder, from the bitmap when there is one, else from the
     * file taken, and tells the listener (on a worker thread).
     *
     * @param path the file the camera wrote
     * @param bitmap the picture, or null to copy the file
     * @param isWithoutPreview whether the picture was never shown (the file taken is then removed)
     */
    public void saveImg(String path, Bitmap bitmap, boolean isWithoutPreview) {
        if (TextUtils.isEmpty(path) && bitmap == null) {
            return;
        }
        ThreadExecutor.getInstance().execute(() -> {
            String target = CaptureUtils.getFilePath(CaptureUtils.getTime(), "", false,
                    CaptureUtils.getMediaSavePath(mMediaSaveRelativePath));
            boolean isSaved = bitmap != null ? writeBitmap(bitmap, target)
                    : FileUtils.copyFile(new File(path), new File(target));
            if (!isSaved) {
                LogUtils.error(TAG, "saveImg failed, source " + mSourceType);
                return;
            }
            if (isWithoutPreview && !TextUtils.isEmpty(path) && !TextUtils.equals(path, target)) {
                FileUtils.deleteFile(path);
            }
            MediaEntity entity = new MediaEntity.Builder().build();
            entity.setPath(target);
            entity.setMimeType("image/jpeg");
            entity.setMediaType(MEDIA_TYPE_IMAGE);
            entity.setSize(FileUtils.getFileSize(target));
            // The caller reads the picture's size from the entity, as from a gallery pick.
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(target, bounds);
            entity.setWidth(bounds.outWidth);
            entity.setHeight(bounds.outHeight);
            BroadcastUtils.broadcastFile(getContext(), target)
                    .ifPresent(uri -> entity.setId(NumericUtils.formatUriToLong(uri)));
            if (mMediaSaveListener != null) {
                mMediaSaveListener.onSaveCompleted(Collections.singletonList(entity));
            }
        });
    }

    private static boolean writeBitmap(Bitmap bitmap, String target) {
        File file = new File(target);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (FileOutputStream output = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, output);
        } catch (IOException e) {
            LogUtils.error(TAG, "writeBitmap failed");
            return false;
        }
    }
}
