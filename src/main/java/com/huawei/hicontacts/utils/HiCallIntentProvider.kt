/*
 * Builds the call intent for a device call started from a call log entry, and fills it only when
 * getIntent runs with the caller's Context. The first entry of devParam.numberList becomes the
 * dialed number through CallUtil.getCallIntent, and the other DeviceParam fields become extras.
 * For own devices the numbers are looked up in MyDeviceInfo by com id, with the country-formatted
 * number list as the fallback; other devices always get the formatted list. Unlike
 * HiCallUtils.getHiCallIntent, it sets the video state extra directly rather than through
 * filterHaiqueDeiceType, and it adds no new-task boolean extra.
 */
package com.huawei.hicontacts.utils


import com.huawei.base.utils.MoreStrings
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.telecom.VideoProfile
import android.text.TextUtils

import com.huawei.base.utils.LogUtils
import com.huawei.hicontacts.HiCallOverSeaHelper
import com.huawei.hicontacts.calllog.IntentProvider

@SuppressLint("WrongConstant")
class HiCallIntentProvider(private val devParam: HiCallUtils.DeviceParam, private val contactId: Long) : IntentProvider() {
    override fun getIntent(context: Context): Intent {
        var intent = Intent()
        // With an empty number list or an empty first number, no extra is added and the bare
        // Intent() is returned, with no action or data.
        if (!devParam.numberList.isNullOrEmpty()
            && !TextUtils.isEmpty(devParam.numberList[0])
        ) {
            intent = CallUtil.getCallIntent(devParam.numberList[0], null)
            // -1 marks a call without a contact, so the contact id extra is left out; otherwise
            // the id is stored as a String, not a Long.
            if (contactId != -1L) {
                intent.putExtra("contact_id_extra", contactId.toString())
            }
            if (devParam.isMyOwnDevice) {
                LogUtils.info("HiCallUtils", "getHiCallIntentProvider isMyOwnDevice:${devParam.isMyOwnDevice}")
                intent.putExtra("extra_is_my_own_device", true)
            }
            intent.putExtra("extra_is_hicall", true)
            // Video calls always ask for bidirectional video here, whatever the device type, so
            // receive-only device types are not downgraded on this path.
            if (devParam.isVideoCall) {
                intent.putExtra(
                    "android.telecom.extra.START_CALL_WITH_VIDEO_STATE",
                    VideoProfile.STATE_BIDIRECTIONAL
                )
            }
            intent.putExtra("extra_device_type", devParam.deviceType)
            if (null != devParam.geoCode) {
                intent.putExtra("video_alarm_geocode", devParam.geoCode)
            }
            if (devParam.isMyOwnDevice) {
                // Prefer the numbers bound to the own devices' com ids, fall back to the formatted number list
                val numberList: ArrayList<String> = ArrayList()
                // Each com id is looked up in MyDeviceInfo, and ids without a non-empty number are
                // skipped, so the list can come out shorter than devComIdList.
                if (devParam.devComIdList.isNotEmpty()) {
                    devParam.devComIdList.forEach {
                        val number = MyDeviceInfo.instance.getPhoneNumberByComid(it)
                        if (number != null && !TextUtils.isEmpty(number)) {
                            numberList.add(number)
                        }
                        LogUtils.info("HiCallUtils", "getHiCallIntentProvider comid:${MoreStrings.toSafeString(it)}")
                    }
                }
                var deviceNumbers = numberList
                // When no com id resolved to a number, for example because devComIdList is empty,
                // the plain number list is formatted with devParam.countryIso instead.
                if (deviceNumbers.isEmpty()) {
                    deviceNumbers = HiCallOverSeaHelper.formatPhoneNumbers(
                        context,
                        ArrayList(devParam.numberList),
                        devParam.countryIso
                    )
                }
                intent.putStringArrayListExtra("extra_phone_numbers", deviceNumbers)
                LogUtils.info(
                    "HiCallUtils", "start from calllog, is mydevice, " +
                            "number: ${deviceNumbers.map {
                                MoreStrings.maskPhoneNumber(it)
                            }}"
                )
            } else {
                val newList = HiCallOverSeaHelper.formatPhoneNumbers(
                    context,
                    ArrayList(devParam.numberList), devParam.countryIso
                )
                intent.putStringArrayListExtra("extra_phone_numbers", newList)
                LogUtils.info(
                    "HiCallUtils", "start from calllog,is not mydevice, " +
                            "number: ${newList.map {
                                MoreStrings.maskPhoneNumber(it)
                            }}"
                )
            }
            // The com id list is copied into an ArrayList because putStringArrayListExtra only
            // accepts that type.
            intent.putStringArrayListExtra(
                "extra_deviceComId",
                ArrayList(devParam.devComIdList)
            )
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // A null or empty outgoingNum leaves the caller number extra out.
            if (!TextUtils.isEmpty(devParam.outgoingNum)) {
                LogUtils.info("HiCallUtils", "getHiCallIntentProvider outgoingNum:${MoreStrings.maskPhoneNumber(devParam.outgoingNum)}")
                intent.putExtra("extra_caller_phone_number", devParam.outgoingNum)
            }
        }
        return intent
    }
}
