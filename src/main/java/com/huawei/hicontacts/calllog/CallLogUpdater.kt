/*
 * Keeps the cached contact columns of call-log rows in step with fresh contact lookups, working on
 * a low-priority background thread. Callers add number, country and row requests to a shared
 * queue, and QueryThread takes them one at a time while the list is not flinging. For each request
 * it looks up contact or multi-party room info, compares it with the row's cached values, and
 * writes only the changed columns through the content resolver. Once the queue is empty, the
 * thread asks the item callback to redraw if any request reported a change, then waits on the
 * queue. startRequestProcessing must run before queued work is handled, and stopRequestProcessing
 * ends the thread.
 */
package com.huawei.hicontacts.calllog

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDiskIOException
import android.text.TextUtils
import com.huawei.contacts.dialpadfeature.dialpad.format.FormatUtils
import com.huawei.contacts.standardlib.hicall.YellowPageMeetimeUtil
import com.huawei.contacts.standardlib.log.Log
import com.huawei.contacts.standardlib.manager.ProviderCompatibilityManager
import com.huawei.contacts.standardlib.util.DbUtils
import com.huawei.hicontactlib.utils.LanguageUtil
import com.huawei.contacts.dialpadfeature.dialpad.util.QueryUtil
import com.huawei.hicontacts.utils.ContactsUtils
import com.huawei.hicontacts.utils.EmuiFeatureManager
import com.huawei.hicontacts.utils.GeoUtil
import com.huawei.hicontacts.utils.HiCallUtils
import com.huawei.base.utils.MoreStrings
import com.huawei.hicontacts.utils.Objects
import com.huawei.hicontacts.utils.UriUtils
import java.lang.ref.WeakReference
import java.util.LinkedList

/**
 * The updater holds its Context strongly, while QueryThread holds the updater only weakly, so the
 * thread does not keep the updater alive.
 */
class CallLogUpdater(val mContext: Context) {
    /**
     * Gets cancelDraw when a fling starts and needReDraw after a batch in which at least one
     * request reported a change.
     */
    var mLoadCallLogItemCallBack: ICallLogItemDataSource.ILoadCallLogItemCallBack? = null
    /**
     * Built once with the country ISO known at construction, and not refreshed afterwards.
     */
    private val contactInfoHelper =
        ContactInfoHelper(mContext, GeoUtil.getCurrentCountryIso(mContext))
    /**
     * Used instead of contactInfoHelper for rows that carry a multiPartyCallRoomId.
     */
    private val multipartyCallInfoHelper = MultiPartyCallInfoHelper(mContext)
    /**
     * Rows whose number is a key here are never rewritten; the map may be null.
     */
    private val specialNumbersMap = ContactsUtils.getPredefinedMap(mContext)
    /**
     * Its answer for each processed request decides whether a redraw is requested; with no
     * callback set, no redraw is ever triggered.
     */
    var mContactInfoQueryCallback: ContactInfoQueryCallback? = null
    /**
     * While true, QueryThread dequeues nothing and keeps waiting.
     */
    private var isListViewFling = false
    /**
     * FIFO queue that also serves as the monitor for wait and notifyAll; equal requests are not
     * added twice.
     */
    private val requests = LinkedList<ContactInfoRequest>()
    /**
     * Null when no thread is running; startRequestProcessing creates a thread only in that state.
     */
    private var queryThread: QueryThread? = null

    /**
     * Compares each cached column of the row with the fresh lookup and puts only the differing
     * ones into values, returning true if any were put. For example, if only the photo id differs
     * (0 cached, 12 fresh), values holds just photo_id=12 and the result is true.
     */
    private fun convertCallLogInfoToCV(
        values: ContentValues,
        updatedInfo: ContactInfo,
        callLogInfo: ContactInfo
    ): Boolean {
        // On HiCall rows this can be a device display name rather than the contact name.
        val newContactName = getNameToShow(updatedInfo, callLogInfo)
        var hasChanged = false

        // Whether the cached name has changed.
        hasChanged = hasNameChanged(values, newContactName, callLogInfo, hasChanged)

        // Whether the hiCall device remark name has changed.
        hasChanged = hasRemarkNameChanged(values, updatedInfo, callLogInfo, hasChanged)
        if (updatedInfo.type != callLogInfo.type) {
            values.put("numbertype", updatedInfo.type)
            hasChanged = true
        }
        if (!TextUtils.equals(
                updatedInfo.label,
                callLogInfo.label
            )
        ) {
            values.put("numberlabel", updatedInfo.label)
            hasChanged = true
        }
        if (!UriUtils.areEqual(
                updatedInfo.lookupUri,
                callLogInfo.lookupUri
            )
        ) {
            values.put("lookup_uri", UriUtils.uriToString(updatedInfo.lookupUri))
            hasChanged = true
        }
        if (!TextUtils.equals(
                updatedInfo.normalizedNumber,
                callLogInfo.normalizedNumber
            )
        ) {
            values.put("normalized_number", updatedInfo.normalizedNumber)
            hasChanged = true
        }
        // The fresh number is compared with the row's cached matched number, not with its number.
        if (!TextUtils.equals(
                updatedInfo.number,
                callLogInfo.cachedMatchedNumber
            )
        ) {
            values.put("matched_number", updatedInfo.number)
            hasChanged = true
        }
        if (updatedInfo.photoId != callLogInfo.photoId) {
            values.put("photo_id", updatedInfo.photoId)
            hasChanged = true
        }
        if (!TextUtils.equals(
                updatedInfo.formattedNumber,
                callLogInfo.formattedNumber
            )
        ) {
            values.put("formatted_number", updatedInfo.formattedNumber)
            hasChanged = true
        }
        // The two Meetime account columns are compared and written only when the provider supports
        // them.
        if (ProviderCompatibilityManager.isMeetimeSupportMultiNumberMultiAccount(mContext)
            && !TextUtils.equals(updatedInfo.outgoingNum, callLogInfo.outgoingNum)
        ) {
            values.put("meetime_default_number", updatedInfo.outgoingNum)
            hasChanged = true
        }
        if (ProviderCompatibilityManager.isMeetimeSupportMultiNumberMultiAccount(mContext)
            && !TextUtils.equals(updatedInfo.hwAccountId, callLogInfo.hwAccountId)
        ) {
            values.put("hw_account_id", updatedInfo.hwAccountId)
            hasChanged = true
        }
        if (EmuiFeatureManager.isCPSupportMeetimeExtInfo(
                mContext
            ) && !TextUtils.equals(
                updatedInfo.getmMeetimeExtInfo(),
                callLogInfo.getmMeetimeExtInfo()
            )
        ) {
            Log.debug(
                TAG,
                "convertCallLogInfoToCV updated Ext Info： " + updatedInfo.getmMeetimeExtInfo()
            )
            Log.debug(
                TAG,
                "convertCallLogInfoToCV callLog Ext Info： " + callLogInfo.getmMeetimeExtInfo()
            )
            values.put("meetime_ext_info", updatedInfo.getmMeetimeExtInfo())
            hasChanged = true
        }

        // The non-short-circuit or makes the multi-party comparison always run, so its columns are
        // added to values even when earlier fields have already changed.
        return hasChanged or isMultiPartyCallLogNeedUpdate(values, updatedInfo, callLogInfo)
    }

    /**
     * Returns the remark name of the row's first HiCall device, or null when the row has no
     * devices.
     */
    private fun getCallLogRemarkName(callLogInfo: ContactInfo): String? {
        var callLogRemarkName: String? = null
        if (callLogInfo.hiCallDeviceList != null && callLogInfo.hiCallDeviceList.isNotEmpty()) {
            callLogRemarkName = callLogInfo.hiCallDeviceList[0]
                .remarkName
            Log.debug(
                TAG,
                "getCallLogRemarkName remarkName:" + MoreStrings.toSafeString(
                    callLogRemarkName
                ) + ",deviceType：" + callLogInfo.hiCallDeviceList[0]
                    .deviceType + ",displayName:" + MoreStrings.toSafeString(
                    callLogInfo.hiCallDeviceList[0]
                        .displayName
                )
            )
        }
        return callLogRemarkName
    }

    /**
     * Picks the fresh name first, then the fresh mark content, then the row's mark content, taking
     * mark content only when its mark type is "w3". Returns null when none applies.
     */
    private fun getContactName(
        updatedInfo: ContactInfo,
        callLogInfo: ContactInfo
    ): String? {
        var name: String? = null
        if (!TextUtils.isEmpty(updatedInfo.name)) {
            name = updatedInfo.name
        } else if (!TextUtils.isEmpty(updatedInfo.markContent)
            && !TextUtils.isEmpty(updatedInfo.markType)
            && updatedInfo.markType.equals("w3")
        ) {
            name = updatedInfo.markContent
        } else if (!TextUtils.isEmpty(callLogInfo.markContent)
            && !TextUtils.isEmpty(callLogInfo.markType)
            && callLogInfo.markType.equals("w3")
        ) {
            name = callLogInfo.markContent
        }
        return name
    }

    /**
     * Returns the remark name of the fresh device whose deviceComId matches the row's first
     * device. There is no break, so the last match wins, and the result is null if either list is
     * empty or nothing matches.
     */
    private fun getDeviceRemarkName(
        updatedInfo: ContactInfo,
        callLogInfo: ContactInfo
    ): String? {
        var deviceRemarkName: String? = null
        if (callLogInfo.hiCallDeviceList == null || callLogInfo.hiCallDeviceList.isEmpty()) {
            return deviceRemarkName
        }
        if (updatedInfo.hiCallDeviceList == null || updatedInfo.hiCallDeviceList.isEmpty()) {
            return deviceRemarkName
        }
        for (updatedInfoHiCallDevice in updatedInfo.hiCallDeviceList) {
            if (updatedInfoHiCallDevice.deviceComId == callLogInfo.hiCallDeviceList[0]
                    .deviceComId
            ) {
                deviceRemarkName = updatedInfoHiCallDevice.remarkName
            }
        }
        return deviceRemarkName
    }

    /**
     * A row with no HiCall devices simply gets the fresh name. If the fresh info has devices, the
     * name is the display name of the first device matching the row's first deviceComId.
     * Otherwise, for a non-private device type, the contact name is combined with the device type.
     * An empty or null result falls back to the fresh name.
     */
    private fun getNameToShow(
        updatedInfo: ContactInfo,
        callLogInfo: ContactInfo
    ): String? {
        var newContactName: String? = null
        if (callLogInfo.hiCallDeviceList == null || callLogInfo.hiCallDeviceList.isEmpty()) {
            return updatedInfo.name
        }

        // get the corresponding device nickname
        if (updatedInfo.hiCallDeviceList != null && !updatedInfo.hiCallDeviceList.isEmpty()) {
            for (updatedInfoHiCallDevice in updatedInfo.hiCallDeviceList) {
                if (updatedInfoHiCallDevice.deviceComId == callLogInfo.hiCallDeviceList[0]
                        .deviceComId
                ) {
                    newContactName = updatedInfoHiCallDevice.displayName
                    break
                }
            }
        } else {
            if (!HiCallUtils.isDevicePrivate(
                    callLogInfo.hiCallDeviceList[0].deviceType
                )
            ) {
                var contactName = getContactName(updatedInfo, callLogInfo)

                // In right-to-left layouts, the name is forced left-to-right before it is combined
                // with the device name.
                if (contactName != null && LanguageUtil.isLayoutRTL()) {
                    contactName = FormatUtils.forceLeftToRight(contactName)
                }

                if (contactName != null) {
                    newContactName = HiCallUtils.getContactsDeviceName(
                        mContext, contactName,
                        callLogInfo.hiCallDeviceList[0].deviceType
                    )
                }
            }
        }
        if (newContactName == null || newContactName.isEmpty()) {
            newContactName = updatedInfo.name
        }
        return newContactName
    }

    /**
     * The first guard treats null and "" as equal. TextUtils.equals(null, "") is false, so without
     * that guard a row with an empty name would be rewritten on every pass.
     */
    private fun hasNameChanged(
        values: ContentValues, newContactName: String?,
        callLogInfo: ContactInfo, hasChanged: Boolean
    ): Boolean {
        var hasChanged = hasChanged
        if (!(TextUtils.isEmpty(newContactName) && TextUtils.isEmpty(callLogInfo.name)) && !TextUtils.equals(
                newContactName,
                callLogInfo.name
            )
        ) {
            values.put("name", newContactName)
            hasChanged = true
        }
        return hasChanged
    }

    /**
     * Writes the fresh device remark name into data4 when it differs from the row's. Two nulls
     * count as equal, so nothing is written in that case.
     */
    private fun hasRemarkNameChanged(
        values: ContentValues,
        updatedInfo: ContactInfo, callLogInfo: ContactInfo,
        hasChanged: Boolean
    ): Boolean {
        var hasChanged = hasChanged
        val updatedDeviceRemarkName = getDeviceRemarkName(updatedInfo, callLogInfo)
        val callLogRemarkName = getCallLogRemarkName(callLogInfo)
        if (!TextUtils.equals(updatedDeviceRemarkName, callLogRemarkName)) {
            values.put(
                "data4",
                updatedDeviceRemarkName
            )
            hasChanged = true
        }
        return hasChanged
    }

    /**
     * Runs only when multi-party calls are supported. It compares five multi-party columns and
     * returns its own flag, separate from the caller's.
     */
    private fun isMultiPartyCallLogNeedUpdate(
        values: ContentValues,
        updatedInfo: ContactInfo, callLogInfo: ContactInfo
    ): Boolean {
        var needUpdate = false
        if (EmuiFeatureManager.isMeetimeSupportMultiPartyCall()) {
            if (updatedInfo.isMultiPartyCallRoomValid != callLogInfo.isMultiPartyCallRoomValid) {
                values.put(
                    "is_room_valid",
                    updatedInfo.isMultiPartyCallRoomValid
                )
                needUpdate = true
            }
            if (!TextUtils.equals(
                    updatedInfo.multiPartyCallGroupId,
                    callLogInfo.multiPartyCallGroupId
                )
            ) {
                values.put(
                    "global_group_id",
                    updatedInfo.multiPartyCallGroupId
                )
                needUpdate = true
            }
            if (!TextUtils.equals(
                    updatedInfo.multiPartyCallGroupName,
                    callLogInfo.multiPartyCallGroupName
                )
            ) {
                values.put(
                    "global_group_name",
                    updatedInfo.multiPartyCallGroupName
                )
                needUpdate = true
            }
            if (!TextUtils.equals(
                    updatedInfo.multiPartyCallParticipantsNames,
                    callLogInfo.multiPartyCallParticipantsNames
                )
            ) {
                values.put(
                    "participants_name",
                    updatedInfo.multiPartyCallParticipantsNames
                )
                needUpdate = true
            }
            if (!TextUtils.equals(
                    updatedInfo.multiPartyCallParticipantsDigest,
                    callLogInfo.multiPartyCallParticipantsDigest
                )
            ) {
                values.put(
                    "participants_digest",
                    updatedInfo.multiPartyCallParticipantsDigest
                )
                needUpdate = true
            }
        }
        return needUpdate
    }

    /**
     * Fills the multi-party columns unconditionally, with no comparison, and is used when there is
     * no cached row info to compare against.
     */
    private fun putMultiPartyCallLogValues(values: ContentValues,
                                           updatedInfo: ContactInfo) {
        if (EmuiFeatureManager.isMeetimeSupportMultiPartyCall()) {
            values.put("is_room_valid", updatedInfo.isMultiPartyCallRoomValid)
            values.put("global_group_id", updatedInfo.multiPartyCallGroupId)
            values.put("global_group_name", updatedInfo.multiPartyCallGroupName)
            values.put("participants_name",
                updatedInfo.multiPartyCallParticipantsNames)
        }
    }

    /**
     * Looks up by room id when the row has one and by number otherwise. A null lookup writes
     * nothing and returns false. The result is the callback's verdict, and QueryThread collects it
     * into needNotify.
     */
    private fun queryContactInfo(number: String?, countryIso: String?,
                                 callLogInfo: ContactInfo): Boolean {
        var updatedInfo: ContactInfo?
        updatedInfo = if (TextUtils.isEmpty(callLogInfo.multiPartyCallRoomId)) {
            contactInfoHelper.lookupNumber(number, countryIso, callLogInfo)
        } else {
            multipartyCallInfoHelper.lookupRoomId(callLogInfo)
        }
        if (updatedInfo == null) {
            return false
        }
        // Fills lookupUri from the cached string so the URI comparison in convertCallLogInfoToCV
        // checks against what the row actually stores.
        if (callLogInfo.lookupUri == null) {
            callLogInfo.lookupUri =
                UriUtils.parseUriOrNull(callLogInfo.cachedLookUpUriString)
        }
        updateCallLogContactInfoCache(number, countryIso, updatedInfo, callLogInfo)

        return mContactInfoQueryCallback != null
                && mContactInfoQueryCallback!!.isContactInfoUpdated(
            updatedInfo,
            number,
            countryIso,
            callLogInfo
        )
    }

    /**
     * Writes the looked-up contact info into the cached columns of the call log.
     */
    private fun updateCallLogContactInfoCache(
        number: String?,
        countryIso: String?,
        updatedInfo: ContactInfo,
        callLogInfo: ContactInfo?
    ) {
        // Yellow-page Meetime rows take the separate emergency-name path and skip the general
        // column diff.
        if (callLogInfo != null && YellowPageMeetimeUtil.isYellowPageMeetimeCallLog(
                callLogInfo.getCallsTypeFeatures(),
                number
            )
        ) {
            updateEmergencyCallName(number, countryIso, callLogInfo)
            return
        }
        val values = ContentValues()

        // Predefined numbers are not updated
        if (specialNumbersMap != null && specialNumbersMap.containsKey(number)) {
            return
        }
        // When row info is present, only changed columns are written, and an unchanged row returns
        // here without touching the database. Without row info, the full set of columns is
        // written.
        if (callLogInfo != null) {
            if (!convertCallLogInfoToCV(values, updatedInfo, callLogInfo)) {
                return
            }
        } else {
            values.put("name", updatedInfo.name)
            values.put("numbertype", updatedInfo.type)
            values.put("numberlabel", updatedInfo.label)
            values.put("lookup_uri", UriUtils.uriToString(updatedInfo.lookupUri))
            values.put("matched_number", updatedInfo.number)
            values.put("normalized_number", updatedInfo.normalizedNumber)
            values.put("photo_id", updatedInfo.photoId)
            values.put("formatted_number", updatedInfo.formattedNumber)
            if (ProviderCompatibilityManager.isMeetimeSupportMultiNumberMultiAccount(mContext)) {
                values.put("meetime_default_number", updatedInfo.outgoingNum)
                values.put("hw_account_id", updatedInfo.hwAccountId)
            }
            if (EmuiFeatureManager.isCPSupportMeetimeExtInfo(mContext)) {
                values.put("meetime_ext_info", updatedInfo.getmMeetimeExtInfo())
            }
            putMultiPartyCallLogValues(values, updatedInfo)
        }

        // convert to update device remark name according deviceComId for HiCall
        if (callLogInfo != null && callLogInfo.hiCallDeviceList != null && callLogInfo.hiCallDeviceList.isNotEmpty()) {
            // A HiCall row with a non-empty deviceComId is updated by its _id alone, not by
            // number.
            val iHiCallDevice = callLogInfo.hiCallDeviceList[0]
            if (iHiCallDevice != null && iHiCallDevice.deviceComId != null && iHiCallDevice.deviceComId.length > 0) {
                // A callId of -1 gives no row id, so nothing is written for this HiCall row.
                if (callLogInfo.callId == -1L) {
                    return
                }

                // update calllog remarkname
                val query = arrayOf(callLogInfo.callId.toString())
                Log.info(TAG, "update call callId" + callLogInfo.callId)
                mContext.contentResolver.update(
                    QueryUtil.getCallsContentUri(),
                    values, "_id=?", query
                )
                return
            }
        }
        // Otherwise every row with this number and country is updated. A null countryIso must be
        // matched with IS NULL, because SQL "= NULL" never matches. For example, number "123" with
        // a null country gives the IS NULL clause and the arguments ["123"].
        var where = "number = ? AND countryiso IS NULL"
        val queryArgs: Array<String?>
        if (countryIso == null) {
            Log.info(TAG, "update call log  countryIso null")
            queryArgs = arrayOf(number)
        } else {
            queryArgs = arrayOf(number, countryIso)
            where = "number = ? AND countryiso = ?"
        }
        mContext.contentResolver.update(
            QueryUtil.getCallsContentUri(), values,
            where, queryArgs
        )
    }

    /**
     * Does nothing if the row already has a lookup URI. Otherwise it writes the yellow-page name
     * and lookup URI and sets mark content and mark type to EMPTY_STRING for every row with this
     * number, whatever its country.
     */
    private fun updateEmergencyCallName(
        number: String?,
        countryIso: String?,
        callLogInfo: ContactInfo
    ) {
        if (callLogInfo.lookupUri != null) {
            return
        }
        val emergencyNumberInfo = ContactInfoHelper.getYellowPageInfoForCallLog(number, countryIso)
        Log.info(TAG, "updateEmergencyCallName")
        val values = ContentValues()
        values.put("name", emergencyNumberInfo.name)
        values.put("lookup_uri", emergencyNumberInfo.lookupUri)
        values.put("mark_content",
            EMPTY_STRING)
        values.put("mark_type", EMPTY_STRING)
        val queryArgs = arrayOf(number)
        val updateParam = DbUtils.UpdateParam(QueryUtil.getCallsContentUri(),
            values, "number=?", queryArgs)
        DbUtils.update(TAG, "updateEmergencyCallName", mContext.contentResolver, updateParam)
    }

    /**
     * Enqueue the contact id info request if needed.
     */
    fun enqueueRequest(
        number: String?,
        countryIso: String?,
        callLogInfo: ContactInfo,
        isImmediate: Boolean
    ) {
        // Requests compare equal by number, country and call-log info, which is how duplicates are
        // detected.
        val request = ContactInfoRequest(number, countryIso, callLogInfo)
        // contains scans the whole list, so the cost of each enqueue grows with the queue length.
        synchronized(requests) {
            if (!requests.contains(request)) {
                // Wakes QueryThread if it is waiting on the queue, so the new request is handled
                // before the timeout.
                requests.add(request)
                (requests as java.lang.Object).notifyAll()
            }
        }
        // A request that is not immediate stays queued and is handled only once some call has
        // started the thread.
        if (isImmediate) {
            startRequestProcessing()
        }
    }

    /**
     * Queries the database as needed on a separate thread.
     */
    fun startRequestProcessing() {
        // Returns at once if a thread is already running, so repeated calls start only one thread.
        if (queryThread != null) {
            return
        }
        queryThread = QueryThread(this)
        queryThread!!.priority = Thread.MIN_PRIORITY
        queryThread!!.start()
    }

    /**
     * Setting done and then interrupting breaks the thread out of wait. The InterruptedException
     * is swallowed, the loop sees done and returns. Requests still queued stay in the list, and
     * clearing the field lets a later start create a fresh thread.
     */
    fun stopRequestProcessing() {
        if (queryThread != null) {
            queryThread!!.stopProcessing()
            queryThread!!.interrupt()
            queryThread = null
        }
    }

    /**
     * Starting a fling cancels pending draws. Ending a fling does not notify the thread, so
     * processing resumes after its current wait times out.
     */
    fun setIsListViewFling(isFling: Boolean) {
        isListViewFling = isFling
        if (isFling && mLoadCallLogItemCallBack != null) {
            mLoadCallLogItemCallBack!!.cancelDraw()
        }
    }

    /**
     * callback interface for caller to know when the cache update has
     * been finished
     */
    interface ContactInfoQueryCallback {
        /**
         * Returning true marks the request as changed, so the thread requests a redraw once the
         * queue drains.
         */
        fun isContactInfoUpdated(
            contactInfo: ContactInfo,
            number: String?,
            countryIso: String?,
            callLogInfo: ContactInfo
        ): Boolean
    }

    /**
     * A value-like key used to spot duplicate requests in the queue.
     */
    class ContactInfoRequest(
        val number: String?,
        val countryIso: String?,
        val callLogInfo: ContactInfo
    ) {

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other == null) {
                return false
            }
            if (other !is ContactInfoRequest) {
                return false
            }
            if (!TextUtils.equals(number, other.number)) {
                return false
            }
            return if (!TextUtils.equals(countryIso, other.countryIso)) {
                false
            } else Objects.equal(callLogInfo, other.callLogInfo)
        }

        /**
         * Kept consistent with equals: null strings hash to 0, and callLogInfo relies on
         * ContactInfo's own equals and hashCode agreeing.
         */
        override fun hashCode(): Int {
            val prime = 31
            var result = 1
            result = prime * result + callLogInfo.hashCode()
            result = prime * result + (countryIso?.hashCode() ?: 0)
            return prime * result + (number?.hashCode() ?: 0)
        }
    }

    class QueryThread(callLogUpdater: CallLogUpdater) :
        Thread("CallLogUpdater.QueryThread") {

        /**
         * Volatile because stopProcessing writes it from another thread while run reads it.
         */
        @Volatile
        private var done = false

        /**
         * When the updater has been garbage collected, get returns null and run ends.
         */
        private var weakCallLogUpdater: WeakReference<CallLogUpdater>

        init {
            weakCallLogUpdater = WeakReference(callLogUpdater)
        }

        /**
         * Each pass rechecks the updater and done, then takes one request if not flinging. The
         * queue is drained without pauses, a redraw is requested at most once per drained batch,
         * and the thread then waits.
         */
        override fun run() {
            var needNotify = false
            while (true) {
                val callLogUpdater = weakCallLogUpdater.get() ?: return
                if (done) {
                    return
                }

                // Only the dequeue holds the lock; the lookup and database write run outside it,
                // so enqueueRequest is not blocked by database work.
                val req = synchronized(callLogUpdater.requests) {
                    if (!callLogUpdater.requests.isEmpty() && !callLogUpdater.isListViewFling) {
                        callLogUpdater.requests.removeFirst()
                    } else {
                        null
                    }
                }

                if (req != null) {
                    if (!callLogUpdater.isListViewFling) {
                        try {
                            // needNotify accumulates with or across the whole batch, so a single
                            // changed request is enough to trigger the redraw.
                            needNotify = needNotify or callLogUpdater.queryContactInfo(
                                req.number,
                                req.countryIso, req.callLogInfo
                            )
                        } catch (e: SQLiteDiskIOException) {
                            // Disk errors while updating the call log are logged and skipped.
                            Log.error(TAG,
                                "android.database.sqlite.SQLiteDiskIOException: disk I/O error")
                        }
                    }
                    // Goes straight to the next request, skipping the wait while work remains.
                    continue
                }

                // Skipped while flinging; in that case needNotify stays set until a later pass
                // after the fling ends.
                if (!callLogUpdater.isListViewFling && needNotify) {
                    synchronized(this) {
                        callLogUpdater.mLoadCallLogItemCallBack?.needReDraw()
                    }
                    needNotify = false
                }

                // Waits on the queue monitor for up to QUERY_THREAD_TIMER, or less if notified,
                // and keeps waiting while the list is flinging. An interrupt ends the wait, and
                // the loop then checks done again.
                synchronized(callLogUpdater.requests) {
                    // wait for a fixed interval before checking for the next
                    // request, and keep waiting while the list is flinging
                    try {
                        do {
                            (callLogUpdater.requests as java.lang.Object)
                                .wait(QUERY_THREAD_TIMER)
                        } while (callLogUpdater.isListViewFling)
                    } catch (ignored: InterruptedException) {
                    }
                }
            }
        }

        /**
         * Only sets the flag; the thread notices it on its next pass, which is why
         * stopRequestProcessing also interrupts it.
         */
        fun stopProcessing() {
            done = true
        }

    }

    companion object {
        const val TAG = "CallLogUpdater"
        const val EMPTY_STRING = ""
        /**
         * Wait timeout in milliseconds passed to Object.wait, so an idle thread wakes about once a
         * second.
         */
        private const val QUERY_THREAD_TIMER = 1000.toLong()
    }
}
