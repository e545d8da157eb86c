package com.huawei.hicontacts.meetime.devicemanager

import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteException
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.provider.ContactsContract
import android.provider.ContactsContract.Data
import android.provider.ContactsContract.PhoneLookup
import android.text.TextUtils
import com.huawei.contacts.standardlib.getIntSafely
import com.huawei.contacts.standardlib.getLongSafely
import com.huawei.contacts.standardlib.getStringSafely
import com.huawei.contacts.standardlib.log.Log
import com.huawei.hicaas.aidl.model.ParcelLocalDevInfoEntity
import com.huawei.hicaas.aidl.model.ParcelRemoteDevInfoEntityV3
import com.huawei.hicontacts.utils.ExceptionMapping
import com.huawei.meetime.contacts.PhoneNumberUtil
import com.huawei.meetime.login.LoginUtils
import com.huawei.meetime.util.SharedPreferencesUtils
import java.util.Collections

class DatabaseOperator private constructor(private val mContext: Context) {
    private val mHandler: Handler

    private val mHandlerThread: HandlerThread

    class ContactInfo(
        val contactId: Long,
        val displayName: String,
        val displayNameSource: Int,
        /**
         * <DBNumber, StoredPhoneNumberEntry>
         */
        val phoneNumbers: Map<String, StoredPhoneNumberEntry>,
        /**
         * <RedLocalRawContactId, RawContactHiCall>
         */
        var rawContactHiCalls: MutableMap<String, RawContactHiCall> = mutableMapOf(),
        val deviceOrdinal: MutableMap<Int, Int> = mutableMapOf()
    ) {
        override fun toString(): String {
            return StringBuilder().apply {
                append("id:").append(contactId)
                append(",phoneNumbers size:").append(phoneNumbers.size)
                append(",rawContactHiCall:").append(rawContactHiCalls.forEach { it.value.toString() })
            }.toString()
        }
    }

    /**
     * Returns a version for every input number: numbers with no matching row, or all numbers when
     * the query fails, map to 0. An empty input or a disabled or unconfirmed privacy state returns
     * an empty map instead, without any zero entries.
     */
    fun getHiCallVersionForNumbers(numbers: Set<String>): Map<String, Int>
    {
        Log.info(TAG, "getHiCallVersionForNumbers,numbers count:" + numbers.size)
        val tHiCallVersionMap = mutableMapOf<String, Int>()

        if(numbers.isEmpty()){
            return tHiCallVersionMap
        }

        if (!LoginUtils.isHiCallEnable(mContext) || !SharedPreferencesUtils.getPrivacyStatus()) {
            Log.info(TAG, "getHiCallVersionForNumbers fail for privacy not confirmed.")
            return tHiCallVersionMap
        }

        // Each number is quoted and escaped here because it is spliced into the IN clause as a
        // literal, not bound as a selection argument. A number like 12'3 becomes '12''3'.
        val phoneNumbersFormated = numbers.map {
            DatabaseUtils.sqlEscapeString(it)
        }

        val where =  "${ContactsContract.RawContacts.ACCOUNT_TYPE}='com.huawei.meetime.account' and " +
                "${ContactsContract.Data.MIMETYPE}='${ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE}' and " +
                "${ContactsContract.Data.DATA4} in (${phoneNumbersFormated.joinToString(",")})"

        var cursor: Cursor? = null
        try {
            cursor = mContext.contentResolver.query(ContactsContract.Data.CONTENT_URI,
                HiCallVersionQuery.PROJECTION, where, null,
                null)

            if(cursor == null)
                return tHiCallVersionMap

            // When several rows share one DATA4 value, the last row read wins, since later rows
            // overwrite the map entry.
            while (cursor.moveToNext()) {
                val phoneNumber = getStringSafely(cursor, HiCallVersionQuery.INDEX_FORMATTED_PHONE_NUMBER)
                if (phoneNumber?.isNotEmpty() == true) {
                    tHiCallVersionMap[phoneNumber] =
                        getIntSafely(cursor, HiCallVersionQuery.INDEX_HICALL_VERSION, 0)
                }
            }
        } catch (e: SQLiteException) {
            Log.warn(TAG, "getHiCallVersionForNumbers, SQLiteException")
        } catch (e: IllegalArgumentException) {
            Log.warn(TAG, "getHiCallVersionForNumbers, IllegalArgumentException")
        } catch(e: Exception) {
            Log.warn(TAG, "getHiCallVersionForNumbers,exception")
        }finally {
            cursor?.close()
        }

        //初始化没有hicall的号码
        for (number in numbers) {
            if (tHiCallVersionMap[number] == null) {
                tHiCallVersionMap[number] = 0
            }
        }

        return tHiCallVersionMap
    }

    /**
     * The result holds every recent call log number already classed as a contact, plus each
     * unfamiliar number that PhoneLookup resolves to a contact id other than -1.
     */
    fun getPhoneNumbersOfCallLogContacts(): Set<String> {
        //从最近通话记录的号码里选出联系人的号码
        val recentCallLogNumbers = mutableSetOf<String>()
        val unfamiliarNumbers = mutableSetOf<String>()
        queryRecentCallLogNumbers(recentCallLogNumbers, unfamiliarNumbers)
        if (recentCallLogNumbers.isEmpty() && unfamiliarNumbers.isEmpty()) {
            Log.warn(TAG, "getPhoneNumbersOfCallLogContacts, recentCallLogNumbers is empty")
            return mutableSetOf()
        }
        if (unfamiliarNumbers.isEmpty()) {
            Log.warn(TAG, "getPhoneNumbersOfCallLogContacts, unfamiliarNumbers is empty, contactsNumbers size="
                + recentCallLogNumbers.size)
            return recentCallLogNumbers
        }
        val contactNumber = mutableSetOf<String>()
        contactNumber.addAll(recentCallLogNumbers)
        // One failing lookup aborts the remaining unfamiliar numbers. The numbers collected so far
        // are still returned.
        try {
            unfamiliarNumbers.forEach {
                val lookupUri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(it))
                val cursor = mContext.contentResolver.query(lookupUri,
                    PROJECTION_CONTACT_LOOK_UP, null, null, null)
                try {
                    if (cursor == null || !cursor.moveToFirst()) {
                        Log.warn(TAG, "getPhoneNumbersOfCallLogContacts, cursor is invalid, continue")
                        // This only skips the current number. The inner finally still closes the
                        // cursor.
                        return@forEach
                    }
                    do {
                        val contactId = getLongSafely(cursor, 0, -1)
                        if (contactId != -1L) {
                            contactNumber.add(it)
                            break
                        }
                    } while (cursor.moveToNext())
                } finally {
                    cursor?.close()
                }
            }
        } catch (e: SQLiteException) {
            Log.warn(TAG, "getPhoneNumbersOfCallLogContacts, Exception during query")
        } catch (e: Exception) {
            Log.warn(TAG, "getPhoneNumbersOfCallLogContacts exception")
        }
        Log.info(TAG, "getPhoneNumbersOfCallLogContacts end,number.size = " + contactNumber.size)
        return contactNumber
    }

    /**
     * With lastUpdatedTime of 0 or less, no timestamp filter is applied and every non-MeeTime
     * phone row is read. Numbers from the shared saved set are removed afterwards, and the set is
     * then emptied. This applies to all instances because the set lives in the companion.
     */
    fun getPhoneNumbersOfUpdatedContacts(lastUpdatedTime: Long): Set<String> {
        Log.info(TAG, "getPhoneNumbersOfUpdatedContacts begin,lastUpdatedTime=" + lastUpdatedTime)
        val numbers = mutableSetOf<String>()
        if (!LoginUtils.isHiCallEnable(mContext) || !SharedPreferencesUtils.getPrivacyStatus()) {
            Log.info(TAG, "cleanContactHicallDataInternal fail for privacy not confirmed.")
            return numbers
        }
        val uri = ContactsContract.Data.CONTENT_URI
        val selection = StringBuilder()
        selection.append(ContactsContract.Data.MIMETYPE + "='"
            + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'")
        // This excludes rows written by this class into the MeeTime account, so its own saved data
        // does not count as an updated contact.
        selection.append(" AND ${ContactsContract.RawContacts.ACCOUNT_TYPE}!='com.huawei.meetime.account'")
        val selectionArgs: Array<String>?
        if (lastUpdatedTime > 0) {
            selection.append(" AND ${ContactsContract.Contacts.CONTACT_LAST_UPDATED_TIMESTAMP}>?")
            selectionArgs = arrayOf(lastUpdatedTime.toString(10))
        } else {
            selectionArgs = null
        }
        var cursor: Cursor? = null
        try {
            cursor = mContext.contentResolver.query(uri, PROJECTION_UPDATED_NUMBERS,
                selection.toString(), selectionArgs, null)
            if (cursor == null) {
                Log.warn(TAG, "getPhoneNumbersOfUpdatedContacts,query cursor is null,return")
                return numbers
            }
            while (cursor.moveToNext()) {
                // Column 0 is DATA1, the raw number, and column 1 is DATA4, the normalized number.
                // The raw number is formatted only when DATA4 is empty.
                val phoneId = getStringSafely(cursor, 0, "") ?: ""
                val number = getStringSafely(cursor,1,"") ?: ""
                if (!TextUtils.isEmpty(number)) {
                    numbers.add(number)
                } else {
                    val formattedNumber = PhoneNumberUtil.formatNumberCustom(mContext, phoneId)
                    if (!TextUtils.isEmpty(formattedNumber)) {
                        numbers.add(formattedNumber!!)
                    }
                }
            }
        } catch (e: SQLiteException) {
            val mappingException = ExceptionMapping.getMappedException("SQLiteException")
            Log.info(TAG, "getPhoneNumbersOfUpdatedContacts,exception:$mappingException")
        } catch (e: Exception) {
            Log.info(TAG, "getPhoneNumbersOfUpdatedContacts,exception")
        } finally {
            cursor?.close()
        }
        Log.info(TAG, "getPhoneNumbersOfUpdatedContacts before remove, number.size = " + numbers.size)
        // The set is cleared even when the query failed, so those numbers will not be excluded on
        // the next call.
        numbers.removeAll(mSavedPhoneNumberSet)
        mSavedPhoneNumberSet.clear()
        Log.info(TAG, "getPhoneNumbersOfUpdatedContacts end,number.size = " + numbers.size)
        return numbers
    }

    /**
     * Clearing the instance lets the next getInstance build a new operator with a fresh handler
     * thread.
     */
    fun quit() {
        Log.info(TAG, "quit")
        mHandlerThread.quit()
        mInstance = null
    }

    /**
     * Deletes only MeeTime account rows. These are device rows whose DATA10, with any 'Custom:'
     * prefix removed, matches a number, and phone rows whose DATA4 matches. Afterwards, raw
     * contacts left with no device are removed, even if the delete threw.
     */
    fun removeDeviceInfoForNumbers(numbers: Set<String>)
    {
        if (numbers.isEmpty()) {
            Log.warn(TAG, "numbers.isEmpty")
            return
        }
        Log.info(TAG, "removeDeviceInfoForNumbers,number count:" + numbers.size)

        val joinedNumbers = numbers.map {
            DatabaseUtils.sqlEscapeString(it)
        }.joinToString(",")

        val selection = StringBuilder()
        //只删hicall账户里对应的数据行
        selection.append(ContactsContract.RawContacts.ACCOUNT_TYPE)
            .append("=")
            .append("'com.huawei.meetime.account'")
            .append(" and (")
            .append("(")
            .append("${ContactsContract.Data.MIMETYPE}='vnd.huawei.cursor.item/hicall_device'")
            .append(" and replace(${ContactsContract.Data.DATA10},'Custom:','') in (" + joinedNumbers + ")")
            .append(")")
            .append(" or ")
            .append("(")
            .append(ContactsContract.Data.MIMETYPE)
            .append("=")
            .append("'${ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE}'")
            .append(" and ")
            .append(ContactsContract.Data.DATA4)
            .append(" in (" + joinedNumbers + ")")
            .append(")")
            .append(")")

        try {
            mContext.contentResolver.delete(ContactsContract.Data.CONTENT_URI, selection.toString(), null)
        } catch (e: SQLiteException) {
            val mappingException = ExceptionMapping.getMappedException("SQLiteException")
            Log.warn(TAG, "removeDeviceInfoForNumbers,$mappingException")
        } catch (e: IllegalArgumentException) {
            Log.warn(TAG, "removeDeviceInfoForNumbers, IllegalArgumentException")
        } catch (e: Exception) {
            Log.warn(TAG, "removeDeviceInfoForNumbers,exception")
        }
        // This runs on the caller's thread, not the handler thread.
        removeRawContactsHasNoDevice()
    }

    fun removeProfileHiCall() {
        Log.info(TAG, "removeProfileHiCall")
        val message = mHandler.obtainMessage(MESSAGE_WHAT_REMOVE_PROFILE)
        message.sendToTarget()
    }

    /**
     * This is asynchronous: the work runs later on the handler thread. The lists are passed by
     * reference, so callers must not mutate them afterwards.
     */
    fun saveToDatabaseForBatchQuery(
        phoneNumbers: List<String>,
        deviceInfoList: List<ParcelRemoteDevInfoEntityV3>,
        numbersWithVersion: Map<String, Int>
    ) {
        Log.info(TAG, "saveToDatabaseForBatchQuery")
        val message = mHandler.obtainMessage(MESSAGE_WHAT_ADD_MULTI, Triple(phoneNumbers, deviceInfoList, numbersWithVersion))
        message.sendToTarget()
    }

    /**
     * This is the synchronous form, run on the caller's thread. Numbers with no entry in
     * deviceInfoList first lose their stored device data. Only after that are the remaining
     * devices saved, so stale devices never survive a refresh.
     */
    fun saveToDatabaseForBatchQuerySync(
        phoneNumbers: List<String>,
        deviceInfoList: List<ParcelRemoteDevInfoEntityV3>,
        numbersWithVersion: Map<String, Int>,
        needRefreshPhoto: Boolean
    ) {
        Log.info(TAG, "saveToDatabaseForBatchQuerySync, refreshPhoto:$needRefreshPhoto")
        if (!LoginUtils.isHiCallEnable(mContext) || !SharedPreferencesUtils.getPrivacyStatus()) {
            Log.info(TAG, "saveToDatabaseForBatchQuerySync fail for privacy not confirmed.")
            return
        }

        val phoneNumbersel = mutableListOf<String>()
        // The copy is taken under the shared lock so the number list is snapshotted consistently
        // with other holders of lock.
        synchronized(lock) {
            phoneNumbersel.addAll(phoneNumbers)
        }
        // Duplicates are dropped so each number is removed and saved only once.
        val phoneNumbersel2 = phoneNumbersel.distinct()

        val removeDeviceNumbers = mutableSetOf<String>()
        removeDeviceNumbers.addAll(phoneNumbersel2)

        deviceInfoList.forEach {
            if (it is ParcelRemoteDevInfoEntityV3) {
                removeDeviceNumbers.remove(it.phoneNumber)
            }
        }

        // 先删掉不在deviceInfoList里的号码的设备信息，再保存deviceInfoList里的
        if (removeDeviceNumbers.isNotEmpty()) {
            removeDeviceInfoForNumbers(removeDeviceNumbers)
        }

        saveToDatabaseInternal(
            phoneNumbersel2, getDeviceInfoListInternal(deviceInfoList, numbersWithVersion), numbersWithVersion, needRefreshPhoto
        )
    }

    fun saveToDatabaseForProfile(devInfoEntity: ParcelLocalDevInfoEntity) {
        Log.info(TAG, "saveToDatabaseForProfile")
        val msg = mHandler.obtainMessage(MESSAGE_WHAT_ADD_PROFILE, devInfoEntity)
        msg.sendToTarget()
    }

    fun saveToDatabaseForSingleQuery(
        phoneNumbers: List<String>,
        deviceInfoList: List<ParcelRemoteDevInfoEntityV3>,
        numbersWithVersion: Map<String, Int>,
        needRefreshPhoto: Boolean
    ) {
        Log.info(TAG, "saveToDatabaseForSingleQuery")
        val message = mHandler.obtainMessage(
            MESSAGE_WHAT_ADD_SINGLE,
            SingleQueryParam(phoneNumbers, deviceInfoList, numbersWithVersion, needRefreshPhoto)
        )
        message.sendToTarget()
    }

    companion object {
        /**
         * Volatile, together with the synchronized second check in getInstance, makes sure a
         * thread never sees a half-published instance.
         */
        @Volatile
        private var mInstance: DatabaseOperator? = null
        private val PROJECTION_CONTACT_LOOK_UP: Array<String> = arrayOf(PhoneLookup.CONTACT_ID, PhoneLookup.DISPLAY_NAME,
            PhoneLookup.DISPLAY_NAME_SOURCE, PhoneLookup.NUMBER, Data.DATA4)
        private val PROJECTION_UPDATED_NUMBERS = arrayOf(
            ContactsContract.CommonDataKinds.Phone.DATA1,
            ContactsContract.CommonDataKinds.Phone.DATA4
        )
        private var mSavedPhoneNumberSet = Collections.synchronizedSet(mutableSetOf<String>())
        private const val MESSAGE_WHAT_REMOVE_PROFILE = 5
        private const val MESSAGE_WHAT_ADD_MULTI = 2
        private const val MESSAGE_WHAT_ADD_PROFILE = 3
        private const val MESSAGE_WHAT_ADD_SINGLE = 1
        private const val TAG = "DatabaseOperator"
        val lock = Any()
        /**
         * The context passed on the first call is kept for the life of the singleton. Contexts
         * passed on later calls are ignored.
         */
        fun getInstance(context: Context): DatabaseOperator {
            return mInstance ?: synchronized(this) {
                mInstance ?: DatabaseOperator(context).also {
                    mInstance = it
                }
            }
        }
    }

    /**
     * The indexes must follow the PROJECTION order: DATA4 is the number at 0, and SYNC1 is the
     * version at 1.
     */
    object HiCallVersionQuery {
        const val INDEX_HICALL_VERSION = 1
        const val INDEX_FORMATTED_PHONE_NUMBER = 0
        val PROJECTION = arrayOf(
            ContactsContract.Data.DATA4,
            ContactsContract.Data.SYNC1
        )
    }
}
