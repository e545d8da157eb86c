/*
 * Helpers for device records: they filter device types by enum ordinal, adjust the message-service
 * mask and uid column for watch devices, pack a ParcelProfileEntity into an int bit mask, and read
 * account and network state from Android system services. The functions share no state and can be
 * called in any order; each works only on its parameters, and the account and network helpers need
 * a Context to reach AccountManager or ConnectivityManager. Of the top-level constants, only TAG,
 * SUPPORT_KIDS_WATCH_MESSAGE_SERVICE and GROUP_MULTI_PARTY_CALL_FLAG are read by the functions
 * here.
 */
package com.huawei.hicontacts.meetime.devicemanager

import android.accounts.AccountManager
import android.content.ContentValues
import android.content.Context
import android.net.ConnectivityManager
import android.text.TextUtils
import com.huawei.contacts.standardlib.log.Log
import com.huawei.hicaas.SupportCallFeature
import com.huawei.hicaas.aidl.model.ParcelProfileEntity
import com.huawei.hicontacts.meetime.casskit.DeviceTypeEnum
import com.huawei.hicontacts.meetime.model.DeviceTypeValue
import com.huawei.base.utils.MoreStrings
private const val TAG = "Utils"
const val INVALID_VALUE_SHORT: Short = -1
const val ID_VALUE_INVALID = -1L
const val EXTRA_QUERY_SCENARIO = "extra_query_scenario"
const val EXTRA_UPDATE_CALLLOG_CONTACTS_BY_PUSH = "EXTRA_UPDATE_CALLLOG_CONTACTS_BY_PUSH"
const val EXTRA_CAPABILITY_VERSION_LIST = "extra_capability_version_list"
const val CACHED_PUSH_PUHONE_NUMBERS = "cached_phone_numbers"
const val NEED_UPLOAD_CONTACT = "need_upload_contact"
const val NEED_SYNC_CONTACT_DATA = "need_sync_contact_data"
const val HAS_CONTACTS_TO_QUERY = "has_contacts_to_query"
const val NEED_THERMAL_CONTINUE_CAPABILITY = "need_thermal_continue_capability"
/**
 * Mask value 8, which getMessageService clears for a watch with no uid.
 */
const val SUPPORT_KIDS_WATCH_MESSAGE_SERVICE = 8L
const val GROUP_MULTI_PARTY_CALL_FLAG = 1024L
const val DEVICE_INFO_QUERY_COUNT = 50
const val REQUEST_FAIL_RESULT = 1
const val SUPPORT_UPLOAD_ALL_CONTACTS = 1
const val CONTACTS_ABILITY_PUSH_QUERY_LIMIT: Int = 500

/**
 * Compares against DeviceTypeEnum ordinals, so reordering that enum changes which types pass; the
 * five listed types give false and every other int, including values outside the enum, gives true.
 */
fun isDeviceSupported(deviceType: Int) = when (deviceType) {
    DeviceTypeEnum.UNKNOWN.ordinal -> false
    DeviceTypeEnum.CAMERA_APP.ordinal -> false
    DeviceTypeEnum.SPEAKER_APP.ordinal -> false
    DeviceTypeEnum.TV_APP.ordinal -> false
    DeviceTypeEnum.WATCH_APP.ordinal -> false
    else -> true
}

// For a watch device without a uid, the kids-watch message service flag is cleared.
fun getMessageService(messageService: Long, uid: String?, deviceType: Int): Long {
    var tempMessageService = messageService
    if (deviceType == DeviceTypeValue.DEVICE_VALUE_WATCH_DEV &&
        TextUtils.isEmpty(uid) &&
        tempMessageService and SUPPORT_KIDS_WATCH_MESSAGE_SERVICE ==
        SUPPORT_KIDS_WATCH_MESSAGE_SERVICE) {
        Log.info(TAG, "messageService = $tempMessageService uid is empty")
        // The xor runs only after the bit was found set, so it always clears it: messageService 9
        // (8 or 1) with an empty uid on DEVICE_VALUE_WATCH_DEV returns 1.
        tempMessageService = tempMessageService xor SUPPORT_KIDS_WATCH_MESSAGE_SERVICE
    }
    return tempMessageService
}

/**
 * Writes the uid under the data_sync3 column only for DEVICE_VALUE_WATCH_DEV with a non-empty uid;
 * in every other case values is left untouched, and the logged uid is masked.
 */
fun putHwUid(deviceType: Int, uid: String?, values: ContentValues) {
    if (deviceType == DeviceTypeValue.DEVICE_VALUE_WATCH_DEV && !TextUtils.isEmpty(uid)) {
        Log.info(TAG, "putHwUid = ${MoreStrings.maskLongIdString(uid)}")
        values.put("data_sync3", uid)
    }
}

/**
 * Returns true when at least one account of the queried type exists; the cast is unchecked, so a
 * non-AccountManager service would throw.
 */
fun isHwAccountLoggedin(context: Context): Boolean {
    val accountManager =
        context.applicationContext.getSystemService(Context.ACCOUNT_SERVICE) as AccountManager
    val account = accountManager.getAccountsByType("com.huawei.hwid")
    val isLogin = !account.isEmpty()
    Log.info(TAG, "isHwAccountLogin:$isLogin")
    return isLogin
}

/**
 * Returns the name of the first account of the queried type, or an empty string when the context
 * is null, no such account exists, or the lookup throws IllegalArgumentException or
 * SecurityException.
 */
fun getHiCallAccountName(context: Context?): String {
    var accountName = ""
    if (context == null) {
        Log.error(TAG, "getHiCallAccountName:context is null")
        return accountName
    }
    try {
        val accountManager =
            context.applicationContext.getSystemService(Context.ACCOUNT_SERVICE) as AccountManager
        val account = accountManager.getAccountsByType("com.huawei.meetime.account")
        if (account.isNotEmpty()) {
            accountName = account[0]?.name ?: ""
        }
    } catch (e: IllegalArgumentException) {
        Log.error(TAG, "getHiCallAccountName:IllegalArgumentException")
    } catch (e: SecurityException) {
        Log.error(TAG, "getHiCallAccountName:SecurityException")
    }
    return accountName
}

/**
 * Packs capability checks into bits 0 to 10; a false check ORs profileTmp with itself, leaving it
 * unchanged. Example: audio and video supported with nothing else gives 1 or 2 = 3, and a null
 * entity returns 0.
 */
fun getProfileInt(profileEntity: ParcelProfileEntity?): Int {
    if (profileEntity == null) {
        Log.info(TAG, "getProfileInt:0")
        return 0
    }
    var profileTmp = 0
    profileTmp = profileTmp or if (profileEntity.isSupportAudio) 1 else profileTmp
    profileTmp = profileTmp or if (profileEntity.isSupportVideo) 1 shl 1 else profileTmp
    profileTmp = profileTmp or if (profileEntity.isSupportSendMessage) 1 shl 2 else profileTmp
    profileTmp = profileTmp or if (profileEntity.isSupportRecvMessage) 1 shl 3 else profileTmp
    profileTmp = profileTmp or if (profileEntity.isSupportGroupMessage) 1 shl 4 else profileTmp
    profileTmp = profileTmp or
        if (profileEntity.isSupportMultiTerminalMessage) 1 shl 5 else profileTmp
    // Bits 6 to 10 come from supportCallFeature flags 1, 4, 32, GROUP_MULTI_PARTY_CALL_FLAG and 64
    // in that order, so bit 9 maps to flag 1024 and bit 10 to flag 64.
    profileTmp = profileTmp or
        if (SupportCallFeature.isSupportByFlag(profileEntity.supportCallFeature,
                1L)) 1 shl 6 else profileTmp
    profileTmp = profileTmp or
        if (SupportCallFeature.isSupportByFlag(profileEntity.supportCallFeature,
                4L)) 1 shl 7 else profileTmp
    profileTmp = profileTmp or
        if (SupportCallFeature.isSupportByFlag(profileEntity.supportCallFeature,
                32L)) 1 shl 8 else profileTmp
    profileTmp = profileTmp or
        if (SupportCallFeature.isSupportByFlag(profileEntity.supportCallFeature,
                GROUP_MULTI_PARTY_CALL_FLAG)) 1 shl 9 else profileTmp
    profileTmp = profileTmp or
        if (SupportCallFeature.isSupportByFlag(profileEntity.supportCallFeature,
                64L)) 1 shl 10 else profileTmp
    Log.info(TAG, "getProfileInt:$profileTmp")
    return profileTmp
}

/**
 * Returns false when the service is missing, is not a ConnectivityManager, or has no active
 * network; otherwise it reports that network's isAvailable.
 */
fun isNetworkAvailable(context: Context): Boolean {
    (context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)
        ?.activeNetworkInfo?.let {
        return it.isAvailable
    }
    return false
}
