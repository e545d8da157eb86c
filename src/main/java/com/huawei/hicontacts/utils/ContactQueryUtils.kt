/*
 * Chooses which contacts column name to read for each photo field. When
 * ProviderCompatibilityManager reports multi-number multi-account support for the app context, the
 * functions return the meetime_* names. Otherwise they return the standard
 * ContactsContract.Contacts columns. Each call repeats the check instead of caching it.
 */
package com.huawei.hicontacts.utils

import android.provider.ContactsContract.Contacts
import com.huawei.contacts.standardlib.manager.ProviderCompatibilityManager
import com.huawei.hicontacts.HiContactsApp

const val MEETIME_PHOTO_ID = "meetime_photo_id"

/**
 * Unlike the other three names, this one is private, so it is only reachable through
 * getPhotoFileIdColumnNameCompat.
 */
private const val MEETIME_PHOTO_FILE_ID = "meetime_photo_file_id"

const val MEETIME_PHOTO_URI = "meetime_photo_uri"

const val MEETIME_PHOTO_THUMB_URI = "meetime_photo_thumb_uri"

fun getPhotoIdColumnNameCompat(): String {
    if (ProviderCompatibilityManager.isMeetimeSupportMultiNumberMultiAccount(HiContactsApp.getContext())) {
        return MEETIME_PHOTO_ID
    }
    return Contacts.PHOTO_ID
}

fun getPhotoFileIdColumnNameCompat(): String {
    if (ProviderCompatibilityManager.isMeetimeSupportMultiNumberMultiAccount(HiContactsApp.getContext())) {
        return MEETIME_PHOTO_FILE_ID
    }
    return Contacts.PHOTO_FILE_ID
}

fun getPhotoUriColumnNameCompat(): String {
    if (ProviderCompatibilityManager.isMeetimeSupportMultiNumberMultiAccount(HiContactsApp.getContext())) {
        return MEETIME_PHOTO_URI
    }
    return Contacts.PHOTO_URI
}

fun getPhotoThumbUriColumnNameCompat(): String {
    if (ProviderCompatibilityManager.isMeetimeSupportMultiNumberMultiAccount(HiContactsApp.getContext())) {
        return MEETIME_PHOTO_THUMB_URI
    }
    return Contacts.PHOTO_THUMBNAIL_URI
}
