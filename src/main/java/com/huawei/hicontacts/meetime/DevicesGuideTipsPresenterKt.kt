/*
 * Keeps guide-tip flags in shared preferences: a tip is shown while its key is false or absent,
 * and setTipsShown sets the key to true.
 */
@file:JvmName("DevicesGuideTipsPresenterKt")

package com.huawei.hicontacts.meetime

import android.content.Context

import com.huawei.hiuikit.utils.HiSharedPreferencesUtils

private const val TAG = "DevicesGuideTipsPresenter"
private const val KEY_TIPS_MULTIPLE_DEVICES_MANAGE = "guide_tips_multiple_devices_manage"

fun isShowMultipleDevicesManageTips(context: Context): Boolean {
    return !HiSharedPreferencesUtils.getBoolean(context, KEY_TIPS_MULTIPLE_DEVICES_MANAGE, false)
}

fun setTipsShown(context: Context, key: String) {
    HiSharedPreferencesUtils.putBoolean(context, key, true)
}
