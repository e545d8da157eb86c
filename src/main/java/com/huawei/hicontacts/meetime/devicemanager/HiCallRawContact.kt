/*
 * Names the raw-contact columns and values used for MeeTime profile data. Custom column names
 * cover gender, default number, nickname, account id and the primary contact flag. The RawContacts
 * SYNC1 to SYNC3 columns are reused for photo privacy, photo version and account id. The three
 * PHOTO_ strings are the values stored in the privacy column. GENDER_DEFAULT and
 * PHOTO_VERSION_DEFAULT give the fallbacks, and the version default is a Long.
 */
package com.huawei.hicontacts.meetime.devicemanager

import android.provider.ContactsContract

/**
 * 原始联系人表的字段
 */
object HiCallRawContact {
    // 头像私有的值
    const val PHOTO_ALL = "all"                            // 所有人可看到
    const val PHOTO_CONTACTS = "myContacts"                // 双向联系人
    const val PHOTO_ONLY_ME = "onlyMe"                    // 仅自己

    // GENDER_DEFAULT -1
    const val GENDER_DEFAULT = -1

    /**
     * MEETIME_GENDER
     */
    const val MEETIME_GENDER = "meetime_gender"

    /**
     * MEETIME_DEFAULT_NUMBER
     */
    const val MEETIME_DEFAULT_NUMBER = "meetime_default_number"

    /**
     * MEETIME_NICKNAME
     */
    const val MEETIME_NICKNAME = "meetime_nick_name"

    /**
     * HW_ACCOUNT_ID
     */
    const val HW_ACCOUNT_ID = "hw_account_id"

    /**
     * sync1 联系人头像的私有化设置
     */
    const val PHOTO_PRIVICY = ContactsContract.RawContacts.SYNC1

    /**
     * sync2 联系人头像的版本信息
     */
    const val PHOTO_VERSION = ContactsContract.RawContacts.SYNC2

    /**
     * sync2 头像版本的默认值
     */
    const val PHOTO_VERSION_DEFAULT = 0L

    /**
     * sync3 当前账户的accountId
     */
    const val PHOTO_ACCOUNT_ID = ContactsContract.RawContacts.SYNC3

    /**
     * Primary MeeTime Contact
     */
    const val PRIMARY_MEETIME_CONTACT = "primary_meetime_contact"
}
