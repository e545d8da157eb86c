/*
 * Loads the call history of a single device and turns it into PhoneCallDetails entries.
 * getCallLogForNumber is the entry point: it returns early when the inherited numbers list is
 * empty, runs queryDeviceCallLog with the first entry as the device id, and passes the cursor to
 * buildCallLogDetails, which takes ownership of it and closes it. Each built entry gets the device
 * type from the base model. An empty numbers list or a failed query gives an empty array, never
 * null.
 */
package com.huawei.hicontacts.meetime.detail

import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.provider.CallLog.Calls
import com.huawei.contacts.standardlib.log.Log
import com.huawei.hicontacts.calllog.CallLogDetailHelper
import com.huawei.hicontacts.calllog.CallLogDetailModel
import com.huawei.contacts.dialpadfeature.dialpad.PhoneCallDetails
import com.huawei.contacts.dialpadfeature.dialpad.util.QueryUtil
import com.huawei.hicontacts.detail.ShareState

/**
 * 获取通话记录和组装通话记录
 */
class DeviceCallLogDetailModel(val mContext: Context, state: ShareState)
    : CallLogDetailModel(mContext, state) {
    /**
     *  组装通话记录
     *
     * @param cursor 通话记录存储表
     *
     * @return 通话记录数组
     *
     */
    private fun buildCallLogDetails(cursor: Cursor): Array<PhoneCallDetails> {
        val phoneCallDetailsList: MutableList<PhoneCallDetails> = ArrayList()
        try {
            // Rows come in Calls.DEFAULT_SORT_ORDER (newest first) and the array keeps that order.
            // Every row is built against the same number, numbers[0], and rows are skipped only if
            // the list is empty.
            while (cursor.moveToNext()) {
                if (numbers.size > 0) {
                    val phoneNumber: String = numbers[0] as String
                    val phoneCallDetails =
                        callLogDetailHelper.getPhoneCallDetailsForUri(cursor, phoneNumberHelper, phoneNumber)
                    phoneCallDetails.deviceType = super.getDeviceType()
                    phoneCallDetailsList.add(phoneCallDetails)
                }
            }
        } finally {
            // Closing in finally releases the cursor even if building a row throws. That exception
            // still propagates, so the cache clear below is then skipped.
            cursor.close()
        }
        callLogDetailHelper.clearNumberInfoCache()
        return phoneCallDetailsList.toTypedArray()
    }

    /**
     *  获取通话记录
     *
     * @return 通话记录存储表
     *
     */
    private fun queryDeviceCallLog(): Cursor? {
        // Keeps rows whose device id matches the argument, whose type is not 6 and whose component
        // is in the helper's list. Each row must also have either a null data5 or a data2 that is
        // present and not '0'.
        val selection = "hicall_device_com_id=? AND (type <> 6) AND subscription_component_name IN " +
            CallLogDetailHelper.getHicallComponents() +
            "AND (data5 is null OR (data2 != '0' AND data2 is not null))"
        val selectionArgs = arrayOf(numbers[0] as String)
        val outCursor: Cursor?
        try {
            outCursor = mContext.contentResolver.query(QueryUtil.getCallsContentUri(),
                CallLogDetailHelper.getCallLogProjection(mContext), selection, selectionArgs,
                Calls.DEFAULT_SORT_ORDER)
        } catch (sqlexception: SQLException) {
            Log.error(TAG, "update,exception ", sqlexception)
            // Both failure paths return null, which getCallLogForNumber turns into an empty array.
            // Only the SQLException branch logs the exception object.
            return null
        } catch (ex: Exception) {
            Log.error(TAG, "update,Exception")
            return null
        }
        return outCursor
    }

    /**
     *  获取通话记录
     *
     * @return 通话记录数组
     *
     */
    override fun getCallLogForNumber(): Array<PhoneCallDetails> {
        if (numbers.isEmpty()) {
            return arrayOf()
        }
        // A null cursor also ends in an empty array, whether it comes from a caught exception or
        // from the resolver itself.
        val cursor: Cursor = queryDeviceCallLog() ?: return arrayOf()
        return buildCallLogDetails(cursor)
    }

    companion object {
        private const val TAG = "DeviceCallLogDetailModel"
    }
}
