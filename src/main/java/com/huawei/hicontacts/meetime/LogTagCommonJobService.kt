package com.huawei.hicontacts.meetime

/**
 * Log tag of the common job service
 */
object LogTagCommonJobService {
    /**
     * Shared tag so common job service log lines can be filtered together.
     */
    const val TAG = "CommonJobService"
}
