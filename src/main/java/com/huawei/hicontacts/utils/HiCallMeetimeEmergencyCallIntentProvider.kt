/*
 * Builds a call intent to the first number of a DeviceParam, carrying only the device type and the
 * callsTypeFeatures value as extras and set to start in a new task; an empty number list yields a
 * bare Intent().
 */
package com.huawei.hicontacts.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent

import com.huawei.hicontacts.calllog.IntentProvider

@SuppressLint("WrongConstant")
class HiCallMeetimeEmergencyCallIntentProvider(
    private val devParam: HiCallUtils.DeviceParam,
    private val callsTypeFeatures: Long) : IntentProvider() {
    override fun getIntent(context: Context): Intent {
        val intent = Intent()
        if (devParam.numberList.isEmpty()) {
            return intent
        }
        val intent_call = CallUtil.getCallIntent(devParam.numberList[0], null)
        intent_call.putExtra("extra_device_type", devParam.deviceType)
        intent_call.putExtra("extra_device_feature", callsTypeFeatures)
        intent_call.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return intent_call
    }
}
