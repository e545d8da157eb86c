package com.huawei.hicontacts.meetime

/**
 * Guide Tips Type
 *
 */
enum class GuideTipsType {
    /**
     * account settings
     */
    ACCOUNT_SETTINGS,

    /**
     * fast call
     */
    FAST_CALL,

    /**
     * fast sms
     */
    FAST_SMS,

    /**
     * public name
     */
    PUBLIC_NAME,
}
