/*
 * Keeps an in-memory map from avatar key to the path of its cached photo file. Saving turns a
 * PhotoInfo into AvatarPhotoData, writes it through PhotoFileWriter, then records the returned
 * path. Lookups and removals read or change that map under one lock.
 */
package app.avatar.photo;

import android.text.TextUtils;

import avatar.photo.PhotoFileWriter;

import com.huawei.meetime.avatar.photomodel.IAvatarPhotoModel;
import com.huawei.meetime.avatar.photomodel.PhotoInfo;

import java.util.HashMap;

/**
 * 头像图片缓存文件管理者
 */
public class AvatarPhotoModel implements IAvatarPhotoModel {
    public HashMap<String, String> photoPaths = new HashMap<>();
    /**
     * Static, so every instance shares this one lock even though each instance has its own map.
     */
    public static final Object LOCK = new Object();

    @Override
    public String getAvatarPhotoPath(String key) {
        synchronized (LOCK) {
            return photoPaths.get(key);
        }
    }

    @Override
    public void removeAvatarPhotoPath(String key) {
        synchronized (LOCK) {
            photoPaths.remove(key);
        }
    }

    @Override
    public String saveAvatarPhoto(PhotoInfo photoInfo) {
        if (photoInfo == null) {
            return "";
        }
        AvatarPhotoData photoData = new AvatarPhotoData();
        photoData.setKey(photoInfo.getHwAccountId());
        photoData.setData(photoInfo.getPhotoBlob());
        photoData.setTimestamp(photoInfo.getLastUpdatedTimestamp());
        return saveAvatarPhoto(photoData);
    }

    public String saveAvatarPhoto(AvatarPhotoData photoData) {
        // A null record, an empty key or missing bytes writes no file and returns an empty path.
        if (photoData == null || TextUtils.isEmpty(photoData.getKey()) || photoData.getData() == null) {
            return "";
        }

        // The file write runs outside the lock, so lookups are not held up by it; only the map
        // update is guarded, and a repeated key replaces its earlier path.
        String path = PhotoFileWriter.writePhotoFile(photoData);

        synchronized (LOCK) {
            photoPaths.put(photoData.getKey(), path);
        }
        return path;
    }
}
