/*
 * Groups string key constants for single-device fields, a device list, a profile value and the
 * same-vibration policy value. Each key is a plain lowercase string, so a new key must differ from
 * every other key in the same extras; Policy.KEY_POLICY_SAME_VIBRATION is a separate key with a
 * different string.
 */
package com.huawei.hicontacts.meetime.model

object DeviceExtra {
    /**
     * Single Device group extra key
     */
    const val KEY_DEVICE_TYPE = "device_type"
    const val KEY_DEVICE_ID = "device_id"
    const val KEY_DEVICE_COM_ID = "device_com_id"
    const val KEY_DEVICE_NOTE = "device_note"
    const val KEY_DEVICE_STATUS = "device_status"
    const val KEY_DEVICE_LIST = "device_list"
    const val KEY_PHONE_NUMBER = "phone_number"
    const val KEY_ACCOUNT_PHOTO = "account_photo"
    const val KEY_ACCOUNT_NAME = "account_name"
    const val KEY_USER_NAME = "user_name"
    const val KEY_NICK_NAME = "nick_name"
    const val KEY_PUBLIC_NAME = "public_name"
    const val KEY_DEVICE_MODEL = "device_model"
    const val KEY_CALL_OUT_NUMBER = "call_out_number"
    const val KEY_IS_PRIVATE = "device_is_private"
    const val KEY_PROFILE = "profile"
    /**
     * policy extra key
     */
    const val KEY_SAME_VIBRATION = "same_vibration"
}
