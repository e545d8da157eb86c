/*
 * Builds SQL WHERE and GROUP BY fragments for MediaStore Files queries, and turns one result row
 * into a MediaEntity. buildSelection calls buildFolderSelection. That method wraps
 * buildImageSelection and, depending on the config, ORs in buildVideoSelection.
 * buildBigThanDateModified and buildBigThanId return fragments that start with " AND ", so callers
 * append them to such a selection to fetch the next page. extractMediaFromCursor reads columns by
 * fixed position, so the query projection must use that order. The remaining helpers return
 * localized album names, or "" when there is no context.
 */
package com.huawei.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.StringRes;

import com.huawei.base.utils.CursorHelperKt;
import com.huawei.mediaselector.R;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.mediaselector.bean.SelectionConfig;

import java.util.Optional;

/**
 * 媒体数据库查询工具
 *
 */
public final class DbUtils {
    private DbUtils() {
    }

    /**
     * 将mimetype与size放在一起，在自定义媒体选择页面，排除掉tif格式的图片
     *
     * @return sql语句条件
     */
    public static String buildAllSelection() {
        // With the MediaStore column names the result is ((media_type=1 AND _size>0 AND mime_type
        // not in ('image/tiff','image/x-coreldraw')) OR media_type=3) AND _size>0. The outer
        // parentheses keep the OR from swallowing the trailing size test.
        StringBuilder allSelection = new StringBuilder("(");
        allSelection.append(buildImageSelection());
        allSelection.append(" OR ");

        allSelection.append(buildVideoSelection());
        allSelection.append(")");

        allSelection.append(" AND ");
        allSelection.append(MediaStore.Files.FileColumns.SIZE).append(">0");
        return allSelection.toString();
    }

    /**
     * Keeps rows that come after the given row when rows are ordered by date_modified, then _id,
     * both descending, but no older than startModifiedDate. For example, id 50, dateModified 1000
     * and start 900 match a row at 1000 with _id 49, or any row from 900 to 999. A row at 1000
     * with _id 50 is not matched.
     */
    public static String buildBigThanDateModified(long id, long dateModified, long startModifiedDate) {
        StringBuilder allSelection = new StringBuilder();
        allSelection.append(" AND ((");
        allSelection.append(MediaStore.Files.FileColumns.DATE_MODIFIED).append(" = ").append(dateModified);
        allSelection.append(" AND ");
        allSelection.append(MediaStore.Files.FileColumns._ID).append(" < ").append(id);
        allSelection.append(")");

        allSelection.append(" OR ");
        allSelection.append(MediaStore.Files.FileColumns.DATE_MODIFIED).append(" < ").append(dateModified);
        allSelection.append(")");

        allSelection.append(" AND ");
        allSelection.append(MediaStore.Files.FileColumns.DATE_MODIFIED).append(" >= ").append(startModifiedDate);
        return allSelection.toString();
    }

    /**
     * The bound is inclusive, so the row whose _id equals lastId is matched again.
     */
    public static String buildBigThanId(long lastId) {
        StringBuilder allSelection = new StringBuilder();
        allSelection.append(" AND ");

        allSelection.append(MediaStore.Files.FileColumns._ID).append(" >= ").append(lastId);
        return allSelection.toString();
    }

    /**
     * Produces "bucket_display_name,media_type", so a folder that holds both images and videos
     * yields two groups.
     */
    public static String buildFolderGroupBy() {
        StringBuilder folderGroupBy = new StringBuilder();
        folderGroupBy.append(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME);
        folderGroupBy.append(",");
        folderGroupBy.append(MediaStore.Files.FileColumns.MEDIA_TYPE);
        return folderGroupBy.toString();
    }

    /**
     * Matches on the folder's display name, not its path. Doubling quotes keeps the literal
     * closed: Kid's becomes bucket_display_name= 'Kid''s'.
     */
    private static String buildFolderNameSelection(String folderName) {
        StringBuilder specialFolderSelection = new StringBuilder();
        specialFolderSelection.append(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME);
        specialFolderSelection.append("= '");
        // 单引号转义，避免目录名破坏SQL语句
        specialFolderSelection.append(folderName.replace("'", "''"));
        specialFolderSelection.append("'");
        return specialFolderSelection.toString();
    }

    /**
     * 包含视频则查询视频文件和图片文件，否则查询图片文件
     *
     * @param selectionConfig 配置项
     * @param folderName      查询的是某个目录就设置为某个目录
     * @return 构建选择SQL语句
     */
    public static String buildFolderSelection(SelectionConfig selectionConfig, String folderName) {
        StringBuilder folderSelection = new StringBuilder();
        folderSelection.append("(");
        folderSelection.append(buildImageSelection());

        // A null config or an IMAGE_ONLY limit type gives an image-only selection. Any other limit
        // type adds videos.
        if (selectionConfig != null) {
            if (!SelectionConfig.LimitType.IMAGE_ONLY.equals(selectionConfig.getLimitType())) {
                folderSelection.append(" OR ");
                folderSelection.append(buildVideoSelection());
            }
        }
        folderSelection.append(")");

        folderSelection.append(" AND ");
        folderSelection.append(MediaStore.Files.FileColumns.SIZE).append(">0");
        // An empty or null name drops the folder filter; buildSelection relies on this to query
        // every folder.
        if (!TextUtils.isEmpty(folderName)) {
            folderSelection.append(" AND ");
            folderSelection.append(buildFolderNameSelection(folderName));
        }
        return folderSelection.toString();
    }

    public static String buildImageSelection(){
        return "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                + " AND " + MediaStore.Files.FileColumns.SIZE + ">0"
                + " AND " + MediaStore.Files.FileColumns.MIME_TYPE
                + " not in ('" + "image/tiff" + "','" + "image/x-coreldraw"
                + "'))";
    }

    public static String buildSelection(SelectionConfig config) {
        return buildFolderSelection(config, "");
    }

    public static String buildVideoSelection(){
        return MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
    }

    /**
     * Columns by position: 0 id, 1 path, 2 media type, 3 MIME type, 4 width, 5 height, 6 duration,
     * 8 rotation, 9 modification date.
     */
    public static Optional<MediaEntity> extractMediaFromCursor(Cursor cursor) {
        if (cursor == null) {
            return Optional.empty();
        }

        MediaEntity mediaEntity = new MediaEntity.Builder().build();
        long id = CursorHelperKt.getLongSafely(cursor, 0, 0);
        int mimeType = CursorHelperKt.getIntSafely(cursor, 2, 0);
        String type = CursorHelperKt.getStringSafely(cursor, 3, "");
        String path = CursorHelperKt.getStringSafely(cursor, 1, "");

        mediaEntity.setId(id);
        mediaEntity.setMediaType(mimeType);
        mediaEntity.setMimeType(type);
        mediaEntity.setPath(path);

        int width = CursorHelperKt.getIntSafely(cursor, 4, 0);
        int height = CursorHelperKt.getIntSafely(cursor, 5, 0);
        int degree = CursorHelperKt.getIntSafely(cursor, 8, 0);
        int temp;
        // 旋转90或270度时宽高互换
        if (degree == 90 || degree == 270) {
            temp = width;
            width = height;
            height = temp;
        }
        int duration = CursorHelperKt.getIntSafely(cursor, 6, 0);
        mediaEntity.setWidth(width);
        mediaEntity.setHeight(height);
        mediaEntity.setDuration(duration);
        // The size comes from the file at path, not from a cursor column.
        mediaEntity.setSize(com.huawei.base.utils.FileUtils.getFileSize(path));
        mediaEntity.setDateModified(CursorHelperKt.getIntSafely(cursor, 9, 0));
        return Optional.of(mediaEntity);
    }

    public static String getAllPhotoName(Context context) {
        if (context == null) {
            return "";
        }
        return context.getResources().getString(R.string.ms_all_photos);
    }

    public static String getAllVideoName(Context context) {
        if (context == null) {
            return "";
        }
        return context.getResources().getString(R.string.ms_video);
    }

    /**
     * A null context or a resource id of 0 both give "".
     */
    public static String getBaseName(Context context, @StringRes int ids) {
        if (context == null || ids == 0) {
            return "";
        }
        return context.getResources().getString(ids);
    }

    public static String getVideoName(Context context) {
        if (context == null) {
            return "";
        }
        return context.getResources().getString(R.string.ms_video);
    }

    /**
     * Agrees with buildFolderSelection: returns false for a null config or an IMAGE_ONLY limit
     * type.
     */
    public static boolean isSupportVideo(SelectionConfig config) {
        return config != null && !config.getLimitType().equals(SelectionConfig.LimitType.IMAGE_ONLY);
    }
}
