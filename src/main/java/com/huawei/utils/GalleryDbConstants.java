package com.huawei.utils;

import android.net.Uri;

/**
 * 查询切面定义
 *
 */
public final class GalleryDbConstants {
    /**
     * 日志Tag。
     */
    private static final String TAG = "GalleryDbConstants";

    /**
     * 网络下载类型-原图格式
     */
    public static final int DOWNLOAD_TYPE_ORIGIN = 0;

    /**
     * 网络下载类型-LCD格式
     */
    public static final int DOWNLOAD_TYPE_LCD = 1;

    /**
     * 缩略图类型-无
     */
    public static final int THUMB_TYPE_NONE = 0;

    /**
     * 缩略图类型-缩略图
     */
    public static final int THUMB_TYPE_THUMBNAIL = 1;

    /**
     * 缩略图类型-LCD
     */
    public static final int THUMB_TYPE_LCD = 2;

    /**
     * 缩略图类型-原图
     */
    public static final int THUMB_TYPE_ORIGIN = 3;

    /**
     * 图库对第三方开放的ContentProvider授权
     */
    public static final String AUTHORITY = "com.huawei.gallery.providerforthird";

    /**
     * 图库包名
     */
    public static final String GALLERY_PKG_NAME = "com.huawei.photos";

    /**
     * scheme
     */
    public static final String SCHEMA = "content://";

    /**
     * AUTHORITY的URI
     */
    public static final Uri AUTHORITY_URI = Uri.parse(SCHEMA + AUTHORITY);

    /**
     * 业务定义字符：meetime
     */
    public static final String BUSINESS_NAME = "meetime";

    /**
     * query_count字符串
     */
    public static final String QUERY_COUNT = "count";

    /**
     * query_items字符串
     */
    public static final String QUERY_ITEMS = "itemList";

    /**
     * query_item字符串
     */
    public static final String QUERY_ITEM = "item";

    /**
     * query_is_support_gallery_picker 字符串
     */
    public static final String QUERY_IS_SUPPORT_GALLERY_PICKER = "isSupportGalleryPicker";

    /**
     * QUERY_COUNT的URI
     */
    public static final Uri QUERY_COUNT_URI = AUTHORITY_URI.buildUpon().appendPath(BUSINESS_NAME)
            .appendPath(QUERY_COUNT).build();

    /**
     * QUERY_ITEMS的URI
     */
    public static final Uri QUERY_ITEMS_URI = AUTHORITY_URI.buildUpon().appendPath(BUSINESS_NAME)
            .appendPath(QUERY_ITEMS).build();

    /**
     * QUERY_ITEM的URI
     */
    public static final Uri QUERY_ITEM_URI = AUTHORITY_URI.buildUpon().appendPath(BUSINESS_NAME)
            .appendPath(QUERY_ITEM).build();

    /**
     * QUERY_IS_SUPPORT_GALLERY_PICKER的URI
     */
    public static final Uri QUERY_IS_SUPPORT_GALLERY_PICKER_URI = AUTHORITY_URI.buildUpon()
            .appendPath(BUSINESS_NAME).appendPath(QUERY_IS_SUPPORT_GALLERY_PICKER).build();

    /**
     * gallery picker查询结果的期望条数
     */
    public static final int GALLERY_PICKER_COUNT = 1;

    /**
     * gallery picker可用时的取值
     */
    public static final int IS_SUPPORT_GALLERY_PICKER = 1;
    /**
     * gallery editor可用时的取值
     */
    public static final int IS_SUPPORT_GALLERY_EDIT = 1;

    /**
     * 图库下载的广播action
     */
    public static final String DOWNLOAD_ACTION = "com.huawei.gallery.action.GET_DOWNLOAD_ITEM";

    /**
     * 图库picker下载进度条页面
     */
    public static final String DOWNLOAD_ACTIVITY
            = "com.huawei.gallery.app.picker.ThirdPartyDownloadProgressBar";

    /**
     * 查询字段
     */
    public static class Columns {

        /**
         * 媒体项id
         */
        public static final String ID = "id";

        /**
         * 媒体项在图库中的路径
         */
        public static final String PATH = "path";

        /**
         * 媒体项文件路径
         */
        public static final String FILEPATH = "filePath";

        /**
         * 媒体项uri
         */
        public static final String URI = "uri";

        /**
         * 缩略图类型：无，缩略图，LCD，原图
         */
        public static final String THUMBTYPE = "thumbType";

        /**
         * 媒体项类型：视频/图片，非0时是视频，0为图片
         */
        public static final String IS_VIDEO = "isVideo";

        /**
         * 媒体项的大小（字节）
         */
        public static final String LENGTH = "length";


        /**
         * 媒体项的类型
         */
        public static final String MIMETYPE = "mimeType";

        /**
         * 图库显示日期标记
         */
        public static final String DATE_TOKEN = "showDateToken";

        /**
         * 是否收藏，0表示未收藏，非0表示已收藏
         */
        public static final String IS_FAVORITE = "is_hw_favorite";

        /**
         * 当媒体项为视频的时候，表现时间长度
         */
        public static final String DURATION = "duration";

        /**
         * 媒体项的图片旋转角度
         */
        public static final String ORIENTATION = "orientation";

        /**
         * 媒体项的宽
         */
        public static final String WIDTH = "width";

        /**
         * 媒体项的高
         */
        public static final String HEIGHT = "height";

        /**
         * 媒体项是否已分发
         * 0:未分发
         * 1:已分发
         */
        public static final String IS_DISTRIBUTE = "is_distribute";

    }

    /**
     * 查询参数，getQueryIsSupportGalleryPickerProjections里的字段如下:
     * <pre>
     *  value                     gallery picker支持情况
     *  isSupportGalleryEditor    1  为可编辑，  0 不可编辑
     * </pre>
     */
    public static class GalleryPickerColumn {
        /**
         * 1 为gallery picker支持
         */
        public static final String COLUMN_VALUE = "value";

        /**
         * 1 为 gallery 编辑可用
         * 0 为 gallery 编辑不可用
         */
        public static final String COLUMN_SUPPORT_EDIT = "isSupportGalleryEditor";
    }

    /**
     * getQueryIsSupportGalleryPickerProjections.
     *
     * @return String []
     */
    public static String[] getQueryIsSupportGalleryPickerProjections() {
        // A fresh array is built on every call, so a caller that edits the returned projection
        // cannot change later queries. The order is value, then isSupportGalleryEditor, but
        // readers look both columns up by name, so reordering does not shift which value is read.
        String[] projection = new String[]{
                GalleryPickerColumn.COLUMN_VALUE,
                GalleryPickerColumn.COLUMN_SUPPORT_EDIT
        };
        return projection;
    }

    /**
     * MediaItem
     */
    public static class MediaItem {
        /**
         * Each field has a matching key in Columns. Values are kept as raw row values: isVideo
         * stays an int, and width and height are not swapped for orientation here, unlike the
         * MediaEntity conversion in GalleryDbUtils.
         */
        private int id;
        private String path;
        private String filePath;
        private String uri;
        private int thumbType;
        private int isVideo;
        /**
         * Kept as a long because a byte count above 2,147,483,647 (about 2 GiB) would overflow an
         * int.
         */
        private long length;
        private String mimeType;
        /**
         * Holds the raw provider value. The MediaEntity conversion in GalleryDbUtils reads the
         * same column as a long and scales it by 1000, so 12 there becomes 12000.
         */
        private int duration;
        /**
         * Stored as read. The entity conversion swaps width and height only when this is exactly
         * 90 or 270.
         */
        private int orientation;
        private int width;
        private int height;

        /**
         * Held as an int here, while GalleryDbUtils reads the same id column with getLong.
         */
        public int getId() {
            return id;
        }

        public String getPath() {
            return path;
        }

        public String getFilePath() {
            return filePath;
        }

        public String getUri() {
            return uri;
        }

        public int getThumbType() {
            return thumbType;
        }

        /**
         * Any nonzero stored value, such as 1 or 2, counts as video; only 0 means image.
         */
        public boolean isVideo() {
            return isVideo != 0;
        }

        public long getLength() {
            return length;
        }

        public String getMimeType() {
            return mimeType;
        }

        public int getDuration() {
            return duration;
        }

        public int getOrientation() {
            return orientation;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

}
