package com.android.contacts.hap.hicall.profile

import android.provider.BaseColumns
import android.provider.ContactsContract

/**
 * Maps device profile fields onto the generic DATA and SYNC columns of a phone data row, so each
 * field is stored in a reused ContactsContract column rather than a dedicated one.
 */
object ProfileHiCall {


    /**
     * 设备手机号
     */
    const val DEVICE_PHONE_NUMBER = ContactsContract.CommonDataKinds.Phone.DATA1
    /**
     * 同步ID
     */
    const val DEVICE_COM_ID = ContactsContract.CommonDataKinds.Phone.DATA4
    /**
     * 设备类型
     */
    const val DEVICE_TYPE = ContactsContract.CommonDataKinds.Phone.DATA5
    /**
     * 是否私有
     */
    const val IS_PRIVATE = ContactsContract.CommonDataKinds.Phone.DATA6
    /**
     * 设备实名
     */
    const val DEVICE_PROFILE = ContactsContract.CommonDataKinds.Phone.DATA7
    /**
     * 是否同频
     */
    const val IS_SAME_VIBRATION = ContactsContract.CommonDataKinds.Phone.DATA8
    /**
     * 设备序数
     */
    const val DEVICE_ORDINAL = ContactsContract.CommonDataKinds.Phone.DATA9
    /**
     * 设备型号
     */
    const val DEVICE_MODEL = ContactsContract.CommonDataKinds.Phone.DATA10
    /**
     * 设备昵称
     */
    const val DEVICE_NICK_NAME = ContactsContract.CommonDataKinds.Phone.DATA11
    /**
     * 所属用户昵称
     */
    const val USER_NAME = ContactsContract.CommonDataKinds.Phone.DATA12
    /**
     * 设备ID
     */
    const val DEVICE_ID= ContactsContract.CommonDataKinds.Phone.DATA13
    /**
     * 最后在线状态
     */
    const val DEVICE_STATUS = ContactsContract.CommonDataKinds.Phone.DATA14
    /**
     * 消息能力
     */
    const val DEVICE_MESSAGE_SERVICE = ContactsContract.CommonDataKinds.Phone.DATA15
    /**
     * 同步能力
     */
    const val CONTACTS_ABILITY = ContactsContract.CommonDataKinds.Phone.SYNC1


    /**
     * Each INDEX_ value is the position of its column in PROFILE_PROJECTION, counting
     * BaseColumns._ID as index 0, so DEVICE_PHONE_NUMBER is 1 and CONTACTS_ABILITY is 14.
     * Inserting, removing or reordering a projection entry shifts every later index and must be
     * mirrored here.
     */
    const val INDEX_DEVICE_PHONE_NUMBER = 1
    const val INDEX_DEVICE_COM_ID = 2
    const val INDEX_DEVICE_TYPE = 3
    const val INDEX_IS_PRIVATE = 4
    const val INDEX_DEVICE_PROFILE = 5
    const val INDEX_IS_SAME_VIBRATION = 6
    const val INDEX_DEVICE_ORDINAL = 7
    const val INDEX_DEVICE_MODEL = 8
    const val INDEX_DEVICE_NICK_NAME = 9
    const val INDEX_USER_NAME = 10
    const val INDEX_DEVICE_ID = 11
    const val INDEX_DEVICE_STATUS = 12
    const val INDEX_DEVICE_MESSAGE_SERVICE = 13
    const val INDEX_CONTACTS_ABILITY = 14

    /**
     * Plain column name rather than a projection entry; it has no INDEX_ constant and is not part
     * of PROFILE_PROJECTION.
     */
    const val CONTACT_ID = "contact_id"

    /**
     * Column order matters: cursors built from this projection are read by the INDEX_ constants
     * above, not by column name. It is declared after the columns it lists, which Kotlin needs.
     */
    val PROFILE_PROJECTION = arrayOf(
            BaseColumns._ID,
            DEVICE_PHONE_NUMBER,   //设备手机号
            DEVICE_COM_ID,          // 同步ID
            DEVICE_TYPE,        //设备类型
            IS_PRIVATE,         //是否私有
            DEVICE_PROFILE,     //设备实名
            IS_SAME_VIBRATION,    //是否同频
            DEVICE_ORDINAL,     //设备序数
            DEVICE_MODEL,       //设备型号
            DEVICE_NICK_NAME,   //设备昵称
            USER_NAME,          //所属用户昵称
            DEVICE_ID,       //设备ID
            DEVICE_STATUS,      //最后在线状态
            DEVICE_MESSAGE_SERVICE, //消息能力
            CONTACTS_ABILITY    //同步能力
    )
}
