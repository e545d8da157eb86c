/*
 * Holds a full-upload retry count together with its stored time value.
 */
package com.huawei.hicontacts.meetime.synchronize.common

data class FullUploadRetryCounter(var retryNum: Int, var retryTime: Long)
