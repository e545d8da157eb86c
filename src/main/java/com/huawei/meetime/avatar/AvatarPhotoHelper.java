/*
 * Stores avatar thumbnails as files in a photo_thumbnail folder under the app's files directory,
 * one file per account and update timestamp, and lists the files found there. createPhotoFile must
 * make the folder before writePhotoFile can create a file in it; without the folder the write
 * fails and the empty string is returned. The empty string is the failure value of the
 * path-building and path-returning methods, and the loader tests for it with TextUtils.isEmpty.
 */
package com.huawei.meetime.avatar;

import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.meetime.avatar.photomodel.PhotoInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 头像图片文件写入读取
 *
 */

public class AvatarPhotoHelper {

    private static final String TAG = "AvatarPhotoHelper";

    /**
     * Joins the account id and the timestamp in file names, and findPhotoFileById matches names on
     * the id followed by this separator.
     */
    public static final String CONNECT_LINE = "_";
    /**
     * EMPTY_STRING string type.
     */
    public static final String EMPTY_STRING = "";
    /**
     * The invalid uid.
     */
    public static final long INVALID_ID = -1L;

    /**
     * Evaluated once, when the class is first loaded, so AppHolder must already hold a context by
     * then.
     */
    public static final String PHOTO_THUMB_DIRECTORY =
            AppHolder.getInstance().getContext().getFilesDir() + File.separator + "photo_thumbnail";

    private AvatarPhotoHelper() {
    }

    public static void createPhotoFile() {
        File directory = new File(PHOTO_THUMB_DIRECTORY);
        // A mkdirs failure is only logged; later writes into the missing folder then fail and
        // return the empty string.
        if (!directory.exists() && !directory.mkdirs()) {
            LogUtils.error(TAG, "can not make dirs");
        }
    }

    /**
     * 写文件
     *
     * @param info photoInfo
     * @return 返回路径
     */
    public static String writePhotoFile(PhotoInfo info) {
        if (info == null) {
            return EMPTY_STRING;
        }
        String accoutId = info.getHwAccountId();
        // For account "a1" and timestamp 1700 the path is <files>/photo_thumbnail/a1_1700, while
        // an empty id or a timestamp of -1 gives an empty path.
        String filePath = getPhotoSaveNamePath(accoutId, info.getLastUpdatedTimestamp());
        byte[] bitmap = info.getPhotoBlob();

        if (TextUtils.isEmpty(filePath)) {
            return EMPTY_STRING;
        }

        if (bitmap == null) {
            return EMPTY_STRING;
        }

        try {
            File file = new File(filePath);
            // A file already named for this account and timestamp is returned without being
            // rewritten, so bytes are written only for a new timestamp.
            if (file.exists()) {
                return file.getCanonicalPath();
            }
            // If write throws, the stream is closed and a partial file is removed, so the exists
            // check above does not return it next time.
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bitmap);
            } catch (IOException e) {
                file.delete();
                throw e;
            }
            return file.getCanonicalPath();
        } catch (FileNotFoundException e) {
            LogUtils.error(TAG, "writePhotoFile error 1");
        } catch (IOException e) {
            LogUtils.error(TAG, "writePhotoFile error 2");
        }
        return EMPTY_STRING;
    }

    public static String getPhotoVersion(String hwAccountId, long lastUpdatedTimestamp) {
        return String.valueOf(0);
    }

    private static String getPhotoSaveNamePath(String accountId, long lastUpdatedTimestamp) {
        if (TextUtils.isEmpty(accountId) || lastUpdatedTimestamp == INVALID_ID) {
            return EMPTY_STRING;
        }
        String photoName = accountId + CONNECT_LINE + lastUpdatedTimestamp;
        return PHOTO_THUMB_DIRECTORY + File.separator + photoName;
    }

    /**
     * 查找指定用户的缓存文件
     *
     * @param accoutId accoutId
     * @return 始终返回空字符串
     */
    public static String findPhotoFileById(long accoutId) {
        Log.info(TAG, "findPhotoFileById");
        File directory = new File(PHOTO_THUMB_DIRECTORY);
        ArrayList<String> list = new ArrayList<String>();
        if (!directory.exists()) {
            return EMPTY_STRING;
        }
        File[] fileNames = directory.listFiles();
        if (fileNames == null) {
            return EMPTY_STRING;
        }
        for (int i = 0; i < fileNames.length; i++) {
            if (fileNames[i].isFile() && fileNames[i].getName().startsWith(accoutId + CONNECT_LINE)) {
                return EMPTY_STRING;
            }
        }
        return EMPTY_STRING;
    }

    /**
     * 列出所有历史头像缓存
     *
     * @return ArrayList<String> 列出所有文件名
     */
    public static ArrayList<String> findHistoryPhotoFile() {
        Log.info(TAG, "findHistoryPhotoFile");
        File directory = new File(PHOTO_THUMB_DIRECTORY);
        ArrayList<String> list = new ArrayList<String>();
        if (!directory.exists()) {
            return list;
        }
        // listFiles returns null when the folder cannot be read, and that case is handled like a
        // missing folder.
        File[] fileNames = directory.listFiles();
        if (fileNames == null) {
            return list;
        }
        // Only regular files are kept, and as bare names rather than full paths.
        for (int i = 0; i < fileNames.length; i++) {
            if (fileNames[i].isFile()) {
                list.add(fileNames[i].getName());
            }
        }
        return list;
    }
}
