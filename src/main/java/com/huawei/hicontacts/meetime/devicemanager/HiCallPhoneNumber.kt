package com.huawei.hicontacts.meetime.devicemanager

import android.provider.ContactsContract.CommonDataKinds.Phone

/**
 * 联系人的号码表的hicall版本字段：
 */
object HiCallPhoneNumber {

    /**
     * data_sync1 存储的HiCall版本
     */
    const val HICALL_VERSION = Phone.SYNC1

    /**
     * 标识本地联系人的号码尚未向云端获取version，使用缺省值，表示第一次更新
     */
    const val HICALL_VERSION_DEFAULT = 0

    /**
     * 从云端获取到的version为空，标识没有hicall的联系人，本地需要更新成缺省的-1，这样从本地查询时才能排除这部分联系人
     */
    const val HICALL_VERSION_CLOUD_DEFAULT = -1

    /**
     * data4 存储的格式化之后的号码
     */
    const val PHONE_NUMBER_FORMATTED = Phone.DATA4
}
