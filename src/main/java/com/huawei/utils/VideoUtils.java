/*
 * Reads video facts through MediaMetadataRetriever and formats them. It gives a playback-time
 * label, duration, first-frame thumbnail, rotation-corrected display size, a size-and-duration
 * threshold test, and a check that a file's MIME type and suffix are on the story allow lists.
 * Each retriever-based method opens its own retriever, catches the listed exceptions, releases the
 * retriever and falls back to 0, an empty Optional or a 0x0 Size. getVideoSize(MediaEntity) and
 * getVideoDuration prefer values already on the entity and read the file only when those are
 * missing or unusable.
 */
package com.huawei.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Size;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NumericUtils;
import com.huawei.mediaselector.bean.MediaEntity;

import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;
import java.util.Optional;

/**
 * video utils
 */
public class VideoUtils {
    private static final String TAG = VideoUtils.class.getSimpleName();
    private static final String INIT_TIMER_HINT = "00:00";
    private static final float TIME_SPAN = 1000f;
    private static final int DURATION_INDEX = 9;
    private static final int ORIENTATION_ROTATE_90 = 90;
    private static final int ORIENTATION_ROTATE_270 = 270;
    /**
     * MIME types and suffixes are compared after lowercasing, and a video must match one entry in
     * each list.
     */
    private static final String[] ALLOWED_VIDEO_STORY_MIME_TYPE = new String[] {
        "video/3gpp", "video/mp4", "video/quicktime"
    };

    private static final String[] ALLOWED_VIDEO_STORY_EXTENSION = new String[] {
        ".3gp", ".mp4", ".mov", ".m4v"
    };

    /**
     * 无效位置
     */
    public static final int INVALID_POSITION = -1;

    /**
     * 视频是否来自story
     */
    public static final String IS_FROM_STORY = "is_from_story";

    private VideoUtils() {
    }

    /**
     * 转换视频时长
     *
     * @param durationMs 视频时长(必须为非负整数)
     * @return 视频时长string(格式HH:MM:SS或者MM:SS)
     */
    public static String formatDuration(long durationMs) {
        if (durationMs <= 0) {
            return INIT_TIMER_HINT;
        }
        long durationLong = durationMs;
        // Anything up to one second is raised to one second, so a 400 ms clip reads "00:01" rather
        // than "00:00".
        if (durationLong <= TIME_SPAN) {
            durationLong = (long) TIME_SPAN;
        }
        long duration = durationLong / (long) TIME_SPAN;
        long sec = duration % 60L;
        long min = duration / 60L % 60L;
        // Example: 3725000 ms is 3725 s, giving 1 h, 2 min, 5 s and "1:02:05", while 65000 ms
        // gives "01:05". Hours are neither padded nor capped.
        long hour = duration / 3600L;
        String result;
        if (hour > 0) {
            result = String.format(Locale.ROOT, "%d:%02d:%02d", hour, min, sec);
            return result;
        }
        result = String.format(Locale.ROOT, "%02d:%02d", min, sec);
        return result;
    }

    /**
     * 获取本地视频时长
     *
     * @param videoPath 视频路径
     * @return 视频时长
     */
    public static int getLocalVideoDuration(String videoPath) {
        int duration = 0;
        if (!CommonUtils.isValidLocalPath(videoPath)) {
            LogUtils.info(TAG, "getLocalVideoDuration isValidLocalPath false");
            return duration;
        }
        final MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(videoPath);
            // Integer.parseInt(null) throws NumberFormatException, so missing metadata also ends
            // in the 0 default.
            duration = Integer.parseInt(mmr.extractMetadata(DURATION_INDEX));
        } catch (NumberFormatException e) {
            LogUtils.error(TAG, "getLocalVideoDuration: NumberFormatException ");
        } catch (IllegalArgumentException e) {
            LogUtils.error(TAG, "getLocalVideoDuration: IllegalArgumentException ");
        } finally {
            // Runs on success and on both caught failures.
            CommonUtils.releaseMediaMetadataRetriever(mmr);
        }
        return duration;
    }

    /**
     * 获取视频缩略图
     *
     * @param localVideoPath 本地视频路径
     * @return Bitmap
     */
    public static Optional<Bitmap> getThumbNailFromVideo(String localVideoPath) {
        Context context = AppHolder.getInstance().getContext();
        if (context == null || TextUtils.isEmpty(localVideoPath)) {
            return Optional.empty();
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // The path is parsed as a Uri and opened with the application context from AppHolder.
            retriever.setDataSource(context, Uri.parse(localVideoPath));
            Bitmap thumbnail = retriever.getFrameAtTime(0);
            // ofNullable is used because the retriever can return no frame at time 0.
            return Optional.ofNullable(thumbnail);
        } catch (IllegalArgumentException e) {
            LogUtils.error("thumbnail creation failed");
        } finally {
            CommonUtils.releaseMediaMetadataRetriever(retriever);
        }
        return Optional.empty();
    }

    /**
     * 获取视频时长
     *
     * @param entity 媒体信息
     * @return 视频时长
     */
    public static long getVideoDuration(MediaEntity entity) {
        if (entity == null) {
            return 0;
        }
        // A positive stored duration is trusted. Otherwise the file is read and the result is
        // written back, so a later call skips the retriever unless the read gave 0.
        if (entity.getDuration() > 0) {
            return entity.getDuration();
        }
        long duration = getLocalVideoDuration(entity.getPath());
        entity.setDuration(duration);
        return duration;
    }

    /**
     * 判断是不是大视频
     *
     * @param size     视频大小
     * @param duration 视频时长
     * @return 是不是大视频
     */
    public static boolean isBigVideo(long size, long duration) {
        // Both limits are strict: a size of exactly 100000000 or a duration of exactly 300000
        // gives false.
        return size > 100000000L
                && duration > 300000L;
    }

    /**
     * 获取视频大小
     *
     * @param entity 媒体信息
     * @return 视频大小
     */
    public static Size getVideoSize(MediaEntity entity) {
        Size size = new Size(0, 0);
        if (entity == null) {
            return size;
        }

        // Without a usable thumbnail path, the video itself is probed. With one, the entity's
        // stored width and height are used when CommonUtils.isValidSize accepts them, and the
        // thumbnail image's size otherwise.
        if (!CommonUtils.isValidLocalPath(entity.getThumbPath())) {
            return getVideoSize(entity.getPath());
        }
        Size mayBeSize = new Size(entity.getWidth(), entity.getHeight());
        if (CommonUtils.isValidSize(mayBeSize)) {
            return mayBeSize;
        }
        return CaptureUtils.getImageSize(entity.getThumbPath());
    }

    /**
     * 获取视频大小
     *
     * @param context 上下文
     * @param videoUri  视频Uri
     * @return 视频大小
     */
    public static Size getVideoSize(Context context, Uri videoUri) {
        Size size = new Size(0, 0);
        if (context == null || videoUri == null) {
            LogUtils.warn(TAG, "getVideoSize null context or uri");
            return size;
        }
        try {
            // try-with-resources closes the retriever, and its close can throw IOException, which
            // is why that is caught with the other failures.
            try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
                retriever.setDataSource(context, videoUri);
                return getVideoSize(retriever);
            }
        } catch (IllegalArgumentException | SecurityException | IOException e) {
            LogUtils.warn(TAG, "getVideoSize exception");
        }
        return size;
    }

    /**
     * 获取视频大小
     *
     * @param videoPath video path
     * @return 视频大小
     */
    public static Size getVideoSize(String videoPath) {
        LogUtils.info(TAG, "getVideoSize");
        Size size = new Size(0, 0);
        if (TextUtils.isEmpty(videoPath)) {
            return size;
        }
        // Empty and invalid local paths both return 0x0 without opening a retriever.
        if (!CommonUtils.isValidLocalPath(videoPath)) {
            return size;
        }
        final MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(videoPath);
            return getVideoSize(mmr);
        } catch (IllegalArgumentException e) {
            LogUtils.error(TAG, "getVideoSize: IllegalArgumentException. ");
        } finally {
            CommonUtils.releaseMediaMetadataRetriever(mmr);
        }
        return size;
    }

    /**
     * 通过MediaMetadataRetriever获取视频大小
     *
     * @param retriever MediaMetadataRetriever 实例
     * @return Size
     */
    private static Size getVideoSize(MediaMetadataRetriever retriever) {
        int width;
        int height;
        // Unparsable or missing values become 0.
        int widthTemp = NumericUtils.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH), 0);
        int heightTemp = NumericUtils.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT), 0);
        int orientation = NumericUtils.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION), 0);
        // A 90 or 270 degree rotation swaps the axes, so a 1920x1080 stream rotated 90 yields
        // 1080x1920. A rotation of 0, 180 or any other value keeps them as they are.
        if (orientation == ORIENTATION_ROTATE_90 || orientation == ORIENTATION_ROTATE_270) {
            width = heightTemp;
            height = widthTemp;
        } else {
            width = widthTemp;
            height = heightTemp;
        }
        LogUtils.info(TAG, "getVideoSize: orientation is " + orientation
                + ", widthTemp is " + widthTemp + ", heightTemp is " + heightTemp
                + ", width is " + width + ", height is " + height);
        return new Size(width, height);
    }

    /**
     * 获取视频类型是否为可选类型
     *
     * @param path 视频路径
     * @return 是可选类型true，否则false
     */
    public static boolean isValidVideoStoryType(String path) {
        boolean result = false;

        // Files failing CommonUtils.isValidVideo return false without opening a retriever.
        if (CommonUtils.isValidVideo(path)) {
            Context context = AppHolder.getInstance().getContext();
            final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            String extension = FileUtils.getSuffix(path);
            try {
                retriever.setDataSource(context, Uri.parse(path));
                String mime = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
                // Returning here still runs the finally block, so the retriever is released.
                if (TextUtils.isEmpty(mime) || TextUtils.isEmpty(extension)) {
                    return result;
                }

                // Example: suffix ".MP4" and MIME "video/mp4" both lowercase into the lists and
                // pass, while a ".mkv" suffix fails whatever the MIME type.
                if (Arrays.asList(ALLOWED_VIDEO_STORY_MIME_TYPE).contains(mime.toLowerCase())
                    && Arrays.asList(ALLOWED_VIDEO_STORY_EXTENSION).contains(extension.toLowerCase())) {
                    result = true;
                }
            } catch (IllegalArgumentException e) {
                LogUtils.error(TAG, "unsupported video format");
            } finally {
                CommonUtils.releaseMediaMetadataRetriever(retriever);
            }
        }
        return result;
    }
}
