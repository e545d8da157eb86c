/*
 * Builds a PhoneCallDetails for one call-log list item from a cursor row, together with the rows
 * grouped after it, and fills in date text, call types, HiCall device data, multi-party call
 * fields, contact info, geolocation and number-mark data. Contact info comes from four
 * ExpirableCaches held in the companion object, and the cache is chosen by the kind of entry:
 * preset numbers, multi-party rooms (keyed by participants digest), HiCall devices (keyed by comId
 * plus number), and plain numbers (keyed by number plus country). On a miss, or on a stale or
 * mismatched hit, a lookup is posted to the list's handler and passed to CallLogUpdater. The
 * updater holds mUpdateCallLogCallback, which writes each result back into the matching cache and
 * reports whether it changed. destroyRequestProcessing blocks any later enqueue, and call-log
 * deletion runs on a background executor.
 */
package com.huawei.hicontacts.calllog


import com.huawei.contacts.dialpadfeature.dialpad.PhoneCallDetails
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.database.Cursor
import android.os.AsyncTask
import android.os.Handler
import android.os.Message
import android.provider.CallLog
import android.text.TextUtils
import android.text.format.DateFormat
import com.google.common.annotations.VisibleForTesting
import com.huawei.contacts.dialpadfeature.dialpad.numbermark.NumberMarkInfo
import com.huawei.contacts.dialpadfeature.dialpad.util.MultiUsersUtils
import com.huawei.contacts.dialpadfeature.dialpad.util.NumberLocationCache
import com.huawei.contacts.standardlib.CursorUnknowException
import com.huawei.contacts.standardlib.getIntSafely
import com.huawei.contacts.standardlib.getLongSafely
import com.huawei.contacts.standardlib.getStringSafely
import com.huawei.contacts.standardlib.getStringSafelyThrowException
import com.huawei.contacts.standardlib.hicall.YellowPageMeetimeUtil
import com.huawei.contacts.standardlib.log.Log
import com.huawei.contacts.standardlib.util.HelpUtils
import com.huawei.contacts.standardlib.util.TextUtil
import com.huawei.hicontacts.R
import com.huawei.contacts.dialpadfeature.dialpad.util.QueryUtil
import com.huawei.hicontacts.numberidentity.NumberIdentityManager
import com.huawei.hicontacts.numbermark.NumberMarkUtil
import com.huawei.hicontacts.utils.CaasUtils
import com.huawei.hicontacts.utils.CommonUtilMethods
import com.huawei.hicontacts.utils.ContactsUtils
import com.huawei.hicontacts.utils.DateUtils
import com.huawei.hicontacts.utils.EmuiFeatureManager
import com.huawei.hicontacts.utils.ExpirableCache
import com.huawei.hicontacts.utils.HiCallUtils
import com.huawei.hicontacts.utils.IntentHelper
import com.huawei.hicontacts.utils.MyDeviceInfo
import com.huawei.hicontacts.utils.UriUtils
import com.huawei.meetime.util.AppConfig
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.Date
import org.json.JSONException
import org.json.JSONObject

/**
 * Per-list data source. reLoadCallBack is fired at most once for each instance, two seconds after
 * the first row whose id column fails to read.
 */
class CallLogItemDataSource(val context: Context, private val reLoadCallBack: CallLogReLoadCallBack) : ICallLogItemDataSource {
    private val mResources: Resources = context.resources

    /**
     * Runs the queued contact lookups. Both enqueueRequest and startRequestProcessing overwrite
     * its load callback, so the callback set most recently is the one that receives results.
     */
    private var mCallLogUpdater: CallLogUpdater = CallLogUpdater(context)

    /**
     * Counts reloads started by mHandler. The handler acts only while this is zero, so an instance
     * triggers a reload at most once.
     */
    private var reTryCount: Int = 0

    private val mReLoadCallBack: CallLogReLoadCallBack = reLoadCallBack

    /**
     * Message code used both to schedule and to cancel the delayed reload.
     */
    private var MSG_POST = 1

    /**
     * Delay in milliseconds before the reload. parsePhoneCallDetails removes any pending message
     * before sending a new one, so a run of failing rows restarts this 2000 ms window and produces
     * a single message.
     */
    private var DELAY_MSG: Long = 2000

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * constructs this data source.
     */
    private val mHandler: Handler = object: Handler() {
        override fun handleMessage(msg: Message) {
            // Later messages are ignored once reTryCount has risen past zero.
            if (MSG_POST == msg.what && reTryCount == 0) {
                Log.warn(TAG, "hicall retry queryCallLog")
                mReLoadCallBack.onReload()
                reTryCount ++
            }
        }
    }

    /**
     * Receives each finished lookup. It picks the cache bucket in the same order that
     * setContactInfo reads from: preset (when not a yellow-page Meetime call), then multi-party
     * room, then HiCall comId, then plain number. It compares the fresh info with whatever that
     * bucket held, stores the fresh info, and returns true when they differ.
     */
    private val mUpdateCallLogCallback: CallLogUpdater.ContactInfoQueryCallback = object : CallLogUpdater.ContactInfoQueryCallback {
        override fun isContactInfoUpdated(info: ContactInfo, number: String?, countryIso: String?, callLogInfo: ContactInfo): Boolean {
            val numberCountryKey = NumberWithCountryIso(number, countryIso)
            val lookupUri = info.lookupUri
            // The URI authority is taken from the freshly looked-up info, not from the call-log
            // info. The call-log name must also be non-empty and number identity must be installed
            // for the entry to count as preset.
            val isPresetNumber = !TextUtils.isEmpty(callLogInfo.name) && lookupUri != null && (lookupUri.authority == "com.android.contacts.app") && NumberIdentityManager.isNumberIdentityInstalled()
            val hiCallDevices = callLogInfo.hiCallDeviceList
            var comId: String? = null
            // Only the first HiCall device in the list supplies the comId used as the cache key.
            if (hiCallDevices != null && !hiCallDevices.isEmpty()) {
                comId = callLogInfo.hiCallDeviceList[0].deviceComId
            }
            // Yellow-page Meetime entries never use the preset bucket, even when isPresetNumber is
            // true.
            val isYellowPageMeetimeCallLog = YellowPageMeetimeUtil.isYellowPageMeetimeCallLog(
                    callLogInfo.callsTypeFeatures, callLogInfo.number)

            // Reads use getPossiblyExpired, so an expired entry still counts as the old value in
            // the comparison.
            val oldInfo: ContactInfo?
            if (isPresetNumber && !isYellowPageMeetimeCallLog) {
                oldInfo = mPresetContactInfoCache.getPossiblyExpired(numberCountryKey)
            } else if (!TextUtils.isEmpty(callLogInfo.getMultiPartyCallRoomId())) {
                oldInfo = mMpcInfoCache.getPossiblyExpired(callLogInfo.getMultiPartyCallParticipantsDigest())
            } else if (comId != null && comId.isNotEmpty()) {
                val hiCallNumber = HiCallDeviceWithNumber(comId, number)
                oldInfo = mHiCallContactInfoCache.getPossiblyExpired(hiCallNumber)
            } else {
                oldInfo = mContactInfoCache.getPossiblyExpired(numberCountryKey)
            }
            // Uses ContactInfo.equals. When the bucket held nothing, oldInfo is null and the
            // result is true.
            val updated = info != oldInfo
            if (isPresetNumber && !isYellowPageMeetimeCallLog) {
                mPresetContactInfoCache.put(numberCountryKey,info)
                // Storing null under the plain key makes getContactInfo, which checks the plain
                // cache first, fall through to the preset entry.
                if (null != mContactInfoCache.getPossiblyExpired(numberCountryKey)) {
                    mContactInfoCache.put(numberCountryKey, null)
                }
            } else if (!TextUtils.isEmpty(callLogInfo.getMultiPartyCallRoomId())) {
                mMpcInfoCache.put(callLogInfo.getMultiPartyCallParticipantsDigest(), info)
            } else if (comId != null && comId.isNotEmpty()) {
                val hiCallNumber = HiCallDeviceWithNumber(comId,number)
                mHiCallContactInfoCache.put(hiCallNumber,info)
            } else {
                mContactInfoCache.put(numberCountryKey, info)
            }
            return updated
        }
    }

    /**
     * The set is shared by every instance through the companion object and has no size limit.
     */
    override fun addEmergencyNumber(number: String) {
        sEmergencyNumberCache.add(number)
    }

    /**
     * LinkedHashSet keeps insertion order, so the first element from its iterator is the oldest
     * number.
     */
    override fun addNonEmergencyNumber(number: String) {
        //Set the value of nonEmergencyCache greater than 500 to drop the front element.
        if (sNonEmergencyNumberCache.size > NON_EMERGENCY_NUM_CACHE_SIZE) {
            // Removal happens only when the size is above 500, before the add. At 501 entries the
            // oldest is dropped and the new number added, so the set never grows past 501. Adding
            // a number that is already present does not move it to the end.
            sNonEmergencyNumberCache.remove(sNonEmergencyNumberCache.iterator().next())
        }
        sNonEmergencyNumberCache.add(number)
    }

    /**
     * Leaves the preset cache as it is; clearPresetCache expires that one on its own.
     */
    override fun clearContactInfoCache() {
        mContactInfoCache.expireAll()
        mHiCallContactInfoCache.expireAll()
        mMpcInfoCache.expireAll()
    }

    override fun clearPresetCache() {
        mPresetContactInfoCache.expireAll()
    }

    /**
     * True only when both infos are non-null and name, type, label and lookup URI all agree.
     * TextUtils.equals treats two nulls as equal. setContactInfo queues a refresh when this
     * returns false.
     */
    private fun callLogInfoMatches(callLogInfo: ContactInfo?, info: ContactInfo?): Boolean {
        return (callLogInfo != null) && (info != null) && TextUtils.equals(callLogInfo.name, info.name)
                && (callLogInfo.type == info.type) && TextUtils.equals(callLogInfo.label, info.label)
                && callLogInfo.lookupUri == info.lookupUri
    }


    /**
     * immediate is true for cache misses and false for refreshes of an existing hit.
     */
    @VisibleForTesting
    private fun enqueueRequest(number: String?, countryIso: String?, callLogInfo: ContactInfo,
                       immediate: Boolean, callBack: ICallLogItemDataSource.ILoadCallLogItemCallBack?) {
        // Locks the same monitor as the @Synchronized methods, so the stop flag set by
        // destroyRequestProcessing is seen here.
        synchronized(this) {
            if (mStopProcessingCompletely) {
                return
            }
        }
        // The callback is assigned outside the lock, right before the request is queued.
        mCallLogUpdater.mLoadCallLogItemCallBack = callBack
        mCallLogUpdater.enqueueRequest(number, countryIso, callLogInfo, immediate)
    }

    /**
     * Turns a call timestamp into list text by its distance from now and its calendar day.
     * Example: a call 150000 ms ago is past the one-minute limit, so it takes the hour branch and
     * gets minute count 2. A call from yesterday in the same month gives the yesterday string. A
     * call from an earlier year uses the year format.
     */
    private fun getCallDate(date: Long): String {
        val cal = Calendar.getInstance()
        val curTime = cal.timeInMillis
        val deltaTime = curTime - date
        val absDeltaTime = Math.abs(deltaTime)
        var retValue: String
        // Covers calls up to a minute away in either direction, so a timestamp slightly in the
        // future also shows the one-minute text.
        if (absDeltaTime <= DATE_IN_ONE_MINUTE) {
            retValue = context.resources.getString(R.string.call_log_date_in_one_minute)
            return retValue
        } else if (1 <= deltaTime && deltaTime < DATE_IN_ONE_HOUR + 1) {
            // Integer division rounds down, so 119999 ms counts as 1 minute.
            val callLogTime = (deltaTime / DATE_IN_ONE_MINUTE).toInt()
            val callLogString = context.resources.getQuantityText(R.plurals.call_log_date_in_one_hour, callLogTime).toString()
            retValue = String.format(callLogString, callLogTime)
            return retValue
        } else {
            // Calls more than an hour away, including future ones, are placed by calendar fields
            // in the default time zone.
            val today = cal.get(Calendar.DAY_OF_MONTH)
            val todayYear = cal.get(Calendar.YEAR)
            val callDate = Date(date)
            // The deprecated Date getters give day-of-month, a zero-based month and years since
            // 1900, which is why 1900 is added below.
            val callDay = callDate.date
            val callMonth = callDate.month
            val callYear = callDate.year + 1900
            val is24HourFormat = DateFormat.is24HourFormat(context)
            // In 12-hour mode every branch hands the work to convertTimeToBeDetailer. Only 24-hour
            // mode uses the format flags.
            if (todayYear != callYear) {
                val dateTimeFormat = DateUtils.getYearTimeFormat()
                retValue = if (is24HourFormat) {
                    android.text.format.DateUtils.formatDateTime(context, date, dateTimeFormat)
                } else {
                    CommonUtilMethods.convertTimeToBeDetailer(context, date)
                }
            } else {
                // Compares only day-of-month, so the month checks below are needed. On the 1st of
                // a month, a call from the last day of the previous month gives diffDay below 0
                // and falls to the month-date format.
                val diffDay = today - callDay
                if (diffDay == 0 && cal.get(Calendar.MONTH) == callMonth) {
                    val hourTimeFormat = DateUtils.getHourTimeFormat()
                    retValue = if (is24HourFormat) {
                        android.text.format.DateUtils.formatDateTime(context, date, hourTimeFormat)
                    } else {
                        CommonUtilMethods.convertTimeToBeDetailer(context, date)
                    }
                } else if (diffDay == 1 && cal.get(Calendar.MONTH) == callMonth) {
                    // Shown only when the call was one day earlier within the same month.
                    retValue = context.resources.getString(R.string.str_yesterday)
                } else {
                    val dateTimeFormat = DateUtils.getMonthDateFormat()
                    retValue = if (is24HourFormat) {
                        android.text.format.DateUtils.formatDateTime(context, date, dateTimeFormat)
                    } else {
                        CommonUtilMethods.convertTimeToBeDetailer(context, date)
                    }
                }
                return retValue
            }
            return retValue
        }
    }

    /**
     * A missing FEATURES column gives 0. The value is read as an int and then widened to Long.
     */
    private fun getCallsFeaturesValue(cursor: Cursor): Long {
        var callsFeatures = 0L
        val indexCallsFeatures = cursor.getColumnIndex(CallLog.Calls.FEATURES)
        if (indexCallsFeatures >= 0) {
            callsFeatures = cursor.getIntSafely(indexCallsFeatures, 0).toLong()
        }
        return callsFeatures
    }

    /**
     * Picks the SIM slot for the row, with -1 when nothing is known. Example: accountId "1" gives
     * slot 1. A non-numeric accountId, or a missing component name or id, falls back to the
     * subscription column.
     */
    private fun getSlotId(accountComponentName: String?, accountId: String?,
                          callType: Int, cursor: Cursor): Int {
        var slot = -1
        if (accountComponentName != null && accountId != null) {
            try {
                slot = accountId.toInt()
            } catch (e: NumberFormatException) {
                slot = cursor.getIntSafely(CallLogQuery.getSubscriptionColumnIndex(), -1)
            }
        } else {
            slot = cursor.getIntSafely(CallLogQuery.getSubscriptionColumnIndex(), -1)
        }
        return slot
    }

    /**
     * It's a validate callLog cache info whether full of name,label,lookUpUri and so on
     * , when only has simPhoneNumber,returns true that has no useful cache info
     */
    private fun isContactInfoOnlyHasNumber(info: ContactInfo?): Boolean {
        // A null info counts as number-only, so callers fall back to the call log's own info.
        if (info == null) {
            return true
        }

        // Example: number and formatted number set, with name, lookupUri and cached lookup string
        // all null, returns true. Any one of those three being set returns false.
        return (!TextUtils.isEmpty(info.number) &&
                !TextUtils.isEmpty(info.formattedNumber) && info.name == null &&
                info.lookupUri == null && info.cachedLookUpUriString == null)
    }

    /**
     * Masks out the video bit, so other feature bits set alongside it do not change the result.
     */
    private fun isVideoCallByFeature(callsTypeFeatures: Int): Boolean {
        return (callsTypeFeatures and CallLog.Calls.FEATURES_VIDEO) == CallLog.Calls.FEATURES_VIDEO
    }

    /**
     * Set deviceComId and Number for PhoneCallsDetail by lastest record
     * @param details PhoneCallDetail
     * @param cursor DB info cursor
     */
    private fun setComIdsAndNumbers(details: PhoneCallDetails, cursor: Cursor, count: Int) {
        // Scans count rows starting at the current one and keeps the comId and number of the row
        // with the largest date in column 2. A tie keeps the earlier row, and rows with date 0
        // never win because latestDate starts at 0. The cursor must have count rows from its
        // current position.
        var latestComId: String? = null
        var latestNumber: String? = null
        var latestDate = 0L
        val currentPosition = cursor.position
        if (count >= DEFAULT_GROUP_SIZE) {
            for (index in 1..count) {
                // Rows from a cursor without this column give a null comId.
                val columnIndex = cursor.getColumnIndex("hicall_device_com_id")
                var currentComId: String? = null
                if (columnIndex != -1) {
                    currentComId = cursor.getStringSafely(columnIndex)
                }
                val currentNumber: String? = cursor.getStringSafely(1)
                val currentDate: Long = cursor.getLongSafely(2, 0)
                if (currentDate > latestDate) {
                    latestComId = currentComId
                    latestNumber = currentNumber
                    latestDate = currentDate
                }
                cursor.moveToNext()
            }
        }
        if (!TextUtils.isEmpty(latestComId)) {
            details.setDeviceComIdList(listOf(latestComId))
        }
        if (!TextUtils.isEmpty(latestNumber)) {
            details.setNumberList(listOf(latestNumber))
        }
        // Puts the cursor back so the caller's later column reads stay on the group's first row.
        cursor.moveToPosition(currentPosition)
    }

    /**
     * Decides which ContactInfo backs the row and copies it into details. contactInfoFromDB comes
     * from getContactInfoFromCallLog and is the fallback whenever the cache has nothing better.
     * Lookups are posted to contactInfoListView after POST_DELAY_TIME and are skipped while the
     * list is flinging.
     */
    private fun setContactInfo(details: PhoneCallDetails, contactInfoFromDB: ContactInfo,
                               contactInfoListView: Handler, loadCallBack: ICallLogItemDataSource.ILoadCallLogItemCallBack) {

        // Check the cache in case the contact was created after we queried
        // call log.
        var cachedInfo: ExpirableCache.CachedValue<ContactInfo>? = null
        // The number-plus-country key is built even for rows that end up reading another bucket.
        var info: ContactInfo? = null
        val numberCountryIso = NumberWithCountryIso(details.getNumber(), details.countryIso)

        var shouldEnqueueRequest = false

        // Preset rows try the preset cache and then the plain cache. Other rows follow the room,
        // comId, plain order of mUpdateCallLogCallback.
        if (details.mIsPresetContact) {
            cachedInfo = mPresetContactInfoCache.getCachedValue(numberCountryIso)
            if (null == cachedInfo) {
                cachedInfo = mContactInfoCache.getCachedValue(numberCountryIso)
            }
        } else {
            if(!TextUtils.isEmpty(details.roomId)) {
                cachedInfo = mMpcInfoCache.getCachedValue(details.participantsDigest)
            } else if (details.devComId != null && details.devComId.length > 0) {
                val hiCallNumber = HiCallDeviceWithNumber(details.devComId, details.getNumber())
                cachedInfo = mHiCallContactInfoCache.getCachedValue(hiCallNumber)
            } else {
                cachedInfo = mContactInfoCache.getCachedValue(numberCountryIso)
            }
        }

        // cachedInfo is null only on a miss. A hit may hold the EMPTY placeholder.
        if (cachedInfo != null) {
            info = cachedInfo.value
        }

        // On a cache miss, the entry is marked as empty and a query is queued; the call log info
        // is shown meanwhile. On a cache hit, the entry is queued for refresh when it is expired
        // or does not match the call log info.
        if (details.mIsNumberEmpty) {
            // Rows without a number never trigger a lookup.
            info = ContactInfo.EMPTY
        } else if (cachedInfo == null) {
            // Storing EMPTY marks the key as pending, so later binds of the same key read a hit
            // instead of a miss. While flinging, nothing is stored or queued, and the next bind
            // retries.
            if (!mIsFling) {
                if (details.mIsPresetContact) {
                    mPresetContactInfoCache.put(numberCountryIso, ContactInfo.EMPTY)
                } else {
                    if (!TextUtils.isEmpty(details.roomId)) {
                        mMpcInfoCache.put(details.participantsDigest, ContactInfo.EMPTY)
                    } else if (details.devComId != null && details.devComId.length > 0) {
                        val hiCallNumber = HiCallDeviceWithNumber(details.devComId, details.getNumber())
                        mHiCallContactInfoCache.put(hiCallNumber, ContactInfo.EMPTY)
                    } else {
                        mContactInfoCache.put(numberCountryIso, ContactInfo.EMPTY)
                    }
                }
                // Enqueued with immediate = true after 300 ms. The lambda captures details and
                // callBack until it runs.
                contactInfoListView.postDelayed(Runnable {
                            enqueueRequest(details.getNumber(), details.countryIso, contactInfoFromDB, true, loadCallBack)
                        },POST_DELAY_TIME)
            }
            // Use the cached contact info from the call log.
            info = contactInfoFromDB
        } else {
            // A refresh is needed when the entry is expired or when the call log's name, type,
            // label or lookup URI differ from it.
            info = cachedInfo.value
            // Check that the name, type, label and lookup uri of the cached info match
            // the call log info. If not, we will queue it for a cache update but still
            // return the info we have here.
            shouldEnqueueRequest = (cachedInfo.isExpired() || !callLogInfoMatches(contactInfoFromDB, info))
            // The cached value is still shown this time; the refreshed one arrives through the
            // updater's callback.
            if (shouldEnqueueRequest && !mIsFling) {
                contactInfoListView.postDelayed(Runnable {
                            enqueueRequest(details.getNumber(), details.countryIso, contactInfoFromDB, false, loadCallBack)
                        },POST_DELAY_TIME)
            }

            // If the name is empty, its possible that the contact or its name
            // had
            // been deleted since the last call log update. If so use the
            // information
            // from the call log.
            if (info === ContactInfo.EMPTY || isContactInfoOnlyHasNumber(info)) {
                // The === check catches the pending placeholder itself. Entries that hold only a
                // number also yield to the call-log info.
                info = contactInfoFromDB
            }
        }

        // Despite its name, this holds the display name written to details.name. Example: a HiCall
        // row whose comId matches a device with an empty displayName shows info.name. If no device
        // matches, it stays null.
        var formattedNumber: String? = null
        if (info != null) {
            if (details.devComId != null && details.devComId.isNotEmpty()
                    && info.hiCallDeviceList != null
                    && !info.hiCallDeviceList.isEmpty()) {
                val thirdCallDeviceInfo = info.hiCallDeviceList
                        .find{ it.deviceComId == details.devComId }
                if (thirdCallDeviceInfo != null) {
                    formattedNumber = if (!TextUtils.isEmpty(thirdCallDeviceInfo.displayName)) {
                        thirdCallDeviceInfo.displayName
                    } else {
                        info.name
                    }
                }
            } else if (details.devComId == null || details.devComId.isEmpty()){
                // Non-HiCall rows use the contact name. HiCall rows without device entries keep
                // the cursor name already in details.name.
                formattedNumber = info.name
            } else if (details.name != null) {
                formattedNumber = details.name.toString()
            }
        }
        // Predefined names fill in only when no name was found and the list is not flinging.
        // Emergency entries show the shared emergency label instead of their predefined name.
        if (!mIsFling && mHandleSpecialNumbers) {
            if (TextUtils.isEmpty(formattedNumber)) {
                // mHandleSpecialNumbers is set true in initSpecialNumbersMap only after a
                // non-null, non-empty map was loaded.
                val numberInfo = mSpecialNumbersMap!![details.number]
                if (numberInfo != null) {
                    formattedNumber = if (!numberInfo.isEmergencyNumber)
                        numberInfo.predefinedName
                    else
                        mEmergencyName
                }
            }
        }
        // isNeedQueryEmergency marks numbers found in neither the emergency set nor the
        // non-emergency set. Their status can then be recorded through addEmergencyNumber or
        // addNonEmergencyNumber.
        var isNeedQueryEmergency = false
        var isEmergencyNumber = false
        // Used only when emergency display is on and no name has been chosen yet.
        if (mDisplayEmergencyNumber && TextUtils.isEmpty(formattedNumber)) {
            if (sEmergencyNumberCache.contains(details.number)) {
                formattedNumber = mEmergencyName
                isEmergencyNumber = true
            } else if (sNonEmergencyNumberCache.contains(details.number)) {
                isNeedQueryEmergency = false
            } else {
                // An unseen number is flagged and not named in this pass.
                isNeedQueryEmergency = true
            }
        }

        // Lookup URI, user type, formatted number, label and type come from whichever info won
        // above.
        if (info != null) {
            details.mCallLookupUri = info.lookupUri
            details.contactUserType = info.userType
            details.mCallLookupUriStr = info.cachedLookUpUriString
            details.formattedNumber = info.formattedNumber
            details.numberLabel = info.label
            details.numberType = Integer.valueOf(info.type)
        }
        // Always overwrites the cursor name, with null when no name was chosen.
        details.name = formattedNumber
        // The new-call flag always comes from the call-log row, never from the cache.
        info = contactInfoFromDB
        details.mIsNew = info.isNew
        details.mIsEmergencyNumber = isEmergencyNumber
        details.isNeedQueryEmergency = isNeedQueryEmergency
    }

    /**
     * Sets details.geocode. Unknown presentations always get an empty string. Preset contacts
     * without a location stay empty. Other rows without one get the "unknown location" string
     * unless hiding is on.
     */
    private fun setItemGeoLocation(details: PhoneCallDetails, info: ContactInfo) {
        val callLogGeoLocation = info.geoLocation
        var localGeoLocation: String? = callLogGeoLocation
        var needGeoLocation: Boolean = true
        var geoLocation: String? = ""
        // Unknown numbers skip every lookup and the default text.
        if (ContactsUtils.isUnknownNumber(details.mPresentation)) {
            needGeoLocation = false
            localGeoLocation = ""
        } else if (EmuiFeatureManager.isChinaArea()) {
            //online location format is illegal
            if (!QueryUtil.checkGeoLocation(localGeoLocation)) {
                // In the China area, a stored location that fails checkGeoLocation is replaced by
                // the local number-location cache, or "" when that has none.
                localGeoLocation = NumberLocationCache.getLocation(details.getNumber())
                if (localGeoLocation == null) {
                    localGeoLocation = ""
                }
            }
        }
        if (TextUtils.isEmpty(localGeoLocation) && needGeoLocation && !details.mIsPresetContact) {
            // The default text is read from resources once and reused for later rows.
            if (mDefaultGeocode == null) {
                mDefaultGeocode = context.resources.getString(R.string.numberLocationUnknownLocation2)
            }
            localGeoLocation = mDefaultGeocode
            // When unknown locations are hidden, the geocode stays "" even though the default was
            // chosen.
            if (!EmuiFeatureManager.isHideUnknownGeo(context)) {
                geoLocation = localGeoLocation
            }
        } else {
            geoLocation = localGeoLocation
        }
        details.geocode = geoLocation
    }

    /**
     * Stores the raw meetime_ext_info string and derives the private-device ability from it.
     * Example: {"pri_dev_ability":true} gives true. A missing column, empty text, missing key or
     * malformed JSON gives false.
     */
    private fun setMeetimeExtInfo(cursor: Cursor, details: PhoneCallDetails) {
        val meetimeExtIndex = cursor.getColumnIndex("meetime_ext_info")
        if (meetimeExtIndex == -1){
            details.setMeetimePrivateDeviceAbility(false);
            return;
        }
        // The raw string is stored even when it later fails to parse.
        val ext = cursor.getStringSafely(meetimeExtIndex, "")
        details.setmMeetimeExtInfo(ext)
        if (TextUtils.isEmpty(ext)) {
            details.setMeetimePrivateDeviceAbility(false);
            return;
        }
        try {
            // org.json getBoolean throws JSONException for a value that is not a boolean, and the
            // catch below then sets false.
            val ability = JSONObject(ext)
                    .takeIf { it.has("pri_dev_ability") }
                    ?.getBoolean("pri_dev_ability") ?: false
            details.setMeetimePrivateDeviceAbility(ability)
        } catch (e : JSONException) {
            details.setMeetimePrivateDeviceAbility(false)
        }
    }

    /**
     * set multiPartyCallParams property to PhoneCallDetails for display
     */
    private fun setMultiPartyCallParams(cursor: Cursor, details: PhoneCallDetails) {
        // Each column is optional. A missing column leaves that field of details at its default.
        // is_room_valid counts as true only for the value 1.
        var columnIndex = cursor.getColumnIndex("room_id")
        if (columnIndex != -1) {
            details.setRoomId(cursor.getStringSafely(columnIndex, ""))
        }

        columnIndex = cursor.getColumnIndex("is_room_valid")
        if (columnIndex != -1) {
            details.isRoomValid = cursor.getIntSafely(columnIndex, 0) == 1
        }

        columnIndex = cursor.getColumnIndex("global_group_id")
        if (columnIndex != -1) {
            details.setGroupId(cursor.getStringSafely(columnIndex, ""))
        }

        columnIndex = cursor.getColumnIndex("global_group_name")
        if (columnIndex != -1) {
            details.setGroupName(cursor.getStringSafely(columnIndex, ""))
        }

        columnIndex = cursor.getColumnIndex("participants_name")
        if (columnIndex != -1) {
            details.setParticipantsName(cursor.getStringSafely(columnIndex, ""))
        }

        columnIndex = cursor.getColumnIndex("participants_digest")
        if (columnIndex != -1) {
            details.setParticipantsDigest(cursor.getStringSafely(columnIndex, ""))
        }
    }

    /**
     * Fills number-mark fields when the mark feature is on, the current user is the owner, and the
     * row has no display name or has neither a lookup URI string nor a profile match. In every
     * other case the three mark fields are set to null.
     */
    private fun setNumberMarkInfo(details: PhoneCallDetails,cursor: Cursor, isProfile: Boolean) {
        var numberMarkInfo: NumberMarkInfo? = null
        var badge: String? = null
        var markInfo: String? = null
        // for number mark badge and markinfo when there is no number identify
        if (EmuiFeatureManager.isNumberMarkFeatureEnabled() && MultiUsersUtils.isCurrentUserOwner()
                && (TextUtils.isEmpty(details.name) ||
                        (TextUtils.isEmpty(details.mCallLookupUriStr) && !isProfile))){
            // Column value 1 means a cloud mark.
            val isCloudMark = cursor.getIntSafely(CallLogQuery.getIsCloudMarkColumnIndex(),0) == 1
            numberMarkInfo = NumberMarkInfo(details.getNumber(), cursor.getStringSafely(
                    CallLogQuery.getMarkContentColumnIndex()), cursor.getStringSafely(
                    CallLogQuery.getMarkTypeColumnIndex()), cursor.getIntSafely(
                    CallLogQuery.getMarkCountColumnIndex(), 0), isCloudMark)
            // Prefers the mark name resolved from the classify value and falls back to the name
            // stored in the mark.
            badge = NumberMarkUtil.revertMarkTypeToMarkName(numberMarkInfo.classify, context)
                    .orElse(null)
            if (TextUtils.isEmpty(badge)) {
                badge = numberMarkInfo.name
            }
            markInfo = NumberMarkUtil.getMarkLabel(context, numberMarkInfo).orElse(null)
            // Video calls that are not VoIP get the video-call label before the mark text, joined
            // by a single space.
            if (!TextUtils.isEmpty(markInfo) && isVideoCallByFeature(details.callsTypeFeatures.toInt())
                    && !CaasUtils.isVoipNumberbyFeature(details.callsTypeFeatures)) {
                markInfo = context.getString(R.string.list_contact_calllog_videocall) + " " + markInfo
            }
        }
        details.numberMark = numberMarkInfo
        details.numberMarkInfo = markInfo
        details.mOriginMarkInfo = badge
        // The mark type from column 22 is set even when the other mark fields stay null.
        details.mMarkType = cursor.getStringSafely(22)
    }

    /**
     * Entry point for one list item. The cursor must sit on the group's first row, and count is
     * the number of rows in the group (at least 1). Helpers that scan the group move the cursor
     * and restore it afterwards. The order matters: the multi-party and Meetime fields must be set
     * before getContactInfoFromCallLog copies them, and setContactInfo must set the name and
     * lookup string before setNumberMarkInfo tests them.
     */
    override fun parsePhoneCallDetails(cursor: Cursor, count: Int, handler: Handler,
                                       callBack: ICallLogItemDataSource.ILoadCallLogItemCallBack): PhoneCallDetails {
        val details = PhoneCallDetails()
        // The cursor position is recorded before any helper moves the cursor.
        details.mPos = cursor.position
        try {
            details.mCallId = cursor.getStringSafelyThrowException(0)
        } catch (exception: CursorUnknowException) {
            // A failed id read replaces any pending reload message with a new one that fires 2000
            // ms later. The row is still parsed, with an empty id.
            mHandler.removeMessages(MSG_POST)
            mHandler.sendEmptyMessageDelayed(MSG_POST, DELAY_MSG)
            details.mCallId = ""
        }
        // An unparsable or empty id gives 0, the fallback passed in.
        details.mRowId = HelpUtils.formatToLong(details.mCallId, 0L)
        // A missing call type defaults to 1, and a missing presentation (column 16) also defaults
        // to 1.
        details.mCallType = cursor.getIntSafely(4, 1)
        details.mHdType = cursor.getIntSafely(26,0)
        details.number = cursor.getStringSafely(1)
        details.mIsNumberEmpty = TextUtils.isEmpty(details.number)
        details.postDialDigits = cursor.getStringSafely(CallLogQuery.POST_DIAL_DIGITS)

        details.mAccountComponentName = cursor.getStringSafely(17)
        details.mAccountId = cursor.getStringSafely(18)
        details.mPresentation = cursor.getIntSafely(16, 1)
        details.countryIso = cursor.getStringSafely(5)
        // A missing date means the row is shown as occurring now.
        details.date = cursor.getLongSafely(2, System.currentTimeMillis())
        details.duration = cursor.getLongSafely(3, 0.toLong())
        // callType is passed on, but the slot comes only from the account id and the subscription
        // column.
        details.subscriptionId = getSlotId(details.mAccountComponentName,
                details.mAccountId, details.mCallType, cursor)
        // Read from the cursor here. setContactInfo later overwrites both the string and the
        // parsed URI.
        details.mCallLookupUriStr = cursor.getStringSafely(10)
        details.mCallLookupUri = UriUtils.parseUriOrNull(details.mCallLookupUriStr)
        details.name = cursor.getStringSafely(7)
        details.mNormalizedNumber = cursor.getStringSafely(12)

        val isEncryptCall = cursor.getColumnIndex("encrypt_call")
        details.mIsEncryptCall = cursor.getIntSafely(isEncryptCall, 0) == 1
        details.encryptCallStatus.setEncryptCall(details.mIsEncryptCall)

        details.mCallsTypeFeatures = getCallsFeaturesValue(cursor)
        details.mFeature = cursor.getIntSafely(19, 0)
        if (EmuiFeatureManager.isRingTimesDisplayEnabled()) {
            val ringTimes = cursor.getColumnIndex("ring_times")
            if (ringTimes >= 0) {
                details.mRingTimes = cursor.getIntSafely(ringTimes, 1)
            }
        }
        // getCallTypes reads count rows ahead and then moves the cursor back.
        details.callTypes = getCallTypes(cursor, count)
        details.mCallDate = getCallDate(details.date)

        details.mIsPresetContact = false
        // A row is preset when it has a name but no lookup URI. When it has a URI, it is preset
        // only if the URI's authority is com.android.contacts.app and number identity is
        // installed. Example: an empty name with no URI is not preset.
        if (TextUtils.isEmpty(details.name) || details.mCallLookupUri != null) {
            val btPhonebookUri = details.mCallLookupUri
            if (btPhonebookUri != null) {
                val authority = btPhonebookUri.authority ?: ""
                details.mIsPresetContact = "com.android.contacts.app" == authority && NumberIdentityManager.isNumberIdentityInstalled()
            }
        } else {
            details.mIsPresetContact = true
        }

        // Only non-emergency predefined numbers count as special.
        if (mSpecialNumbersMap != null && mHandleSpecialNumbers) {
            val numberInfo = mSpecialNumbersMap!![details.number]
            if (numberInfo != null && !numberInfo.isEmergencyNumber) {
                details.mIsSpecialNumber = true
            }
        }
        // HiCall rows get the newest comId and number of the group, plus the remark name, alias
        // and third-party info from data4, alias_name and data5.
        if (CaasUtils.isHiCallbyFeature(details.mCallsTypeFeatures)) {
            // get latest deviceComId for display
            setComIdsAndNumbers(details, cursor, count)
            val columnIndex = cursor.getColumnIndex("data4")
            if (columnIndex != -1) {
                details.setDeviceRemarkName(cursor.getStringSafely(columnIndex))
            }
            val alias = cursor.getColumnIndex("alias_name")
            if (alias != -1) {
                details.setAliasName(cursor.getStringSafely(alias))
            }

            val extendIndex = cursor.getColumnIndex("data5")
            if (extendIndex != -1) {
                val extendValue = cursor.getStringSafely(extendIndex)
                // the jsonObject information is used to verify whether the thirdCallInfo equals myself or not
                HiCallUtils.resetThirdInfo(details, extendValue)
                // Depends on resetThirdInfo having set devComId from data5.
                val isMyDeviceOrMyself = MyDeviceInfo.getInstance().isMyDeviceOrMyself(details.devComId)
                details.thirdCallInfo?.mIsContact = isMyDeviceOrMyself
            }
        }

        // Outgoing number and HwAccount id default to "" when their columns are absent or null.
        details.mOutgoingNum = TIME_SUSBSTITUTION_EMPTY
        val outgoingNumIdx = cursor.getColumnIndex("meetime_default_number")
        if (outgoingNumIdx != -1) {
            details.mOutgoingNum = cursor.getStringSafely(outgoingNumIdx) ?: ""
        }

        val matchedNumIdx = cursor.getColumnIndex("matched_number")
        if (matchedNumIdx != -1) {
            // When the column exists but holds null, the row's own number is used.
            details.mMatchedNum = cursor.getStringSafely(matchedNumIdx) ?: StringBuilder(details.number).toString()
        }
        details.mHwAccountId = TIME_SUSBSTITUTION_EMPTY
        val hwAccountIdx = cursor.getColumnIndex("hw_account_id")
        if (hwAccountIdx != -1) {
            details.mHwAccountId = cursor.getStringSafely(hwAccountIdx) ?: ""
        }
        // These two calls must run before getContactInfoFromCallLog, which copies the room, group,
        // participant and Meetime fields.
        setMultiPartyCallParams(cursor, details)
        setMeetimeExtInfo(cursor, details)
        // The same call-log info serves as the cache fallback, the geolocation source and the
        // profile flag for marks.
        val info = getContactInfoFromCallLog(cursor, details)
        setContactInfo(details, info, handler, callBack)
        setItemGeoLocation(details, info)
        setNumberMarkInfo(details, cursor, info.isProfile)
        return details
    }

    /**
     * Builds a ContactInfo from the values cached in the call-log row. It reads both the cursor
     * and fields already set on details, so it has to run after those fields are filled.
     */
    private fun getContactInfoFromCallLog(cursor: Cursor, details: PhoneCallDetails): ContactInfo {
        val info = ContactInfo()
        info.cachedLookUpUriString = details.mCallLookupUriStr
        info.lookupUri = UriUtils.parseUriOrNull(info.cachedLookUpUriString)
        info.name = details.getName()
        // Missing type defaults to 2.
        info.type = cursor.getIntSafely(8, 2)
        info.label = cursor.getStringSafely(9)
        info.cachedMatchedNumber = cursor.getStringSafely(11)
        // The cached matched number wins. Otherwise the dialed number and post-dial digits are
        // joined, for example "123" and "p4" give "123p4".
        info.number = if (info.cachedMatchedNumber != null) info.cachedMatchedNumber else (details.number ?: StringBuffer()).toString() + details.postDialDigits
        info.normalizedNumber = details.mNormalizedNumber
        info.photoId = cursor.getLongSafely(13, 0)
        info.photoUri = null
        info.formattedNumber = cursor.getStringSafely(14)
        info.geoLocation = cursor.getStringSafely(6)
        info.markContent = cursor.getStringSafely(23)
        info.markType = cursor.getStringSafely(22)
        // Column 15 holding 0 marks the call as new.
        info.isNew = (cursor.getIntSafely(15, 0) == 0)
        val columnIndex = cursor.getColumnIndex("data4")
        var devComName: String? = null
        if (columnIndex != -1) {
            devComName = cursor.getStringSafely(columnIndex)
        }
        // Only HiCall rows get a device entry and a profile flag. isProfile is true when the comId
        // is this device or the user's own account.
        if (details.devComId != null && details.devComId.length > 0) {
            info.addHiCallDevice(details.getName(), devComName, details.getDevComId(),
                    CaasUtils.getDeviceTypeByFeature(details.mCallsTypeFeatures))
            info.isProfile = (MyDeviceInfo.getInstance()).isMyDeviceOrMyself(details.devComId)
        }
        info.setData1(cursor.getStringSafely(CallLogQuery.getData1ColumnIndex()))
        info.setCallId(details.mRowId)
        info.setCallsTypeFeatures(details.mCallsTypeFeatures)
        info.setHwAccountId(details.getHwAccountId())
        info.setOutgoingNum(details.getOutgoingNum())
        info.setMultiPartyCallRoomId(details.getRoomId())
        info.setIsMultiPartyCallRoomValid(details.isRoomValid())
        info.setMultiPartyCallGroupId(details.getGroupId())
        info.setMultiPartyCallGroupName(details.getGroupName())
        info.setMultiPartyCallParticipantsNames(details.getParticipantsName())
        info.setMultiPartyCallParticipantsDigest(details.getParticipantsDigest())
        info.setmMeetimeExtInfo(details.getmMeetimeExtInfo())
        return info
    }

    /**
     * Returns one call type per grouped row. count must be at least 1, because element 0 is always
     * written. Example: count 3 reads column 4 of the current row and the next two rows, then
     * moves the cursor back.
     */
    private fun getCallTypes(cursor: Cursor, count: Int): IntArray {
        val callTypesArray = IntArray(count)
        callTypesArray[0] = cursor.getIntSafely(4, 1)
        if (count == 1) {
            return callTypesArray
        }
        val currentPosition = cursor.position
        for (index in 1 until count) {
            cursor.moveToNext()
            callTypesArray[index] = cursor.getIntSafely(4, 1)
        }
        cursor.moveToPosition(currentPosition)
        return callTypesArray
    }

    /**
     * Both sets are shared by all instances, so this clears them for every list.
     */
    override fun releaseEmergencyNumberCache() {
        sEmergencyNumberCache.clear()
        sNonEmergencyNumberCache.clear()
    }

    /**
     * While flinging, setContactInfo neither enqueues lookups nor fills predefined names. The
     * updater is told as well.
     */
    override fun setScrollState(fling: Boolean) {
        mIsFling = fling
        mCallLogUpdater.setIsListViewFling(fling)
    }

    /**
     * Does nothing once disabled for tests or destroyed. Otherwise it sets the updater's callback
     * before starting it.
     */
    @Synchronized
    override fun startRequestProcessing(iLoadCallLogItemCallBack: ICallLogItemDataSource.ILoadCallLogItemCallBack) {
        if (mRequestProcessingDisabled || mStopProcessingCompletely) {
            return
        }
        mCallLogUpdater.mLoadCallLogItemCallBack = iLoadCallLogItemCallBack
        mCallLogUpdater.startRequestProcessing()
    }

    @Synchronized
    override fun stopRequestProcessing() {
        mCallLogUpdater.stopRequestProcessing()
    }

    /**
     * Nothing shown here resets this flag, so after this call enqueueRequest and
     * startRequestProcessing return at once.
     */
    @Synchronized
    override fun destroyRequestProcessing() {
        mStopProcessingCompletely = true
    }

    override fun disableRequestProcessingForTest() {
        mRequestProcessingDisabled = true
    }

    /**
     * Writes only to the plain number cache.
     */
    override fun injectContactInfoForTest(number: String, countryIso: String, contactInfo: ContactInfo) {
        val numberCountryKey = NumberWithCountryIso(number, countryIso)
        mContactInfoCache.put(numberCountryKey, contactInfo)
    }

    /**
     * Looks up the contact info in the caches only
     */
    override fun getContactInfo(number: String?, cursor: Cursor?): ContactInfo {
        // Column 5 holds the country ISO, as in parsePhoneCallDetails. Only the plain and preset
        // caches are checked, and EMPTY is returned when both miss.
        val countryIso = cursor?.getString(5)
        var info = mContactInfoCache.getPossiblyExpired(NumberWithCountryIso(number, countryIso))
        if (info == null) {
            info = mPresetContactInfoCache.getPossiblyExpired(NumberWithCountryIso(number, countryIso))
        }
        return info ?: ContactInfo.EMPTY
    }

    /**
     * Reads the HiCall cache by comId and number, and returns EMPTY on a miss.
     */
    override fun getContactInfoByComId(devComId: String?, number: String?): ContactInfo {
        val hiCallNumber = HiCallDeviceWithNumber(devComId, number)
        val info = mHiCallContactInfoCache.getPossiblyExpired(hiCallNumber)
        return if (info == null) {
            Log.info(TAG, "info == null")
            ContactInfo.EMPTY
        } else {
            info
        }
    }

    /**
     * Multi-party entries are keyed by participants digest alone.
     */
    override fun getContactInfoByMpcDigest(mpcDigest: String?): ContactInfo {
        val info = mMpcInfoCache.getPossiblyExpired(mpcDigest)
        return info ?: ContactInfo.EMPTY
    }

    /**
     * Cache key for plain and preset entries. Two keys are equal when both texts match, with null
     * equal to null.
     */
    class NumberWithCountryIso(val number: String?, val countryIso: String?) {
        override fun equals(other: Any?): Boolean {
            if (other == null) {
                return false
            }
            if (other !is NumberWithCountryIso) {
                return false
            }
            return TextUtils.equals(number, other.number) && TextUtils.equals(countryIso, other.countryIso)
        }

        override fun hashCode(): Int {
            val numberHashCode = number?.hashCode() ?: 0
            val countryIsoHashCode = countryIso?.hashCode() ?: 0
            // XOR makes swapped values hash the same, for example ("1","2") and ("2","1"). equals
            // still tells them apart.
            return numberHashCode xor countryIsoHashCode
        }
    }

    /**
     * Cache key for HiCall entries. It follows the same equality and XOR-hash rules as
     * NumberWithCountryIso.
     */
    class HiCallDeviceWithNumber(val deviceComId: String?, val number: String?) {
        override fun equals(other: Any?): Boolean {
            if (other == null) {
                return false
            }
            if (other !is HiCallDeviceWithNumber) {
                return false
            }
            return TextUtils.equals(deviceComId, other.deviceComId) && TextUtils.equals(number, other.number)
        }

        override fun hashCode(): Int {
            val deviceCodeNameHashCode = deviceComId?.hashCode() ?: 0
            val numberHashCode = number?.hashCode() ?: 0
            return deviceCodeNameHashCode xor numberHashCode
        }
    }

    /**
     * Enables special-number handling when the predefined map is non-empty. A null map leaves
     * mHandleSpecialNumbers unchanged.
     */
    override fun initSpecialNumbersMap() {
        mSpecialNumbersMap = ContactsUtils.getPredefinedMap(context)
        if (mSpecialNumbersMap != null) {
            mHandleSpecialNumbers = !mSpecialNumbersMap!!.isEmpty()
        }
    }

    /**
     * Joins the ids from the intent with commas, for example [5, 9, 12] gives "5,9,12". With no
     * ids the string is empty.
     */
    override fun deleteCallLog(intent: Intent, context: Context) {
        val callIds = StringBuilder()
        val ids: LongArray? = IntentHelper.getLongArrayExtra(intent, EXTRA_CALL_LOG_IDS)
        if (ids != null) {
            for (id in ids) {
                if (callIds.isNotEmpty()) {
                    callIds.append(",")
                }
                callIds.append(id)
            }
        }

        // Passes the application context and runs the delete on the shared thread-pool executor,
        // away from the calling thread.
        DeleteThread(context.applicationContext, callIds).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null)
    }

    /**
     * Deletes call-log rows in the background. It holds the context only weakly and skips the
     * delete when the context has been collected.
     */
    class DeleteThread(context: Context, callIds: StringBuilder) : AsyncTask<Void, Void, Void>() {
        var callIds: StringBuilder
        val weakRef: WeakReference<Context>
        init {
            weakRef = WeakReference(context)
            this.callIds = callIds
        }
        override fun doInBackground(vararg params: Void?): Void? {
            val context = weakRef.get()
            if (context != null) {
                val getCallLogMergeStatus = CommonUtilMethods.getShowCallLogMergeStatus(context)
                if (getCallLogMergeStatus) {
                    // With merged call-log display on, the id list is replaced by the ids
                    // getDeleteCallLogIds returns for the given ones.
                    callIds = CommonUtilMethods.getDeleteCallLogIds(context, callIds).orElse(null)
                }
                if (AppConfig.getInstance().isSupportMultiPartyCallFeature) {
                    CommonUtilMethods.getNormalCallId(context, callIds)
                }
                val resolver = context.contentResolver
                // Removes every call-log row whose _id appears in the comma-separated list.
                resolver.delete(CallLog.Calls.CONTENT_URI, "_id IN (" + callIds + ")", null)
            }
            return null
        }
    }

    /**
     * Implemented by the list owner to requery the call log.
     */
    interface CallLogReLoadCallBack {
        open fun onReload()
    }

    /**
     * The caches and emergency sets live here, so every instance shares them.
     */
    companion object {
        private const val TAG: String = "CallLogItemDataSource"
        private const val EXTRA_CALL_LOG_IDS: String = "EXTRA_CALL_LOG_IDS"
        private const val QUERYTHREAD_TIMER: Long = 1000
        private const val DEFAULT_GROUP_SIZE = 1
        private const val TIME_SUSBSTITUTION_EMPTY = ""

        private const val CALL_NOT_ESTABLISED = 0
        private const val SEC_IN_MS = 1000
        private const val MIN_IN_SEC = 60
        private const val HOUR_IN_MIN = 60
        private const val AN_HOUR = 1
        private const val A_MINUTE = 1
        /**
         * One hour is 3600000 ms.
         */
        private const val DATE_IN_ONE_HOUR = AN_HOUR * HOUR_IN_MIN * MIN_IN_SEC * SEC_IN_MS
        /**
         * One minute is 60000 ms.
         */
        private const val DATE_IN_ONE_MINUTE = A_MINUTE * MIN_IN_SEC * SEC_IN_MS
        private const val CONTACT_INFO_CACHE_SIZE = 100

        private const val NON_EMERGENCY_NUM_CACHE_SIZE = 500
        private val sEmergencyNumberCache: HashSet<String> = HashSet<String>()
        /**
         * Insertion order lets addNonEmergencyNumber drop the oldest number first.
         */
        private val sNonEmergencyNumberCache: LinkedHashSet<String> = LinkedHashSet<String>()
        private const val POST_DELAY_TIME = 300L
        /**
         * Set by initCache from an instance's init block. Reading one before any instance exists
         * throws UninitializedPropertyAccessException.
         */
        internal lateinit var mContactInfoCache: ExpirableCache<NumberWithCountryIso, ContactInfo>
        internal lateinit var mPresetContactInfoCache: ExpirableCache<NumberWithCountryIso, ContactInfo>
        internal lateinit var mHiCallContactInfoCache: ExpirableCache<HiCallDeviceWithNumber, ContactInfo>
        internal lateinit var mMpcInfoCache: ExpirableCache<String, ContactInfo>

        /**
         * Runs on every construction, so a new instance replaces all four shared caches and drops
         * entries made by earlier ones. Each cache is created with size 100.
         */
        private fun initCache() {
            mContactInfoCache = ExpirableCache.create(CONTACT_INFO_CACHE_SIZE)
            mHiCallContactInfoCache = ExpirableCache.create(CONTACT_INFO_CACHE_SIZE)
            mMpcInfoCache = ExpirableCache.create(CONTACT_INFO_CACHE_SIZE)
            mPresetContactInfoCache = ExpirableCache.create(CONTACT_INFO_CACHE_SIZE)
        }
    }

    /**
     * Loaded on first use in setItemGeoLocation and reused afterwards.
     */
    private var mDefaultGeocode: String? = null

    /**
     * Set by setScrollState and read by setContactInfo.
     */
    private var mIsFling: Boolean = false

    /**
     * Set only through disableRequestProcessingForTest.
     */
    @Volatile
    private var mRequestProcessingDisabled = false

    /**
     * Written and read under this object's lock.
     */
    private var mStopProcessingCompletely = false

    /**
     * if the value is true, it will show the special numbers in call log list
     */
    private var mHandleSpecialNumbers = false

    /**
     * Fixed at construction. It controls the emergency-name lookup in setContactInfo.
     */
    private val mDisplayEmergencyNumber: Boolean
    /**
     * Stays null unless emergency display is on.
     */
    private var mEmergencyName: String? = null
    /**
     * predefined special numbers keyed by number, used for the display name of a call log item
     * that has no contact name
     */
    private var mSpecialNumbersMap: Map<String, ContactsUtils.PredefinedNumbers>? = null

    /**
     * Runs after the property initializers above it, so mCallLogUpdater and mUpdateCallLogCallback
     * already exist when the callback is attached.
     */
    init {
        // Replaces the shared caches before this instance uses them.
        initCache()
        mDisplayEmergencyNumber = ContactsUtils.displayEmergencyNumber(context)
        if (mDisplayEmergencyNumber) {
            mEmergencyName = mResources.getString(R.string.emergency_number)
        }
        // Without this, finished lookups would never reach the caches or report changes.
        mCallLogUpdater.mContactInfoQueryCallback = mUpdateCallLogCallback
    }
}
