/*
 * Holds MediaStore projection arrays and the cursor column indexes that match their order. The
 * first index group reads rows built from getAllProjections, and the FOLDER_ group reads rows from
 * getFolderProjections. Reordering either array without updating its indexes misreads columns.
 */
package com.huawei.mediaselector;

import android.provider.MediaStore;

/**
 * MediaQueryConstants
 */
public final class MediaQueryConstants {
    /**
     * Indexes 0 through 9 follow the order of getAllProjections, one for each of its ten columns.
     */
    public static final int ID = 0;

    public static final int PATH = 1;

    public static final int MEDIA_TYPE = 2;

    public static final int MIME_TYPE = 3;

    public static final int WIDTH = 4;

    public static final int HEIGHT = 5;

    public static final int DURATION = 6;

    public static final int DISPLAY_NAME = 7;

    public static final int ORIENTATION = 8;

    public static final int DATE_MODIFIED = 9;

    /**
     * Indexes into getFolderProjections: the DATA column at 0 supplies a media path, and the
     * aggregate count sits at 3.
     */
    public static final int FOLDER_FIRST_MEDIA = 0;

    public static final int FOLDER_NAME = 1;

    public static final int FOLDER_TYPE = 2;

    public static final int FOLDER_COUNT = 3;

    public static final int COUNT = 0;

    /**
     * An SQL aggregate used as a projection column. Counting a column counts only rows where
     * bucket_display_name is not null.
     */
    public static final String COUNT_ALL = "count(bucket_display_name)";

    private MediaQueryConstants() {
    }

    public static String[] getAllProjections() {
        // A new array is built on each call, so a caller may change it without affecting other
        // callers.
        return new String[]{
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Files.FileColumns.WIDTH,
            MediaStore.Files.FileColumns.HEIGHT,
            MediaStore.Files.FileColumns.DURATION,
            MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Files.FileColumns.ORIENTATION,
            MediaStore.Files.FileColumns.DATE_MODIFIED
        };
    }

    public static String[] getFolderProjections() {

        return new String[]{
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Files.FileColumns.MEDIA_TYPE,
            COUNT_ALL
        };
    }
}
