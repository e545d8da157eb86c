/*
 * Constants naming the account type and account name used for HiCall contact data.
 */
package com.huawei.hicontacts.meetime.devicemanager

/**
 * 畅连联系人数据使用的账户类型与名称
 */
object HiCallAccount {
    const val HICALL_ACCOUNT_TYPE = "com.huawei.meetime.account"
    const val HICALL_ACCOUNT_NAME = "hicall"
}
