/*
 * Writes avatar photo bytes into files under a photo_thumbnail folder in the app's private files
 * directory, one file per account and revision. buildPhotoPath names the file, and writePhotoFile
 * stores the bytes there or reuses an existing file. createPhotoDir makes the folder, which must
 * exist before a write can open its file.
 */
package avatar.photo;

import android.content.Context;
import android.text.TextUtils;

import app.avatar.photo.AvatarPhotoData;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoFileWriter {
    public static final String PHOTO_DIR;

    public static final String TAG = PhotoFileWriter.class.getSimpleName();

    static {
        // Resolved once at class load, so AppHolder must already hold the application context when
        // this class is first used.
        Context context = AppHolder.getInstance().getContext();
        PHOTO_DIR = context.getFilesDir() + File.separator + "photo_thumbnail";
    }

    /**
     * 把头像数据写入 photo_thumbnail 目录下的 accountId_currentRevision 文件，文件已存在则直接返回其路径
     *
     * @param data 数据
     * @return 路径
     */
    public static String writePhotoFile(AvatarPhotoData data) {
        // Null data, an empty account ID, a -1 revision or null photo bytes all return an empty
        // string, as do write failures.
        if (data == null) {
            return "";
        }
        final String filePath = buildPhotoPath(data.getKey(), data.getTimestamp());
        final byte[] photo = data.getData();
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        if (photo == null) {
            return "";
        }
        try {
            final File file = new File(filePath);
            // An existing file for the same account and revision is reused without rewriting, so
            // each name is written at most once.
            if (file.exists()) {
                return file.getCanonicalPath();
            }
            // If write throws, the stream is closed and the partial file is removed, so later calls
            // never return it as if complete.
            try (final FileOutputStream os = new FileOutputStream(file)) {
                os.write(photo);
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
        return "";
    }

    /**
     * 创建缩略图文件夹photo_thumbnail
     */
    public static void createPhotoDir() {
        final File photoDir = new File(PHOTO_DIR);
        if (!photoDir.exists()) {
            final boolean mkdirs = photoDir.mkdirs();
            if (!mkdirs) {
                LogUtils.error(TAG, "can not make dirs");
            }
        }
    }

    /**
     * 创建文件名
     * 例如：photo_thumbnail/accountId_currentRevision
     *
     * @param accountId 账号ID
     * @param currentRevision 头像版本
     * @return 返回缓存的文件物理路径
     */
    public static String buildPhotoPath(String accountId, long currentRevision) {
        // An empty account ID or revision -1 yields an empty path; otherwise account "a1" at
        // revision 42 gives PHOTO_DIR/a1_42.
        if (TextUtils.isEmpty(accountId) || currentRevision == -1) {
            return "";
        }
        final String avatarName = accountId + '_' + currentRevision;
        return PHOTO_DIR + File.separator + avatarName;
    }

    public static String placeholderKey(String accountId, long currentRevision) {
        return String.valueOf(0L);
    }
}
