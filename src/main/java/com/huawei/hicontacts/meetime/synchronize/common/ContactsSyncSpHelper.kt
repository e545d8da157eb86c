/*
 * Reads and writes contacts-sync state through SharedPreferences as top-level getter and setter
 * pairs, with each setter writing a key that its getter reads back. Most keys live in the SP_NAME
 * file: the syncing state, the full-upload retry counter, the delayed-task map stored as JSON, the
 * last period-check time and the close-old-flow flag. The old-flow open flag and the two old-flow
 * success flags live in OLD_FLOW_SP_NAME. Getters open the file with mode 0 (Context.MODE_PRIVATE)
 * and fall back to -1, 0, false or an empty map when a key is missing. Nothing enforces any call
 * order.
 */
package com.huawei.hicontacts.meetime.synchronize.common

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.huawei.base.utils.AppHolder
import com.huawei.base.utils.JsonUtils
import com.huawei.base.utils.SharedPreferencesHelper
import com.huawei.contacts.standardlib.log.Log
import com.huawei.hicontacts.utils.SharedPreferencesUtils
import java.lang.reflect.Type

private const val SP_NAME = "contacts_sync_preference"
/**
 * Separate file for old-flow flags; clearContactSyncSp passes only SP_NAME, so these keys are not
 * part of that call.
 */
private const val OLD_FLOW_SP_NAME = "meetime_preference"
private const val KEY_SYNCING_STATE = "KEY_SYNCING_STATE"
private const val KEY_RETRY_NUM = "KEY_RETRY_NUM"
private const val KEY_RETRY_TIME = "KEY_RETRY_TIME"
private const val KEY_DELAYED_TASK = "KEY_DELAYED_TASK"
private const val KEY_PERIOD_CHECK_TIME = "KEY_PERIOD_CHECK_TIME"
private const val KEY_IS_OLD_FLOW_OPEN = "KEY_IS_OLD_FLOW_OPEN"
private const val KEY_IS_OLD_CONTACTS_UPLOAD_SUCCESS = "KEY_IS_OLD_CONTACTS_UPLOAD_SUCCESS"
private const val KEY_IS_PHONE_NUMBER_PROCESS_SUCCESS = "KEY_IS_PHONE_NUMBER_PROCESS_SUCCESS"
private const val KEY_OLD_FLOW_CONTACTS_COUNT = "KEY_OLD_FLOW_CONTACTS_COUNT"
private const val KEY_NEED_CLOSE_OLD_FLOW = "KEY_NEED_CLOSE_OLD_FLOW"
private const val KEY_IS_SUPPORT_UPLOAD_CONTACTS = "KEY_IS_SUPPORT_UPLOAD_CONTACTS"
/**
 * Default for getString, so a missing delayed-task key reads as empty and getDelayedTaskMap
 * returns a new map.
 */
private const val EMPTY_STRING = ""

/**
 * Unlike the other setters, takes no Context and no file name: it uses the AppHolder application
 * context and SharedPreferencesUtils, so SP_NAME is not passed here.
 */
fun setUploadContactsStatus(uploadStatus: Int) {
    SharedPreferencesUtils.put(AppHolder.getInstance().context, KEY_IS_SUPPORT_UPLOAD_CONTACTS, uploadStatus)
}

fun setSyncingState(context: Context, isSyncing: Int) {
    SharedPreferencesHelper.put(context, SP_NAME, KEY_SYNCING_STATE, isSyncing)
}

fun getSyncingState(context: Context): Int {
    val sharedPreferences = SharedPreferencesHelper.getSharedPreferences(context, SP_NAME, 0)
    // -1 means never set or cleared, which keeps it apart from any stored state value.
    return sharedPreferences.getInt(KEY_SYNCING_STATE, -1)
}

fun clearContactSyncSp(context: Context) {
    SharedPreferencesHelper.clear(context, SP_NAME)
}

/**
 * Count and time go under separate keys, and getFullUploadRetryCounter rebuilds the pair from
 * them.
 */
fun saveFullUploadRetry(context: Context, retryInfo: FullUploadRetryCounter) {
    SharedPreferencesHelper.put(context, SP_NAME, KEY_RETRY_NUM, retryInfo.retryNum)
    SharedPreferencesHelper.put(context, SP_NAME, KEY_RETRY_TIME, retryInfo.retryTime)
}

fun getFullUploadRetryCounter(context: Context): FullUploadRetryCounter {
    val sharedPreferences = SharedPreferencesHelper.getSharedPreferences(context, SP_NAME, 0)
    // With neither key stored, the result is FullUploadRetryCounter(0, 0L).
    val retryNum = sharedPreferences.getInt(KEY_RETRY_NUM, 0)
    val retryTime = sharedPreferences.getLong(KEY_RETRY_TIME, 0L)
    return FullUploadRetryCounter(retryNum, retryTime)
}

fun saveDelayedTaskMap(context: Context, map: Map<Int, Long>) {
    // Stored as a JSON object; JSON keys are strings, so a map {1=5000} becomes {"1":5000}.
    SharedPreferencesHelper.put(context, SP_NAME, KEY_DELAYED_TASK, JsonUtils.toJson(map))
}

fun getDelayedTaskMap(context: Context): Map<Int, Long> {
    val delayTaskString = SharedPreferencesHelper.getString(context, SP_NAME, KEY_DELAYED_TASK, EMPTY_STRING)
    if (TextUtils.isEmpty(delayTaskString)) {
        return HashMap()
    }
    return try {
        // The TypeToken keeps the generic arguments, so Gson turns "1" back into the Int key 1 and
        // the value into a Long.
        val type: Type = object : TypeToken<HashMap<Int, Long>>() {}.type
        Gson().fromJson<Map<Int, Long>>(delayTaskString, type)!!
    } catch (e: JsonSyntaxException) {
        Log.error("ContactsSyncNew", "transfer from json failed")
        HashMap()
    }
}

fun savePeriodCheckStartTime(context: Context) {
    // Wall-clock milliseconds; getLastPeriodCheckTime returns 0 until this has been called once.
    SharedPreferencesHelper.put(context, SP_NAME, KEY_PERIOD_CHECK_TIME, System.currentTimeMillis())
}

fun getLastPeriodCheckTime(context: Context): Long {
    val sharedPreferences = SharedPreferencesHelper.getSharedPreferences(context, SP_NAME, 0)
    return sharedPreferences.getLong(KEY_PERIOD_CHECK_TIME, 0L)
}

fun setOldFlowStatus(context: Context, status: Boolean) {
    SharedPreferencesHelper.put(context, OLD_FLOW_SP_NAME, KEY_IS_OLD_FLOW_OPEN, status)
}

fun isOldFlowOpen(context: Context): Boolean {
    val sharedPreferences = SharedPreferencesHelper.getSharedPreferences(context, OLD_FLOW_SP_NAME, 0)
    return sharedPreferences.getBoolean(KEY_IS_OLD_FLOW_OPEN, false)
}

fun setOldContactsUploadStatus(context: Context, isSuccess: Boolean) {
    SharedPreferencesHelper.put(context, OLD_FLOW_SP_NAME, KEY_IS_OLD_CONTACTS_UPLOAD_SUCCESS, isSuccess)
}

fun isOldContactsUploadSuccess(context: Context): Boolean {
    val sharedPreferences = SharedPreferencesHelper.getSharedPreferences(context, OLD_FLOW_SP_NAME, 0)
    return sharedPreferences.getBoolean(KEY_IS_OLD_CONTACTS_UPLOAD_SUCCESS, false)
}

fun setPhoneNumberProcessStatus(context: Context, isSuccess: Boolean) {
    SharedPreferencesHelper.put(context, OLD_FLOW_SP_NAME, KEY_IS_PHONE_NUMBER_PROCESS_SUCCESS, isSuccess)
}

fun isPhoneNumberProcessSuccess(context: Context): Boolean {
    val sharedPreferences = SharedPreferencesHelper.getSharedPreferences(context, OLD_FLOW_SP_NAME, 0)
    return sharedPreferences.getBoolean(KEY_IS_PHONE_NUMBER_PROCESS_SUCCESS, false)
}

/**
 * need to close old upload flow
 */
fun closeOldFlow(context: Context) {
    // Stored in SP_NAME, not OLD_FLOW_SP_NAME, so it sits in the file that clearContactSyncSp
    // targets.
    SharedPreferencesHelper.put(context, SP_NAME, KEY_NEED_CLOSE_OLD_FLOW, true)
}

fun resetToOldFlow(context: Context) {
    // Writes false rather than removing the key; isOldFlowClosed reads both cases as false.
    SharedPreferencesHelper.put(context, SP_NAME, KEY_NEED_CLOSE_OLD_FLOW, false)
}

/**
 * check if old upload flow is closed
 */
fun isOldFlowClosed(context: Context) : Boolean {
    val sharedPreferences = SharedPreferencesHelper.getSharedPreferences(context, SP_NAME, 0)
    return sharedPreferences.getBoolean(KEY_NEED_CLOSE_OLD_FLOW, false)
}
