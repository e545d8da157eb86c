package com.huawei.hiuikit.widget

import android.content.Context

import com.huawei.base.utils.ActivityHelper
import com.huawei.hiuikit.utils.HiSharedPreferencesUtils

private const val TAG = "GuideTipsPresenter"

private const val MIN_COUNT = 2

private const val MAX_SHOW_TIPS = 3

private const val BASE_INDEX = 0

/**
 * Bit 0 of the menu-button mask; later tips would take further shifts of 1.
 */
const val BIT_TIP_AUDIO_EMOJI_SHOWN = 1 shl BASE_INDEX

const val TIPS_STEALTH_NO_SHOWING_STATUS = 0

const val TIPS_STEALTH_SHOWING_STATUS = 1

const val TIPS_STEALTH_BURNING_SHOWING_STATUS = 2

private const val KEY_TIPS_MENU_BUTTON_SHOWN = "guide_tips_menu_button_shown"

private const val KEY_TIPS_BURNING_SHOWN = "guide_tips_burning_shown"

private const val KEY_TIPS_ACCOUNT_SETTING_SHOWN = "guide_tips_account_setting_shown"

private const val KEY_TIPS_PICTURE_SELECT_SHOWN = "guide_tips_picture_select_shown"

private const val KEY_TIPS_PUBLISH_POLICY_SHOWN = "guide_tips_publish_policy_shown"

private const val KEY_TIPS_PUBLISH_POLICY_LIST_SHOWN = "guide_tips_publish_policy_list_shown"

private const val KEY_TIPS_GROUP_SPACE = "guide_tips_group_space"

const val KEY_TIPS_INTERCOM_SHOWN = "guide_tips_intercom_shown"

private const val KEY_TIPS_STATUS_PUBLISH_TIP_SHOWN = "guide_tips_status_publish_tip_shown"

private const val KEY_BACKGROUND_COLOR_CHANGE_TIPS_SHOWN = "background_color_change"

private const val KEY_TIPS_STEALTH_SHOWN = "guide_tips_stealth_shown"

private const val KEY_LOCATION_PRIVATE_CHECK_DIALOG_SHOWING = "location_private_check_dialog_showing"

private const val KEY_TIPS_STEALTH_SHOWING = "guide_tips_stealth_showing"

private const val KEY_TIPS_FLOAT_WINDOW_SHOWN = "guide_tips_float_window_shown"

private const val KEY_TIPS_GROUP_SLIDE = "guide_tips_group_slide"

private const val KEY_TIPS_EDIT_PICTURE_SHOWN = "guide_tips_edit_picture_shown"

private const val KEY_GROUP_SLIDE_GUIDANCE_SHOWING = "group_slide_guidance_showing"

private const val KEY_TIPS_STORY_CREATE_SHOW = "guide_tips_story_create_shown"

private const val TIPS_DEFAULT_MAX_COLUMN_COUNT = 4

const val KEY_TIPS_HICALL_VIDEO_RINGTONE_SHOWN = "guide_tips_hicall_video_ringtone"

const val HICALL_VIDEO_RINGTONE_SETTING_TIP = 1

const val HICALL_VIDEO_RINGTONE_PLAY_TIP = 0

fun isMenuButtonTipsShown(context: Context?, bitFlag: Int): Boolean {
    // Only bit BIT_TIP_AUDIO_EMOJI_SHOWN is read from the stored mask, so this is meaningful just
    // for that flag: passing it returns false once it has been set, and any other flag value
    // always compares unequal and returns true.
    val ret = HiSharedPreferencesUtils.getInt(context, KEY_TIPS_MENU_BUTTON_SHOWN, BASE_INDEX) and BIT_TIP_AUDIO_EMOJI_SHOWN
    return ret != bitFlag
}

fun setMenuButtonTipsShown(context: Context?, bitFlag: Int) {
    // Flags are OR-ed into the stored mask, so setting one tip never clears another and repeating
    // a call is harmless.
    val shownTips = HiSharedPreferencesUtils.getInt(context, KEY_TIPS_MENU_BUTTON_SHOWN, BASE_INDEX) or bitFlag
    HiSharedPreferencesUtils.putInt(context, KEY_TIPS_MENU_BUTTON_SHOWN, shownTips)
}

fun isShowStealthTips(context: Context): Boolean {
    return !HiSharedPreferencesUtils.getBoolean(context, KEY_TIPS_STEALTH_SHOWN, false)
}

/**
 * Stores one of the TIPS_STEALTH_* values (0 none, 1 showing, 2 burning showing); the value is not
 * checked against that range.
 */
fun setStealthTipsShowStatus(context: Context?, isShowing: Int) {
    setStealthTipsShowing(context, KEY_TIPS_STEALTH_SHOWING, isShowing)
}

fun getStealthTipsShowStatus(context: Context?): Int {
    return HiSharedPreferencesUtils.getInt(context, KEY_TIPS_STEALTH_SHOWING, TIPS_STEALTH_NO_SHOWING_STATUS)
}

fun setStealthTipsShowing(context: Context?, key: String, isShowing: Int) {
    HiSharedPreferencesUtils.putInt(context, key, isShowing)
}

fun isShowAccountSettingTips(context: Context): Boolean {
    return !HiSharedPreferencesUtils.getBoolean(context, KEY_TIPS_ACCOUNT_SETTING_SHOWN, false)
}

fun isShowBurningTips(context: Context): Boolean {
    return !HiSharedPreferencesUtils.getBoolean(context, KEY_TIPS_BURNING_SHOWN, false)
}

/**
 * True while any of the three publish-related tips is still unshown, so it stays true until all
 * three keys have been set.
 */
fun isShowPublishTips(context: Context): Boolean {
    return !HiSharedPreferencesUtils.getBoolean(context, KEY_TIPS_PICTURE_SELECT_SHOWN, false)
            || !HiSharedPreferencesUtils.getBoolean(context, KEY_TIPS_PUBLISH_POLICY_SHOWN, false)
            || !HiSharedPreferencesUtils.getBoolean(context, KEY_TIPS_PUBLISH_POLICY_LIST_SHOWN, false)
}

/**
 * Marks a one-time tip as done; the boolean readers above treat a missing key as "not shown yet".
 */
fun setTipsShown(context: Context, key: String) {
    HiSharedPreferencesUtils.putBoolean(context, key, true)
}

fun isShowFloatWindowTips(context: Context): Boolean {
    return !HiSharedPreferencesUtils.getBoolean(context, KEY_TIPS_FLOAT_WINDOW_SHOWN, false)
}

fun isShowGroupSpaceGuideTips(context: Context): Boolean {
    return !HiSharedPreferencesUtils.getBoolean(context, KEY_TIPS_GROUP_SPACE, false)
}

fun isShowGroupSpaceSlideTips(context: Context): Boolean {
    return !HiSharedPreferencesUtils.getBoolean(context, KEY_TIPS_GROUP_SLIDE, false)
}

fun isShowEditPictureTips(context: Context): Boolean {
    return !HiSharedPreferencesUtils.getBoolean(context, KEY_TIPS_EDIT_PICTURE_SHOWN, false)
}

/**
 * Counts up to MAX_SHOW_TIPS: with counts 0, 1 and 2 the tip shows, from 3 on it does not.
 */
fun isShowHicallVideoRingtoneTips(context: Context): Boolean {
    val count = HiSharedPreferencesUtils.getInt(context, KEY_TIPS_HICALL_VIDEO_RINGTONE_SHOWN, BASE_INDEX)
    return count < MAX_SHOW_TIPS
}

fun setLocationPrivacyCheckDialogShowStatus(context: Context?, isShowing: Boolean) {
    setLocationPrivacyCheckDialogShowStatus(context, KEY_LOCATION_PRIVATE_CHECK_DIALOG_SHOWING, isShowing)
}

fun setLocationPrivacyCheckDialogShowStatus(context: Context?, key: String, isShowing: Boolean) {
    HiSharedPreferencesUtils.putBoolean(context, key, isShowing)
}

fun getLocationPrivacyCheckDialogShowStatus(context: Context?): Boolean {
    return HiSharedPreferencesUtils.getBoolean(context, KEY_LOCATION_PRIVATE_CHECK_DIALOG_SHOWING, false)
}

fun setGroupSlideGuidanceShowStatus(context: Context?, isShowing: Boolean) {
    setGroupSlideGuidanceShowStatus(context, KEY_GROUP_SLIDE_GUIDANCE_SHOWING, isShowing)
}

fun setGroupSlideGuidanceShowStatus(context: Context?, key: String, isShowing: Boolean) {
    HiSharedPreferencesUtils.putBoolean(context, key, isShowing)
}

fun getGroupSlideGuidanceShowStatus(context: Context?): Boolean {
    return HiSharedPreferencesUtils.getBoolean(context, KEY_GROUP_SLIDE_GUIDANCE_SHOWING, false)
}

/**
 * Returns false without touching preferences when the context is no longer active, so a finishing
 * screen never shows the tip.
 */
fun isShowTips(context: Context, key: String): Boolean {

    if (!ActivityHelper.isContextActive(context)) {
        return false
    }

    return !HiSharedPreferencesUtils.getBoolean(context, key, false)
}

/**
 * Each call adds one to the stored count, starting from 0 when the key is absent; pairs with
 * isShowTipsAgain.
 */
fun setTipsShownCount(context: Context, key: String) {
    val num = HiSharedPreferencesUtils.getInt(context, key, BASE_INDEX)
    HiSharedPreferencesUtils.putInt(context, key, num + 1)
}

/**
 * Allows a tip to show MAX_SHOW_TIPS times (counts 0 to 2), and never for an inactive context.
 */
fun isShowTipsAgain(context: Context, key: String): Boolean {
    if (!ActivityHelper.isContextActive(context)) {
        return false
    }
    val count = HiSharedPreferencesUtils.getInt(context, key, BASE_INDEX)
    return count < MAX_SHOW_TIPS
}

/**
 * Unlike isShowTips this reads the flag without negation: the tip shows only after the key was
 * explicitly set true, and a missing key means false.
 */
fun isShowIntercomTips(context: Context, key: String): Boolean {
    if (!ActivityHelper.isContextActive(context)) {
        return false
    }

    return HiSharedPreferencesUtils.getBoolean(context, key, false)
}

fun setIntercomTipsShown(context: Context, key: String, isShow: Boolean) {
    HiSharedPreferencesUtils.putBoolean(context, key, isShow)
}

fun isShowStoryCreateTips(context: Context): Boolean {
    return !HiSharedPreferencesUtils.getBoolean(context, KEY_TIPS_STORY_CREATE_SHOW, false)
}
