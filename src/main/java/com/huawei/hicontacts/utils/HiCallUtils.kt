/*
 * Collects the helpers behind device calls and messaging from contacts: status checks, call intent
 * building, device naming, reading status from a content provider, and requests to a companion
 * service. A call first passes checkHiCallStatus, then getHiCallIntent turns a DeviceParam into an
 * intent that CallUtil.makeCall dispatches; the HiCarUtils-guarded variants return a Toast so the
 * caller can pass it back on the next attempt. getHiCallStatus fills a shared LoginStatus from a
 * cursor whose projection comes from getHiCallProjection, which also rewrites the shared column
 * indexes in HiCallColumns that getExtraHiCallStatus reads, so those steps must run in that order.
 * Device and message actions go out as explicit intents to PACKAGE_NAME_HW_MEETIME components,
 * sometimes with a Messenger attached, and small helpers keep account name, photo and flags in the
 * default preferences from SharePreferenceUtil.
 */
package com.huawei.hicontacts.utils

import android.accounts.AccountManager
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.sqlite.SQLiteException
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.Messenger
import android.provider.Settings
import android.telecom.TelecomManager
import android.telecom.VideoProfile
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import com.huawei.base.utils.DisplayShareUtils
import com.huawei.base.utils.LogUtils
import com.huawei.contacts.standardlib.getIntSafely
import com.huawei.contacts.standardlib.getStringSafely
import com.huawei.contacts.standardlib.hicall.model.LoginStatus
import com.huawei.contacts.standardlib.log.Log
import com.huawei.contacts.standardlib.util.ContactsThreadPool
import com.huawei.contacts.standardlib.util.HiCarUtils
import com.huawei.contacts.standardlib.util.ServiceStartHelper
import com.huawei.hicontacts.utils.ActivityStartHelper
import com.huawei.hicontacts.AutoRegisterUtils
import com.huawei.hicontacts.HiCallOverSeaHelper
import com.huawei.hicontacts.R
import com.huawei.hicontacts.calllog.IntentProvider
import com.huawei.contacts.dialpadfeature.dialpad.PhoneCallDetails
import com.huawei.hicontacts.detail.ContactDetailEntry
import com.huawei.hicontacts.meetime.HiCallCheckDialog
import com.huawei.hicontacts.meetime.casskit.DeviceTypeEnum
import com.huawei.hicontacts.meetime.communication.CarrierCallNumberSelectionDiaglogFragment
import com.huawei.hicontacts.meetime.communication.HiCallNumberInfo
import com.huawei.hicontacts.meetime.communication.HiCallNumberSelectionDialogFragment
import com.huawei.hicontacts.meetime.communication.HiCallSelectDialogBase
import com.huawei.hicontacts.meetime.detail.ThirdCallBackDisabledActivity
import com.huawei.hicontacts.meetime.model.SmartDevice
import com.huawei.hicontacts.meetime.model.ThirdCallInfo
import com.huawei.hicontacts.preference.ContactsPreferences
import com.huawei.hicontacts.statistical.ReportMoreParameter
import com.huawei.hicontacts.utils.HiCallUtils.Constants.TAG
import com.huawei.meetime.util.AppConfig
import com.huawei.meetime.util.CaasUtil
import java.util.Optional
import org.json.JSONException
import org.json.JSONObject

/**
 * HiCall helper methods and constants
 */
class HiCallUtils {

    companion object {

        /**
         * show fragment for check.
         * 检测网络状态或hiCall可用状态，如果网络不可用则弹出检测dialog
         * @return ture if the network ok and hiCall.
         */
        fun checkHiCallStatus(context: Context,
                              fragmentManager: FragmentManager? = null): Boolean {
            // The checks run in a fixed order. A registered account with an empty register number
            // is sent to the bind page and fails without any dialog. Otherwise, no connectivity
            // gives "NetWorkDisable", and connectivity without the service app reported by
            // CaasUtil gives "HiCallDisable". Only connectivity plus the installed app returns
            // true. The check dialog appears only when fragmentManager is non-null, so with a null
            // manager every failure is silent apart from the bind page.
            var msgId = ""
            if (LoginStatus.instance.isHiCallRegistered
                    && TextUtils.isEmpty(LoginStatus.instance.registerNumber)) {
                // 已开通但是还没有绑定，跳转到自动绑定手机号页面
                AutoRegisterUtils.startBindPhoneNumberActivity(context)
                return false
            }
            if (!CommonUtilMethods.checkConnectivityStatus()) {
                msgId = "NetWorkDisable"
            } else {
                if (CaasUtil.isCaasServiceAppInstalled(context)) {
                    return true
                } else {
                    msgId = "HiCallDisable"
                }
            }
            if (fragmentManager != null) {
                CommonUtilMethods.showFragment(fragmentManager,
                        HiCallCheckDialog.newInstance(msgId), "HiCallCheckDialog")
            }
            return false
        }

        /**
         * according to device type,get the device name
         */
        fun getDeviceName(context: Context?, deviceType: Int, isContactsDetail: Boolean): String {
            if (context == null) {
                return ""
            }
            // Most types come in pairs that map to one resource, for example 3 and 4 both give the
            // voicebox name. isContactsDetail changes the wording only for 3 and 4. The listed
            // 10002 to 10008 group and every unlisted type, such as 17, end up with the same
            // generic connected-device string, so adding a type to that list changes nothing.
            when (deviceType) {
                // watch
                12 -> return context.getString(R.string.device_name_watch)
                13 -> return context.getString(
                        R.string.device_name_mobile_intelligent_vision)
                16 -> return context.getString(R.string.device_name_pc)
                18 -> return context.getString(R.string.device_name_huawei_robot)
                1, 2 -> return context.getString(R.string.device_name_phone)
                3, 4 -> {
                    return if (isContactsDetail) {
                        context.getString(R.string.hicontact_detail_device_name_voicebox)
                    } else {
                        context.getString(R.string.device_name_voicebox)
                    }
                }
                5, 6 -> return context.getString(
                        R.string.device_name_child_watch)
                7, 8 -> return context.getString(
                        R.string.hicall_smart_screen)
                9 -> return context.getString(R.string.device_name_pad)
                10000 -> return context.getString(
                        R.string.device_name_smart_camera)
                10001 -> return context.getString(
                        R.string.device_name_smart_doorbell)
                10002, 10003, 10004, 10006, 10007, 10008 ->
                    return context.getString(R.string.device_name_smart_connected_device)
                else -> return context.getString(R.string.device_name_smart_connected_device)
            }
        }

        fun getDeviceName(context: Context?, deviceType: Int): String {
            // Always uses the list wording, never the contact detail wording.
            return getDeviceName(context, deviceType, false)
        }

        /**
         * start call.
         *
         * @param contactId contact id
         * @param devParam param
         * @param fragmentManager if not null: show fragment dialog if in no-net work state
         */
        fun startHiCall(context: Context,
                        contactId: Long,
                        devParam: DeviceParam,
                        fragmentManager: FragmentManager? = null
        ) {
            // Nothing is dialed when the status check fails, and that check may already have shown
            // a dialog or opened the bind page. The intent comes from getHiCallIntent, so an empty
            // number list means makeCall receives a bare Intent.
            Log.info(TAG, "startHiCall 1")
            if (!checkHiCallStatus(context, fragmentManager)) {
                Log.warn(TAG, "startHiCall 1 checkHiCallStatus failed")
                return
            }
            Log.info(TAG, "startHiCall deviceType:"+ devParam.deviceType)
            CallUtil.makeCall(context, getHiCallIntent(contactId, devParam, context))
        }

        fun startHiCallForHiCar(context: Context,
                                contactId: Long,
                                devParam: DeviceParam,
                                fragmentManager: FragmentManager? = null,
                                oldErrorToast: Toast? = null): Toast? {
            var resultToast: Toast? = null
            // Dialing is refused only when HiCarUtils reports both the HiCar screen and an ongoing
            // call. The previous toast is passed in so showNewToast can replace it, and the new
            // toast is returned so the caller can hand it back next time. When dialing goes ahead,
            // the result is null.
            if (HiCarUtils.isInHiCarScreen(context) && HiCarUtils.isInCall(context)) {
                // 如果当前在车机模式下,并且在通话屏,不能发起拨打,弹提示
                resultToast = HiCarUtils.showNewToast(context, Optional.ofNullable(oldErrorToast), R.string.hicar_unable_start_call_message, Toast.LENGTH_LONG)
                        .orElse(null)
            } else {
                startHiCall(context, contactId, devParam, fragmentManager)
            }
            return resultToast
        }

        fun startHiCallSelect(callNumberInfoList: List<HiCallNumberInfo>,
                              isVideoCall: Boolean,
                              callFrom: Int,
                              fragmentManager: FragmentManager) {
            // Shows the number chooser without a selection callback; the overload below passes
            // one.
            Log.info(TAG, "startHiCallSelect size:" + callNumberInfoList.size)
            HiCallNumberSelectionDialogFragment.show(fragmentManager, callNumberInfoList, isVideoCall, callFrom, null)
        }

        fun startThirdCallNotify(context: Context?, intent: Intent?) {
            // A null intent only logs, and a null context does nothing. A missing target activity
            // is logged rather than thrown to the caller.
            intent ?: return Log.warn(TAG, "current intent is null")
            context?.let {
                try {
                    it.startActivity(intent)
                } catch(e: ActivityNotFoundException) {
                    Log.error(TAG, "no activity to handle the intent")
                }
            }
        }

        fun startHiCallSelect(numberInfoList: List<HiCallNumberInfo>,
                              isVideoCall: Boolean,
                              callFrom: Int,
                              fragmentManager: FragmentManager,
                              callBack: HiCallSelectDialogBase.SelectCallBack) {
            HiCallNumberSelectionDialogFragment.show(fragmentManager, numberInfoList, isVideoCall, callFrom, callBack)
        }

        fun startThirdCallNotify(context: Context?, isCallee: Boolean) {
            // Opens ThirdCallBackDisabledActivity with the callee flag. NEW_TASK together with
            // BROUGHT_TO_FRONT lets it start from a non-activity Context and reuse a task that
            // already exists.
            val currentIntent = Intent(context, ThirdCallBackDisabledActivity::class.java)
            currentIntent.putExtra(Constants.EXTRA_IS_FROM_CALLEE, isCallee)
            currentIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
            context?.let {
                try {
                    it.startActivity(currentIntent)
                } catch (e: ActivityNotFoundException) {
                    Log.error(TAG, "no activity to handle the intent")
                }
            }
        }

        fun startHiCallForHiCar(context: Context?,
                                detailViewEntry: ContactDetailEntry.DetailViewEntry?,
                                isVideoCall: Boolean,
                                fragmentManager: FragmentManager? = null,
                                oldErrorToast: Toast? = null): Toast? {
            var resultToast: Toast? = null
            // Same guard and toast handover as the DeviceParam overload, but the call is built
            // from a contact detail entry.
            if (HiCarUtils.isInHiCarScreen(context) && HiCarUtils.isInCall(context)) {
                // 如果当前在车机模式下,并且在通话屏,不能发起拨打,弹提示
                resultToast = HiCarUtils.showNewToast(context, Optional.ofNullable(oldErrorToast), R.string.hicar_unable_start_call_message, Toast.LENGTH_LONG)
                        .orElse(null)
            }
            else {
                startHiCall(context, detailViewEntry , isVideoCall, fragmentManager)
            }
            return resultToast
        }

        /**
         * start call.
         *
         */
        fun startHiCall(context: Context?,
                        detailViewEntry: ContactDetailEntry.DetailViewEntry?,
                        isVideoCall: Boolean,
                        fragmentManager: FragmentManager? = null) {
            // A null context or entry returns without calling or reporting anything.
            if (context == null || detailViewEntry == null) {
                return
            }
            // size counts the entries of numberDeviceListMap and is 0 when the map is null.
            val size = if (detailViewEntry.numberDeviceListMap != null) {
                detailViewEntry.numberDeviceListMap.size
            }
            else {
                0
            }
            Log.info(TAG, "startHiCall size:"+ size)
            // judge private device whether been called by other
            if (detailViewEntry.isPrivateDevice && size > 1) {
                // A private device reached through more than one entry is not dialed at all: only
                // a warning is logged, and no report is sent.
                Log.warn(TAG, "Device is private and detailViewEntry's size > 1")
            } else {
                val deviceParam = DeviceParam(
                    detailViewEntry.phoneList,
                    detailViewEntry.hiCallDeviceList,
                    detailViewEntry.deviceType,
                    isVideoCall)
                // 如果是自己的设备，添加上外呼号码，供后续使用
                if (detailViewEntry.outgoingNumMap.isNullOrEmpty()) {
                    deviceParam.outgoingNum = ""
                } else {
                    // Only the first value of outgoingNumMap, in the map's iteration order, is
                    // used; the other values are dropped.
                    deviceParam.outgoingNum = detailViewEntry.outgoingNumMap.values.toTypedArray()[0]
                }
                deviceParam.isMyOwnDevice = detailViewEntry.isMyDevice
                // -1 keeps the contact id extra out of the intent.
                startHiCall(context, -1, deviceParam, fragmentManager)
                // The report is sent even when startHiCall stopped at its status check. It carries
                // 2 for video or 1 for voice, plus the device type.
                ReportMoreParameter.reportCallTypeAndDeviceType(6020,
                                if (deviceParam.isVideoCall) 2 else 1,
                                deviceParam.deviceType)
            }
        }

        /**
         * show fragment for check.
         *
         * @return ture if the network ok and hiCall.
         */
        fun checkHiCallStatus(activity: Activity,
                              fragmentManager: FragmentManager?,
                              needFinishActivityAfterCheck: Boolean): Boolean {
            // Same order of checks as the Context overload, with two differences. Availability
            // comes from LoginStatus.instance.isHiCallEnable instead of the installed-app check.
            // When needFinishActivityAfterCheck is true, the activity is finished on the bind
            // path, and the dialog is told to finish it on the other failures.
            var msgStr = ""
            if (LoginStatus.instance.isHiCallRegistered
                    && TextUtils.isEmpty(LoginStatus.instance.registerNumber)) {
                AutoRegisterUtils.startBindPhoneNumberActivity(activity)
                if (needFinishActivityAfterCheck) {
                    activity.finish()
                }
                return false
            }
            if (!CommonUtilMethods.checkConnectivityStatus()) {
                msgStr = "NetWorkDisable"
            } else {
                if (LoginStatus.instance.isHiCallEnable) {
                    return true
                }
                msgStr = "HiCallDisable"
            }
            if (fragmentManager != null) {
                val dialog = HiCallCheckDialog.newInstance(msgStr)
                dialog.setNeedFinishActivity(needFinishActivityAfterCheck)
                CommonUtilMethods.showFragment(fragmentManager, dialog, "HiCallCheckDialog")
            }
            return false
        }

        fun startHiCallForHiCar(context: Context,
                                intent: Intent,
                                fragmentManager: FragmentManager? = null,
                                oldErrorToast: Toast? = null): Toast? {
            var resultToast: Toast? = null
            // Unlike the other HiCarUtils-guarded overloads, any ongoing call blocks dialing here,
            // whichever screen is shown.
            if (HiCarUtils.isInCall(context)) {
                // 如果当前在通话中,不能发起拨打,弹提示
                resultToast = HiCarUtils.showNewToast(context, Optional.ofNullable(oldErrorToast), R.string.hicar_unable_start_call_message, Toast.LENGTH_LONG)
                        .orElse(null)
            }
            else {
                startHiCall(context, intent, fragmentManager)
            }
            return resultToast
        }

        /**
         * start call.
         *
         */
        fun startHiCall(context: Context,
                        intent: Intent,
                        fragmentManager: FragmentManager? = null) {
            Log.info(TAG, "startHiCall 2")
            if (!checkHiCallStatus(context, fragmentManager)) {
                Log.warn(TAG, "startHiCall 2 checkHiCallStatus failed")
                return
            }
            // A missing device type extra defaults to 2.
            var deviceType = IntentHelper.getIntExtra(intent, Constants.EXTRA_DEVICE_TYPE, 2)
            Log.info(TAG, "startHiCall deviceType:"+ deviceType)
            // Without the message feature, the outgoing number extra is removed before dialing.
            if (!AppConfig.getInstance().isSupportMessageFeature) {
                intent.removeExtra(Constants.EXTRA_OUTGOING_NUM)
            }

            // isVideoCall is true only for STATE_BIDIRECTIONAL. For the two listed device types,
            // filterHaiqueDeiceType then downgrades it to receive-only, and it leaves voice calls
            // untouched.
            val isVideoCall = IntentHelper.getIntExtra(intent,
                    TelecomManager.EXTRA_START_CALL_WITH_VIDEO_STATE, 0) == VideoProfile.STATE_BIDIRECTIONAL
            filterHaiqueDeiceType(isVideoCall, deviceType, intent)

            CallUtil.makeCall(context, intent)
        }

        /**
         * Reads the optional columns at the indexes getHiCallProjection stored in HiCallColumns,
         * so the cursor must come from that same projection; each feature check here matches the
         * one that added the column. A missing manual-enable value reads as DEFAULT_HICALL_VALUE
         * and so as false, a missing message switch reads as STATUS_ENABLE and so as enabled, and
         * a null country code becomes an empty string.
         */
        private fun getExtraHiCallStatus(cursor: Cursor,
                                         context: Context,
                                         status: LoginStatus) {
            // Other statuses may not exist, it will not be queried, in orde to reduce the Log
            if (EmuiFeatureManager.isSupportFieldEnableHiCallManually(context)) {
                status.isHiCallEnableManually = (cursor.getIntSafely(HiCallColumns.indexHiCallEnableManually,
                        Constants.DEFAULT_HICALL_VALUE) == Constants.HICALL_ENABLE_MANUALLY)
            }
            if (EmuiFeatureManager.isSupportMessageSwitcherFeature(context)) {
                status.isMessageFeatureEnable = (cursor.getIntSafely(HiCallColumns.indexHiCallEnableMessage,
                        Constants.STATUS_ENABLE) == Constants.STATUS_ENABLE)
            }
            if (EmuiFeatureManager.isSupportHiCallOverSeaFeature(context)) {
                status.countryIso = cursor.getStringSafely(HiCallColumns.indexHiCallCountryIso, "") ?: ""
            }
        }

        private fun getHiCallProjection(context: Context): List<String> {
            // The five base columns keep fixed positions 0 to 4, matching the INDEX_ constants in
            // HiCallColumns, so their order here must not change.
            val data = mutableListOf(HiCallColumns.HICALL_ENABLE,
                    HiCallColumns.HICALL_REGISTER,
                    HiCallColumns.HICALL_REGISETED_NICKNAME,
                    HiCallColumns.HICALL_REGISTED_PHONE_NUMBER,
                    HiCallColumns.HICALL_REGISTERING_BACKGROUND)

            // Each supported optional column takes the next free index and writes it into the
            // shared HiCallColumns field. Example: with only the message switch and country code
            // supported, the message column gets index 5 and the country code gets 6, while
            // indexHiCallEnableManually keeps whatever value it had before.
            var index = data.size
            if (EmuiFeatureManager.isSupportFieldEnableHiCallManually(context)) {
                data.add(HiCallColumns.HICALL_ENABLE_MANUALLY)
                HiCallColumns.indexHiCallEnableManually = index
                ++index
            }
            if (EmuiFeatureManager.isSupportMessageSwitcherFeature(context)) {
                data.add(HiCallColumns.HICALL_ENABLE_MESSAGE)
                HiCallColumns.indexHiCallEnableMessage = index
                ++index
            }
            if (EmuiFeatureManager.isSupportHiCallOverSeaFeature(context)) {
                data.add(HiCallColumns.HICALL_PHONE_NUMBER_COUNTRY_ISO)
                HiCallColumns.indexHiCallCountryIso = index
            }
            return data
        }

        private fun isShowJumpFragment(context: Context?,
                                       isFromDialer: Boolean,
                                       activity: Activity,
                                       intent: Intent): Boolean {
            // Returns true when the caller must not start the chat activity itself. Outside split
            // screen it always returns false. From the dialer it returns true even when
            // appbar_right_container is absent, in which case no fragment is shown. From contacts
            // it returns true only after the fragment is placed in contact_appbar_right_container,
            // and otherwise falls through to false.
            if (DisplayShareUtils.isNeedSplitScreen(context)) {
                if (isFromDialer) {
                    if (activity.findViewById<View?>(R.id.appbar_right_container) != null) {
                        FragmentJumpHelper.showMessageChatFragment(activity, intent, R.id.appbar_right_container, 1)
                    }
                    return true
                } else {
                    if (activity.findViewById<View?>(R.id.contact_appbar_right_container) != null) {
                        FragmentJumpHelper.showMessageChatFragment(activity, intent, R.id.contact_appbar_right_container, 0)
                        return true
                    }
                }
            }
            return false
        }

        fun startCarrierCallSelect(context: Context?,
                                   phoneNumber: ArrayList<String>?,
                                   fragmentManager: FragmentManager? = null,
                                   param: HiCallContactListItemParam) {
            // Only lists with more than one number open the carrier chooser; a null context or
            // list, or a single number, does nothing.
            if (context != null && phoneNumber != null && phoneNumber.size > 1) {
                CarrierCallNumberSelectionDiaglogFragment.show(fragmentManager, phoneNumber, param)
            }
        }

        fun buildAbilityQueryIntent(displayName: String?,
                                    contactId: Long,
                                    phoneNumberList: List<String>?): Intent {
            // The intent is aimed at the device manager service, not an activity;
            // queryHiCallDevice starts the same component with ServiceStartHelper.startService.
            val intent = Intent(Constants.ACTION_HICALL_QUERY_INDIVIDUAL_CONTACT)
            intent.setComponent(ComponentName(
                    Constants.PACKAGE_NAME_HW_MEETIME,
                    Constants.CLASS_NAME_HICALL_UPDATE_SERVICE))
            intent.putExtra(Constants.EXTRA_DISPLAY_NAME, displayName)
            intent.putExtra(Constants.EXTRA_CONTACT_ID, contactId)
            if (phoneNumberList != null && phoneNumberList.isNotEmpty()) {
                // The list is cast to ArrayList, so it must be an ArrayList at runtime; a null or
                // empty list leaves the extra out.
                intent.putExtra(Constants.EXTRA_PHONE_NUMBER_LIST, phoneNumberList as ArrayList<String>)
            }
            return intent
        }

        /**
         * clean HiCallStatus.
         * status LoginStatus
         */
        fun cleanHiCallStatus(status: LoginStatus?) {
            // Resets the account fields to signed-out values and then notifies through
            // AutoRegisterUtils; a null status changes nothing and sends no notification.
            if (status != null) {
                status.isHiCallEnable = false
                status.isHiCallRegistered = false
                status.registerNumber = ""
                status.nickName = ""
                // delete photo
                status.photo = null
                status.isPrivacyAgree = false
                AutoRegisterUtils.notifyHiCallStatusChange()
                Log.warn(TAG, "cleanHiCallStatus")
            }
        }

        fun enableHiCall(context: Context?, isEnable: Boolean) {
            if (null == context) {
                Log.warn(TAG, "enableHiCall: input para error")
                return
            }
            // Opens the enable activity in the PACKAGE_NAME_HW_MEETIME package, with isEnable as
            // the flag for showing the profile activity; start failures are handled by
            // ActivityStartHelper with the given message.
            val intent = Intent()
            intent.setPackage(Constants.PACKAGE_NAME_HW_MEETIME)
            intent.setClassName(Constants.PACKAGE_NAME_HW_MEETIME, Constants.CLASS_NAME_ENABLE_HICALL_ACTIVITY)
            intent.putExtra(Constants.EXTRA_IS_SHOW_PROFIE_ACTIVITY, isEnable)
            ActivityStartHelper.startActivity(context, intent, "start HiCall activity failed")
        }

        fun filterHaiqueDeiceType(isVideoCall: Boolean, deviceType: Int, intent: Intent) {
            // Changes the intent only for video calls. The two DeviceTypeEnum types get
            // STATE_RX_ENABLED, which is receive-only video, and every other type gets
            // STATE_BIDIRECTIONAL, overwriting any earlier value. Voice calls keep whatever video
            // extra the intent already had.
            if (isVideoCall) {
                if (deviceType == DeviceTypeEnum.SMART_DOORBELL_HAIQUE.value()
                        || deviceType == DeviceTypeEnum.SMART_CAMERA_HAIQUE.value()) {
                    intent.putExtra(TelecomManager.EXTRA_START_CALL_WITH_VIDEO_STATE,
                            VideoProfile.STATE_RX_ENABLED)
                    LogUtils.info(TAG, "current device is haique device")
                } else {
                    intent.putExtra(TelecomManager.EXTRA_START_CALL_WITH_VIDEO_STATE,
                            VideoProfile.STATE_BIDIRECTIONAL)
                }
            }
        }

        fun getAccountName(context: Context?): String {
            if (context == null) {
                return ""
            }
            // A null context or a missing preferences object gives an empty name.
            val sharedPreferences = SharePreferenceUtil.getDefaultSpDev(context) ?: return ""
            return sharedPreferences.getString(Constants.KEY_ACCOUNT_NAME, "")!!
        }

        fun getAccountPhoto(context: Context?): String? {
            if (context == null) {
                // Returns an empty string for a null context, but null when the preferences object
                // is missing.
                return ""
            }
            return SharePreferenceUtil.getDefaultSpDev(context)
                    ?.getString(Constants.KEY_ACCOUNT_PHOTO, "")
        }

        fun getCallByHiCallHint(context: Context?, gender: Int, deviceType: Int): String {
            if (context == null) {
                return ""
            }
            // Picks a hint by device-type group, then by gender: 0 gives the male wording, 1 the
            // female wording, and any other value the unknown wording. For example, type 6 with
            // gender 1 gives call_by_hicall_child_watch_hint_female, and type 12 falls into the
            // other-device group.
            return when (deviceType) {
                3, 4 ->
                    return when (gender) {
                        0 -> context.getString(R.string.call_by_hicall_speaker_hint_male)
                        1 -> context.getString(R.string.call_by_hicall_speaker_hint_female)
                        else -> context.getString(R.string.call_by_hicall_speaker_hint_unknown)
                    }
                5, 6 ->
                    return when (gender) {
                        0 -> context.getString(R.string.call_by_hicall_child_watch_hint_male)
                        1 -> context.getString(R.string.call_by_hicall_child_watch_hint_female)
                        else -> context.getString(R.string.call_by_hicall_child_watch_hint_unknown)
                    }
                7, 8 ->
                    return when (gender) {
                        0 -> context.getString(R.string.call_by_hicall_smart_screen_hint_male)
                        1 -> context.getString(R.string.call_by_hicall_smart_screen_hint_female)
                        else -> context.getString(R.string.call_by_hicall_smart_screen_hint_unknown)
                    }
                9 ->
                    when (gender) {
                        0 -> context.getString(R.string.call_by_hicall_pad_hint_male)
                        1 -> context.getString(R.string.call_by_hicall_pad_hint_female)
                        else -> context.getString(R.string.call_by_hicall_pad_hint_unknown)
                    }

                else ->
                    when (gender) {
                        0 -> context.getString(R.string.call_by_hicall_other_device_hint_male)
                        1 -> context.getString(R.string.call_by_hicall_other_device_hint_female)
                        else -> context.getString(R.string.call_by_hicall_other_device_hint_unknown)
                    }
            }
        }

        fun getContactsDeviceName(context: Context?,
                                  contactsName: String?,
                                  deviceType: Int?): String {
            if (context == null || contactsName == null || deviceType == null) {
                return ""
            }
            var originDeviceName = ""
            // The chosen resource is a format string filled with contactsName. Types 12, 10000 and
            // 10001, which have their own names in getDeviceName, fall here to the generic
            // connected-device wording.
            when (deviceType) {
                13 -> originDeviceName = context.getString(R.string.hicall_device_name_study_vision)
                16 -> originDeviceName = context.getString(R.string.hicall_device_type_pc)
                18 -> originDeviceName = context.getString(R.string.hicall_device_type_huawei_robot)
                1, 2 -> originDeviceName = context.getString(R.string.hicall_device_type_phone)
                3, 4 -> originDeviceName = context.getString(
                        R.string.hicall_device_type_speaker)
                5, 6 -> originDeviceName = context.getString(
                        R.string.hicall_device_type_child_watch)
                7, 8 -> originDeviceName = context.getString(R.string.hicall_device_type_tv)
                9 -> originDeviceName = context.getString(R.string.hicall_device_type_pad)
                10002, 10003, 10004, 10006, 10007, 10008 ->
                    originDeviceName = context.getString(R.string.hicall_device_type_other_smart_connected_device)
                else -> originDeviceName = context.getString(R.string.hicall_device_type_other_smart_connected_device)
            }
            return String.format(originDeviceName, contactsName)
        }

        fun getDescriptionText(context: Context?,
                               gender: Int,
                               supportMessageService: Long): String {
            if (context == null) {
                return ""
            }
            // The moments hint is used only when the message feature is on, the HiCar screen is
            // not shown, and supportMessageService passes
            // MeeTimeMessageUtils.isSupportMeeTimeMessage; otherwise the not-supported wording is
            // used. In both cases gender 0, 1 and any other value select male, female and unknown.
            return if (AppConfig.getInstance().isSupportMessageFeature &&
                !HiCarUtils.isInHiCarScreen(context) &&
                    MeeTimeMessageUtils.isSupportMeeTimeMessage(supportMessageService)) {
                when (gender) {
                    0 -> context.getString(R.string.detail_contact_privacy_moments_hint_male)
                    1 -> context.getString(R.string.detail_contact_privacy_moments_hint_female)
                    else -> context.getString(R.string.detail_contact_privacy_moments_hint_unknown)
                }
            }
            else {
                when (gender) {
                    0 -> context.getString(R.string.contact_not_supported_message_male)
                    1 -> context.getString(R.string.contact_not_supported_message_female)
                    else -> context.getString(R.string.contact_not_supported_message_unknown)
                }
            }
        }

        /**
         * return the saved media effect capability
         */
        fun getGuideMediaEffect(context: Context?): Long {
            if (null == context) {
                return Constants.LONG_INVALID_VALUE
            }
            // Returns LONG_INVALID_VALUE (-1) when there is no context, no preferences object or
            // no stored value.
            return SharePreferenceUtil.getDefaultSpDev(context)?.getLong(Constants.KEY_GUIDE_MEDIA_EFFECT,
                    Constants.LONG_INVALID_VALUE) ?: Constants.LONG_INVALID_VALUE
        }

        /**
         * build the intent to make a hiCall.
         *
         * @param devParam param to make call
         */
        fun getHiCallIntent(contactId: Long, devParam: DeviceParam, context: Context): Intent {
            // Returns a bare Intent() with no action, data or extras when the number list is empty
            // or its first number is empty; startHiCall still passes that intent to
            // CallUtil.makeCall.
            var intent = Intent()

            val numberList = devParam.numberList

            if (numberList.isNotEmpty() && !TextUtils.isEmpty(numberList[0])) {
                // The first number is the one dialed. The whole list, formatted for
                // devParam.countryIso by HiCallOverSeaHelper, goes into EXTRA_PHONE_NUMBERS.
                intent = CallUtil.getCallIntent(devParam.numberList[0], null)
                if (contactId != -1L) {
                    // put contact id in extra data, to make call log association contact name
                    intent.putExtra("contact_id_extra", "$contactId")
                }
                if (devParam.isMyOwnDevice) {
                    intent.putExtra(Constants.EXTRA_IS_OWN_DEVICE, true)
                }
                // mark the call should be made using hiCall
                intent.putExtra(Constants.EXTRA_IS_HICALL, true)
                // Runs after the base intent exists so the video extra lands on it; for voice
                // calls it adds nothing.
                filterHaiqueDeiceType(devParam.isVideoCall, devParam.deviceType, intent)
                // put device type and phone number list in extra data
                intent.putExtra(Constants.EXTRA_DEVICE_TYPE, devParam.deviceType)
                if (devParam.geoCode != null) {
                    intent.putExtra(Constants.EXTRA_VIDEO_ALARM_GEOCODE, devParam.geoCode)
                }

                intent.putStringArrayListExtra(Constants.EXTRA_PHONE_NUMBERS,
                        HiCallOverSeaHelper.formatPhoneNumbers(context, ArrayList(devParam.numberList),
                                devParam.countryIso))

                // put deviceComId in extra
                intent.putStringArrayListExtra(Constants.EXTRA_DEVICE_COMID,
                        ArrayList(devParam.devComIdList))

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("IS_NEED_SET_NEW_TASK_FLAG", true)

                // put the outgoing number in extra if it is my own device
                if (!TextUtils.isEmpty(devParam.outgoingNum)) {
                    // A null or empty outgoingNum leaves the outgoing number extra out.
                    intent.putExtra(Constants.EXTRA_OUTGOING_NUM, devParam.outgoingNum)
                }
            }
            return intent
        }

        fun getHiCallIntentProvider(contactId: Long, devParam: DeviceParam): IntentProvider {
            // The intent is built only when getIntent is called, with the Context given at that
            // moment, so changes to the DeviceParam's mutable fields made before then are
            // included.
            return object : IntentProvider() {
                override fun getIntent(context: Context): Intent {
                    return getHiCallIntent(contactId, devParam, context)
                }
            }
        }

        /**
         * get HiCallStatus.
         * @param context Application Context
         * @param status LoginStatus
         */
        @Synchronized
        fun getHiCallStatus(context: Context?, status: LoginStatus?) {
            // Returns at once only when both arguments are null.
            if (context == null && status == null) {
                return
            }
            Log.info(TAG, "getHiCallStatus begin")
            var cursor: Cursor? = null
            val contentResolver = context?.contentResolver
            // The account flag is set before the query, so it is updated even when the cursor is
            // empty or the query fails.
            status?.isHwAccountLogin = isHwAccountLogin(context)
            val uri = Uri.parse(Constants.URI_AUTH_HICALL)
                    .buildUpon()
                    .appendPath(Constants.TABLE_HICALL_STATUS)
                    .build()
            // Building the projection also rewrites the optional column indexes in HiCallColumns.
            // @Synchronized keeps two callers from interleaving that rewrite with the reads that
            // follow.
            val projection = getHiCallProjection(context!!).toTypedArray() // 数组也可以这样进行转换
            try {
                cursor = contentResolver?.query(uri, projection, null, null, null)
                // With no row, every status field except isHwAccountLogin keeps its previous
                // value.
                if (cursor != null && cursor.moveToFirst()) {
                    // read the status value from cursor, if it is 1, hiCall is enable
                    status?.isHiCallEnable = cursor.getIntSafely(HiCallColumns.INDEX_HICALL_ENABLE, Constants.DEFAULT_HICALL_VALUE) == Constants.STATUS_ENABLE
                    status?.isHiCallRegistered = cursor.getIntSafely(HiCallColumns.INDEX_HICALL_REGISTER, Constants.DEFAULT_HICALL_VALUE) == Constants.HICALL_REGISTER
                    status?.isBackgroundRegistering = cursor.getIntSafely(HiCallColumns.INDEX_HICALL_BACKGROUND_REGISTERING, Constants.DEFAULT_HICALL_VALUE) == Constants.HICALL_BACKGROUND_REGISTERING

                    if (null != status) {
                        // registerNumber is copied as read, so a null column gives a null number,
                        // which checkHiCallStatus treats as empty.
                        status.registerNumber = cursor.getString(HiCallColumns.INDEX_HICALL_REGISTED_NUMBER)
                    }

                    // A non-empty nickname from the provider wins. If it is empty and the status
                    // has no nickname yet, the account name stored by saveAccountName is used,
                    // which may itself be empty.
                    val nickName = cursor.getString(HiCallColumns.INDEX_HICALL_REGISTED_NICK_NAME)
                    if (!TextUtils.isEmpty(nickName) && null != status) {
                        status.nickName = nickName
                    }

                    if (TextUtils.isEmpty(status?.nickName) && null != status) {
                        status.nickName = getAccountName(context)
                    }

                    getExtraHiCallStatus(cursor, context, status!!)
                }
            } catch (ss: SecurityException) {
                // the exception occurred if the cursor disable to access. catch it and show error message
                Log.error(TAG, "getHiCallStatus SecurityException")
            } catch (ill: IllegalArgumentException) {
                // Any of the caught exceptions leaves the status partly updated: only the fields
                // read before the failure have changed.
                Log.error(TAG, "getHiCallStatus IllegalArgumentException")
            } catch (sql: SQLiteException) {
                Log.error(TAG, "getHiCallStatus " + ExceptionMapping.getMappedException("SQLiteException"))
            } catch (ise: IllegalStateException) {
                Log.error(TAG, "getHiCallStatus IllegalStateException")
            } finally {
                // close the cursor at last
                cursor?.close()
                Log.info(TAG, "getHiCallStatus begin, auto = " + status?.isBackgroundRegistering)
            }
        }

        fun getHicallFirstTimeClickStatus(context: Context?): Boolean {
            if (context == null) {
                return false
            }
            // Returns false for a null context, a missing preferences object or no stored value.
            return SharePreferenceUtil.getDefaultSpDev(context)
                    ?.getBoolean(Constants.KEY_HICALL_FIRST_TIME_CLICK_STATUS, false) ?: false
        }

        fun getMeetimeEmergencyCallIntent(devParam: DeviceParam, callsTypeFeatures: Long): IntentProvider {
            // Builds the same intent as getHiCallIntent without a contact id, because
            // LONG_INVALID_VALUE is -1, and adds callsTypeFeatures. With an empty number list, the
            // feature extra lands on a bare Intent.
            return object : IntentProvider() {
                override fun getIntent(context: Context): Intent {
                    val intent = getHiCallIntent(Constants.LONG_INVALID_VALUE, devParam, context)
                    intent.putExtra(Constants.EXTRA_DEVICE_FEATURE, callsTypeFeatures)
                    return intent
                }
            }
        }

        fun getMyDeviceName(context: Context?,
                            deviceType: Int?): String {
            if (context == null || deviceType == null) {
                return ""
            }
            // Uses the same type grouping as getDeviceName, but with my-device wording. 10000 and
            // 10001 reuse the plain device_name resources, and unlisted types get the generic
            // my-connected-device wording.
            when (deviceType) {
                12 ->
                    return context.getString(R.string.hicall_device_my_watch)
                13 ->
                    return context.getString(R.string.hicall_device_my_study_vision)
                16 ->
                    return context.getString(R.string.hicall_device_my_pc)
                18 ->
                    return context.getString(R.string.hicall_device_my_huawei_robot)
                1, 2 -> return context.getString(R.string.hicall_device_my_phone)
                3, 4 ->
                    return context.getString(R.string.hicall_device_my_speaker)
                5, 6 ->
                    return context.getString(R.string.hicall_device_my_child_watch)
                7, 8 ->
                    return context.getString(R.string.hicall_device_my_tv)
                9 ->
                    return context.getString(R.string.hicall_device_my_pad)
                10000 ->
                    return context.getString(R.string.device_name_smart_camera)
                10001 ->
                    return context.getString(R.string.device_name_smart_doorbell)
                10002, 10003, 10004, 10006, 10007, 10008 ->
                    return context.getString(R.string.hicall_device_my_smart_connected_device)
                else ->
                    return context.getString(R.string.hicall_device_my_smart_connected_device)
            }
        }

        fun getPermissionStateText(context: Context?,
                                   permissionState: Int,
                                   gender: Int): String {
            if (context == null) {
                return ""
            }
            // permissionState 1 to 4 each select one hide-posts wording, and any other value, such
            // as 0, selects the privacy dynamics hint. Gender then picks male for 0, female for 1
            // and unknown otherwise. For example, state 3 with gender 2 gives
            // enable_hide_my_them_post_unknown.
            return when (permissionState) {
                1 -> when (gender) {
                    0 -> context.getString(R.string.enable_hide_my_post_male)
                    1 -> context.getString(R.string.enable_hide_my_post_female)
                    else -> context.getString(R.string.enable_hide_my_post_unknown)
                }
                2 -> when (gender) {
                    0 -> context.getString(R.string.enable_hide_them_post_male)
                    1 -> context.getString(R.string.enable_hide_them_post_female)
                    else -> context.getString(R.string.enable_hide_them_post_unknown)
                }
                3 -> when (gender) {
                    0 -> context.getString(R.string.enable_hide_my_them_post_male)
                    1 -> context.getString(R.string.enable_hide_my_them_post_female)
                    else -> context.getString(R.string.enable_hide_my_them_post_unknown)
                }
                4 -> when (gender) {
                    0 -> context.getString(R.string.disable_hide_my_them_post_male)
                    1 -> context.getString(R.string.disable_hide_my_them_post_female)
                    else -> context.getString(R.string.disable_hide_my_them_post_unknown)
                }
                else -> when (gender) {
                    0 -> context.getString(R.string.detail_contact_privacy_dynamics_hint_male)
                    1 -> context.getString(R.string.detail_contact_privacy_dynamics_hint_female)
                    else -> context.getString(R.string.detail_contact_privacy_dynamics_hint_unknown)
                }
            }
        }

        /**
         * get the caller app name of a third party call.
         */
        fun getThirdAppName(meetImeExtraInfo: String?): String? {
            // A null or empty input, a missing or non-zero call type
            // (EXTRA_THIRD_PARTY_HIDING_NUMBER is 0), a missing app name or malformed JSON all
            // give an empty string, never null. Example:
            // {"third_party_call_type":0,"caller_app_name":"Demo"} gives Demo, while the same JSON
            // with type 1 gives an empty string.
            if (meetImeExtraInfo != null && meetImeExtraInfo.isNotEmpty()) {
                try {
                    val jsonObj = JSONObject(meetImeExtraInfo)
                    if (!jsonObj.has(Constants.EXTRA_THIRD_PARTY_CALL_TYPE)) {
                        return ""
                    } else if (jsonObj.getInt(Constants.EXTRA_THIRD_PARTY_CALL_TYPE)
                        != Constants.EXTRA_THIRD_PARTY_HIDING_NUMBER) {
                        return ""
                    }
                    if (jsonObj.has(Constants.EXTRA_THIRD_PARTY_CALLER_APP_NAME)) {
                        return jsonObj.getString(Constants.EXTRA_THIRD_PARTY_CALLER_APP_NAME)
                    }
                } catch (json: JSONException) {
                    Log.error(TAG, "json parse failed ")
                }
            }
            return ""
        }

        fun getThirdCallDisabledIntentProvider(isCallee: Boolean): IntentProvider {
            // Unlike ThirdCallDisabledIntentProvider, this intent carries no is_from_third extra
            // and no launch flags.
            return object : IntentProvider() {
                override fun getIntent(context: Context): Intent {
                    val intent = Intent(context, ThirdCallBackDisabledActivity::class.java)
                    intent.putExtra(Constants.EXTRA_IS_FROM_CALLEE, isCallee)
                    return intent
                }
            }
        }

        /**
         * check if the device can be called back; the smart doorbell (10001) can not
         * @param deviceType
         *           device type
         */
        fun isCallbackSupport(deviceType: Int): Boolean {
            return deviceType != 10001
        }

        /**
         * classify device to two category according to private feature
         * to be private: only screen counterpart can answer the call.
         * to be public device(HiCall voice and voice call back feature): all device counterparts can answer the call.
         */
        fun isDevicePrivate(deviceType: Int): Boolean {
            // Eight types count as private: 1, 2, 9, 12, 16, 17, 10000 and 10001. Every other
            // value, including unknown types, counts as public.
            return deviceType == 1 || deviceType == 2 || deviceType == 9 || deviceType == 12 ||
                    deviceType == 16 || deviceType == 17 ||
                    deviceType == 10000 || deviceType == 10001
        }

        fun isExperienceHintShow(context: Context): Boolean {
            // Reads a system setting where a missing value counts as 0, so the hint counts as
            // shown only after saveExperienceHintShow has stored 1.
            return Settings.System.getInt(context.contentResolver, Constants.EXPERIENCE_HICALL_HINT_SHOWN, 0) == 1
        }

        fun isHiCallAppInstalled(context: Context?): Boolean {
            if (context == null) {
                return false
            }
            try {
                // Flags 0 asks only for basic package info; NameNotFoundException means the
                // package is not installed, and the method returns false.
                context.packageManager.getPackageInfo(Constants.PACKAGE_NAME_HWVOIP_SERVICE, 0)
                return true
            } catch (e: PackageManager.NameNotFoundException) {
                Log.warn(TAG, "HiCall app is not install")
            }
            return false
        }

        fun isHicallFeatureUsed(context: Context): Boolean {
            // True only when the hicall_usage_state system setting is exactly 1; a missing value
            // counts as 0.
            return Settings.System.getInt(context.contentResolver, "hicall_usage_state", 0) == 1
        }

        fun isHwAccountLogin(context: Context?): Boolean {
            var result = false
            if (context != null) {
                // True when at least one account of the account type held in Constants exists; a
                // null context gives false.
                val accountManager = context.getSystemService(Context.ACCOUNT_SERVICE) as AccountManager

                val accounts = accountManager.getAccountsByType(Constants.ACCOUNT_TYPE_HUAWEI)
                if (accounts != null && accounts.isNotEmpty()) {
                    result = true
                }
            }
            return result
        }

        /**
         * use to check whether can send voice call/video call to the called
         * only the smart home camera (10000) is a video only device
         * @param deviceType
         *           device type
         */
        fun isOnlyVideoSupport(deviceType: Int): Boolean {
            return deviceType == 10000
        }

        fun isOnlyVoiceSupport(deviceType: Int, isPersonalCall: Boolean): Boolean {
            // Types 3, 4 and 10004 are always voice-only, type 12 is voice-only only for a
            // personal call, and all other types allow video.
            return when (deviceType) {
                3, 4, 10004 ->
                    true
                12 ->
                    return isPersonalCall
                else -> false
            }
        }

        fun launchHintInstallHiCall(context: Context?) {
            if (context == null) {
                return
            }
            // Opens the reinstall dialog activity in the PACKAGE_NAME_PHONE package; a null
            // context starts nothing.
            val intent = Intent()
            intent.setPackage(Constants.PACKAGE_NAME_PHONE)
            intent.setClassName(Constants.PACKAGE_NAME_PHONE, Constants.CLASS_NAME_HICALL_REINSTALL)
            ActivityStartHelper.startActivity(context, intent)
        }

        /**
         * mask phone number, replace the middle digits with ****
         * only when the number length is at least Constants.MOBILE_NUMBER_LENGTH
         *
         * @param inputNumber phone number
         * @return the number after handle.
         */
        fun maskPhoneNumber(inputNumber: String?): String? {
            var inputNumber = inputNumber
            var maskBegin = Constants.MASK_START
            var maskEnd = Constants.MASK_END
            // Null, empty or shorter than MOBILE_NUMBER_LENGTH (11) inputs are returned unchanged.
            // Otherwise the characters at positions 3 to 6 become ****, so 12345678901 gives
            // 123****8901. With the +86 prefix the window shifts by 3, so +8612345678901 gives
            // +86123****8901.
            if (!TextUtils.isEmpty(inputNumber)
                && inputNumber!!.length >= Constants.MOBILE_NUMBER_LENGTH) {
                val sb = StringBuffer(inputNumber)
                // handle Chinese phone number +86xxx...., shift the mask by the prefix length
                if (inputNumber.startsWith(Constants.CHINA_PHONE_PREFIX)) {
                    maskBegin += Constants.CHINA_PHONE_PREFIX.length
                    maskEnd += Constants.CHINA_PHONE_PREFIX.length
                }
                sb.replace(maskBegin, maskEnd, "****")
                inputNumber = sb.toString()
            }
            return inputNumber
        }

        /**
         * modify Device info for public device.
         */
        fun modifyDeviceInfo(context: Context?,
                             deviceData: SmartDevice?,
                             handler: Messenger?) {
            // Sends the whole device entity in a Bundle to the manager service with
            // QUERY_TYPE_MODIFY_DEVICE (3). When a Messenger is given, it travels as
            // EXTRA_CLIENT_MESSENGER for the service's reply.
            if (context == null || deviceData == null) {
                Log.warn(TAG, "modifyDeviceInfo fail, input parameters error")
                return
            }
            Log.info(TAG, "modifyDeviceInfo")
            val intent = Intent()
            intent.setClassName(Constants.PACKAGE_NAME_HW_MEETIME, Constants.CLASS_NAME_HICALL_MANAGER_SERVICE)
            if (handler != null) {
                intent.putExtra(Constants.EXTRA_CLIENT_MESSENGER, handler)
            }
            // set query type to modify device, set modify device entity to extra data
            intent.putExtra(Constants.EXTRA_QUERY_TYPE, Constants.QUERY_TYPE_MODIFY_DEVICE)
            // The bundle keys mirror SmartDevice fields one to one: the profile flags are
            // booleans, and the contacts ability and message service values are longs.
            val deviceEntity = Bundle()
            deviceEntity.putString("device_id", deviceData.deviceId)
            deviceEntity.putString("device_com_id", deviceData.deviceComId)
            deviceEntity.putInt("device_type", deviceData.deviceType)
            deviceEntity.putBoolean("policy_same_vibration", deviceData.policy.isSameVibration)
            deviceEntity.putBoolean("profile_support_audio", deviceData.profileEntry.supportAudio)
            deviceEntity.putBoolean("profile_support_video", deviceData.profileEntry.supportVideo)
            deviceEntity.putBoolean("profile_support_sync_contacts", deviceData.profileEntry.supportSyncContacts)
            deviceEntity.putLong("profile_support_contacts_ability", deviceData.profileEntry.contactsAbility)
            deviceEntity.putBoolean("profile_support_recv_message", deviceData.profileEntry.supportRecvMessage)
            deviceEntity.putBoolean("profile_support_send_message", deviceData.profileEntry.supportSendMessage)
            deviceEntity.putBoolean("profile_support_group_message", deviceData.profileEntry.supportGroupMessage)
            deviceEntity.putBoolean("profile_support_multi_terminal_message",
                    deviceData.profileEntry.supportMultiTerminalMessage)
            deviceEntity.putBoolean("profile_support_multi_party_call", deviceData.profileEntry.supportMultiPartyCall)
            deviceEntity.putLong("profile_support_himessage", deviceData.profileEntry.supportMessageService)
            intent.putExtra(Constants.EXTRA_MODIFY_DEVICE_ENTITY, deviceEntity)
            ServiceStartHelper.startService(context, intent, "HiCallUtils modifyDeviceInfo")
        }

        /**
         * modify Same Vibration.
         */
        fun modifySameVibration(context: Context?,
                                deviceData: SmartDevice?,
                                handler: Messenger?) {
            // Sends only the device id and same-vibration flag, with
            // QUERY_TYPE_MODIFY_SAME_VIBRATION (8), to the manager service.
            if (context == null || deviceData == null) {
                Log.warn(TAG, "modifySameVibration fail, input parameters error")
                return
            }
            Log.info(TAG, "modifySameVibration")
            val intent = Intent()
            intent.setClassName(Constants.PACKAGE_NAME_HW_MEETIME, Constants.CLASS_NAME_HICALL_MANAGER_SERVICE)
            intent.putExtra("device_id", deviceData.deviceId)
            intent.putExtra("same_vibration", deviceData.policy?.isSameVibration)
            intent.putExtra(Constants.EXTRA_QUERY_TYPE, Constants.QUERY_TYPE_MODIFY_SAME_VIBRATION)
            if (handler != null) {
                intent.putExtra(Constants.EXTRA_CLIENT_MESSENGER, handler)
            }
            ServiceStartHelper.startService(context, intent, "HiCallUtils modifySameVibration")
        }

        fun queryHiCallDevice(context: Context?,
                              phoneNumber: String?,
                              handler: Handler?) {
            // Any null argument skips the query. The single number is wrapped in a one-element
            // list, and the Handler in a Messenger, so the service can send results back to that
            // Handler.
            if (context == null || phoneNumber == null || handler == null) {
                return
            }
            val intent = Intent(Constants.ACTION_QUERY_DEVICE_LIST_BY_PHONE_NUMBER)
            intent.setComponent(ComponentName(Constants.PACKAGE_NAME_HW_MEETIME,
                    Constants.CLASS_NAME_HICALL_UPDATE_SERVICE))
            val arrayList = ArrayList<String>()
            arrayList.add(phoneNumber)
            // set the message messenger to client instance
            val clientMessenger = Messenger(handler)
            intent.putStringArrayListExtra(Constants.EXTRA_PHONE_NUMBER_LIST,
                arrayList)
            intent.putExtra(Constants.EXTRA_CLIENT_MESSENGER, clientMessenger)
            ServiceStartHelper.startService(context, intent, "HiCallUtils queryHiCallDevice")
        }

        /***
         *queryHiCallStatusInBackground query hicall status in background thread
         */
        fun queryHiCallStatusInBackground(
                context: Context,
                hiCallStatus: LoginStatus,
                onCompleteMessage: Message?) {
            // Runs on ContactsThreadPool. The provider read and privacy query happen only while
            // LoginStatus.initStatus is unset, so later calls skip them, but onCompleteMessage is
            // sent on every call.
            ContactsThreadPool.getInstance().execute {
                if (!LoginStatus.initStatus) {
                    getHiCallStatus(context, hiCallStatus)
                    AutoRegisterUtils.getHiCallPrivacyStatus(context)
                    LoginStatus.initStatus = true
                }
                onCompleteMessage?.sendToTarget()
            }
        }

        fun removeDevice(context: Context?,
                         deviceData: SmartDevice?,
                         handler: Messenger?) {
            // Sends the device id and type with QUERY_TYPE_REMOVE_DEVICE (6) to the manager
            // service.
            if (context == null || deviceData == null) {
                Log.warn(TAG, "removeDevice fail, input parameters error")
                return
            }
            Log.info(TAG, "removeDevice")
            val intent = Intent()
            intent.setClassName(Constants.PACKAGE_NAME_HW_MEETIME, Constants.CLASS_NAME_HICALL_MANAGER_SERVICE)
            intent.putExtra("device_id", deviceData.deviceId)
            intent.putExtra(Constants.KEY_DEVICE_TYPE, deviceData.deviceType)
            intent.putExtra(Constants.EXTRA_QUERY_TYPE, Constants.QUERY_TYPE_REMOVE_DEVICE)
            if (handler != null) {
                intent.putExtra(Constants.EXTRA_CLIENT_MESSENGER, handler)
            }
            ServiceStartHelper.startService(context, intent, "HiCallUtils removeDevice")
        }

        /**
         * reset the name of PhoneCallDetails by its third party call info
         */
        fun resetNameByThirdInfo(details: PhoneCallDetails?) {
            // Without third-party info the name is kept. Otherwise it becomes the callee info when
            // the user was the callee, or the first caller info when not.
            if (null == details?.thirdCallInfo) {
                return
            }
            if (details.thirdCallInfo.mIsCallee) {
                details.name = details.thirdCallInfo.mCalleeDisplayInfo
            } else {
                details.name = details.thirdCallInfo.mCallerDisplayInfo1
            }
        }

        fun resetThirdInfo(details: PhoneCallDetails?, meetImeExtraInfo: String?) {
            if (details == null) {
                return
            }
            // A null details or empty input leaves thirdCallInfo as it was. JSON without a call
            // type, with a non-zero type, or that fails to parse clears it to null.
            if (TextUtils.isEmpty(meetImeExtraInfo)) {
                return
            }
            try {
                val jsonObj = JSONObject(meetImeExtraInfo)
                if (!jsonObj.has(Constants.EXTRA_THIRD_PARTY_CALL_TYPE)) {
                    details.thirdCallInfo = null
                    return
                } else if (jsonObj.getInt(Constants.EXTRA_THIRD_PARTY_CALL_TYPE)
                    != Constants.EXTRA_THIRD_PARTY_HIDING_NUMBER) {
                    details.thirdCallInfo = null
                    return
                }
                val threadPartyCallInfo = ThirdCallInfo()
                // The raw JSON string is kept as the description.
                threadPartyCallInfo.mDescription = meetImeExtraInfo
                // The presence of the callee key decides the direction. Without it,
                // caller_display_info1 is required, and if that key is absent the resulting
                // JSONException clears thirdCallInfo.
                if (jsonObj.has(Constants.EXTRA_THIRD_PARTY_CALLEE_DISPLAY_INFO)) {
                    threadPartyCallInfo.mIsCallee = true
                    threadPartyCallInfo.mCalleeDisplayInfo =
                        jsonObj.getString(Constants.EXTRA_THIRD_PARTY_CALLEE_DISPLAY_INFO)
                } else {
                    threadPartyCallInfo.mIsCallee = false
                    threadPartyCallInfo.mCallerDisplayInfo1 =
                        jsonObj.getString(Constants.EXTRA_THIRD_PARTY_CALLER_DISPLAY_INFO1)
                }
                if (jsonObj.has(Constants.EXTRA_THIRD_PARTY_CALLER_DISPLAY_INFO2)) {
                    threadPartyCallInfo.mCallerDisplayInfo2 =
                        jsonObj.getString(Constants.EXTRA_THIRD_PARTY_CALLER_DISPLAY_INFO2)
                }
                if (jsonObj.has(Constants.EXTRA_THIRD_PARTY_CALLER_APP_NAME)) {
                    threadPartyCallInfo.mCallerAppName =
                        jsonObj.getString(Constants.EXTRA_THIRD_PARTY_CALLER_APP_NAME)
                }
                if (jsonObj.has(Constants.EXTRA_THIRD_PARTY_CALL_INDEX)) {
                    threadPartyCallInfo.mCallIndex =
                        jsonObj.getString(Constants.EXTRA_THIRD_PARTY_CALL_INDEX)
                }
                details.thirdCallInfo = threadPartyCallInfo
            } catch (json: JSONException) {
                details.thirdCallInfo = null
                Log.error(TAG, "json parse failed ")
            }
        }

        fun saveAccountName(context: Context?,
                            accName: String?) {
            if (context != null && accName != null) {
                // commit() writes synchronously on the calling thread; a null context or name
                // writes nothing.
                SharePreferenceUtil.getDefaultSpDev(context)
                        .edit()
                        .putString(Constants.KEY_ACCOUNT_NAME, accName)
                        .commit()
            }
        }

        fun saveAccountPhoto(context: Context?,
                             photo: String?) {
            if (context != null && photo != null) {
                // Same synchronous write as saveAccountName; the value is read back by
                // getAccountPhoto.
                SharePreferenceUtil.getDefaultSpDev(context)
                        .edit()
                        .putString(Constants.KEY_ACCOUNT_PHOTO, photo)
                        .commit()
            }
        }

        fun saveExperienceHintShow(context: Context) {
            try {
                // Writing needs permission to change system settings; without it the flag is not
                // stored and isExperienceHintShow keeps returning false.
                Settings.System.putInt(context.contentResolver, Constants.EXPERIENCE_HICALL_HINT_SHOWN, 1)
            } catch (securityException: SecurityException) {
                Log.error(TAG, "No permission write setting.")
            }
        }

        /**
         * save the media effect capability
         */
        fun saveGuideMediaEffect(context: Context?,
                                 bitCapability: Long?) {
            if (context != null && bitCapability != null) {
                // Stores the capability bits that getGuideMediaEffect reads back; null arguments
                // write nothing.
                SharePreferenceUtil.getDefaultSpDev(
                        context).edit().putLong(Constants.KEY_GUIDE_MEDIA_EFFECT, bitCapability).commit()
            }
        }

        fun saveHicallFirstTimeClickStatus(context: Context?,
                                           status: Boolean?) {
            if (context != null && status != null) {
                // Stores the flag that getHicallFirstTimeClickStatus reads back; null arguments
                // write nothing.
                SharePreferenceUtil.getDefaultSpDev(context)
                        .edit()
                        .putBoolean(Constants.KEY_HICALL_FIRST_TIME_CLICK_STATUS, status)
                        .commit()
            }
        }

        fun setCallButtonOnClick(context: Context?, deviceData: SmartDevice?, isVideoCall: Boolean,
                                 fragmentManager: FragmentManager?) {
            if (context == null || deviceData == null) {
                Log.warn(TAG, "setCallButtonOnClick parameter invalid")
                return
            }
            // Builds a one-device DeviceParam. A null phone number or com id just leaves that list
            // empty, and an empty number list makes getHiCallIntent return a bare Intent.
            val numberList = ArrayList<String>()
            val phoneNumber = deviceData.phoneNumber
            if (phoneNumber != null) {
                numberList.add(phoneNumber)
            }
            val devComIdList: ArrayList<String> = ArrayList()
            val devComId = deviceData.deviceComId
            if (devComId != null) {
                devComIdList.add(devComId)
            }
            val deviceParam = HiCallUtils.DeviceParam(
                numberList,
                devComIdList,
                deviceData.deviceType,
                isVideoCall)
            // 外呼信息
            deviceParam.isMyOwnDevice = true
            // Marks the target as one of the user's own devices with no chosen outgoing number,
            // then dials without a contact id.
            deviceParam.outgoingNum = ""
            startHiCall(context, -1, deviceParam, fragmentManager)
        }

        fun setShareDeviceSmsButtonOnClick(activity: Activity,
                                           context: Context?,
                                           deviceData: ContactDetailEntry.DetailViewEntry?,
                                           threadType: Int,
                                           isFromDialer: Boolean) {
            if (context == null || deviceData == null) {
                Log.warn(TAG, "setSmsButtonOnClick parameter invalid")
                return
            }
            // Opens the chat activity for a contact's device, with the entry's data field passed
            // as the com id. In split screen the chat may be shown as a fragment instead, and then
            // no activity is started.
            val intent = Intent()
            intent.setComponent(ComponentName(Constants.PACKAGE_NAME_HW_MEETIME,
                "com.huawei.message.chat.ui.MessageChatActivity"))
            intent.putExtra("extra_device_com_id", deviceData.data)
            intent.putExtra(Constants.EXTRA_DISPLAY_NAME, deviceData.displayName)
            intent.putExtra("extra_phone_number", deviceData.normalizedNumber)
            intent.putExtra("extra_hw_account_id", deviceData.hwAccountId)
            intent.putExtra("extra_is_from", 1)
            intent.putExtra(Constants.KEY_DEVICE_TYPE, deviceData.deviceType)
            intent.putExtra("thread_type", threadType)
            if (!TextUtils.isEmpty(deviceData.uid)) {
                intent.putExtra("uid", deviceData.uid)
            }
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

            if (isShowJumpFragment(context, isFromDialer, activity, intent)) {
                return
            }
            ActivityStartHelper.startActivity(context, intent, "start SMS activity failed")
        }

        /**
         * on start sms button clicked.
         */
        fun setSmsButtonOnClick(context: Context?,
                                deviceData: SmartDevice?,
                                hwAccountId: String?) {
            if (context == null || deviceData == null) {
                Log.warn(TAG, "setSmsButtonOnClick parameter invalid")
                return
            }
            // With the message feature on and the HiCar screen not shown, opens the chat activity
            // with a thread type derived from the device type. Otherwise it falls back to the
            // compose activity and passes the contacts display order.
            if (AppConfig.getInstance().isSupportMessageFeature && !HiCarUtils.isInHiCarScreen(context)) {
                val intent = Intent()
                intent.setComponent(ComponentName(Constants.PACKAGE_NAME_HW_MEETIME,
                    "com.huawei.message.chat.ui.MessageChatActivity"))
                intent.putExtra("extra_device_com_id", deviceData.deviceComId)
                intent.putExtra(Constants.EXTRA_DISPLAY_NAME, deviceData.nickName)
                intent.putExtra("extra_phone_number", deviceData.phoneNumber)
                intent.putExtra("extra_is_from", 1)
                intent.putExtra(Constants.KEY_DEVICE_TYPE, deviceData.deviceType)
                intent.putExtra("thread_type",
                        MeeTimeMessageUtils.getMessageThreadType(deviceData.deviceType))
                if (!TextUtils.isEmpty(deviceData.uid)) {
                    intent.putExtra("uid", deviceData.uid)
                }
                if (!TextUtils.isEmpty(hwAccountId)) {
                    intent.putExtra("extra_hw_account_id", hwAccountId)
                }
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

                ActivityStartHelper.startActivity(context, intent, "start SMS activity failed")
            } else {
                val contactsPrefs = ContactsPreferences(context)
                val displayOrder = contactsPrefs.displayOrder
                val mesIntent = Intent()
                val className = Constants.CLASS_NAME_COMPOSE_MESSAGE_ACTIVITY
                mesIntent.setComponent(ComponentName(Constants.PACKAGE_NAME_HW_MEETIME, className))
                mesIntent.putExtra(Constants.EXTRA_DEVICE_COMID, deviceData.deviceComId)
                mesIntent.putExtra(Constants.EXTRA_DISPLAY_NAME, deviceData.nickName)
                mesIntent.putExtra(Constants.EXTRA_DEVICE_TYPE, deviceData.deviceType)
                // In this branch the single phone number goes under EXTRA_PHONE_NUMBERS as a plain
                // String, not a list.
                mesIntent.putExtra(Constants.EXTRA_PHONE_NUMBERS, deviceData.phoneNumber)
                mesIntent.putExtra(Constants.EXTRA_CONTACTS_DISPLAY_ORDER, displayOrder)
                ActivityStartHelper.startActivity(context, mesIntent, "start SMS activity failed")
            }
        }
    }

    /**
     * HiCall constants
     */
    object Constants {
        const val TAG = "HiCallUtils"
        const val EXTRA_NAME = "extra_name"
        const val KEY_DEVICE_LIST = "device_list"
        const val KEY_ONLINE_SEARCH_PHONE_NUMBER = "online_search_phone_number"
        const val KEY_PRIVATE_HICALL_DEVICE_LIST = "private_hicall_device_list"
        const val KEY_ORIGINAL_NUMBERS = "original_numbers"
        const val KEY_GLOBAL_GROUP_ID = "key_group_id"
        const val EXTRA_OUTGOING_NUM = "extra_caller_phone_number"
        const val KEY_NUMBER = "number_key"
        const val KEY_DEVICE_NAME = "device_name"
        const val KEY_DEVICE_TYPE = "device_type"
        const val KEY_DEVICE_PROFILE = "device_profile"
        const val KEY_IS_PRIVATE = "is_private"
        const val KEY_DEVICE_SDK_VERSION = "sdk_version"
        const val KEY_REGISTER_TIME = "register_time"
        const val KEY_COMMUNICATION_ID = "communication_id"
        const val EXTRA_DEVICE_FEATURE = "extra_device_feature"
        const val EXTRA_CONTACT_ID = "extra_contact_id"
        const val EXTAR_RAW_CONTACT_ID = "extra_raw_contact_id"
        const val EXTRA_DISPLAY_NAME = "extra_display_name"
        const val EXTRA_HI_CALL_BACK_VIDEO_INTENT = "extra_caas_call_back_video_intent"
        const val EXTRA_INTRODUCE_PAGE_INDEX = "extra_introduce_page_index"
        const val EXTRA_DEVICE_INFO = "extra_device_information"
        const val EXTRA_MISSED_CALL_COUNT = "extra_missed_call_count"
        const val EXTRA_VIDEO_ALARM_GEOCODE = "video_alarm_geocode"
        const val HICALL_ACCOUNT_TYPE = "com.huawei.meetime.account"
        const val HICALL_ACCOUNT_TYPE_OLD = "com.huawei.hwvoipservice.account"
        const val ACCOUNT_TYPE_HUAWEI: String = "com.huawei.hwid"
        const val KEY_ACCOUNT_NAME = "key_account_name"
        const val KEY_ACCOUNT_PHOTO = "key_account_photo"
        const val PACKAGE_NAME_HW_MEETIME = "com.huawei.meetime"
        const val PACKAGE_NAME_HWVOIP_SERVICE = "com.huawei.hwvoipservice"
        const val PACKAGE_NAME_PHONE = "com.android.phone"
        const val PACKAGE_NAME_SETTINGS = "com.android.settings"
        const val PACKAGE_NAME_HI_IM = "com.huawei.hiim.ui"
        const val CLASS_NAME_ENABLE_HICALL_ACTIVITY = "com.huawei.meetime.login.EnableHiCallActivity"
        const val CLASS_NAME_HICALL_MANAGER_SERVICE = "com.huawei.hicontacts.meetime.HiCallManagerService"
        const val CLASS_NAME_HICALL_UPDATE_SERVICE =
                "com.huawei.hicontacts.meetime.devicemanager.HiCallDeviceManagerService"
        const val CLASS_NAME_PHOTO_SETTING_ACTIVITY =
                "com.huawei.hwvoipservice.contacts.PhotoSettingActivity"
        const val CLASS_NAME_WIRELESS_SETTINGS = "android.settings.WIRELESS_SETTINGS"
        const val CLASS_NAME_HICALL_REINSTALL = "com.android.phone.ui.ReInstallCaasDialogActivity"
        const val CLASS_NAME_HICALL_SETTING_ACTIVITY =
                "com.huawei.meetime.login.HiCallAccountSettingsActivity"
        const val CLASS_NAME_COMPOSE_MESSAGE_ACTIVITY = "com.huawei.hiim.ui.ComposeMessageActivity"
        const val CLASS_NAME_SETTINGS = "com.android.settings.Settings"
        const val CLASS_NAME_HICALL_CHECK_PRIVACY_ACTIVITY = "com.huawei.meetime.privacy.VoipCheckPrivacyActivity"
        const val CLASS_NAME_AUTO_REGISTER_ACTIVITY =
                "com.huawei.meetime.login.AutoRegisterSuccessActivity"
        const val CLASS_NAME_HICALL_INTRODUCE_ACTIVITY = "com.huawei.meetime.contacts.HiCallIntroduceActivity"
        const val CLASS_NAME_HICALL_AUTO_BIND_ACTIVITY ="com.huawei.meetime.login.HiCallAutoBindPhoneNumberActivity"
        const val CLASS_NAME_HICALL_NUMBER_DETECT_SERVICE = "com.huawei.meetime.login.HiCallNoNumberDetectService"
        /**
         * Fallback for missing integer status columns; being 0, it never equals the enabled values
         * below.
         */
        const val DEFAULT_HICALL_VALUE = 0
        const val HI_CALL_DEVICE_NAME_MAX_LINES = 4

        // call type from hiCall
        const val EXTRA_CALL_TYPE = "extra_hicall_call_type"
        const val CAAS_CALL_TYPE_AUDIO = 1
        const val CAAS_CALL_TYPE_VIDEO = 3 // video call
        const val CAAS_CALL_TYPE_MPC_AUDIO = 4 // multi party call using audio
        const val CAAS_CALL_TYPE_MPC_VIDEO = 5 // multi party call using video
        const val CAAS_CALL_TYPE_GROUP_MPC_AUDIO = 6 // group multi party call using audio
        const val CAAS_CALL_TYPE_GROUP_MPC_VIDEO = 7 // group multi party call using video
        const val EXTRA_IS_SHOW_PROFIE_ACTIVITY = "is_should_show_user_profile_activity"

        // constant to show where call come from
        const val MEETIME_TAB_CONTACT = 1

        // constant to status
        const val STATUS_ENABLE = 1
        /**
         * Status columns count as set only when they hold exactly 1.
         */
        const val HICALL_REGISTER = 1
        const val HICALL_ENABLE = 1
        const val HICALL_BACKGROUND_REGISTERING = 1
        const val KEY_AUTO_REGISTER_SUCCESS_ACTIVITY_SHOW_COUNT = "hi_call_auto_register_success_show_count"
        const val SHOW_AUTO_REGISTER_SUCCESS_ACTIVITY_COUNT = 0
        const val EXPERIENCE_HICALL_HINT_SHOWN = "experience_hicall_hint_shown"
        const val HICALL_ENABLE_MANUALLY = 1
        const val KEY_EDIT_NOTE_PROMP = "key_edit_note_promp"
        const val KEY_HICALL_FIRST_TIME_CLICK_STATUS = "key_hicall_first_time_click_status"
        const val KEY_GUIDE_MEDIA_EFFECT = "key_guide_media_effect"
        const val EXTRA_USE_EMUI = "use_emui_ui"
        /**
         * -1 marks both a missing stored long and a call without a contact in getHiCallIntent.
         */
        const val LONG_INVALID_VALUE = -1L

        // number constant
        const val CHINA_PHONE_PREFIX = "+86"
        /**
         * maskPhoneNumber replaces the window from MASK_START to MASK_END, with the end exclusive,
         * in numbers of at least MOBILE_NUMBER_LENGTH characters.
         */
        const val MASK_START = 3
        const val MASK_END = 7
        const val MOBILE_NUMBER_LENGTH = 11
        const val EXTRA_IS_HICALL = "extra_is_hicall"
        const val EXTRA_IS_FROM_THIRD = "is_from_third"
        const val AUTO_REGISTER_COUNT = "auto_register_count"
        const val EXTRA_CONTACTS_DISPLAY_ORDER = "contacts_display_order"

        // caas hicall status uri
        const val URI_AUTH_HICALL = "content://com.huawei.meetime.hicall"
        /**
         * The same path that getHiCallStatus builds at runtime from URI_AUTH_HICALL and
         * TABLE_HICALL_STATUS.
         */
        const val URI_HICALL_STATUS = "content://com.huawei.meetime.hicall/caas_hicall_status"
        const val TABLE_HICALL_STATUS = "caas_hicall_status"

        // extra key for calllog operate
        const val ACTION_REFRESH_MISSEDCALL = "hwvoipservice.intent.action.CALLLOG_REFRESH"
        /**
         * Values for EXTRA_QUERY_TYPE that tell the manager service which operation an intent
         * requests.
         */
        const val QUERY_TYPE_USER_PROFILE = 2
        const val QUERY_TYPE_ACCOUNT_INFO = 5
        const val QUERY_TYPE_MODIFY_DEVICE = 3
        const val QUERY_TYPE_MODIFY_DEVICE_NOTE = 4
        const val QUERY_TYPE_MODIFY_SAME_VIBRATION = 8
        const val QUERY_TYPE_MODIFY_PUBLIC_NAME = 9
        const val QUERY_TYPE_REMOVE_DEVICE = 6
        const val EXTRA_QUERY_TYPE = "extra_query_type"
        const val EXTRA_QUERY_USER_PROFILE = "extra_query_user_profile"
        const val MSG_RESULT_USER_PROFILE = 102031
        const val MSG_RESULT_MODIFY_DEVICE = 102032
        const val MSG_RESULT_MODIFY_NOTE = 102033
        const val MSG_RESULT_MODIFY_SAME_VIBRATION = 102037
        const val MSG_RESULT_ACCOUNT_INFO = 102034
        const val MSG_RESULT_REMOVE_DEVICE = 102035
        const val MSG_RESULT_DIALOG_TIME_OUT = 102038
        const val MSG_RESULT_MODIFY_PUBLIC_NAME = 102039
        const val MSG_RESULT_GET_DEVICE_LIST = 6002
        const val EXTRA_MODIFY_DEVICE_ENTITY = "extra_modify_device_entity"
        const val EXTRA_CLIENT_MESSENGER = "extra_client_messenger"
        const val EXTRA_MODIFY_DEVICE_NOTE = "extra_modify_device_note"
        const val EXTRA_MODIFY_PUBLIC_NAME = "extra_modify_public_name"

        /**
         * HiCallIntentProvider writes the same keys as literal strings, so changing a value here
         * does not change them there.
         */
        const val EXTRA_PHONE_NUMBERS = "extra_phone_numbers"
        const val EXTRA_DEVICE_TYPE = "extra_device_type"
        const val EXTRA_DEVICE_COMID = "extra_deviceComId"
        const val EXTRA_IS_OWN_DEVICE = "extra_is_my_own_device"

        const val KEY_SUPPORT_MESSAGE_SERVICE = "support_message_service"
        const val SUPPORT_MESSAGE_SERVICE = "support_message_service"
        // third party call
        const val EXTRA_IS_STRANGE_NUMBER_CALL = "extra_is_strange_number_call"
        const val EXTRA_IS_FROM_CALLEE = "isCallee"
        const val EXTRA_KEY_IS_MULTIPARTY_CALL = "key_is_multiparty_call"
        const val STRANGE_NUMBER_DEFAULT = 1
        const val INVALID_CONTACT_ID = -1

        // third party call intent extra
        const val EXTRA_THIRD_PARTY_CALL_TYPE = "third_party_call_type"
        /**
         * Only call type 0 counts as a third-party call in getThirdAppName and resetThirdInfo.
         */
        const val EXTRA_THIRD_PARTY_HIDING_NUMBER = 0
        const val EXTRA_THIRD_PARTY_CALLEE_DISPLAY_INFO = "callee_display_info"
        const val EXTRA_THIRD_PARTY_CALLER_DISPLAY_INFO1 = "caller_display_info1"
        const val EXTRA_THIRD_PARTY_CALLER_DISPLAY_INFO2 = "caller_display_info2"
        const val EXTRA_THIRD_PARTY_CALLER_APP_NAME = "caller_app_name"
        const val EXTRA_THIRD_PARTY_CALL_INDEX = "call_index"
        const val EXTRA_THIRD_PARTY_TYPE_INVALID = -1

        const val EXTRA_PHONE_NUMBER_LIST = "extra_phone_number_list"
        const val ACTION_QUERY_DEVICE_LIST_BY_PHONE_NUMBER = "com.huawei.hwvoipservice.intent.ACTION_QUERY_DEVICE_LIST_BY_PHONE_NUMBER"

        /**
         * Holds the same action string as ACTION_QUERY_DEVICE_LIST_BY_PHONE_NUMBER.
         */
        const val ACTION_COTACTS_USER_PROFILE = "com.huawei.hwvoipservice.intent.ACTION_QUERY_DEVICE_LIST_BY_PHONE_NUMBER"
        const val ACTION_HICALL_CHANGE_VIBRATION_STATUS = "com.huawei.hwvoipservice.intent.CHANGE_VIBRATION_STATUS"
        const val ACTION_HICALL_QUERY_INDIVIDUAL_CONTACT = "com.huawei.hwvoipservice.intent.UPDATE_INDICATED_CONTACT"
        const val KEY_ACCOUNT_ID = "account_id"
        const val KEY_DEFAULT_DIGITAL_IDENTIFICATION = 1
        const val KEY_REMOTE_RESULT_MESSAGE = "key_remote_result_message"
        const val KEY_REMOTE_RESULT = "key_remote_result"
        const val INTRODUCE_PAGE_KEY_HICALL = 1
        const val INTRODUCE_PAGE_KEY_CALL_CONTACTS = 2
    }

    data class CursorParam(val begin: Int, val end: Int)

    /**
     * param to make a hiCall to a device
     */
    data class DeviceParam(val numberList: List<String>,
                           val devComIdList: List<String>,
                           val deviceType: Int,
                           val isVideoCall: Boolean) {
        /**
         * Optional call details set after construction. They are read when the intent is built,
         * not when the DeviceParam is created.
         */
        var geoCode: String? = null
        var isMyOwnDevice: Boolean = false
        /**
         * An empty countryIso is passed unchanged to HiCallOverSeaHelper.formatPhoneNumbers.
         */
        var countryIso: String = ""
        var name: String = ""
        /**
         * Null and empty both mean no outgoing number extra.
         */
        var outgoingNum: String? = ""
    }

    /**
     * device profile data mask
     */
    object DeviceProfileMask {
        const val PROFILE_DEFAULT_VALUE = 0
        /**
         * Single-bit flags to AND with a profile value. For example, a profile of 0x03 supports
         * audio and video, and the 0x400 bit marks a device that cannot be called; 0x40 is not
         * assigned here.
         */
        const val PROFILE_MASK_AUDIO_SUPPORT = 0x01
        const val PROFILE_MASK_VIDEO_SUPPORT = 0x02
        const val PROFILE_MASK_SEND_MSG_SUPPORT = 0x04
        const val PROFILE_MASK_RECEIVE_MSG_SUPPORT = 0x08
        const val PROFILE_MASK_GROUP_MSG_SUPPORT = 0x10
        const val PROFILE_MASK_MULTI_TERMINAL_MSG_SUPPORT = 0x20
        const val PROFILE_MASK_PERSONIFICATION_MESSAGE = 0x80
        const val PROFILE_MASK_MULTI_PARTY_CALL = 0x100
        const val PROFILE_MASK_SYNC_CONTACTS_SUPPORT = 0x200
        const val PROFILE_NOT_SUPPORT_BE_CALLED = 0x400
    }

    /**
     * columns for query hiCall status from hiCall provider
     * DO NOT MODIFY the indexes, only can modify the name
     * the indexes of the extra status columns are updated when the projection is built
     */
    object HiCallColumns {
        const val HICALL_ENABLE = "hiCall_enable"
        const val HICALL_REGISTER = "hiCall_registered"
        const val HICALL_REGISETED_NICKNAME = "hiCall_nick_name"
        const val HICALL_REGISTED_PHONE_NUMBER = "hiCall_registed_phonenum"
        const val HICALL_ENABLE_MANUALLY = "hicall_enable_manually"
        const val HICALL_ENABLE_MESSAGE = "hicall_enable_message"
        const val HICALL_PHONE_NUMBER_COUNTRY_ISO = "hicall_phone_number_country_iso"
        const val HICALL_REGISTERING_BACKGROUND = "hicall_registering_background"

        /**
         * These defaults assume all three optional columns exist. getHiCallProjection overwrites
         * each one whose column it adds, so indexes for unsupported features keep their last
         * value.
         */
        var indexHiCallEnableManually = 5
        var indexHiCallEnableMessage = 6
        var indexHiCallCountryIso = 7

        /**
         * Fixed positions of the five base columns in the list built by getHiCallProjection.
         */
        const val INDEX_HICALL_ENABLE = 0
        const val INDEX_HICALL_REGISTER = 1
        const val INDEX_HICALL_REGISTED_NICK_NAME = 2
        const val INDEX_HICALL_REGISTED_NUMBER = 3
        const val INDEX_HICALL_BACKGROUND_REGISTERING = 4
    }

    /**
     * content provider for hiCall devices.
     * 存储设备信息的Content Provider类
     */
    object HiCallDevice {
        /**
         * Same MIME type string as StructuredName.CONTENT_ITEM_TYPE_HICALL.
         */
        const val CONTENT_ITEM_TYPE = "vnd.huawei.cursor.item/hicall_device"
        /**
         * Maps device fields onto generic data columns of contact data rows. HiCallDeviceProfile
         * uses the same data1 and data4 to data9 positions, while data11 and data_sync2 hold
         * different fields in each object.
         */
        const val PHONE_NUMBER = "data1"
        const val DEVICE_COMMUNICATION_ID = "data4"
        const val DEVICE_TYPE = "data5"
        const val IS_PRIVATE = "data6"
        const val DEVICE_PROFILE = "data7"
        const val IS_SAME_VIBRATION = "data8"
        const val DEVICE_ORDINAL = "data9"
        const val REMARK_NAME = "data11"
        const val REGISTER_TIME = "data_sync2"
        const val LATEST_LOGIN_TIME = "data_sync1"
    }

    /**
     * HiCallDeviceProfile save phone numberList about own devices
     */
    object HiCallDeviceProfile {
        const val DEVICE_PHONE_NUMBER = "data1"
        const val DEVICE_COM_ID = "data4"
        const val DEVICE_TYPE = "data5"
        const val IS_PRIVATE = "data6"
        const val DEVICE_PROFILE = "data7"
        const val IS_SAME_VIBRATION = "data8"
        const val DEVICE_ORDINAL = "data9"
        const val DEVICE_MODEL = "data10"
        const val DEVICE_NICK_NAME = "data11"
        const val USER_NAME = "data12"
        const val DEVICE_ID = "data13"
        const val DEVICE_PUBLIC_NAME = "data_sync2"
    }

    data class HighLightParam(val target: String?, val input: String?)

    data class RecentCallParam(val name: String?,
                               val number: String?,
                               val countryIso: String,
                               val comId: String?,
                               val outgoingNum: String)

    data class SearchItemListenerParam(val primaryActionListener: View.OnClickListener?,
                                       val secondaryActionListener: View.OnClickListener?,
                                       val hiCallActionListener: View.OnClickListener?,
                                       val hiCallVoiceActionListener: View.OnClickListener?,
                                       val normalHiCallActionListener: View.OnClickListener?)

    data class SpanEndParam(val tempStart: Int, val index: Int, val keyLength: Int)

    /**
     * hicall contact provider accessor
     */
    object StructuredName {
        const val CONTENT_ITEM_TYPE_HICALL = "vnd.huawei.cursor.item/hicall_device"
        const val CONTENT_ITEM_HICALL = "hicall"
    }
}
