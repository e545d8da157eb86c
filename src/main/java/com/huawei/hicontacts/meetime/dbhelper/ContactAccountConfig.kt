/*
 * Holds fixed account-type strings for system phone contacts and for the calling account,
 * reachable without creating an instance.
 */
package com.huawei.hicontacts.meetime.dbhelper

/**
 * 系统联系人账号配置
 */
object ContactAccountConfig {
    val contactAccountType: String = "com.android.huawei.phone"

    val contactAccountHiHonorType: String = "com.android.hihonor.phone"

    /**
     * 联系人账号类型
     */
    const val HICALL_ACCOUNT_TYPE = "com.huawei.meetime.account"
}
