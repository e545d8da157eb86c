/*
 * Turns the rows of a missed-call cursor into a list of CallReminderEntry objects.
 * CaasMissedCallLogColumnsIndex fixes the position of each column, so the query that produced the
 * cursor must project its columns in exactly that order. getCallReminderEntrys walks the cursor
 * once, from the first row to the last. For each row it reads every field by index with a fallback
 * value, turns the 0/1 integer flags into booleans and builds one entry. The class keeps no state
 * between calls apart from its constant tag and fallback string.
 */
package com.huawei.hicontacts.callreminder.voip

import android.database.Cursor
import com.huawei.contacts.standardlib.getIntSafely
import com.huawei.contacts.standardlib.getLongSafely
import com.huawei.contacts.standardlib.getStringSafely
import com.huawei.contacts.standardlib.log.Log

class CallReminderModel : IcallReminderModel {
    private val TAG = "CallReminderModel"
    @Suppress("PrivatePropertyName")
    private val defaultString: String = ""
    /**
     * Zero-based column positions in the cursor. Reading is purely positional, so inserting or
     * reordering a column in the projection moves every later field onto the wrong index without
     * any error here.
     */
    object CaasMissedCallLogColumnsIndex {
        const val CONTACT_NAME = 0
        const val CONTACT_ID = 1
        const val CONTACT_PIC = 2
        const val READ_FLAG = 3
        const val DELETE_FLAG = 4
        const val PHONE_NUM = 5
        const val COM_ID = 6
        const val CONTACT_PROFILE = 7
        const val CALL_TYPE = 8
        const val DEVICE_TYPE = 9
        const val CALL_TIME = 10
        const val LOOKUP_KEY = 11
        const val CALL_ID = 12
        const val SELF_DEVICE = 13
        const val REMARK_CLASSIFY = 14
        const val DEVICE_REMARK = 15
        const val REMARK_NUM = 16
        const val THIRD_PARTY_APP_NAME = 17
        const val THIRD_PARTY_CALLER_INFO = 18
        const val THIRD_PARTY_CALLER_EXT_INFO = 19
        const val HW_ACCOUNT_ID = 20
        const val MEETIME_DEFAULT_NUMBER = 21
        const val ROOM_ID = 22
        const val IS_ROOM_VALID = 23
        const val GROUP_ID = 24
        const val GROUP_NAME = 25
        const val PARTICIPANTS_NAME = 26
        const val PARTICIPANTS_DIGEST = 27
    }
    /**
     * Returns null, not an empty list, when the cursor is null, already closed or has no rows,
     * because moveToFirst fails on an empty cursor. The cursor is left past its last row and is
     * not closed, so closing it stays with the caller.
     */
    override fun getCallReminderEntrys(cursor: Cursor?): ArrayList<CallReminderEntry>? {
        if (cursor == null || cursor.isClosed || !cursor.moveToFirst()) {
            Log.error(TAG, "getCallReminderEntry cursor is null")
            return null
        }
        val callReminderEntries: ArrayList<CallReminderEntry> = arrayListOf()
        // A do-while is needed because moveToFirst above has already placed the cursor on the
        // first row; a plain while on moveToNext would skip that row.
        do {
            // contactName, phoneNum, comId and meetimeDefaultNumber are forced to the empty
            // fallback when the read yields null. Every other string field goes into the entry as
            // whatever the read returned, which may be null.
            var contactName: String? = cursor.getStringSafely(CaasMissedCallLogColumnsIndex.CONTACT_NAME, defaultString)
            if (contactName == null) {
                contactName = defaultString
            }
            val contactId: Long = cursor.getLongSafely(CaasMissedCallLogColumnsIndex.CONTACT_ID, 0)
            val contactPic: String? = cursor.getStringSafely(CaasMissedCallLogColumnsIndex.CONTACT_PIC, defaultString)
            val read: Int = cursor.getIntSafely(CaasMissedCallLogColumnsIndex.READ_FLAG, 0)
            // Only a stored 1 counts as read: 0, the fallback 0 or any other number such as 2
            // gives false. The self-device and room-valid flags below follow the same rule.
            val flagRead: Boolean = read == 1
            var phoneNum: String? = cursor.getStringSafely(CaasMissedCallLogColumnsIndex.PHONE_NUM, defaultString)
            if (phoneNum == null) {
                phoneNum = defaultString
            }
            var comId: String? = cursor.getStringSafely(CaasMissedCallLogColumnsIndex.COM_ID, defaultString)
            if (comId == null) {
                comId = defaultString
            }
            val contactProfile: Int = cursor.getIntSafely(CaasMissedCallLogColumnsIndex.CONTACT_PROFILE, 0)
            val callType: Int = cursor.getIntSafely(CaasMissedCallLogColumnsIndex.CALL_TYPE, 0)
            val deviceType: Int = cursor.getIntSafely(CaasMissedCallLogColumnsIndex.DEVICE_TYPE, 0)
            val callTime: Long = cursor.getLongSafely(CaasMissedCallLogColumnsIndex.CALL_TIME, 0)
            val lookupKey: String? = cursor.getStringSafely(CaasMissedCallLogColumnsIndex.LOOKUP_KEY, defaultString)
            val callId: Long = cursor.getLongSafely(CaasMissedCallLogColumnsIndex.CALL_ID, 0)
            val selfDevice: Int = cursor.getIntSafely(CaasMissedCallLogColumnsIndex.SELF_DEVICE, 0)
            val flagSelfDevice: Boolean = selfDevice == 1
            val remarkClassify: String? = cursor.getStringSafely(CaasMissedCallLogColumnsIndex.REMARK_CLASSIFY, defaultString)
            val deviceRemark: String? = cursor.getStringSafely(CaasMissedCallLogColumnsIndex.DEVICE_REMARK, defaultString)
            val remarkNum: Int = cursor.getIntSafely(CaasMissedCallLogColumnsIndex.REMARK_NUM, 0)
            val thirdPartyAppName: String? = cursor.getStringSafely(CaasMissedCallLogColumnsIndex.THIRD_PARTY_APP_NAME,
                defaultString)
            val thirdPartyCallerInfo: String? = cursor.getStringSafely(CaasMissedCallLogColumnsIndex.THIRD_PARTY_CALLER_INFO,
                defaultString)
            val thirdPartyCallerExtInfo: String? = cursor.getStringSafely(
                CaasMissedCallLogColumnsIndex.THIRD_PARTY_CALLER_EXT_INFO, defaultString)
            val hwAccountId: String? = cursor.getStringSafely(CaasMissedCallLogColumnsIndex.HW_ACCOUNT_ID, defaultString)
            var meetimeDefaultNumber: String? = cursor.getStringSafely(CaasMissedCallLogColumnsIndex.MEETIME_DEFAULT_NUMBER,
                defaultString)
            if (meetimeDefaultNumber == null) {
                meetimeDefaultNumber = defaultString
            }
            val roomId: String? = cursor.getStringSafely(CaasMissedCallLogColumnsIndex.ROOM_ID, defaultString)
            val isValid: Boolean = cursor.getIntSafely(CaasMissedCallLogColumnsIndex.IS_ROOM_VALID, 0) == 1
            val groupId: String? = cursor.getStringSafely(CaasMissedCallLogColumnsIndex.GROUP_ID, defaultString)
            val groupName: String? = cursor.getStringSafely(CaasMissedCallLogColumnsIndex.GROUP_NAME, defaultString)
            val participantsName: String? = cursor.getStringSafely(CaasMissedCallLogColumnsIndex.PARTICIPANTS_NAME, defaultString)
            val participantsDigest: String? = cursor.getStringSafely(CaasMissedCallLogColumnsIndex.PARTICIPANTS_DIGEST, defaultString)
            // Arguments are positional and must follow the order of the CallReminderEntry
            // constructor, with the three booleans in the slots for the read, self-device and
            // room-valid flags.
            val callReminderEntry = CallReminderEntry(contactName, contactId, contactPic, flagRead,
                phoneNum, comId, contactProfile, callType, deviceType, callTime, lookupKey, callId,
                flagSelfDevice, remarkClassify, deviceRemark, remarkNum, thirdPartyAppName, thirdPartyCallerInfo,
                thirdPartyCallerExtInfo, hwAccountId, meetimeDefaultNumber, roomId, isValid, groupId,
                groupName, participantsName, participantsDigest)
            callReminderEntries.add(callReminderEntry)
        } while (cursor.moveToNext())
        return callReminderEntries
    }
}
