package com.huawei.hicontacts.meetime.devicemanager

/**
 * 联系人-多端设备属性扩展字段
 * Bit0 表示是否支持音频视频 1：支持 0：不支持
 * Bit1 表示是否支持视频 1： 有视频模块功能 0：无视频模块功能或视频功能被禁用
 * Bit2 表示是否支持发送短信：1：支持 0：不支持
 * Bit3 表示是否支持接收短信：1：支持 0：不支持
 * Bit4 表示是否支持群类短信：1：支持 0：不支持
 * Bit5 表示是否支持多终端短信：1：支持 0：不支持
 * Bit6 表示是否支持屏幕共享：1：支持 0：不支持
 * Bit7 表示是否需要隐藏程序端的号码，1：表示需要隐藏，0：表示不需要隐藏
 * Bit8 是否支持多方通话，1：表示支持，0：表示不支持
 * Bit9 是否支持多方视频，1：表示支持，0：表示不支持
 * Bit10 是否支持被叫方：1：不支持 0：支持
 */
object DeviceProfileMask {
    /**
     * Each flag occupies its own bit, so a profile value is the OR of the supported flags, e.g.
     * audio plus video gives 1 or 2 = 3; test a flag with (profile and MASK) != 0.
     */
    const val PROFILE_MASK_AUDIO_SUPPORT = 1 shl 0
    const val PROFILE_MASK_VIDEO_SUPPORT = 1 shl 1
    const val PROFILE_MASK_SEND_MSG_SUPPORT = 1 shl 2
    const val PROFILE_MASK_RECEIVE_MSG_SUPPORT = 1 shl 3
    const val PROFILE_MASK_GROUP_MSG_SUPPORT = 1 shl 4
    const val PROFILE_MASK_MULTI_TERMINAL_MSG_SUPPORT = 1 shl 5
    const val PROFILE_MASK_SCREEN_SHARE_SUPPORT = 1 shl 6
    const val PROFILE_MASK_HIDE_PHONE_NUMBER = 1 shl 7
    const val PROFILE_MASK_MULTI_PARTY_CALL = 1 shl 8
    const val PROFILE_MASK_GROUP_MULTI_PARTY_CALL = 1 shl 9
    /**
     * This bit is inverted compared with the others: a set bit means the device cannot be called.
     */
    const val PROFILE_NOT_SUPPORT_BE_CALLED = 1 shl 10

    /**
     * Zero means no bit is set, so every capability reads as unsupported and being called reads as
     * supported.
     */
    const val PROFILE_DEFAULT_VALUE = 0

}
