/*
 * Persists, for each tip type, whether its guide tip has been seen, as boolean flags in the
 * preferences returned by SharePreferenceUtil.getDefaultSpDev. The is-show checks read a flag with
 * a default of false and negate it, so a missing key means the tip is still due. The set-shown
 * calls write true with apply, which updates the in-memory value at once and writes to disk
 * asynchronously. When the preferences object is null, every check returns false and every setter
 * does nothing.
 */
@file:JvmName("GuideTipsPresenterKt")

package com.huawei.hicontacts.meetime

import android.content.Context
import com.huawei.hicontacts.utils.SharePreferenceUtil

private const val TAG = "GuideTipsPresenter"

private const val KEY_TIPS_ACCOUNT_SETTING_SHOWN = "guide_tips_account_setting_shown"

private const val KEY_TIPS_FAST_CALL_SHOWN = "guide_tips_fast_call_shown"

private const val KEY_TIPS_FAST_SMS_SHOWN = "guide_tips_fast_sms_shown"

private const val KEY_TIPS_PUBLIC_NAME_SHOWN = "guide_tips_public_name_shown"

/**
 * True while at least one of the four flags is still unset. Example: call, SMS and public-name
 * tips seen but account settings not yet seen gives true.
 */
fun isShowGuideTips(context: Context): Boolean {
    val preference = SharePreferenceUtil.getDefaultSpDev(context) ?: return false
    var ret = false
    if (!preference.getBoolean(KEY_TIPS_FAST_CALL_SHOWN, false) ||
        !preference.getBoolean(KEY_TIPS_FAST_SMS_SHOWN, false) ||
        !preference.getBoolean(KEY_TIPS_ACCOUNT_SETTING_SHOWN, false) ||
        !preference.getBoolean(KEY_TIPS_PUBLIC_NAME_SHOWN, false)) {
        ret = true
    }
    return ret
}

fun isShowFastCallTips(context: Context): Boolean {
    val preference = SharePreferenceUtil.getDefaultSpDev(context) ?: return false
    return !preference.getBoolean(KEY_TIPS_FAST_CALL_SHOWN, false)
}

fun isShowFastSmsTips(context: Context): Boolean {
    val preference = SharePreferenceUtil.getDefaultSpDev(context) ?: return false
    return !preference.getBoolean(KEY_TIPS_FAST_SMS_SHOWN, false)
}

fun isShowPublicNameTips(context: Context): Boolean {
    val preference = SharePreferenceUtil.getDefaultSpDev(context) ?: return false
    return !preference.getBoolean(KEY_TIPS_PUBLIC_NAME_SHOWN, false)
}

fun setFastCallTipsShown(context: Context) {
    val preference = SharePreferenceUtil.getDefaultSpDev(context) ?: return
    preference.edit().putBoolean(KEY_TIPS_FAST_CALL_SHOWN, true).apply()
}

fun setPublicNameTipsShown(context: Context) {
    val preference = SharePreferenceUtil.getDefaultSpDev(context) ?: return
    preference.edit().putBoolean(KEY_TIPS_PUBLIC_NAME_SHOWN, true).apply()
}

fun setFastSmsTipsShown(context: Context) {
    val preference = SharePreferenceUtil.getDefaultSpDev(context) ?: return
    preference.edit().putBoolean(KEY_TIPS_FAST_SMS_SHOWN, true).apply()
}

fun setAccountSettingTipsShown(context: Context) {
    val preference = SharePreferenceUtil.getDefaultSpDev(context) ?: return
    preference.edit().putBoolean(KEY_TIPS_ACCOUNT_SETTING_SHOWN, true).apply()
}
