/*
 * Intent actions and extra keys read by ContactsPhotoService, plus the three photo privacy levels
 * carried in EXTRA_PHOTO_PRIVACY.
 */
@file:JvmName("ContactsPhotoServiceKt")

package com.huawei.hicontacts.meetime.photo

const val ACTION_UPLOAD_PHONE_NUMBERS = "upload_phone_numbers"
const val ACTION_CLEAR_LOCAL_DB = "clear_local_db"
const val ACTION_DELETE_LOCAL_DB = "delete_local_db"
const val ACTION_UPLOAD_PHOTO_PRIVACY = "upload_photo_privacy"
const val ACTION_DOWNLOAD_PHOTO_PRIVACY = "download_photo_privacy"

/**
 * The upload path uses PHOTO_PRIVACY_MY_CONTACTS as its default.
 */
const val PHOTO_PRIVACY_ALL = 0
const val PHOTO_PRIVACY_MY_CONTACTS = 1
const val PHOTO_PRIVACY_ME_ONLY = 2
const val EXTRA_PHOTO_PRIVACY = "extra_photo_privacy"
const val EXTRA_ACCOUNT_ID = "extra_account_id"
