package com.huawei.hicontacts.meetime.devicemanager

import android.provider.ContactsContract.Data

/**
 * 原始联系人设备表 Device 的字段
 */
object HiCallDevice {
    /**
     * The MIME type tags a Data row as a device row, and every column below only has meaning on
     * rows that carry it.
     */
    const val CONTENT_ITEM_TYPE = "vnd.huawei.cursor.item/hicall_device"

    /**
     * data_sync1 最新的上线时间
     */
    const val LATEST_LOGIN_TIME = Data.SYNC1

    /**
     * data_sync2 设备的注册时间
     */
    const val REGISTER_TIME = Data.SYNC2

    /**
     * data_sync3 云侧分配的 uid
     */
    const val HW_UID = Data.SYNC3

    /**
     * data_sync4 设备的rom版本
     */
    const val ROM_VERSION = Data.SYNC4

    /**
     * 设备通讯id
     */
    const val DEVICE_COMMUNICATION_ID = Data.DATA4

    /**
     * 设备类型
     */
    const val DEVICE_TYPE = Data.DATA5

    /**
     * data6 是否私有设备的标志
     * 0 表示非私有设备
     * 1 表示是私有设备
     */
    const val IS_PRIVATE = Data.DATA6

    /**
     * data7 设备能力属性扩展字段，各位含义见 DeviceProfileMask
     * Bit0 表示是否支持音频视频 1：支持 0：不支持
     * Bit1 表示是否支持视频 1： 有视频模块功能 0：无视频模块功能或视频功能
     * Bit2 表示是否支持发送短信：1：支持 0：不支持
     * Bit3 表示是否支持接收短信：1：支持 0：不支持
     * Bit4 表示是否支持群类短信：1：支持 0：不支持
     * Bit5 表示是否支持多终端短信：1：支持 0：不支持
     * Bit6 表示是否支持屏幕共享：1：支持 0：不支持
     * Bit7 表示是否需要隐藏程序端的号码，1：表示需要隐藏，0：表示不需要隐藏
     * Bit8 是否支持多方通话，1：表示支持，0：表示不支持
     * Bit9 是否支持多人视频通话，1：表示支持，0：表示不支持
     */
    const val DEVICE_PROFILE = Data.DATA7

    /**
     * data8 设备是否响声震动一致的标记
     * 0 表示响声震动不一致
     * 1 表示响声震动一致
     */
    const val IS_SAME_VIBRATION = Data.DATA8

    /**
     * data9 设备类型的排序
     */
    const val DEVICE_ORDINAL = Data.DATA9

    /**
     * data10 格式化之后的号码
     */
    const val FORMAT_PHONE_NUMBER = Data.DATA10

    /**
     * data11 设备的备注信息
     */
    const val DEVICE_NOTE = Data.DATA11

    /**
     * data14 信息服务地址
     */
    const val MESSAGE_SERVICE = Data.DATA14

    /**
     * data15 华为账号的HashAccountId
     */
    const val HWACCOUNT_ID = Data.DATA15
}
