/*
 * Gives readable names to the generic columns of a ContactsContract Phone data row, so one device
 * profile can be stored in and read from that row. Each constant is only a column-name string.
 * DATA1 and DATA4 to DATA15 hold the number, ids, flags and names, and SYNC1 to SYNC3 hold the
 * ability, public name and version fields.
 */
package com.huawei.hicontacts.meetime.devicemanager

import android.provider.ContactsContract

/**
 * Each constant maps to a different column, so one Phone row carries every field at once. Callers
 * must still list the columns they want in a query, because this object declares no projection.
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
     * 设备公开名称
     */
    const val DEVICE_PUBLIC_NAME = ContactsContract.CommonDataKinds.Phone.SYNC2
    /**
     * 软件版本号
     */
    const val ROM_VERSION = ContactsContract.CommonDataKinds.Phone.SYNC3
}
