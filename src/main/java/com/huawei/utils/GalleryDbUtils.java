/*
 * Reads media items and capability flags from the gallery's third-party ContentProvider and turns
 * each row into a MediaEntity. List queries pass uri, type, offset and limit as selectionArgs to
 * the items URI, single lookups pass one path to the item URI, and every row goes through
 * cursorToMediaEntity. querySelectMedia pages through items while removing each returned path from
 * a copy of the selection, then looks up the leftover paths one at a time. Support for picker and
 * editor is judged either from the provider's capability row (GalleryData) or from the gallery
 * package's manifest meta-data, and only the value 1 counts as supported. Query errors are caught
 * and logged, and the methods return empty lists, an empty Optional or a default GalleryData
 * instead.
 */
package com.huawei.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.CursorHelperKt;
import com.huawei.base.utils.LogUtils;
import com.huawei.mediaselector.bean.GalleryData;
import com.huawei.mediaselector.bean.MediaEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * 查询工具类。
 *
 * Read the database of the phone album cache and query the media file information.
 */
public final class GalleryDbUtils {
    /**
     * 日志Tag。
     */
    private static final String TAG = "GalleryDbUtils";
    /**
     * Meta-data keys read from the gallery package. The texts equal
     * GalleryDbConstants.QUERY_IS_SUPPORT_GALLERY_PICKER and
     * GalleryPickerColumn.COLUMN_SUPPORT_EDIT respectively.
     */
    private static final String GALLERY_PICKER = "isSupportGalleryPicker";
    private static final String GALLERY_EDITOR = "isSupportGalleryEditor";

    /**
     * 查询阈值长度
     */
    public static final int QUERY_THRESHOLD_LENGTH = 50;

    /**
     * 分批查询时每批的长度
     */
    public static final int QUERY_BUFFER_LENGTH = 100;

    /**
     * 部分查询的最小长度
     */
    public static final int PARTIAL_MIN_LENGTH = 200;

    /**
     * A feature counts as present only when the read value is exactly 1. The meta-data default of
     * 0, the cursor fallback of -1 and any other number all mean unsupported.
     */
    private static final int HAS_GALLERY_PICKER_FEATURE = 1;
    private static final int HAS_GALLERY_EDITOR_FEATURE = 1;

    /**
     * Static helpers only; the private constructor stops instantiation.
     */
    private GalleryDbUtils() {

    }

    /**
     * 根据媒体库uri查询到查询结果
     *
     * @param queryUri 媒体库查询的Uri
     * @param queryType 查询类别 如：图片，视频，或者全部
     * @param offset 起始位置
     * @param limit 每次查询的条数
     * @return list of mediaEntity
     */
    public static List<MediaEntity> queryFoldMedia(String queryUri, int queryType,
                                                   int offset, int limit) {
        // Uses the application-wide context from AppHolder rather than a parameter. A null context
        // would throw a NullPointerException inside the resource expression below, which the
        // catch-all handler logs before an empty list is returned.
        Context context = AppHolder.getInstance().getContext();
        List<MediaEntity> resultList = new ArrayList<>();
        // Arguments travel positionally in selectionArgs with a null selection. For example, ("x",
        // 1, 0, 50) becomes {"x", "1", "0", "50"}, so the order must stay uri, type, offset,
        // limit.
        String[] queryPath = {queryUri, String.valueOf(queryType),
                String.valueOf(offset), String.valueOf(limit)};
        try (Cursor cursor = context.getContentResolver().query(
                GalleryDbConstants.QUERY_ITEMS_URI, null, null, queryPath, null)) {
            // A null cursor, zero rows or a failed moveToFirst all give the empty list. A
            // successful moveToFirst also leaves the cursor on row one for the do-while below.
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.error(TAG, "queryFolderMedia failed.");
                return resultList;
            }
            LogUtils.info(TAG, "count : " + cursor.getCount());
            // The loop is a do-while because the cursor already sits on the first row; a plain
            // while on moveToNext would skip it.
            do {
                MediaEntity mediaEntity = cursorToMediaEntity(cursor);
                resultList.add(mediaEntity);
            } while (cursor.moveToNext());
        } catch (IllegalArgumentException | SecurityException | SQLiteException exception) {
            LogUtils.error(TAG, "queryFolderMedia SQLiteException: query file failed.");
        } catch (Exception e) {
            LogUtils.error(TAG, "queryFolderMedia: fetch local folder exception");
        }
        return resultList;
    }

    /**
     * 根据媒体库uri查询支持Picker的反馈
     *
     * @param context 上下文
     * @return Gallery picker对象，不保证正确解析，但能保证正常返回对象
     */
    public static GalleryData queryGalleryPicker(Context context) {
        // Created up front so every exit, including null context, no rows and exceptions, returns
        // a non-null object.
        GalleryData galleryData = new GalleryData();
        if (context == null) {
            LogUtils.warn(TAG, "queryGalleryPicker: context is null.");
            return galleryData;
        }
        try (Cursor cursor = context.getContentResolver().query(
                GalleryDbConstants.QUERY_IS_SUPPORT_GALLERY_PICKER_URI,
                GalleryDbConstants.getQueryIsSupportGalleryPickerProjections(),
                null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                LogUtils.warn(TAG, "queryGalleryPicker: cursor is null.");
                return galleryData;
            }
            // Only a result of exactly one row is read. Any other count falls through and returns
            // the untouched default object. The -1 passed as fallback is not 1, so
            // isSupportGalleryPicker and isSupportGalleryEdit report false for it.
            if (cursor.getCount() == GalleryDbConstants.GALLERY_PICKER_COUNT) {
                galleryData.setGalleryPicker(CursorHelperKt.getIntSafely(cursor,
                        cursor.getColumnIndex(GalleryDbConstants.GalleryPickerColumn.COLUMN_VALUE),
                        -1));
                galleryData.setGalleryEdit(CursorHelperKt.getIntSafely(cursor,
                        cursor.getColumnIndex(
                                GalleryDbConstants.GalleryPickerColumn.COLUMN_SUPPORT_EDIT),
                        -1));
                return galleryData;
            }
        } catch (SQLiteException | IllegalArgumentException | SecurityException exception) {
            LogUtils.error(TAG, "queryGalleryPicker query failed.");
        } catch (Exception e) {
            LogUtils.error(TAG, "queryGalleryPicker failed.");
        }
        return galleryData;
    }

    /**
     * 查询选中的媒体项
     *
     * @param selectArray 选中后的Path数组
     * @param queryUri 媒体库查询的Uri
     * @param queryType 查询类别 如：图片，视频，或者全部
     * @param offset 起始位置
     * @param limit 每次查询的条数
     * @return Pair，first为查询结果，second为不在查询结果中的选中项
     */
    public static Pair<List<MediaEntity>, List<MediaEntity>> querySelectMedia(List<String> selectArray,
                                                                              String queryUri, int queryType,
                                                                              int offset, int limit) {
        Context context = AppHolder.getInstance().getContext();
        List<MediaEntity> resultList = new ArrayList<>();
        List<MediaEntity> otherList = new ArrayList<>();
        // Works on a copy so the removals below never change the caller's list. A null or empty
        // selection just leaves the copy empty.
        List<String> pathArr = new ArrayList<>();
        if (selectArray != null && !selectArray.isEmpty()) {
            pathArr.addAll(selectArray);
        }
        String[] queryPath = {queryUri, String.valueOf(queryType), String.valueOf(offset),
                String.valueOf(limit)};
        try (Cursor cursor = context.getContentResolver().query(
                GalleryDbConstants.QUERY_ITEMS_URI, null, null, queryPath, null)) {
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.error(TAG, "querySelectMedia failed.");
                return new Pair<>(resultList, otherList);
            }
            do {
                MediaEntity mediaEntity = cursorToMediaEntity(cursor);
                resultList.add(mediaEntity);
                if (!pathArr.isEmpty()) {
                    // The argument is a String, so List.remove(Object) is chosen, not remove(int),
                    // and only the first equal entry goes. For example, selection [a, b, c] with
                    // rows a and c leaves [b]. A path listed twice needs two matching rows to
                    // clear both entries.
                    pathArr.remove(cursor.getString(cursor.getColumnIndex(
                            GalleryDbConstants.Columns.PATH)));
                }
            } while (cursor.moveToNext());

            // Paths still left were not in this page, so each is looked up separately into
            // otherList. An exception in the loop above skips this step.
            if (!pathArr.isEmpty()) {
                createOtherFolderMediaEntity(otherList, pathArr);
            }
        } catch (IllegalArgumentException | SecurityException | SQLiteException exception) {
            LogUtils.error(TAG, "queryFolderMedia SQLiteException: query file failed.");
        } catch (Exception e) {
            LogUtils.error(TAG, "queryFolderMedia: fetch local folder exception");
        }
        return new Pair<>(resultList, otherList);
    }

    /**
     * 逐个查询选中的媒体项，用于预览
     *
     * @param select 选中后的Path数组
     * @param queryUri 媒体库查询的Uri
     * @return Pair，first为查询结果，second为空列表
     */
    public static Pair<List<MediaEntity>, List<MediaEntity>> querySelectMediaForPreview(List<String>
                                                                                               select,
                                                                                       String queryUri) {
        // Each path is queried on its own, in the given order. Paths that match no row are
        // dropped, so the result may be shorter than select and its indexes need not line up with
        // it.
        List<MediaEntity> resultList = new ArrayList<>();
        if (select == null || select.isEmpty()) {
            return new Pair<>(resultList, new ArrayList<>());
        }
        for (int i = 0; i < select.size(); i++) {
            CollectionHelper.getValueFromList(select, i).ifPresent(value -> querySingleMedia(value).ifPresent(
                    resultList::add));
        }

        List<MediaEntity> otherList = new ArrayList<>();
        return new Pair<>(resultList, otherList);
    }

    /**
     * Appends to the caller's list in place. Paths that resolve to no row add nothing.
     */
    private static void createOtherFolderMediaEntity(List<MediaEntity> other, List<String> pathArr) {
        // 对查询结果中未出现的路径逐个单独查询
        for (int i = 0; i < pathArr.size(); i++) {
            CollectionHelper.getValueFromList(pathArr, i).ifPresent(value -> querySingleMedia(value).ifPresent(
                    other::add));
        }
    }

    /**
     * 根据媒体库uri查询到查询结果
     *
     * @param queryUri 查询Uri
     * @return MediaEntity
     */
    public static Optional<MediaEntity> querySingleMedia(String queryUri) {
        // TextUtils.isEmpty covers both null and "", so no provider call is made for either.
        if (TextUtils.isEmpty(queryUri)) {
            LogUtils.error(TAG, "querySingleMedia mediaPath is empty.");
            return Optional.empty();
        }
        LogUtils.info(TAG, "querySingleMedia mediaPath : " + queryUri);
        Context context = AppHolder.getInstance().getContext();
        String[] queryPath = {queryUri};
        try (Cursor cursor = context.getContentResolver().query(
                GalleryDbConstants.QUERY_ITEM_URI, null, null, queryPath, null)) {
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.error(TAG, "querySingleMedia failed.");
                return Optional.empty();
            }
            // Only the first row is converted, even if the provider returns several.
            return Optional.of(cursorToMediaEntity(cursor));
        } catch (IllegalArgumentException | SecurityException | SQLiteException exception) {
            LogUtils.error(TAG, "querySingleMedia SQLiteException: query file failed.");
        } catch (Exception e) {
            LogUtils.error(TAG, "querySingleMedia: fetch local folder exception");
        }
        return Optional.empty();
    }

    /**
     * Precondition: the cursor sits on a row that carries the item columns. IS_DISTRIBUTE is the
     * only column whose presence is checked before reading.
     */
    private static MediaEntity cursorToMediaEntity(Cursor cursor) {
        final long id = cursor.getLong(cursor.getColumnIndex(
                GalleryDbConstants.Columns.ID));
        String path = cursor.getString(cursor.getColumnIndex(
                GalleryDbConstants.Columns.PATH));
        String filePath = cursor.getString(cursor.getColumnIndex(
                GalleryDbConstants.Columns.FILEPATH));
        String uri = cursor.getString(cursor.getColumnIndex(
                GalleryDbConstants.Columns.URI));
        int thumbType = cursor.getInt(cursor.getColumnIndex(
                GalleryDbConstants.Columns.THUMBTYPE));
        int isVideoTemp = cursor.getInt(cursor.getColumnIndex(
                GalleryDbConstants.Columns.IS_VIDEO));
        boolean isVideo = false;
        if (isVideoTemp != 0) {
            isVideo = true;
        }
        long length = cursor.getLong(cursor.getColumnIndex(
                GalleryDbConstants.Columns.LENGTH));
        String mineType = cursor.getString(cursor.getColumnIndex(
                GalleryDbConstants.Columns.MIMETYPE));
        long duration = cursor.getLong(cursor.getColumnIndex(
                GalleryDbConstants.Columns.DURATION));
        // The entity's path is the file path, while the gallery's own path and URI are kept apart
        // through setGalleryPath and setGalleryUri.
        MediaEntity entity = new MediaEntity.Builder().id(id).path(filePath).isVideo(isVideo)
                .size(length).mimeType(mineType).build();
        // 3 is set for video rows and 1 for every other row.
        entity.setMediaType(isVideo ? 3 : 1);
        entity.setGalleryUri(uri);
        entity.setGalleryPath(path);
        entity.setGalleryThumbType(thumbType);
        // The multiplication uses long arithmetic, so large values do not overflow an int; 12
        // becomes 12000.
        entity.setDuration(duration * 1000L);
        int originalWidth = cursor.getInt(cursor.getColumnIndex(
                GalleryDbConstants.Columns.WIDTH));
        int originalHeight = cursor.getInt(cursor.getColumnIndex(
                GalleryDbConstants.Columns.HEIGHT));
        int orientation = cursor.getInt(cursor.getColumnIndex(
                GalleryDbConstants.Columns.ORIENTATION));
        // Width and height are swapped for 90 and 270 only. For example, a stored 4000x3000 with
        // orientation 90 becomes width 3000, height 4000, while 0 and 180 leave them unchanged.
        if (orientation == 90 || orientation == 270) {
            int temp = originalWidth;
            originalWidth = originalHeight;
            originalHeight = temp;
        }
        entity.setWidth(originalWidth);
        entity.setHeight(originalHeight);
        boolean isFavorite =
                cursor.getInt(cursor.getColumnIndex(GalleryDbConstants.Columns.IS_FAVORITE))
                        != 0;
        long showDateToken = cursor.getLong(cursor.getColumnIndex(
                GalleryDbConstants.Columns.DATE_TOKEN));
        entity.setGalleryFavorite(isFavorite);
        entity.setGalleryDate(showDateToken);
        // 是否已分发字段并非所有图库版本都提供，需先判断该列是否存在
        if (Arrays.toString(cursor.getColumnNames()).contains(GalleryDbConstants.Columns.IS_DISTRIBUTE)) {
            entity.setGalleryDistribute(cursor.getInt(cursor.getColumnIndex(
                    GalleryDbConstants.Columns.IS_DISTRIBUTE)) != 0);
        }

        return entity;
    }

    /**
     * 通过GalleryData判断图库是否支持编辑
     *
     * @param gallery 图库定义的反馈，可能为空
     * @return 图库是否支持编辑
     */
    public static boolean isSupportGalleryEdit(GalleryData gallery) {
        // A null GalleryData or any value other than exactly 1 gives false.
        return gallery != null
                && gallery.getGalleryEdit() == HAS_GALLERY_EDITOR_FEATURE;
    }

    /**
     * 通过图库的meta-data判断图库是否支持编辑
     *
     * @param context 上下文
     * @return 图库是否支持编辑
     */
    public static boolean isSupportGalleryEditorFromMeta(Context context) {
        if (context == null) {
            LogUtils.warn(TAG, "isSupportGalleryEditorFromMeta, context is null.");
            return false;
        }
        try {
            // Reads the manifest meta-data of the package returned by
            // CommonUtils.getGalleryApkPackageName. If that package is not installed,
            // NameNotFoundException is logged and false is returned.
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(
                    CommonUtils.getGalleryApkPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            if (bundle != null) {
                // A missing key reads as 0, so a gallery without the entry counts as not
                // supporting the editor. A null metaData bundle falls through to false.
                int supportVersion = BundleHelper.getInt(bundle, GALLERY_EDITOR, 0);
                return supportVersion == HAS_GALLERY_EDITOR_FEATURE;
            }
        } catch (PackageManager.NameNotFoundException exception) {
            LogUtils.error(TAG, "isSupportGalleryEditorFromMeta, package manager exception");
        }
        return false;
    }

    /**
     * 通过GalleryData判断图库是否支持Picker
     *
     * @param gallery 图库定义的反馈，可能为空
     * @return 图库是否支持Picker
     */
    public static boolean isSupportGalleryPicker(GalleryData gallery) {
        return gallery != null && gallery.getGalleryPicker() == HAS_GALLERY_PICKER_FEATURE;
    }

    /**
     * 通过图库的meta-data判断图库是否支持Picker
     *
     * @param context 上下文
     * @return 图库是否支持Picker
     */
    public static boolean isSupportGalleryPickerFromMeta(Context context) {
        if (context == null) {
            LogUtils.warn(TAG, "isSupportGalleryPickerFromMeta, context is null.");
            return false;
        }
        try {
            // Same steps as the editor check; only the meta-data key differs.
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(
                    CommonUtils.getGalleryApkPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            if (bundle != null) {
                int supportVersion = BundleHelper.getInt(bundle, GALLERY_PICKER, 0);
                return supportVersion == HAS_GALLERY_PICKER_FEATURE;
            }
        } catch (PackageManager.NameNotFoundException exception) {
            LogUtils.error(TAG, "isSupportGalleryPickerFromMeta, package manager exception");
        }
        return false;
    }
}
