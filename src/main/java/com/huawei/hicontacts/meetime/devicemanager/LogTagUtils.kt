/*
 * Holds one constant log tag for callers to pass to logging calls.
 */
package com.huawei.hicontacts.meetime.devicemanager

object LogTagUtils{
    // 日志标签
    const val TAG = "Utils"
}
