/*
 * Loads the call history of one number, limited to calls that belong to a given third-party app.
 * getCallLogForNumber checks that there is a number and an app name from the shared state's extra
 * info. It then queries the call log provider, converting each row to PhoneCallDetails through the
 * inherited helper. Any missing input or query failure yields an empty array, not null.
 */
package com.huawei.hicontacts.meetime.detail

import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.provider.CallLog

import com.huawei.contacts.standardlib.log.Log
import com.huawei.hicontacts.calllog.CallLogDetailHelper
import com.huawei.hicontacts.calllog.CallLogDetailModel
import com.huawei.contacts.dialpadfeature.dialpad.PhoneCallDetails
import com.huawei.contacts.dialpadfeature.dialpad.util.QueryUtil
import com.huawei.hicontacts.detail.ShareState
import com.huawei.hicontacts.utils.HiCallUtils

class ThirdCallLogDetailModel(val mContext: Context, state: ShareState) :
    CallLogDetailModel(mContext, state) {
    /**
     * The cursor is closed by use even if conversion throws; rows keep the query's newest-first
     * order, and the helper's number cache is cleared after each build.
     */
    private fun buildCallLogDetails(cursor: Cursor): Array<PhoneCallDetails> {
        val details: MutableList<PhoneCallDetails> = ArrayList()
        cursor.use {
            while (cursor.moveToNext()) {
                details.add(callLogDetailHelper.getPhoneCallDetailsForUri(cursor, phoneNumberHelper))
            }
        }
        callLogDetailHelper.clearNumberInfoCache()
        return details.toTypedArray()
    }

    /**
     * The selection has three placeholders, bound in order. It matches the number with
     * PHONE_NUMBERS_EQUAL, excludes deleted and blocked entries, and requires either data2 = 0
     * with data3 equal to the app name, or data5 containing the app-name field. For app "X", the
     * third argument is %"caller_app_name":"X"%.
     */
    private fun queryThirdCallLog(appName: String): Cursor? {
        val selection = StringBuilder()
        // Filter number
        selection.append("(").append("PHONE_NUMBERS_EQUAL")
        selection.append("(" + CallLog.Calls.NUMBER + ", ?)")
        // Filter deleted call logs
        selection.append(") AND deleted = 0")
        // Filter blocked call logs
        selection.append(" AND ").append(CallLog.Calls.TYPE).append(" <> ")
          .append(CallLog.Calls.BLOCKED_TYPE)
        // Filter third app call logs
        selection.append(" AND ((").append("data2").append(" = 0")
        selection.append(" AND ").append("data3").append(" = ?")
        selection.append(") OR ").append("data5").append(" LIKE ?")
        selection.append(")")

        // Only the first number is matched, even when the model holds several.
        val selectionArgs = arrayOf(numbers[0], appName, "%\"caller_app_name\":\"" + appName + "\"%")
        val projection: Array<String?> = CallLogDetailHelper.getCallLogProjection(mContext)
        // Two extra columns are appended after the standard projection, so the standard column
        // indices are unchanged.
        val projectionTmp = arrayOfNulls<String>(projection.size + 2)
        System.arraycopy(projection, 0, projectionTmp, 0, projection.size)
        projectionTmp[projectionTmp.size - 2] = "data5"
        projectionTmp[projectionTmp.size - 1] = "data2"
        // Any exception is logged and null is returned, which the caller turns into an empty
        // result.
        try {
            return mContext.contentResolver.query(
                QueryUtil.getCallsContentUri(), projectionTmp, selection.toString(),
                selectionArgs, "date DESC"
            )
        } catch (e: SQLException) {
            Log.error(TAG, "update,exception ", e)
        } catch (e: Exception) {
            Log.error(TAG, "update,Exception")
        }
        return null
    }

    override fun getCallLogForNumber(): Array<PhoneCallDetails> {
        if (numbers.isEmpty()) {
            return arrayOf()
        }

        // mState may be null; a null or empty app name returns an empty array without querying.
        val thirdAppName = HiCallUtils.getThirdAppName(mState?.getExtraInfo())
        if (thirdAppName == null || thirdAppName.isEmpty()) {
            return arrayOf()
        }

        val cursor = queryThirdCallLog(thirdAppName) ?: return arrayOf()
        return buildCallLogDetails(cursor)
    }

    companion object {
        private const val TAG: String = "ThirdCallLogDetailModel"
    }
}
