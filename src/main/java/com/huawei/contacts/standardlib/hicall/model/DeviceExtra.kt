/*
 * Holds the string keys used to read login, account and device fields out of key-value data, plus
 * keys for values passed through unchanged: the real outgoing number, the same-ring policy, and an
 * account nickname and photo URI.
 */
package com.huawei.contacts.standardlib.hicall.model

/**
 * Every key is a `const val`, so Kotlin inlines its text into calling code. A changed value only
 * takes effect in code that is recompiled against it.
 */
object DeviceExtra {

    /**
     * 从DeviceBean中读取登陆号码
     */
    const val KEY_PHONE_NUMBER = "phone_number"

    /**
     * 从MeetimeDeviceBean中读取登陆号码
     */
    const val KEY_ACCOUNT_NAME = "account_name"

    /**
     * 从MeetimeDeviceBean中读取昵称
     */
    const val KEY_NICK_NAME = "nick_name"

    /**
     * 从MeetimeDeviceBean中读取头像
     */
    const val KEY_ACCOUNT_PHOTO = "account_photo"

    /**
     * 从DeviceBean中读取用户名
     */
    const val KEY_USER_NAME = "user_name"

    /**
     * 从DeviceBean中读取设备列表数据
     */
    const val KEY_DEVICE_LIST = "device_list"

    /**
     * 从DeviceInfo中读取deviceId
     */
    const val KEY_DEVICE_ID = "device_id"

    /**
     * 从MeetimeDeviceInfo中读取cominionId
     */
    const val KEY_DEVICE_COM_ID = "device_com_id"

    /**
     * 从DeviceInfo中读取设备类型
     */
    const val KEY_DEVICE_TYPE = "device_type"

    /**
     * 从DeviceInfo中读取设备昵称
     */
    const val KEY_DEVICE_NOTE = "device_note"

    /**
     * 从DeviceInfo中读取设备型号
     */
    const val KEY_DEVICE_MODEL = "device_model"

    /**
     * 从DeviceInfo和MeetimeDeviceInfo中读取使用状态
     */
    const val KEY_DEVICE_STATUS = "device_status"

    /**
     * 从MeetimeDeviceInfo中读取私有/公共设备标识
     */
    const val KEY_IS_PRIVATE = "device_is_private"

    /**
     * 从MeetimeProfile中读取设备能力集
     */
    const val KEY_PROFILE = "profile"

    /**
     * 透传参数，表示真实呼出号码
     */
    const val KEY_CALL_OUT_NUMBER = "call_out_number"

    /**
     * 策略，同样响铃
     */
    const val KEY_SAME_VIBRATION = "same_vibration"

    /**
     * 美时的透传参数，表示美时账号的昵称
     */
    const val EXTRA_MEETIME_NICKNAME = "mt_account_name"

    /**
     * 美时的透传参数，表示美时账号的头像URI
     */
    const val EXTRA_MEETIME_PHOTO = "mt_account_photo"
}
