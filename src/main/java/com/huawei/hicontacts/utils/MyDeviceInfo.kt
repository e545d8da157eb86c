package com.huawei.hicontacts.utils

import android.text.TextUtils
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

/**
 * The user's own MeeTime devices as the profile lists them: their communication ids (with the
 * user himself), and the phone number of each.
 */
class MyDeviceInfo private constructor() {
    companion object {
        private val sInstance = MyDeviceInfo()

        @JvmStatic
        fun getInstance(): MyDeviceInfo = sInstance

        /** The same instance, for callers that read it as a property. */
        @get:JvmName("instanceValue")
        val instance: MyDeviceInfo
            get() = sInstance
    }

    private val mDeviceComIdList: MutableSet<String> = Collections.synchronizedSet(HashSet())

    private val mDeviceOrMyselfComIdList: MutableSet<String> = Collections.synchronizedSet(HashSet())

    private val mPhoneNumberByComId: MutableMap<String, String> = ConcurrentHashMap()

    /** Null or empty ids are ignored. */
    fun addDevice(deviceComId: String?) {
        if (!TextUtils.isEmpty(deviceComId)) {
            mDeviceComIdList.add(deviceComId!!)
        }
    }

    fun addDeviceOrMyself(deviceComId: String?) {
        if (!TextUtils.isEmpty(deviceComId)) {
            mDeviceOrMyselfComIdList.add(deviceComId!!)
        }
    }

    /** Keeps the phone number of the device. */
    fun addDeviceComIdAndPhoneNumber(deviceComId: String?, phoneNumber: String?) {
        if (!TextUtils.isEmpty(deviceComId) && phoneNumber != null) {
            mPhoneNumberByComId[deviceComId!!] = phoneNumber
        }
    }

    fun getPhoneNumberByComid(deviceComId: String?): String? {
        return if (TextUtils.isEmpty(deviceComId)) null else mPhoneNumberByComId[deviceComId!!]
    }

    fun clear() {
        mDeviceComIdList.clear()
    }

    fun clearDeviceOrMyself() {
        mDeviceOrMyselfComIdList.clear()
        mPhoneNumberByComId.clear()
    }

    /** Whether no device (or the user himself) is known yet. */
    fun isDeviceListIsEmpty(): Boolean = mDeviceOrMyselfComIdList.isEmpty()

    fun isMyDevice(deviceComId: String?): Boolean =
        !TextUtils.isEmpty(deviceComId) && mDeviceComIdList.contains(deviceComId)

    fun isMyDeviceOrMyself(deviceComId: String?): Boolean =
        !TextUtils.isEmpty(deviceComId) && mDeviceOrMyselfComIdList.contains(deviceComId)
}
