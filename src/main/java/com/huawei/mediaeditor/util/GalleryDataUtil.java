/*
 * Registers an exported image or video with the device's media records. insertDataToMediaDatabase
 * adds a MediaStore row and returns its id, or -1 when nothing was inserted.
 * insertDataToGalleryDatabase writes a row through a separate gallery content provider, storing
 * the media id it is given together with the path, size, favourite flag and dates, then broadcasts
 * the file. asyncDataToGallery instead copies the EXIF date-time from the source image onto the
 * export and broadcasts it. Failures are logged rather than thrown, so the -1 id is the only
 * failure signal a caller gets.
 */
package com.huawei.mediaeditor.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.utils.BroadcastUtils;
import com.huawei.utils.CommonUtils;

import java.io.IOException;

/**
 * Write gallery database and media database.
 *
 */
public class GalleryDataUtil {
    private static final String TAG = "GalleryDataUtil";

    /**
     * The column names below are keys of the gallery provider at this URI, not MediaStore columns.
     */
    private static final String GALLERY_DATABASE_URI = "content://com.huawei.gallery.providerforthird/meetime/editItem";

    private static final String GALLERY_DATE_MODIFIED = "dateModified";

    private static final String GALLERY_COLUMN_ID = "id";

    private static final String GALLERY_SHOW_DATE_TOKEN = "showDateToken";

    private static final String GALLERY_COLUMN_FILE_PATH = "filePath";

    private static final String GALLERY_COLUMN_MIME_TYPE = "mimeType";

    private static final String GALLERY_COLUMN_LENGTH = "length";

    private static final String GALLERY_IS_HW_FAVORITE = "is_hw_favorite";

    private static final String GALLERY_DISPLAY_NAME = "displayName";

    private static final String GALLERY_DURATION = "duration";

    private static final String IMG_SUFFIX = ".jpg";

    /**
     * Returned by insertDataToMediaDatabase whenever no MediaStore row was created: bad arguments,
     * an unsupported media type, a null result URI or an SQLException.
     */
    private static final long GALLERY_LOCAL_MEDIA_ID = -1;

    /**
     * These values go into the is_hw_favorite column, chosen by MediaEntity.isGalleryFavorite().
     */
    private static final int GALLERY_FAVORITE = 1;

    private static final int GALLERY_FAVORITE_DEFAULT = 0;

    private GalleryDataUtil() {

    }

    /**
     * Update image modify date when export image.
     *
     * @param mediaEntity original media entity
     * @param filePath final export path
     */
    public static void asyncDataToGallery(MediaEntity mediaEntity, String filePath) {
        if (mediaEntity == null || TextUtils.isEmpty(filePath)) {
            LogUtils.error(TAG, "asyncDataToGallery:params is null.");
            return;
        }
        // The EXIF date is taken from the entity's source path, so the exported copy keeps the
        // source's date before the broadcast announces it.
        updateImageModifyDate(mediaEntity.getPath(), filePath);
        BroadcastUtils.broadcastFile(AppHolder.getInstance().getContext(), filePath);
    }

    /**
     * Insert data to gallery database.
     */
    public static void insertDataToGalleryDatabase(Context context, MediaEntity mediaEntity, String filePath, long mediaId) {
        if (mediaEntity == null || TextUtils.isEmpty(filePath) || context == null) {
            return;
        }
        String fileName = FileUtils.getFileName(filePath);
        // The display name is the file name cut where its suffix, as FileUtils.getSuffix reports
        // it, first appears. It then gets ".jpg" or ".mp4" by media type, whatever the file's own
        // extension is.
        String fileDisplayName = fileName.substring(0, fileName.indexOf(FileUtils.getSuffix(fileName)));
        ContentValues values = new ContentValues();
        // The show-date token and the modified date both use the entity's date, so the entry
        // carries the source item's date rather than the export time.
        values.put(GALLERY_SHOW_DATE_TOKEN, mediaEntity.getDateModified());
        values.put(GALLERY_DATE_MODIFIED, mediaEntity.getDateModified());
        values.put(GALLERY_COLUMN_ID, mediaId);
        values.put(GALLERY_COLUMN_FILE_PATH, filePath);
        // Type 1 is written as a JPEG image and type 3 as an MP4 video with its duration. Any
        // other type is still inserted, only without a display name or MIME type.
        if (mediaEntity.getMediaType() == 1) {
            values.put(GALLERY_DISPLAY_NAME, fileDisplayName + IMG_SUFFIX);
            values.put(GALLERY_COLUMN_MIME_TYPE, "image/jpeg");
        } else if (mediaEntity.getMediaType() == 3) {
            values.put(GALLERY_DISPLAY_NAME, fileDisplayName + ".mp4");
            values.put(GALLERY_COLUMN_MIME_TYPE, "video/mp4");
            values.put(GALLERY_DURATION, CommonUtils.getVideoDuration(filePath));
        } else {
            LogUtils.info(TAG, "Insert gallery database invalid file type");
        }
        // Size and favourite flag are written for every type, including unrecognised ones.
        values.put(GALLERY_COLUMN_LENGTH, FileUtils.getFileSize(filePath));
        values.put(GALLERY_IS_HW_FAVORITE, mediaEntity.isGalleryFavorite() ?
                GALLERY_FAVORITE : GALLERY_FAVORITE_DEFAULT);
        ContentResolver resolver = context.getContentResolver();
        // Only SQLException is caught here, and the broadcast below still runs after a failed
        // insert.
        try {
            resolver.insert(Uri.parse(GALLERY_DATABASE_URI), values);
        } catch (SQLException exception) {
            LogUtils.error(TAG, "Insert gallery database error:" + exception.getMessage());
        }
        BroadcastUtils.broadcastFile(context, filePath);
    }

    /**
     * Insert data to media database.
     */
    public static long insertDataToMediaDatabase(Context context, MediaEntity mediaEntity, String filePath) {
        if (mediaEntity == null || TextUtils.isEmpty(filePath) || context == null) {
            return GALLERY_LOCAL_MEDIA_ID;
        }
        Uri fileUri;
        String fileName = FileUtils.getFileName(filePath);
        String fileDisplayName = fileName.substring(0, fileName.indexOf(FileUtils.getSuffix(fileName)));
        ContentValues values = new ContentValues();
        // The MediaStore row mirrors the gallery row: a title without extension, a display name
        // with ".jpg" or ".mp4" appended, and the entity's date as both the taken and the modified
        // date.
        if (mediaEntity.getMediaType() == 1) {
            values.put(MediaStore.Images.Media.TITLE, fileDisplayName);
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileDisplayName + IMG_SUFFIX);
            values.put(MediaStore.Images.Media.DATE_TAKEN, mediaEntity.getDateModified());
            // The path is stored in the DATA column on every release.
            values.put(MediaStore.Images.Media.DATA, filePath);
            values.put(MediaStore.Images.Media.DATE_MODIFIED, mediaEntity.getDateModified());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        } else if (mediaEntity.getMediaType() == 3) {
            values.put(MediaStore.Video.Media.TITLE, fileDisplayName);
            values.put(MediaStore.Video.Media.DISPLAY_NAME, fileDisplayName + ".mp4");
            values.put(MediaStore.Video.Media.DATE_TAKEN, mediaEntity.getDateModified());
            values.put(MediaStore.Video.Media.DATA, filePath);
            values.put(MediaStore.Images.Media.DATE_MODIFIED, mediaEntity.getDateModified());
            values.put(MediaStore.Images.Media.MIME_TYPE, "video/mp4");
        } else {
            LogUtils.info(TAG, "Insert media database invalid file type");
            return GALLERY_LOCAL_MEDIA_ID;
        }
        ContentResolver resolver = context.getContentResolver();
        try {
            // Images go to the images collection and videos to the video collection. The id at the
            // end of the returned content URI becomes the result; for example,
            // ".../images/media/42" gives 42.
            if (mediaEntity.getMediaType() == 1) {
                fileUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else if (mediaEntity.getMediaType() == 3) {
                fileUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return GALLERY_LOCAL_MEDIA_ID;
            }
            // insert() can return null instead of throwing, and that case also maps to -1.
            if (fileUri == null) {
                LogUtils.error(TAG, "Insert media database fileUri is null");
                return GALLERY_LOCAL_MEDIA_ID;
            }
            return ContentUris.parseId(fileUri);
        } catch (SQLException exception) {
            LogUtils.error(TAG, "Insert media database error");
            return GALLERY_LOCAL_MEDIA_ID;
        }
    }

    /**
     * Update image modify date.
     *
     * @param originPath original image path
     * @param filePath final export path
     */
    public static void updateImageModifyDate(String originPath, String filePath) {
        // Only TAG_DATETIME is copied, and saveAttributes rewrites the export file in place.
        if (TextUtils.isEmpty(originPath) || TextUtils.isEmpty(filePath)) {
            return;
        }
        try {
            ExifInterface originExif = new ExifInterface(originPath);
            ExifInterface saveExif = new ExifInterface(filePath);
            saveExif.setAttribute(ExifInterface.TAG_DATETIME, originExif.getAttribute(ExifInterface.TAG_DATETIME));
            saveExif.saveAttributes();
        } catch (IOException e) {
            LogUtils.error(TAG, "update file modify time error");
        }
    }
}
