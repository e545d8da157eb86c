/*
 * Builds the Intent that opens a detail screen for one call-log entry, reading from both the
 * adapter's cursor and the entry's PhoneCallDetails. getIntent first moves the shared cursor to
 * the entry's position, then picks a target: the multi-party screen when a room id is set, the
 * device screen for HiCall profiles without third-party info, or otherwise the contact detail
 * screen, which gets many cursor columns as extras. For grouped entries, the helpers read one id
 * per row while advancing the cursor, so they rely on getIntent having positioned it first and
 * leave it moved past the group.
 */
package com.huawei.hicontacts.calllog


import com.huawei.contacts.dialpadfeature.dialpad.PhoneCallDetails
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.text.TextUtils
import com.huawei.base.utils.DisplayShareUtils
import com.huawei.contacts.standardlib.getIntSafely
import com.huawei.hicontactlib.utils.CommonContactsUtils
import com.huawei.hicontacts.meetime.detail.DeviceDetailActivity
import com.huawei.hicontacts.meetime.detail.ThirdCallDetailActivity
import com.huawei.hicontacts.mpc.MpcDetailActivity
import com.huawei.hicontacts.utils.CaasUtils
import com.huawei.hicontacts.utils.CommonConstants
import com.huawei.hicontacts.utils.CommonUtilMethods

class CallLogCallDetailIntentProvider(
    private val details: PhoneCallDetails?,
    private val callLogAdapterCursor: Cursor?,
    private val groupSize: Int,
    private val isHiCallProfile: Boolean
) : IntentProvider() {

    /**
     * Collects ids starting at the cursor's current row. With groupSize 3 and the cursor on row 5,
     * it reads column 0 of rows 5, 6 and 7 and leaves the cursor on row 8. A group of one uses the
     * detail's own row id and leaves the cursor where it is.
     */
    private fun getCallLogIds(details: PhoneCallDetails, cursor: Cursor, groupSize: Int): LongArray {
        val logIds: LongArray
        if (groupSize > 1) {
            logIds = LongArray(groupSize)
            for (i in 0 until groupSize) {
                logIds[i] = cursor.getLong(0)
                cursor.moveToNext()
            }
        } else {
            logIds = longArrayOf(details.mRowId)
        }
        return logIds
    }

    private fun getHiCallDeviceViewIntent(
        context: Context, details: PhoneCallDetails, cursor: Cursor, groupSize: Int
    ): Intent {
        val intent = Intent()
        intent.setClass(context, DeviceDetailActivity::class.java)
        // The device id also fills the call-log number extra on this path.
        intent.putExtra("extra_deviceComId", details.getDevComId())
        intent.putExtra("EXTRA_CALL_LOG_NUMBER", details.getDevComId())
        intent.putExtra("EXTRA_OUTGOING_NUM", details.getOutgoingNum())
        intent.putExtra("EXTRA_CALL_LOG_IDS", getCallLogIds(details, cursor, groupSize))
        intent.putExtra("EXTRA_DEVICE_TYPE", details.getDeviceType())
        return intent
    }

    private fun getMultiPartyCallDetailIntent(
        context: Context, details: PhoneCallDetails, cursor: Cursor, groupSize: Int
    ): Intent {
        val intent = Intent()
        intent.setClass(context, MpcDetailActivity::class.java)
        intent.putExtra("key_is_multiparty_call", true)
        intent.putExtra("EXTRA_CALL_LOG_IDS", getCallLogIds(details, cursor, groupSize))
        intent.putExtra("calls_id", details.mCallId)
        intent.putExtra("global_group_id", details.mGroupId)
        intent.putExtra("global_group_name", details.getGroupName())
        intent.putExtra("participants_digest", details.getParticipantsDigest())
        return intent
    }

    override fun getIntent(context: Context?): Intent? {
        // A closed or missing cursor yields no intent, so callers must handle null.
        if (context == null || callLogAdapterCursor == null || callLogAdapterCursor.isClosed) {
            return null
        }
        // Positioning must come before the header check and every column read below, because they
        // all read the current row.
        callLogAdapterCursor.moveToPosition(details!!.mPos)
        if (CallLogQuery.isSectionHeader(callLogAdapterCursor)) {
            return null
        }
        if (!TextUtils.isEmpty(details.getRoomId())) {
            return getMultiPartyCallDetailIntent(context, details, callLogAdapterCursor, groupSize)
        }
        if (isHiCallProfile && details.getThirdCallInfo() == null) {
            return getHiCallDeviceViewIntent(context, details, callLogAdapterCursor, groupSize)
        }

        val intent = Intent()
        intent.component =
            ComponentName(CommonConstants.getMeeTimePackageName(), "com.huawei.hicontacts.activities.ContactDetailActivity")

        // The contact URI comes from column 10, falling back to the cached string on the details;
        // only a null from both marks the call as having no name.
        var contactUriString = callLogAdapterCursor.getString(10)
        if (contactUriString == null) {
            contactUriString = details.mCachedContactUriString
        }

        if (contactUriString != null) {
            intent.data = Uri.parse(contactUriString)
        } else {
            intent.putExtra("EXTRA_CALL_LOG_NONAME_CALL", true)
        }

        // Flags a no-name HiCall when there is no contact URI, a device id is present and the
        // features do not mark a handset device.
        if (TextUtils.isEmpty(contactUriString) && !TextUtils.isEmpty(details.getDevComId()) && !CaasUtils.isHiCallHandleSetDevice(details.mCallsTypeFeatures)) {
            intent.putExtra("is_no_name_hicall", true)
        }

        // The raw number is kept because it is reused as the fallback for formatting and as the
        // reference in the group matching below.
        val callLogNumber = callLogAdapterCursor.getString(1)
        val presentation = callLogAdapterCursor.getIntSafely(16, 3)
        if (callLogNumber != null) {
            intent.putExtra("EXTRA_CALL_LOG_NUMBER", callLogNumber)
        }
        intent.putExtra("EXTRA_CALLS_TYPE_FEATURES", details.mCallsTypeFeatures)
        intent.putExtra("EXTRA_OUTGOING_NUM", details.getOutgoingNum())
        intent.putExtra(
            "EXTRA_CALL_LOG_POST_DIAL_DIGITS",
            callLogAdapterCursor.getString(CallLogQuery.POST_DIAL_DIGITS)
        )

        callLogAdapterCursor.getString(6)?.let {
            intent.putExtra("EXTRA_CALL_LOG_GEO", it)
        }

        val countryIso = callLogAdapterCursor.getString(5)
        countryIso?.let {
            intent.putExtra("EXTRA_CALL_LOG_COUNTRY_ISO", it)
        }

        // Formatted number precedence: the details' string, then column 14, then the raw number
        // formatted with the current country ISO.
        val formattedNumStr = details.getFormattedNumberStr()
        if (formattedNumStr != null) {
            intent.putExtra("EXTRA_CALL_LOG_FORMATTED_NUM", formattedNumStr)
        } else {
            val formattedNum = callLogAdapterCursor.getString(14)
            val formatted = formattedNum ?: CommonContactsUtils.formatPhoneNumber(
                callLogNumber, null, CommonContactsUtils.getCurrentCountryIso(context), context
            )
            intent.putExtra("EXTRA_CALL_LOG_FORMATTED_NUM", formatted)
        }

        callLogAdapterCursor.getString(12)?.let {
            intent.putExtra("EXTRA_NORMALIZED_NUMBER", it)
        }

        callLogAdapterCursor.getString(3)?.let {
            intent.putExtra("EXTRA_DURATION", it)
        }

        intent.putExtra("EXTRA_CALL_LOG_PRESENTATION", presentation)

        // The three mark extras are sent together, and only when mark info is non-empty.
        if (!TextUtils.isEmpty(details.numberMarkInfo)) {
            intent.putExtra("EXTRA_CALL_LOG_MARKINFO", details.numberMarkInfo)
            intent.putExtra("EXTRA_CALL_LOG_ORIGIN_MARK_INFO", details.mOriginMarkInfo)
            intent.putExtra("mark_type", details.mMarkType)
        }

        intent.putExtra("INTENT_FROM_DIALER", true)
        intent.putExtra("EXTRA_IGNORE_INCOMING_CALLLOG_IDS", true)
        intent.putExtra("contact_display_name", details.getName())
        intent.putExtra("EXTRA_DEVICE_TYPE", details.getDeviceType())

        // Reads groupSize rows from the positioned row onward, so the cursor ends past the group.
        if (groupSize > 1) {
            val callLogIdsList = ArrayList<Long>(groupSize)
            val isHiCall = CaasUtils.isHiCallbyFeature(details.mFeature.toLong())
            // With custom number matching, only grouped rows matching this entry's name/number are collected.
            for (i in 0 until groupSize) {
                // This value does not change between iterations; when it is true, a row counts
                // only if it matches by name or number and its number also compares equal once
                // country ISOs are taken into account.
                val needMatchCurrentNumber = !isHiCall &&
                        CommonConstants.IS_HW_CUSTOM_NUMBER_MATCHING_ENABLED

                if (!needMatchCurrentNumber) {
                    callLogIdsList.add(callLogAdapterCursor.getLong(0))
                } else if (CommonUtilMethods.equalByNameOrNumber(
                        details.getName(), callLogNumber, callLogAdapterCursor.getString(7), callLogAdapterCursor.getString(1)
                ) && CommonUtilMethods.compareNumsHw(
                        callLogNumber, countryIso, callLogAdapterCursor.getString(1), callLogAdapterCursor.getString(5)
                )) {
                    callLogIdsList.add(callLogAdapterCursor.getLong(0))
                }
                callLogAdapterCursor.moveToNext()
            }
            // Copies into a LongArray whose length is the number of matched rows, which can be
            // less than groupSize.
            val callLogIds = LongArray(callLogIdsList.size)
            var i = 0
            for (value in callLogIdsList) {
                callLogIds[i++] = value
            }
            intent.putExtra("EXTRA_CALL_LOG_IDS", callLogIds)
        } else {
            val ids = longArrayOf(details.mRowId)
            intent.putExtra("EXTRA_CALL_LOG_IDS", ids)
        }

        intent.putExtra("contact_display_name_is_special_num", details.mIsSpecialNumber)
        // The selected row id is added only when the screen is split.
        if (DisplayShareUtils.isNeedSplitScreen(context)) {
            intent.putExtra("EXTRA_ID_SELECTED", details.mRowId)
        }

        // Third-party calls replace the component set above with ThirdCallDetailActivity and
        // overwrite INTENT_FROM_DIALER with false. All extras gathered so far still go along.
        if (details.getThirdCallInfo() != null) {
            intent.setClass(context, ThirdCallDetailActivity::class.java)
            intent.putExtra("is_from_third", true)
            intent.putExtra("extra_app_info", details.getThirdCallInfo()!!.mDescription)
            details.getThirdCallInfo()?.let { thirdCallInfo ->
                intent.putExtra("extra_caller_app_name", thirdCallInfo.mCallerAppName)
                val isCallee = thirdCallInfo.mIsCallee
                intent.putExtra("extra_third_call_is_calleee", isCallee)
                intent.putExtra("INTENT_FROM_DIALER", false)
                intent.putExtra("extra_is_my_device", thirdCallInfo.mIsContact)
                // A callee gets one display name; a caller gets two display fields.
                if (isCallee) {
                    intent.putExtra("extra_third_call_name", thirdCallInfo.mCalleeDisplayInfo)
                } else {
                    intent.putExtra("extra_third_call_name", thirdCallInfo.mCallerDisplayInfo1)
                    intent.putExtra("extra_caller_display_info", thirdCallInfo.mCallerDisplayInfo2)
                }
            }
        }
        return intent
    }
}
