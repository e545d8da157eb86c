package com.huawei.meetime.avatar.photomodel;

/**
 * Cache of avatar picture files, one file per account.
 */
public interface IAvatarPhotoModel {
    /**
     * Path of the cached picture file of the account.
     *
     * @param accountId account
     * @return path, null when none is cached
     */
    String getAvatarPhotoPath(String accountId);

    /**
     * Forgets the cached picture file of the account.
     *
     * @param accountId account
     */
    void removeAvatarPhotoPath(String accountId);

    /**
     * Writes the picture to a file and caches its path.
     *
     * @param photoInfo picture
     * @return path of the file, null when it could not be written
     */
    String saveAvatarPhoto(PhotoInfo photoInfo);
}
