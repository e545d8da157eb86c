/*
 * Checks whether a device-to-device call may be placed and then places it, and holds the constants
 * and column maps for the call service's content provider. Two process-wide flags record whether
 * the call service package and the calling app are installed with an expected signature. Both
 * flags start false and the checks treat false as missing, so the update methods must run before
 * checkHiCallStatus, isMeeTimeRestore or getHiCallStatus. A call goes from startHiCall through
 * checkHiCallStatus, which may open an install, restore or bind screen or show HiCallCheckDialog
 * instead. It then goes through an IntentProvider that builds the dial intent, and finally to
 * startHiCallViaMeeTime, which hands the intent to HiCallApi and falls back to CallUtil.
 * getHiCallStatus fills a caller-supplied LoginStatus from a provider query, while the checks read
 * LoginStatus.instance.
 */
package com.huawei.contacts.dialpadfeature.dialpad.hicall

import android.accounts.AccountManager
import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.telecom.TelecomManager
import android.telecom.VideoProfile
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentManager
import com.huawei.base.utils.MoreStrings
import com.huawei.contacts.dialpadfeature.R
import com.huawei.contacts.dialpadfeature.dialpad.featurezgygote.isCurrentAppContacts
import com.huawei.hicontacts.utils.CallUtil
import com.huawei.hicontacts.utils.CommonUtilMethods
import com.huawei.hicontacts.utils.EmuiFeatureManager
import com.huawei.hicontacts.utils.IntentHelper
import com.huawei.contacts.dialpadfeature.dialpad.util.IntentProvider
import com.huawei.hicontacts.utils.SharePreferenceUtil
import com.huawei.contacts.standardlib.MeetimeFeatureManager
import com.huawei.contacts.standardlib.getIntSafely
import com.huawei.contacts.standardlib.getStringSafely
import com.huawei.contacts.standardlib.moveToFirstSafely
import com.huawei.meetime.util.CheckApkSignaturesUtil
import com.huawei.contacts.standardlib.hicall.model.LoginStatus
import com.huawei.contacts.standardlib.log.Log
import com.huawei.contacts.standardlib.util.DbUtils
import com.huawei.contacts.standardlib.util.HelpUtils
import com.huawei.hicontacts.utils.ActivityStartHelper
import com.huawei.meetime.hicall.HiCallApi
import com.huawei.meetime.vendor.constant.BuildConstant
import java.util.Locale

/**
 * Holds only nested types and a companion object, and all behaviour is in the companion, so
 * callers never need an instance of this class.
 */
class HiCallUtils {
    /**
     * These are plain value holders. As data classes, their equals, hashCode and copy use only
     * their constructor properties.
     */
    data class HighLightParam(val target: String?, val input: String?)
    data class CursorParam(val begin: Int, val end: Int)
    data class SpanEndParam(val tempStart: Int, val index: Int, val keyLength: Int)
    data class RecentCallParam(val name: String?, val number: String?, val countryIso: String, val comId: String?)
    data class SearchItemListenerParam(
        val primaryActionListener: View.OnClickListener?, val secondaryActionListener: View.OnClickListener?,
        val hiCallActionListener: View.OnClickListener?, val hiCallVoiceActionListener: View.OnClickListener?
    )

    /**
     * Describes one call target. getHiCallIntentProvider dials the first entry of numberList and
     * copies both lists whole into intent extras. deviceType is copied into an extra, and
     * isVideoCall selects a bidirectional video start state.
     */
    data class DeviceParam(
        val numberList: List<String>, val devComIdList: List<String>,
        val deviceType: Int, val isVideoCall: Boolean
    ) {
        /**
         * These three properties are declared in the body, so equals, hashCode and copy ignore
         * them, and callers set them after construction. isMyOwnDevice adds EXTRA_IS_OWN_DEVICE
         * only when it is true.
         */
        var isMyOwnDevice = false
        /**
         * The outgoing number is logged masked, and it is put under EXTRA_CALL_USED_NUM only when
         * it is neither null nor empty.
         */
        var outgoingNum: String? = ""
        /**
         * When this is null, the geocode extra is left off the intent.
         */
        var geoCode: String? = null
    }

    /**
     * Shared keys and codes: intent extra names, explicit package and class names, query-type and
     * result codes, provider URI parts, and the integer values that provider columns are compared
     * against.
     */
    object Constants {
        const val TAG = "HiCallUtils"
        const val MASK_START = 3
        const val MASK_END = 7
        const val PACKAGE_NAME_HWVOIP_SERVICE = "com.huawei.hwvoipservice"
        const val PACKAGE_NAME_HICONTACT = "com.huawei.meetime"
        const val PACKAGE_NAME_PHONE = "com.android.phone"
        const val ACCOUNT_TYPE_HUAWEI = "com.huawei.hwid"
        const val HICALL_ACCOUNT_TYPE = "com.huawei.meetime.account"
        const val ACTION_REFRESH_MISSEDCALL = "hwvoipservice.intent.action.CALLLOG_REFRESH"
        const val ACTION_COTACTS_USER_PROFILE = "com.android.contacts.action.USER_PROFILE"
        const val EXTRA_IS_HICALL = "extra_is_hicall"
        const val EXTRA_CONTACT_ID = "extra_contact_id"
        const val EXTRA_DEVICE_TYPE = "extra_device_type"
        const val EXTRA_PHONE_NUMBERS = "extra_phone_numbers"
        const val EXTRA_VIDEO_ALARM_GEOCODE = "video_alarm_geocode"
        const val EXTRA_DEVICE_COMID = "extra_deviceComId"
        const val EXTRA_DEVICE_INFO = "extra_device_information"
        const val EXTRA_DISPLAY_NAME = "extra_display_name"
        const val EXTRA_PHONE_NUMBER_LIST = "extra_phone_number_list"
        const val EXTRA_IS_OWN_DEVICE = "extra_is_my_own_device"
        const val EXTRA_CALL_USED_NUM = "extra_caller_phone_number"
        const val EXTRA_QUERY_TYPE = "extra_query_type"
        const val EXTRA_USE_EMUI = "use_emui_ui"
        const val EXTRA_HI_CALL_BACK_VIDEO_INTENT = "extra_caas_call_back_video_intent"
        const val EXTRA_IS_STRANGE_NUMBER_CALL = "extra_is_strange_number_call"
        const val EXTRA_IS_SHOW_PROFIE_ACTIVITY = "is_should_show_user_profile_activity"
        const val EXTRA_HICALL_STATUS = "extra_hicall_status"
        const val EXTRA_MISSED_CALL_COUNT = "extra_missed_call_count"
        const val EXTRA_MODIFY_DEVICE_ENTITY = "extra_modify_device_entity"
        const val EXTRA_MODIFY_DEVICE_NOTE = "extra_modify_device_note"
        const val ARG_IS_VOIP_SERVICE_EXIST = "is_voip_service_exist"
        const val ARG_IS_MEETIME_EXIST = "is_meetime_exist"
        const val CLASS_NAME_HICALL_REINSTALL = "com.android.phone.ui.ReInstallCaasDialogActivity"
        const val CLASS_NAME_HICONTACT_MEETIME_ACTIVITY = "com.huawei.hicontacts.MeetimeActivity"
        const val CLASS_NAME_HICONTACT_MAIN_ACTIVITY = "com.huawei.meetime.SplashActivity"
        const val MSG_RESULT_USER_PROFILE = 102031
        const val MSG_RESULT_MODIFY_DEVICE = 102032
        const val QUERY_TYPE_USER_PROFILE = 2
        const val MSG_RESULT_MODIFY_NOTE = 102033
        const val QUERY_TYPE_MODIFY_DEVICE = 3
        const val QUERY_TYPE_MODIFY_DEVICE_NOTE = 4
        const val MSG_RESULT_ACCOUNT_INFO = 102034
        const val QUERY_TYPE_ACCOUNT_INFO = 5
        const val MSG_RESULT_GET_DEVICE_LIST = 6002
        const val MSG_RESULT_REMOVE_DEVICE = 102035
        const val QUERY_TYPE_REMOVE_DEVICE = 6
        /**
         * getHiCallStatus appends TABLE_HICALL_STATUS to this authority URI to form the status
         * query URI.
         */
        const val URI_AUTH_HICALL = "content://com.huawei.meetime.hicall"
        const val TABLE_HICALL_STATUS = "caas_hicall_status"
        const val EXTRA_CALL_TYPE = "extra_hicall_call_type"
        /**
         * Each of these enable and register values is compared for equality with an int read from
         * the status cursor. A cell that can't be read falls back to DEFAULT_HICALL_VALUE, so it
         * counts as not set.
         */
        const val HICALL_ENABLE = 1
        const val HICALL_REGISTER = 1
        const val HICALL_ENABLE_MANUALLY = 1
        const val HICALL_BACKGROUND_REGISTERING = 1
        const val STATUS_ENABLE = 1
        const val DEFAULT_HICALL_VALUE = 0
        const val EXTRA_CONTACTS_DISPLAY_ORDER = "contacts_display_order"
        const val EXTRA_INTRODUCE_PAGE_INDEX = "extra_introduce_page_index"
        const val KEY_ACCOUNT_NAME = "key_account_name"
        const val KEY_EDIT_NOTE_PROMP = "key_edit_note_promp"
        const val EXTRA_CLIENT_MESSENGER = "extra_client_messenger"
        const val KEY_REMOTE_RESULT = "key_remote_result"
        const val KEY_REMOTE_RESULT_MESSAGE = "key_remote_result_message"
        const val MEETIME_TAB_CALLLOG = 0
        const val MEETIME_TAB_CONTACT = 1
        const val EXTRA_MEETIME_TAB = "extra_meetime_tab"
        const val ACTION_BIND_HWVOIP_HICALL_CAPABILITY_SERVICE = "com.huawei.hwvoipservice.IHwVoipManager"
        const val EXTRA_ACCOUNT_PHOTO = "extra_login_status_photo"
        const val EXTRA_ACCOUNT_NICKNAME = "extra_login_status_nickname"
        const val CHINA_PHONE_PREFIX = "+86"
        const val MOBILE_NUMBER_LENGTH = 11
        /**
         * This is the fallback for an unreadable login-status cell. It is not 0, so it leads to
         * isMeetimeLogin being false.
         */
        const val INVALID_LOGIN_STATUS = -1
        const val CALL_ACTIVITY_NAME = "com.huawei.meetime.telecom.PlaceCallActivity"
        const val MEETIME_ACTIVITY_NAME = "com.huawei.meetime.MainMenuActivity"
        const val STRANGE_NUMBER_DEFAULT = 1
        const val PLACT_CALL_EXTRA_INTENT = "call_intent"
        const val INTRODUCE_PAGE_KEY_HICALL = 1
        const val INTRODUCE_PAGE_KEY_CALL_CONTACTS = 2
        const val ACTION_HICALL_QUERY_INDIVIDUAL_CONTACT = "com.huawei.hwvoipservice.intent.UPDATE_INDICATED_CONTACT"
        const val ACTION_HICALL_CHANGE_VIBRATION_STATUS = "com.huawei.hwvoipservice.intent.CHANGE_VIBRATION_STATUS"
        const val EXTAR_RAW_CONTACT_ID = "extra_raw_contact_id"
        const val LONG_INVALID_VALUE = -1L
        const val CLASS_NAME_MEETIME_INSTALL = "com.android.contacts.hap.hicall.MeetimeInstallActivity"
        /**
         * updateHiCallAppInstalled passes both of these SHA-256 values to CheckApkSignaturesUtil,
         * so the service package may match either one.
         */
        const val HWVOIP_SERVICE_SHA256_INFO = "3517262215D8D3008CBF888750B6418EDC4D562AC33ED6874E0D73ABA667BC3C"
        const val HWVOIP_SERVICE_NEW_SHA256_INFO = "603AC6A57E2023E00C9C93BB539CA653DF3003EBA4E92EA1904BA4AAA5D938F0"
        /**
         * updateMeeTimeAppInstalled passes this value as the only accepted signature for
         * PACKAGE_NAME_HICONTACT.
         */
        const val MEETIME_SHA256_INFO = "35DFD81CFAF2CA0126F00B6399F45FB2BBCF6630636C4660BF4C0A132EEEEE4B"
        const val PLACE_CALL_ACTION = "com.huawei.meetime.PLACE_CALL"
    }

    /**
     * Maps device fields onto the generic data and sync columns of a content row whose item type
     * is CONTENT_ITEM_TYPE.
     */
    object HiCallDevice {
        const val DEVICE_PROFILE = "data7"
        const val IS_PRIVATE = "data6"
        const val DEVICE_ORDINAL = "data9"
        const val IS_SAME_VIBRATION = "data8"
        const val INSERT_TIME = "data_sync2"
        const val DEVICE_TYPE = "data5"
        const val PHONE_NUMBER = "data1"
        const val DEVICE_COMMUNICATION_ID = "data4"
        const val LATEST_LOGIN_TIME = "data_sync1"
        const val REMARK_NAME = "data11"

        const val CONTENT_ITEM_TYPE = "vnd.huawei.cursor.item/hicall_device"
    }

    /**
     * Uses the same column names as HiCallDevice for the fields they share, and adds device id,
     * model and user name columns.
     */
    object HiCallDeviceProfile {
        const val DEVICE_PHONE_NUMBER = "data1"
        const val DEVICE_TYPE = "data5"
        const val DEVICE_COM_ID = "data4"
        const val DEVICE_ID = "data13"
        const val DEVICE_NICK_NAME = "data11"
        const val USER_NAME = "data12"
        const val DEVICE_MODEL = "data10"
        const val IS_PRIVATE = "data6"
        const val DEVICE_ORDINAL = "data9"
        const val IS_SAME_VIBRATION = "data8"
        const val DEVICE_PROFILE = "data7"
    }

    /**
     * Single-bit capability flags, meant to be combined with or and tested with and. For example,
     * audio plus video gives 1 or 2 = 3, and PROFILE_DEFAULT_VALUE 0 means no capability.
     */
    object DeviceProfileMask {
        const val PROFILE_DEFAULT_VALUE = 0
        const val PROFILE_MASK_AUDIO_SUPPORT = 1
        /**
         * PROFILE_MASK_VIDEO_SUPPORT is 1 shl 1 = 2, and the following flags are 4, 8, 16 and 32.
         */
        const val PROFILE_MASK_VIDEO_SUPPORT = 1 shl 1
        const val PROFILE_MASK_SEND_MSG_SUPPORT = 1 shl 2
        const val PROFILE_MASK_RECEIVE_MSG_SUPPORT = 1 shl 3
        const val PROFILE_MASK_GROUP_MSG_SUPPORT = 1 shl 4
        const val PROFILE_MASK_MULTI_TERMINAL_MSG_SUPPORT = 1 shl 5
    }

    /**
     * Column names requested from the status table, plus fixed read positions. The INDEX values
     * are positions in the list that getHiCallProjection builds, so the two must keep the same
     * order.
     */
    object HiCallColumns {
        const val HICALL_ENABLE = "hiCall_enable"
        const val HICALL_REGISTER = "hiCall_registered"
        const val HICALL_REGISETED_NICKNAME = "hiCall_nick_name"
        const val HICALL_REGISTED_PHONE_NUMBER = "hiCall_registed_phonenum"
        const val HICALL_REGISTERING_BACKGROUND = "hicall_registering_background"
        const val HICALL_ENABLE_MANUALLY = "hicall_enable_manually"
        const val HICALL_ENABLE_MESSAGE = "hicall_enable_message"
        const val HICALL_PHONE_NUMBER_COUNTRY_ISO = "hicall_phone_number_country_iso"
        const val HICALL_LOGIN_STATUS = "hicall_login_status"

        /**
         * Indices 0 to 4 always hold the first five projection entries. Index 5 holds the
         * enable-manually column only when that feature is supported, because later optional
         * columns shift left when an earlier one is absent.
         */
        const val INDEX_HICALL_ENABLE = 0
        const val INDEX_HICALL_REGISTER = 1
        const val INDEX_HICALL_REGISTED_NICK_NAME = 2
        const val INDEX_HICALL_REGISTED_NUMBER = 3
        const val INDEX_HICALL_BACKGROUND_REGISTERING = 4
        const val INDEX_HICALL_ENABLE_MANUALLY = 5
        const val INDEX_HICALL_ENABLE_MESSAGE = 6
        const val INDEX_HICALL_COUNTRY_ISO = 7
    }

    /**
     * CONTENT_ITEM_TYPE_HICALL is an alias of HiCallDevice.CONTENT_ITEM_TYPE, so both names refer
     * to one string.
     */
    object StructuredName {
        const val CONTENT_ITEM_HICALL = "hicall"
        const val CONTENT_ITEM_TYPE_HICALL = HiCallDevice.CONTENT_ITEM_TYPE
    }

    companion object {
        /**
         * Both flags are process-wide, start false, and change only through the set and update
         * methods below. Until one of those runs, every check that reads them sees the app as
         * missing.
         */
        private var mIsHiCallAppInstalled: Boolean = false
        private var mIsMeeTimeAppInstalled: Boolean = false

        /**
         * Returns true when a required app is missing, after it has already launched the reinstall
         * hint. On EMUI SDK 23 or later with a preset app, the calling-app flag decides; otherwise
         * that app counts as present. Example: service flag false, not preset. Then
         * bMeeTimeInstalled is true, the hint starts with meetime-exist true and service-exist
         * false, and the result is true.
         */
        fun isMeeTimeRestore(context: Context?): Boolean {
            var bHiCallInstalled = isHiCallAppInstalled()
            val bMeeTimeInstalled: Boolean = if (BuildConstant.VERSION_EMUI_SDK_INT >= 23 &&
                EmuiFeatureManager.isPreSetMeetime(context)
            ) {
                isMeeTimeAppInstalled()
            } else {
                true
            }
            if (bHiCallInstalled && bMeeTimeInstalled) {
                return false
            }
            launchHintInstallHiCall(context, bMeeTimeInstalled, bHiCallInstalled)
            return true
        }

        /**
         * Returns an empty string when context is null. Types 1–9 and 16 have their own labels,
         * and 10–15 and any other value fall to the unknown-device string.
         */
        fun getDeviceName(context: Context?, deviceType: Int): String {
            context ?: return ""
            return when (deviceType) {
                1, 2 -> context.getString(R.string.device_name_phone)

                5, 6 -> context.getString(R.string.device_name_child_watch)

                16 -> context.getString(R.string.device_name_pc)
                9 -> context.getString(R.string.device_name_pad)
                3, 4 -> context.getString(R.string.device_name_voicebox)

                7, 8 -> context.getString(R.string.hicall_smart_screen)

                else -> context.getString(R.string.device_name_unknown)
            }
        }

        // Device types that belong to a single person.
        fun isDevicePrivate(deviceType: Int): Boolean {
            // Types 1, 2, 9, 12 and 16 return true. Every other value, including 0 and negative
            // values, returns false.
            return ((deviceType == 1)
                || (deviceType == 2)
                || (deviceType == 9)
                || (deviceType == 12)
                || (deviceType == 16))
        }

        fun setHiCallAppInstalled(isInstalled: Boolean) {
            mIsHiCallAppInstalled = isInstalled
        }

        fun setMeeTimeAppInstalled(isInstalled: Boolean) {
            mIsMeeTimeAppInstalled = isInstalled
        }

        /**
         * Refreshes the flag from a signature check of the service package. Run this before the
         * install checks, or a stale or default false value is used.
         */
        fun updateHiCallAppInstalled(context: Context?) {
            mIsHiCallAppInstalled = CheckApkSignaturesUtil.checkApkSignatures(
                context,
                Constants.PACKAGE_NAME_HWVOIP_SERVICE,
                arrayOf(Constants.HWVOIP_SERVICE_SHA256_INFO, Constants.HWVOIP_SERVICE_NEW_SHA256_INFO)
            )
        }

        fun updateMeeTimeAppInstalled(context: Context?) {
            mIsMeeTimeAppInstalled = CheckApkSignaturesUtil.checkApkSignatures(
                context,
                Constants.PACKAGE_NAME_HICONTACT,
                arrayOf(Constants.MEETIME_SHA256_INFO)
            )
        }

        fun isHiCallAppInstalled(): Boolean {
            return mIsHiCallAppInstalled
        }

        fun isMeeTimeAppInstalled(): Boolean {
            return mIsMeeTimeAppInstalled
        }

        /**
         * Opens the reinstall dialog in the phone package through an explicit component. The two
         * extras tell that screen which of the two apps is present. A null context makes this a
         * no-op.
         */
        private fun launchHintInstallHiCall(
            context: Context?,
            isMeeTimeExist: Boolean, isHiCallExist: Boolean,
        ) {
            context ?: return
            val intent = Intent()
            // These literals match Constants.PACKAGE_NAME_PHONE and CLASS_NAME_HICALL_REINSTALL.
            intent.setPackage("com.android.phone")
            intent.setClassName(
                "com.android.phone", "com.android.phone.ui.ReInstallCaasDialogActivity"
            )
            intent.putExtra(Constants.ARG_IS_MEETIME_EXIST, isMeeTimeExist)
            intent.putExtra(Constants.ARG_IS_VOIP_SERVICE_EXIST, isHiCallExist)
            ActivityStartHelper.startActivity(context, intent)
        }

        /**
         * Wraps the prepared call intent as the PLACT_CALL_EXTRA_INTENT extra of a
         * PLACE_CALL_ACTION intent aimed at the call activity, and hands it to HiCallApi. If that
         * returns false, the original intent is dialled directly through CallUtil.makeCall, so
         * exactly one of the two paths runs.
         */
        private fun startHiCallViaMeeTime(context: Context, intent: Intent) {
            Log.info(Constants.TAG, "startHiCallViaMeeTime")
            val data = Intent(Constants.PLACE_CALL_ACTION)
            data.putExtra(Constants.PLACT_CALL_EXTRA_INTENT, intent)
            data.setClassName(Constants.PACKAGE_NAME_HICONTACT,
                Constants.CALL_ACTIVITY_NAME)
            val startSuccess: Boolean = HiCallApi.startHiCall(data)
            if (startSuccess) {
                return
            }
            Log.warn(Constants.TAG, "startHiCallViaMeeTime, failed to use meetime call api")
            CallUtil.makeCall(context, intent)
        }

        /**
         * Tells HiCallCheckDialog whether to send the user to the calling app. This is true only
         * in cut mode when the calling-app flag is set.
         */
        private fun isJumpToMeetime(context: Context?): Boolean {
            return MeetimeFeatureManager.isMeetimeCutMode() && isMeeTimeAppInstalled()
        }

        /**
         * Returns true only when a call may go ahead. The order matters: preset recovery, then
         * restore, then network, then account login (contacts app only), then the enabled state,
         * then registration with a bound number. On a failed tip check the dialog appears only if
         * fragmentManager is non-null, but the result is false either way. Paths that open a
         * screen return false without a dialog.
         */
        fun checkHiCallStatus(context: Context, fragmentManager: FragmentManager? = null): Boolean {
            if (context.isCurrentAppContacts() && MeetimeFeatureManager.isMeeTimeRecoveryPresetApp()) {
                val isMeeTimeInstalled = isMeeTimeAppInstalled()
                if (!isMeeTimeInstalled) { // need restore meetime
                    startMeetimeInstallActivity(context)
                    return false
                }
            }
            if (context.isCurrentAppContacts() && isMeeTimeRestore(context)) {
                return false
            }
            val isNetWorkConnected = CommonUtilMethods.checkConnectivityStatus(context)
            var tipsIdentifier = ""
            if (!isNetWorkConnected) {
                tipsIdentifier = "NetWorkDisable"
            } else if (context.isCurrentAppContacts() && !LoginStatus.instance.isHwAccountLogin) {
                tipsIdentifier = "HwAccountUnLogin"
            } else if (!isMeetimeCanBeUsed(context)) {
                tipsIdentifier = "HiCallDisable"
            } else {
                // Example: connected, logged in, enabled, registered, but registerNumber is null
                // or empty. The bind-number screen opens and the result is false, so the call is
                // not placed.
                if (LoginStatus.instance.isHiCallRegistered
                    && TextUtils.isEmpty(LoginStatus.instance.registerNumber)
                ) {
                    AutoRegisterUtils.startBindPhoneNumberActivity(context)
                    return false
                }
                return true
            }

            fragmentManager?.let {
                val dialog: HiCallCheckDialog = HiCallCheckDialog.newInstance(tipsIdentifier)
                dialog.setIsJumpToMeetime(isJumpToMeetime(context))
                dialog.show(fragmentManager, "HiCallCheckDialog")
            }
            return false
        }

        /**
         * Follows the same order as the Context overload. Every false path that opens another
         * screen also finishes the activity when asked, and the dialog is told to finish it
         * itself.
         */
        fun checkHiCallStatus(
            activity: Activity, fragmentManager: FragmentManager?,
            needFinishActivityAfterCheck: Boolean,
        ): Boolean {
            if (activity.isCurrentAppContacts() && MeetimeFeatureManager.isMeeTimeRecoveryPresetApp()) {
                val isMeeTimeInstalled = isMeeTimeAppInstalled()
                if (!isMeeTimeInstalled) { // need restore meetime
                    startMeetimeInstallActivity(activity)
                    if (needFinishActivityAfterCheck) {
                        HelpUtils.finishActivitySafely(activity)
                    }
                    return false
                }
            }
            if (activity.isCurrentAppContacts() && isMeeTimeRestore(activity)) {
                if (needFinishActivityAfterCheck) {
                    HelpUtils.finishActivitySafely(activity)
                }
                return false
            }
            val isNetWorkConnected = CommonUtilMethods.checkConnectivityStatus(activity)
            var tipsIdentifier = ""
            if (!isNetWorkConnected) {
                tipsIdentifier = "NetWorkDisable"
            } else if (activity.isCurrentAppContacts() && !LoginStatus.instance.isHwAccountLogin) {
                tipsIdentifier = "HwAccountUnLogin"
            } else if (!isMeetimeCanBeUsed(activity)) {
                tipsIdentifier = "HiCallDisable"
            } else {
                if (LoginStatus.instance.isHiCallRegistered
                    && TextUtils.isEmpty(LoginStatus.instance.registerNumber)
                ) {
                    AutoRegisterUtils.startBindPhoneNumberActivity(activity)
                    if (needFinishActivityAfterCheck) {
                        HelpUtils.finishActivitySafely(activity)
                    }
                    return false
                }
                return true
            }
            fragmentManager?.let {
                val dialog = HiCallCheckDialog.newInstance(tipsIdentifier)
                dialog.setIsJumpToMeetime(isJumpToMeetime(activity))
                dialog.setNeedFinishActivity(needFinishActivityAfterCheck)
                dialog.show(fragmentManager, "HiCallCheckDialog")
            }
            return false
        }

        /**
         * In the contacts app, when login status is supported, both the enabled flag and the app
         * login are required. With a null context, another app, or no login-status support, only
         * the enabled flag counts.
         */
        fun isMeetimeCanBeUsed(context: Context?): Boolean {
            if (context != null && context.isCurrentAppContacts()
                && EmuiFeatureManager.isSupportMeetimeLoginStatus(context)
            ) {
                return LoginStatus.instance.isHiCallEnable && LoginStatus.instance.isMeetimeLogin
            }
            return LoginStatus.instance.isHiCallEnable
        }

        /**
         * startHiCall
         *
         * @param context context
         * @param contactId contactId
         * @param devParam devParam
         * @param fragmentManager : check hicall status when hicall is disable.
         */
        fun startHiCall(
            context: Context, contactId: Long, devParam: HiCallUtils.DeviceParam,
            fragmentManager: FragmentManager? = null
        ) {
            Log.info(Constants.TAG, "startHiCall 1")
            // Stops before any intent is built when the checks fail. The check may already have
            // shown a dialog or opened another screen.
            if (!checkHiCallStatus(context, fragmentManager)) {
                Log.warn(Constants.TAG, "startHiCall 1 checkHiCallStatus failed")
                return
            }
            Log.info(Constants.TAG, "startHiCall deviceType:" + devParam.deviceType)
            val provider: IntentProvider = getHiCallIntentProvider(contactId, devParam)
            val intent = provider.getIntent(context)
            startHiCallViaMeeTime(context, intent)
        }

        /**
         * The intent must already be fully prepared. deviceType is read only for the log line,
         * with 2 as the default when the extra is absent.
         */
        fun startHiCall(context: Context, intent: Intent, fragmentManager: FragmentManager? = null) {
            Log.info(Constants.TAG, "startHiCall 2")
            if (!checkHiCallStatus(context, fragmentManager)) {
                Log.warn(Constants.TAG, "startHiCall 2 checkHiCallStatus failed")
                return
            }
            val deviceType = IntentHelper.getIntExtra(
                intent,
                Constants.EXTRA_DEVICE_TYPE, 2
            )
            Log.info(Constants.TAG, "startHiCall deviceType:$deviceType")
            startHiCallViaMeeTime(context, intent)
        }

        /**
         * Returns a provider that builds the intent lazily on each getIntent call from the
         * captured contactId and devParam. Because the properties are read at that time, later
         * changes to devParam's mutable fields show up in the intent.
         */
        fun getHiCallIntentProvider(
            contactId: Long,
            devParam: DeviceParam,
        ): IntentProvider {
            return object : IntentProvider() {
                override fun getIntent(context: Context): Intent {
                    val data = Intent()
                    // With no numbers, a bare Intent with no component, data or extras comes back,
                    // and nothing is dialled from devParam.
                    if (devParam.numberList.size <= 0) {
                        return data
                    }
                    val callNumber: String = devParam.numberList[0]
                    val intent: Intent = CallUtil.getCallIntent(context, callNumber)
                    // LONG_INVALID_VALUE (-1) means no contact, so the extra is left off. Any
                    // other id is sent as a decimal string, for example 42 becomes "42".
                    if (contactId != Constants.LONG_INVALID_VALUE) {
                        intent.putExtra(
                            "contact_id_extra",
                            contactId.toString()
                        )
                    }
                    if (devParam.isMyOwnDevice) {
                        intent.putExtra(Constants.EXTRA_IS_OWN_DEVICE, true)
                    }
                    intent.putExtra(Constants.EXTRA_IS_HICALL, true)
                    if (devParam.isVideoCall) {
                        intent.putExtra(
                            TelecomManager.EXTRA_START_CALL_WITH_VIDEO_STATE,
                            VideoProfile.STATE_BIDIRECTIONAL
                        )
                    }
                    if (devParam.isMyOwnDevice) {
                        intent.putExtra(Constants.EXTRA_IS_OWN_DEVICE, true)
                    }
                    val geoCodeList = devParam.geoCode
                    if (geoCodeList != null) {
                        intent.putExtra(Constants.EXTRA_VIDEO_ALARM_GEOCODE, devParam.geoCode)
                    }
                    intent.putExtra(Constants.EXTRA_DEVICE_TYPE, devParam.deviceType)
                    // Fresh ArrayList copies are needed because putStringArrayListExtra takes an
                    // ArrayList and devParam holds read-only List values.
                    intent.putStringArrayListExtra(
                        Constants.EXTRA_PHONE_NUMBERS,
                        ArrayList<String>(devParam.numberList)
                    )
                    intent.putStringArrayListExtra(
                        Constants.EXTRA_DEVICE_COMID,
                        ArrayList<String>(devParam.devComIdList)
                    )
                    // A new-task flag lets the intent start an activity from a Context that is not
                    // an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    Log.debug(
                        Constants.TAG, "outgoingNum: "
                            + MoreStrings.maskPhoneNumber(devParam.outgoingNum)
                    )
                    if (!TextUtils.isEmpty(devParam.outgoingNum)) {
                        intent.putExtra(Constants.EXTRA_CALL_USED_NUM, devParam.outgoingNum)
                    }
                    return intent
                }
            }
        }

        /**
         * Returns an empty string when context is null or no preferences object is available.
         * Otherwise it returns the stored KEY_ACCOUNT_NAME, with an empty string when the key is
         * absent.
         */
        fun getAccountName(context: Context?): String {
            var accountName = ""
            context ?: return accountName
            val accountNameTemp = SharePreferenceUtil.getDefaultSpDev(context) ?: return ""
            accountName = accountNameTemp.getString(Constants.KEY_ACCOUNT_NAME, "")!!
            return accountName
        }

        /**
         * On EMUI SDK 25 or later, the activate wording is used; below that, the older enable
         * label is used.
         */
        fun getGuidanceButtonResId(context: Context?): Int {
            return if (BuildConstant.VERSION_EMUI_SDK_INT >= 25) {
                R.string.enable_hicall_activate
            } else R.string.btn_dialog_hicall_enable
        }

        /**
         * True when AccountManager holds at least one account of type ACCOUNT_TYPE_HUAWEI, and
         * false for a null context.
         */
        fun isHwAccountLogin(context: Context?): Boolean {
            context ?: return false
            val accountManager = context.getSystemService(
                Context.ACCOUNT_SERVICE
            ) as AccountManager
            val account = accountManager.getAccountsByType(
                Constants.ACCOUNT_TYPE_HUAWEI
            )
            return account.size > 0
        }

        /**
         * Resolves the install activity by class name inside the calling context's own package. A
         * null context is logged and ignored.
         */
        fun startMeetimeInstallActivity(context: Context?) {
            context ?: let {
                Log.warn(Constants.TAG, "startMeetimeInstallActivity context is null")
                return
            }
            val intent = Intent()
            intent.setClassName(context, Constants.CLASS_NAME_MEETIME_INSTALL)
            ActivityStartHelper.startActivity(context, intent)
        }

        /**
         * Returns an empty string if any argument is null. Otherwise the device-type string is
         * used as a format pattern that gets contactsName, using Locale.ROOT. Example: type 1 with
         * "Ann" formats the phone pattern with "Ann", while type 9 returns "Ann" unchanged.
         */
        fun getContactsDeviceName(
            context: Context?, contactsName: String?,
            deviceType: Int?,
        ): String {
            var deviceTypeName: String
            if (context == null || contactsName == null || deviceType == null) {
                return ""
            }
            when (deviceType) {
                1, 2 -> {
                    deviceTypeName = context.getString(R.string.hicall_device_type_phone)
                }

                7, 8 -> {
                    deviceTypeName = context.getString(R.string.hicall_device_type_tv)
                }

                16 -> {
                    deviceTypeName = context.getString(R.string.hicall_device_type_pc)
                }

                5, 6 -> {
                    deviceTypeName = context.getString(R.string.hicall_device_type_child_watch)
                }

                3, 4 -> {
                    deviceTypeName = context.getString(R.string.hicall_device_type_speaker)
                }

                9 -> {
                    deviceTypeName = context.getString(R.string.hicall_device_type_pad)
                }

                else -> {
                    deviceTypeName = context.getString(R.string.hicall_device_type_other_device)
                }
            }
            // Pads and PCs show the contact name alone.
            if (deviceType != 9 && deviceType != 16) {
                return String.format(Locale.ROOT, deviceTypeName, contactsName)
            }
            return contactsName
        }

        /**
         * Synchronized on the companion, so two refreshes can't interleave their writes into a
         * LoginStatus. If either installed flag is false, the method returns before touching
         * hiCallStatus.
         */
        @Synchronized
        fun getHiCallStatus(context: Context?, hiCallStatus: LoginStatus?) {
            context ?: return
            hiCallStatus ?: return
            if (!isHiCallAppInstalled() || !isMeeTimeAppInstalled()) {
                return
            }
            Log.info(Constants.TAG, "getHiCallStatus begin")
            val resolver: ContentResolver = context.contentResolver
            // The account flag is set before the query, so it is updated even when the query
            // yields no cursor or no rows.
            hiCallStatus.isHwAccountLogin = isHwAccountLogin(context)
            val uri: Uri = Uri.parse(Constants.URI_AUTH_HICALL).buildUpon().appendPath(
                Constants.TABLE_HICALL_STATUS
            ).build()
            val selectionArgs: Array<String>? = null
            var cursor: Cursor? = null
            // A failed query gives an empty Optional, which becomes null here. Then no provider
            // fields are updated, and hiCallStatus keeps its previous values.
            cursor = DbUtils.query(
                HiCallUtils.Constants.TAG, "getHiCallStatus", resolver,
                DbUtils.QueryParam(
                    uri, getHiCallProjection(context).toTypedArray(),
                    null, selectionArgs, null
                )
            ).orElse(null) as Cursor?
            if (cursor != null && cursor.moveToFirstSafely()) {
                // Only the first row is read. Positions 0, 1, 3 and 4 are safe as fixed indices
                // because the first five projection columns are always requested.
                hiCallStatus.isHiCallEnable = cursor.getIntSafely(HiCallUtils.HiCallColumns.INDEX_HICALL_ENABLE, Constants.DEFAULT_HICALL_VALUE
                    ) == Constants.HICALL_ENABLE
                hiCallStatus.isHiCallRegistered = cursor.getIntSafely(HiCallUtils.HiCallColumns.INDEX_HICALL_REGISTER, Constants.DEFAULT_HICALL_VALUE
                    ) == Constants.HICALL_REGISTER
                hiCallStatus.isBackgroundRegistering = cursor.getIntSafely(HiCallUtils.HiCallColumns.INDEX_HICALL_BACKGROUND_REGISTERING,
                        Constants.DEFAULT_HICALL_VALUE
                    ) == Constants.HICALL_BACKGROUND_REGISTERING
                hiCallStatus.registerNumber = cursor.getString(HiCallUtils.HiCallColumns.INDEX_HICALL_REGISTED_NUMBER)
                // The optional columns are read only after the base ones, using the same feature
                // checks that decided whether they were requested.
                getExtraHiCallStatus(cursor, context, hiCallStatus)
            }
            // The cursor is closed on every path that gets one, including the path where it has no
            // rows.
            cursor?.close()
            Log.info(
                Constants.TAG, "getHiCallStatus begin, auto = "
                    + hiCallStatus.isBackgroundRegistering
            )
        }

        /**
         * Builds five fixed columns, then up to four optional ones in a fixed order. Example: with
         * all four features on, there are 9 columns, with enable-manually at 5, message at 6,
         * country ISO at 7 and login status at 8. With only the message feature on, message moves
         * to 5.
         */
        private fun getHiCallProjection(context: Context): List<String> {
            val projection: MutableList<String> = ArrayList()
            projection.add(HiCallUtils.HiCallColumns.HICALL_ENABLE)
            projection.add(HiCallUtils.HiCallColumns.HICALL_REGISTER)
            projection.add(HiCallUtils.HiCallColumns.HICALL_REGISETED_NICKNAME)
            projection.add(HiCallUtils.HiCallColumns.HICALL_REGISTED_PHONE_NUMBER)
            projection.add(HiCallUtils.HiCallColumns.HICALL_REGISTERING_BACKGROUND)
            if (EmuiFeatureManager.isSupportFieldEnableHiCallManually(context)) {
                projection.add(HiCallUtils.HiCallColumns.HICALL_ENABLE_MANUALLY)
            }
            if (EmuiFeatureManager.isSupportMessageSwitcherFeature(context)) {
                projection.add(HiCallUtils.HiCallColumns.HICALL_ENABLE_MESSAGE)
            }
            if (EmuiFeatureManager.isSupportHiCallOverSeaFeature(context)) {
                projection.add(HiCallUtils.HiCallColumns.HICALL_PHONE_NUMBER_COUNTRY_ISO)
            }
            if (EmuiFeatureManager.isSupportMeetimeLoginStatus(context)) {
                projection.add(HiCallUtils.HiCallColumns.HICALL_LOGIN_STATUS)
            }
            return projection
        }

        /**
         * Each block runs only when its feature check passes, matching what getHiCallProjection
         * requested, so a column is never read unless it was asked for.
         */
        private fun getExtraHiCallStatus(
            cursor: Cursor, context: Context, hiCallStatus: LoginStatus,
        ) {
            // A fixed index 5 is correct here because enable-manually is the first optional column
            // whenever it is requested.
            if (EmuiFeatureManager.isSupportFieldEnableHiCallManually(context)) {
                val isEnabled = cursor.getIntSafely(HiCallUtils.HiCallColumns.INDEX_HICALL_ENABLE_MANUALLY,
                    Constants.DEFAULT_HICALL_VALUE
                ) == Constants.HICALL_ENABLE_MANUALLY
                hiCallStatus.isHiCallEnableManually = isEnabled
            }
            if (EmuiFeatureManager.isSupportMessageSwitcherFeature(context)) {
                // The default here is HICALL_ENABLE (1), not DEFAULT_HICALL_VALUE, so a value that
                // can't be read counts as message feature enabled. The column is looked up by
                // name, since its position depends on the enable-manually column.
                val is7MessageEnable = cursor.getIntSafely(cursor.getColumnIndex(HiCallUtils.HiCallColumns.HICALL_ENABLE_MESSAGE),
                    Constants.HICALL_ENABLE
                ) == 1
                hiCallStatus.isMessageFeatureEnable = is7MessageEnable
            }
            if (EmuiFeatureManager.isSupportHiCallOverSeaFeature(context)) {
                // The column is looked up by name, since its position depends on which earlier
                // optional columns are present.
                val countryIso = cursor.getStringSafely(cursor.getColumnIndex(HiCallUtils.HiCallColumns.HICALL_PHONE_NUMBER_COUNTRY_ISO), ""
                )
                hiCallStatus.countryIso = countryIso ?: ""
            }
            // A login value of 0 means logged in. An unreadable cell gives -1, which means false.
            // A missing column leaves isMeetimeLogin unchanged.
            if (EmuiFeatureManager.isSupportMeetimeLoginStatus(context)) {
                val index: Int = cursor.getColumnIndex(HiCallUtils.HiCallColumns.HICALL_LOGIN_STATUS)
                if (index != -1) {
                    val loginStatus: Int = cursor.getIntSafely(index, Constants.INVALID_LOGIN_STATUS)
                    val isMeetimeLogin: Boolean = loginStatus == 0
                    hiCallStatus.isMeetimeLogin = isMeetimeLogin
                }
            }
        }
    }
}
