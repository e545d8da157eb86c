package com.huawei.hicontacts.meetime.devicemanager

import android.content.ContentProviderOperation
import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteException
import android.net.Uri
import android.provider.CallLog
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.Data
import android.provider.ContactsContract.PhoneLookup
import android.provider.ContactsContract.Profile
import android.provider.ContactsContract.RawContacts
import android.telephony.PhoneNumberUtils
import android.text.TextUtils
import com.huawei.contacts.standardlib.getIntSafely
import com.huawei.contacts.standardlib.getLongSafely
import com.huawei.contacts.standardlib.getStringSafely
import com.huawei.contacts.standardlib.log.Log
import com.huawei.hicontacts.utils.ExceptionMapping
import com.huawei.meetime.contacts.PhoneNumberUtil

/**
 * Database operator
 *
 */
class DatabaseOperator(private val mContext: Context) {

    private fun markContactAsHiCallInserted(contactInfoStored: ContactInfo, uri: Uri,
                                            number: String?, hwAccountId: String) {
        Log.info(TAG, "markContactAsHiCallInserted")
        // The raw contact id comes from the inserted raw-contact URI. Any earlier entry for this
        // account id is replaced.
        val storedRawContactHiCall = RawContactHiCall(
                contactInfoStored.contactId, ContentUris.parseId(uri)
        )
        storedRawContactHiCall.hwAccountId = hwAccountId
        storedRawContactHiCall.name = contactInfoStored.displayName
        if (number != null) {
            storedRawContactHiCall.phoneNumbers.add(number)
        }
        contactInfoStored.rawContactHiCalls.put(hwAccountId, storedRawContactHiCall)
    }

    private fun matchHiCallInfoToContact(contactInfoList: List<ContactInfo>,
                                         rawContactHiCall: RawContactHiCall?) {
        if (rawContactHiCall == null) {
            return
        }
        contactInfoList.forEach { contactInfo ->
            if (contactInfo.contactId == rawContactHiCall.contactId) {
                contactInfo.rawContactHiCalls.put(rawContactHiCall.hwAccountId, rawContactHiCall)
            } else {
                val contactPhoneNumbers = mutableSetOf<String>()
                contactInfo.phoneNumbers.values.forEach { storePhoneNumberEntry ->
                    if (!TextUtils.isEmpty(storePhoneNumberEntry.phoneNumber)) {
                        contactPhoneNumbers.add(storePhoneNumberEntry.phoneNumber!!)
                    }
                }
                for (number in rawContactHiCall.phoneNumbers) {
                    if (contactPhoneNumbers.contains(number) &&
                        rawContactHiCall.name == contactInfo.displayName) {
                        contactInfo.rawContactHiCalls.put(
                            rawContactHiCall.hwAccountId, rawContactHiCall)
                        break
                    }
                }
            }
        }
    }

    private fun queryContactByPhoneNumbers(numberList: List<String>): MutableList<ContactInfo> {
        val contactIdMap = mutableListOf<ContactInfo>()
        val idSet = mutableMapOf<Long, ContactInfo>()
        var cursor: Cursor? = null
        try {
            numberList.forEach { number ->
                val lookupUri = Uri.withAppendedPath(
                        PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)
                )
                // One cursor variable is reused across lookups, so the previous number's cursor is
                // closed before it is replaced. The finally block closes only the last one.
                cursor?.close()
                cursor = mContext.contentResolver.query(
                        lookupUri, PROJECTION_CONTACT_LOOK_UP, null, null, null)
                if (cursor == null) {
                    Log.warn(TAG, "queryContactByPhoneNumbers,cursor is null,continue")
                    return@forEach
                }
                cursor?.let {
                    while (it.moveToNext()) {
                        val contactId = it.getLongSafely(CONTACT_ID_INDEX, -1L)
                        if (contactId == -1L) {
                            continue
                        }
                        val lookupPhoneNumber = it.getStringSafely(LOOKUP_PHONE_INDEX)
                        val rawNumber = it.getStringSafely(LOOKUP_RAW_NUMBER_INDEX) ?: ""
                        // When the lookup row has no raw number in data4, it is kept only if its
                        // stored number, formatted with formatNumberCustom, equals the requested
                        // number. Rows that do have a raw number skip this check.
                        if (TextUtils.isEmpty(rawNumber) &&
                            number != PhoneNumberUtil.formatNumberCustom(mContext, lookupPhoneNumber)) {
                            Log.warn(TAG, "queryContactByPhoneNumbers phoneNumber is" +
                                    " different from number")
                            continue
                        }
                        // idSet removes duplicate contacts across numbers. A contact matched by
                        // several numbers gets one ContactInfo, which collects every matching
                        // number. contactIdMap keeps first-seen order.
                        var contactInfo = idSet[contactId]
                        if (contactInfo == null) {
                            contactInfo = ContactInfo(
                                    contactId,
                                    it.getStringSafely(LOOKUP_DISPLAY_NAME_INDEX) ?: "",
                                    it.getIntSafely(LOOKUP_DISPLAY_NAME_SOURCE_INDEX, 0),
                                    phoneNumbers = mutableMapOf()
                            )
                            idSet[contactId] = contactInfo
                            contactIdMap.add(contactInfo)
                        }
                        // The key is the requested number, not the stored one. A later row for the
                        // same contact and number overwrites the earlier entry.
                        contactInfo.phoneNumbers.put(number, StoredPhoneNumberEntry(
                                lookupPhoneNumber, rawNumber))
                    }
                }
            }
        } catch (e: SQLiteException) {
            // Any failure ends the whole loop. Contacts already collected are still returned.
            Log.error(TAG, "queryContactByPhoneNumbers:" + ExceptionMapping.getMappedException("SQLiteException"))
        } catch (e: Exception) {
            Log.error(TAG, "queryContactByPhoneNumbers,exception")
        } finally {
            cursor?.close()
        }
        Log.info(TAG, "queryContactByPhoneNumbers,contact ids:$contactIdMap")
        return contactIdMap
    }

    private fun queryContactInfoFromDatabase(phoneNumbers: List<String>):
            MutableList<ContactInfo> {
        val resultList = queryContactByPhoneNumbers(phoneNumbers)
        val idSet = mutableSetOf<Long>()
        resultList.forEach {
            idSet.add(it.contactId)
        }
        // The contact ids are joined straight into the IN list. If the phone lookup found nothing,
        // the list is empty and the clause reads "in ()"; any SQLiteException from that is caught
        // below and resultList is returned unchanged.
        val selection = (RawContacts.ACCOUNT_TYPE + "=? AND " + Data.CONTACT_ID + " in ("
                + TextUtils.join(",", idSet) + ")")
        val selectionArgs = arrayOf(HWACCOUNT_TYPE)
        var cursor: Cursor? = null
        try {
            cursor = mContext.contentResolver.query(
                    Data.CONTENT_URI, PROJECTION_HI_CALL_CONTACT_INFO,
                    selection, selectionArgs, "raw_contact_id"
            )
            if (cursor == null) {
                Log.info(TAG, "queryContactInfoFromDatabase,return cursor is null")
                return resultList
            }
            addDevicesToContactInfoList(cursor, resultList)
        } catch (e: SQLiteException) {
            Log.error(TAG, "queryContactInfoFromDatabase," +
                    ExceptionMapping.getMappedException("SQLiteException"))
        } catch (e: Exception) {
            Log.error(TAG, "queryContactInfoFromDatabase,exception")
        } finally {
            cursor?.close()
        }
        // This runs even when the data query failed or returned nothing. It only sees raw contacts
        // that addDevicesToContactInfoList attached to the entries.
        queryMeetimeContactInfo(resultList)
        // Device ordinals are built last, after the device rows and the Meetime raw-contact info
        // are both in place.
        buildDeviceOrdinal(resultList)
        return resultList
    }

    private fun queryMeetimeContactInfo(contactInfoList: List<ContactInfo>) {
        val rawIdList = mutableListOf<Long>()
        contactInfoList.forEach { contactInfo ->
            if (contactInfo.rawContactHiCalls.isEmpty()) {
                return@forEach
            }
            contactInfo.rawContactHiCalls.forEach { entry ->
                rawIdList.add(entry.value.rawContactId)
            }
        }
        // An empty rawIdList gives "in ()". The catch below logs the failure and leaves the list
        // untouched.
        val rawSelection = (RawContacts._ID + " in (" + TextUtils.join(",", rawIdList) + ")")
        var cursor: Cursor? = null
        try {
            cursor = mContext.contentResolver.query(
                    RawContacts.CONTENT_URI, getMeetimeContactQueryProjection(),
                    rawSelection, null, null)
            if (cursor == null) {
                Log.warn(TAG, "queryPhotoInfo,query cursor is null,nothing can do")
                return
            }
            addMeetimeContactInfoToContactInfoList(cursor, contactInfoList)
        } catch (e: SQLiteException) {
            Log.error(TAG, "queryPhotoInfo, SQLiteException")
        } catch (e: Exception) {
            Log.error(TAG, "queryPhotoInfo,exception")
        } finally {
            cursor?.close()
        }
    }

    private fun queryRecentCallLogNumbers(contactsNumbers: MutableSet<String>,
                                          unfamiliarNumbers: MutableSet<String>) {
        var cursor: Cursor? = null
        try {
            cursor = mContext.contentResolver.query(
                    CallLog.Calls.CONTENT_URI,
                    arrayOf(CallLog.Calls.NUMBER, CallLog.Calls.COUNTRY_ISO,
                            CallLog.Calls.CACHED_LOOKUP_URI),
                    "date>" + (System.currentTimeMillis() - HALF_MONTH_MILLIS),
                    null, null
            )
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    val number = cursor.getStringSafely(0, "")
                    val countryIso = cursor.getStringSafely(1, "")
                    // Rows missing a number or a country ISO are skipped, since E.164 formatting
                    // needs both. Numbers that cannot be formatted are skipped too.
                    if (TextUtils.isEmpty(number) || TextUtils.isEmpty(countryIso)) {
                        continue
                    }
                    val formatNum = PhoneNumberUtils.formatNumberToE164(number, countryIso)
                    if (TextUtils.isEmpty(formatNum)) {
                        continue
                    }
                    val lookupUri = cursor.getStringSafely(2, "")
                    // An empty cached lookup URI means the call log never matched the number to a
                    // contact, so it is counted as unfamiliar. Both sets deduplicate by E.164
                    // form.
                    if (TextUtils.isEmpty(lookupUri)) {
                        unfamiliarNumbers.add(formatNum!!)
                    } else {
                        contactsNumbers.add(formatNum!!)
                    }
                } while (cursor.moveToNext())
            } else {
                Log.error(TAG, "queryRecentCallLogNumbers cursor is invalid")
            }
        } catch (e: SQLiteException) {
            Log.error(TAG, "queryRecentCallLogNumbers Exception during query")
        } catch (e: Exception) {
            Log.error(TAG, "queryRecentCallLogNumbers,exception")
        } finally {
            cursor?.close()
        }
    }

    private fun removeDeviceData(ops: ArrayList<ContentProviderOperation>,
                                 deviceToRemove: List<HiCallDeviceData>,
                                 contactInfoStored: ContactInfo) {
        val dataIds = deviceToRemove.map {
            it.dataId
        }
        // An empty deviceToRemove gives "in ()" in the delete selection.
        val ids = TextUtils.join(",", dataIds)
        ops.add(ContentProviderOperation
                .newDelete(Data.CONTENT_URI)
                .withSelection(Data._ID + " in (" + ids + ")", null)
                .build()
        )
        // The deletes are only queued in ops, not applied. The in-memory raw contacts are updated
        // to match.
        if (contactInfoStored.rawContactHiCalls.isEmpty()) {
            return
        }
        contactInfoStored.rawContactHiCalls.forEach { (_, rawContactHiCall) ->
            removeDeviceDataForRawContactHiCall(
                    ops, deviceToRemove, contactInfoStored, rawContactHiCall)
        }
        Log.info(TAG, "removeDeviceData,delete size:${ops.size}")
    }

    private fun removeDeviceDataForRawContactByAccountId(ops: ArrayList<ContentProviderOperation>,
                                                         deviceToRemove: List<HiCallDeviceData>,
                                                         contactInfoStored: ContactInfo,
                                                         rawContactHiCall: RawContactHiCall) {
        // Unlike removeDeviceDataForRawContactHiCall, emptying the device list here queues a
        // delete of the whole raw contact. CALLER_IS_SYNCADAPTER=true makes it a real delete
        // rather than a mark for sync deletion.
        rawContactHiCall.hiCallDataList.removeAll(deviceToRemove)
        if (rawContactHiCall.hiCallDataList.isEmpty()) {
            val deleteRawContact = ContentProviderOperation
                    .newDelete(RawContacts.CONTENT_URI.buildUpon()
                            .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true")
                            .build()
                    )
                    .withSelection(RawContacts._ID + "=?", arrayOf(rawContactHiCall.rawContactId.toString()))
                    .build()
            ops.add(deleteRawContact)
            contactInfoStored.phoneNumbers.clear()
        }
    }

    /**
     * Removes the phone numbers that no remaining device of the raw contact still uses.
     */
    private fun removeDeviceDataForRawContactHiCall(ops: ArrayList<ContentProviderOperation>,
                                                    deviceToRemove: List<HiCallDeviceData>,
                                                    contactInfoStored: ContactInfo,
                                                    rawContactHiCall: RawContactHiCall) {
        rawContactHiCall.hiCallDataList.removeAll(deviceToRemove)
        if (rawContactHiCall.hiCallDataList.isEmpty()) {
            contactInfoStored.phoneNumbers.clear()
        } else {
            // A number stays only while some remaining device still uses it. Every other number is
            // dropped from the cache and its Phone data row is deleted.
            val restPhoneNumbers = rawContactHiCall.hiCallDataList.map { hiCallData ->
                hiCallData.phoneNumber
            }
            val numNotInCache = ArrayList<String>()
            rawContactHiCall.phoneNumbers.forEach { phoneNumber ->
                if (!restPhoneNumbers.contains(phoneNumber)) {
                    numNotInCache.add(phoneNumber)
                }
            }
            rawContactHiCall.phoneNumbers.removeAll(numNotInCache)
            if (!numNotInCache.isEmpty()) {
                // One "?" per number, so the numbers are bound as arguments rather than pasted in.
                // The raw contact id and mimetype are inserted directly.
                val dataIdsSet = mutableListOf<String>()
                numNotInCache.forEach { _ ->
                    dataIdsSet.add("?")
                }
                val dataIds = TextUtils.join(",", dataIdsSet)
                val selection = (Data.RAW_CONTACT_ID + "=" + rawContactHiCall.rawContactId +
                        " and " + Data.MIMETYPE + "='" + Phone.CONTENT_ITEM_TYPE +
                        "' and " + Data.DATA1 + " in (" + dataIds + ")")
                ops.add(ContentProviderOperation
                        .newDelete(Data.CONTENT_URI)
                        .withSelection(selection, numNotInCache.toTypedArray())
                        .build()
                )
            }
        }
        Log.info(TAG, "removeDeviceDataForRawContactHiCall,delete size:${ops.size}")
    }

    private fun removeNumberFromHiCallRawContact(hiCallRawContact: RawContactHiCall?,
                                                 number: String) {
        // Drops the number from the cached numbers and from every device entry that uses it.
        // Nothing happens when hiCallRawContact is null.
        hiCallRawContact?.phoneNumbers?.remove(number)
        val iterator = hiCallRawContact?.hiCallDataList?.iterator()
        while (iterator?.hasNext() == true) {
            if (TextUtils.equals(iterator.next().phoneNumber, number)) {
                iterator.remove()
            }
        }
    }

    private fun removeProfileDevice(ops: ArrayList<ContentProviderOperation>,
                                    devicesToRemove: List<ProfileDeviceData>,
                                    isRemoveAllDevice: Boolean) {
        // Removing all devices deletes every profile raw contact of the Meetime account type.
        // Otherwise only the listed data rows are removed.
        if (isRemoveAllDevice) {
            ops.add(ContentProviderOperation.newDelete(
                    Profile.CONTENT_RAW_CONTACTS_URI.buildUpon()
                            .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true")
                            .build()
            ).withSelection(
                    "account_type=?",
                    arrayOf(HWACCOUNT_TYPE)
            ).build())
        } else {
            val dataIds = devicesToRemove.map {
                it.dataId
            }.joinToString()
            ops.add(ContentProviderOperation.newDelete(
                    Uri.withAppendedPath(Profile.CONTENT_URI, "data")
            ).withSelection(
                    "_id in ($dataIds)",
                    null
            ).build())
        }
        Log.info(TAG, "removeProfileDevice,delete size:${ops.size}")
    }

    private fun removeProfileHiCallInternal() {
        Log.info(TAG, "removeProfileHiCall")
        val uri = Profile.CONTENT_RAW_CONTACTS_URI.buildUpon()
                .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true")
                .build()
        try {
            // Applied at once, not batched. Failures are logged and swallowed.
            val result = mContext.contentResolver.delete(
                    uri,
                    "account_type=?",
                    arrayOf(HWACCOUNT_TYPE)
            )
            Log.info(TAG, "removeProfileHiCall,result=$result")
        } catch (e: SQLiteException) {
            Log.error(TAG, "removeProfileHiCall," + ExceptionMapping.getMappedException("SQLiteException"))
        } catch (e: Exception) {
            Log.error(TAG, "removeProfileHiCall,exception")
        }
    }

    companion object {
        private const val TAG = "DatabaseOperator"

        private const val HWACCOUNT_TYPE = "com.huawei.meetime.account"

        private const val MIME_TYPE = "mimetype"

        private const val DATA1 = "data1"

        private const val DATA2 = "data2"

        private const val DATA5 = "data5"

        private const val DATA6 = "data6"

        private const val DATA4 = "data4"

        private const val DATA7 = "data7"

        private const val DATA8 = "data8"

        private const val DATA9 = "data9"

        private const val DISPLAY_NAME = "display_name"

        private const val DATA11 = "data11"

        private const val DATA14 = "data14"

        private const val DATA15 = "data15"

        private const val DATA_SYNC1 = "data_sync1"

        private const val DATA_SYNC4 = "data_sync4"

        private val PROJECTION_HI_CALL_CONTACT_INFO = arrayOf(
                Data._ID, Data.CONTACT_ID, Data.RAW_CONTACT_ID, RawContacts.ACCOUNT_TYPE, MIME_TYPE,
                DATA1, DATA5, DATA6,
                DATA4, DATA7, DATA8, DATA9, DATA_SYNC1, DISPLAY_NAME, DATA11, DATA14, DATA15,
                DATA_SYNC4
        )

        /**
         * These indices follow PROJECTION_CONTACT_LOOK_UP: contact id 0, display name 1, name
         * source 2, number 3, data4 4.
         */
        private const val LOOKUP_PHONE_INDEX = 3

        private const val LOOKUP_RAW_NUMBER_INDEX = 4

        private const val CONTACT_ID_INDEX = 0

        private const val LOOKUP_NAME_INDEX = 1

        private const val LOOKUP_DISPLAY_NAME_SOURCE_INDEX = 2

        private val PROJECTION_CONTACT_LOOK_UP = arrayOf(
                PhoneLookup.CONTACT_ID, PhoneLookup.DISPLAY_NAME, PhoneLookup.DISPLAY_NAME_SOURCE,
                PhoneLookup.NUMBER, DATA4
        )

        private const val LOOKUP_DISPLAY_NAME_INDEX = 1

        private const val DEVICE_ADD_TIME_INDEX = 6

        private const val DEVICE_PHONE_NUMBER_INDEX = 4

        /**
         * 30 days in ms: 30 * 24 * 60 * 60 * 1000 = 2,592,000,000, so the Long suffix is needed to
         * avoid Int overflow. The window used by queryRecentCallLogNumbers is therefore 30 days,
         * not half a month.
         */
        private const val HALF_MONTH_MILLIS = 30 * 24 * 60 * 60 * 1000L
    }
}
