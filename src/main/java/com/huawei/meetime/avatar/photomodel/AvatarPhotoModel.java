/*
 * Keeps a per-instance map from account ID to the local avatar file path. Saving writes the photo
 * file through AvatarPhotoHelper and records the returned path, while lookup and removal only read
 * or drop map entries, and every map access is guarded by one static lock.
 */
package com.huawei.meetime.avatar.photomodel;

import android.text.TextUtils;

import com.huawei.meetime.avatar.AvatarPhotoHelper;

import java.util.HashMap;

/**
 * 用户头像管理
 */
public class AvatarPhotoModel implements IAvatarPhotoModel {

    private static final String TAG = AvatarPhotoModel.class.getSimpleName();

    private static final Object LOCK_MAP = new Object();

    private HashMap<String, String> photoMap = new HashMap<>();

    /**
     * 根据账号ID获取本地用户头像路径
     *
     * @param accountId 账号id
     * @return 返回头像路径
     */
    @Override
    public String getAvatarPhotoPath(String accountId) {
        synchronized (LOCK_MAP) {
            // Returns null when the account has no entry.
            return photoMap.get(accountId);
        }
    }

    /**
     * 根据账号ID删除本地用户头像路径
     *
     * @param accountId 账号id
     */
    @Override
    public void removeAvatarPhotoPath(String accountId) {
        synchronized (LOCK_MAP) {
            photoMap.remove(accountId);
        }
    }

    /**
     * 文件写入，更新内存
     *
     * @param photoInfo 文件信息model
     * @return 写入文件的路径
     */
    @Override
    public String saveAvatarPhoto(PhotoInfo photoInfo) {
        if (photoInfo == null || TextUtils.isEmpty(photoInfo.getHwAccountId())
            || photoInfo.getPhotoBlob() == null) {
            return "";
        }
        // The file write runs outside the lock and only the map update is guarded; saving again
        // for the same account replaces the stored path.
        String tempFilePath = AvatarPhotoHelper.writePhotoFile(photoInfo);
        synchronized (LOCK_MAP) {
            photoMap.put(photoInfo.getHwAccountId(), tempFilePath);
            return tempFilePath;
        }
    }
}
