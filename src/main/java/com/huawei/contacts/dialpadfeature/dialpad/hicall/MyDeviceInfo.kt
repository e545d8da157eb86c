/*
 * Keeps two separate sets of device com IDs in one lazily created instance that is shared across
 * the process. Each add, query and clear method touches only its own set. Empty or null IDs are
 * never stored and always query as false. Both sets are synchronized, so callers on different
 * threads may add and query without locking.
 */
package com.huawei.contacts.dialpadfeature.dialpad.hicall

import android.text.TextUtils
import java.util.Collections
import java.util.HashSet

class MyDeviceInfo private constructor() {
    companion object {
        @Volatile
        private var mInstance: MyDeviceInfo? = null
        val instance: MyDeviceInfo
            get() {
                // This is double-checked locking. The volatile field is read once without a lock,
                // and only a null result takes the lock and checks again, so threads racing on
                // first access still end up with one instance.
                var result = mInstance
                if (result == null) {
                    synchronized(mLock) {
                        result = mInstance
                        if (result == null) {
                            result = MyDeviceInfo()
                            mInstance = result
                        }
                    }
                }
                return result!!
            }
        private val mLock = Any()
    }

    private val mDeviceComIdList: MutableSet<String> =
        Collections.synchronizedSet(HashSet())

    private val mDeviceOrMyselfComIdList: MutableSet<String> =
        Collections.synchronizedSet(HashSet())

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

    fun clear() {
        mDeviceComIdList.clear()
    }

    fun clearDeviceOrMyself() {
        mDeviceOrMyselfComIdList.clear()
    }

    fun isMyDevice(deviceComId: String?): Boolean {
        return if (!TextUtils.isEmpty(deviceComId)) {
            mDeviceComIdList.contains(deviceComId)
        } else false
    }

    fun isMyDeviceOrMyself(deviceComId: String?): Boolean {
        return if (!TextUtils.isEmpty(deviceComId)) {
            mDeviceOrMyselfComIdList.contains(deviceComId)
        } else false
    }
}
