/*
 * Shows the newest usable MediaStore item as a circular thumbnail in an ImageView. The default
 * drawable is set at once on the calling thread. The query then runs through ThreadExecutor and
 * reads at most ten of the highest-_id external files matching the filter, turns each with
 * DbUtils, and skips any item whose path is empty or whose size check fails. The first valid item
 * is posted back to the view and loaded with Glide, and the loop stops there. If no row qualifies,
 * the default drawable stays.
 */
package com.huawei.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.mediaselector.MediaQueryConstants;
import com.huawei.mediaselector.R;
import com.huawei.mediaselector.bean.MediaEntity;

import java.util.Optional;

/**
 * 抽取封面加载外部暴露方法。
 *
 */
public class GalleryImageHelper {
    /**
     * 日志标签。
     */
    private static final String TAG;

    static {
        TAG = "GalleryImageHelper";
    }

    /**
     * 获取全部类型文件选择条件。
     */
    public static final int ALL = 0;

    /**
     * 只获取图片类型文件选择条件。
     */
    public static final int IMAGE_ONLY = 1;

    /**
     * 只获取视频类型文件选择条件。
     */
    public static final int VIDEO_ONLY = 2;

    /**
     * 从相册获取图片并展示到指定imageView。
     *
     * @param context 上下文
     * @param imageView 指定imageView
     * @param filterType 从相册获取的图片类型
     */
    public static void getImageFromGallery(Context context, ImageView imageView, int filterType) {
        // A null context or view returns silently, leaving the view untouched.
        if (context == null || imageView == null) {
            return;
        }
        LogUtils.info(TAG, "getImageFromGallery: ");
        // Set before the background query so the view shows the default while the query runs, and
        // keeps it if no item qualifies.
        imageView.setImageDrawable(context.getDrawable(R.drawable.ic_ms_camera_thumbnail_default_white));
        ThreadExecutor.getInstance().execute(() -> {
            Uri queryUri = MediaStore.Files.getContentUri("external");
            String selectionClause = getSelection(filterType);
            // The sort string carries LIMIT 10, so at most the ten rows with the highest _id are
            // examined, newest by id first.
            try (Cursor cursor = context.getContentResolver().query(queryUri, MediaQueryConstants.getAllProjections(),
                    selectionClause, null,
                    "_id DESC LIMIT 10")) {
                if (cursor == null) {
                    return;
                }
                // Rows that yield no entity, or an entity rejected by isInvalidMedia, are skipped
                // and the next row is tried.
                while (cursor.moveToNext()) {
                    Optional<MediaEntity> mediaEntityOptional = DbUtils.extractMediaFromCursor(cursor);
                    if (mediaEntityOptional.isPresent()) {
                        MediaEntity mediaEntity = mediaEntityOptional.get();
                        LogUtils.info(TAG, "getImageFromGallery: " + mediaEntity);
                        if (isInvalidMedia(mediaEntity)) {
                            continue;
                        }
                        // imageView.post runs the Glide load on the view's UI thread. The context
                        // is checked again there because it may have become invalid while the
                        // query ran.
                        imageView.post(() -> {
                            if (!ActivityHelper.isValidContext(context)) {
                                return;
                            }
                            RequestOptions options = RequestOptions
                                    .bitmapTransform(new CircleCrop())
                                    .placeholder(R.drawable.ic_ms_camera_thumbnail_default_white);
                            // Adds a signature built from the path to Glide's cache key, tying the
                            // cached circular bitmap to that path.
                            options.signature(CommonUtils.getObjectKey(mediaEntity.getPath()));
                            Glide.with(context)
                                    .load(mediaEntity.getPath())
                                    .apply(options)
                                    .into(imageView);
                        });
                        // Stops after the first valid item so only one load is posted for the
                        // view.
                        break;
                    }
                }

            } catch (SQLException | IllegalArgumentException | SecurityException exception) {
                LogUtils.error(TAG, "getImageFromGallery query failed.");
            } catch (Exception e) {
                LogUtils.error(TAG, "getImageFromGallery failed: ");
            }
        });
    }

    /**
     * 根据filterType获取对应文件过滤条件。
     *
     * @param filterType 文件类型过滤条件
     * @return 对应文件过滤条件。
     */
    private static String getSelection(int filterType) {
        // Any value other than IMAGE_ONLY or VIDEO_ONLY, including ALL and unknown numbers, uses
        // the all-media selection.
        if (filterType == IMAGE_ONLY) {
            return DbUtils.buildImageSelection();
        } else if (filterType == VIDEO_ONLY) {
            return DbUtils.buildVideoSelection();
        } else {
            return DbUtils.buildAllSelection();
        }
    }

    /**
     * 判断媒体文件是否无效
     *
     * @param mediaEntity 媒体文件
     * @return 文件无效返回true，否则返回false
     */
    private static boolean isInvalidMedia(MediaEntity mediaEntity) {
        // Runs on the background thread because the size checks read the media at the given path.
        // Images are measured with CaptureUtils and videos with VideoUtils, and both results must
        // pass CommonUtils.isValidSize.
        if (TextUtils.isEmpty(mediaEntity.getPath())) {
            LogUtils.error(TAG, "isInvalidMedia: path is invalid");
            return true;
        }
        if (!mediaEntity.isVideo() && !CommonUtils.isValidSize(CaptureUtils.getImageSize(mediaEntity.getPath()))) {
            LogUtils.error(TAG, "isInvalidMedia: image is invalid");
            return true;
        } else if (mediaEntity.isVideo() && !CommonUtils.isValidSize(VideoUtils.getVideoSize(mediaEntity.getPath()))) {
            LogUtils.error(TAG, "isInvalidMedia: video is invalid");
            return true;
        }
        return false;
    }
}
