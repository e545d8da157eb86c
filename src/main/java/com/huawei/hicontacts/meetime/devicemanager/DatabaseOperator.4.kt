package com.huawei.hicontacts.meetime.devicemanager

import android.content.ContentProviderOperation
import android.content.ContentProviderResult
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteException
import android.net.Uri
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.Contacts
import android.provider.ContactsContract.Data
import android.provider.ContactsContract.Profile
import android.provider.ContactsContract.RawContacts
import android.text.TextUtils
import com.huawei.contacts.standardlib.getLongSafely
import com.huawei.contacts.standardlib.getStringSafely
import com.huawei.contacts.standardlib.log.Log
import com.huawei.contacts.standardlib.manager.ProviderCompatibilityManager
import com.huawei.hicaas.aidl.model.ParcelLocalDevInfoEntity
import com.huawei.hicaas.aidl.model.ParcelLocalDeviceEntity
import com.huawei.hicaas.aidl.model.ParcelRemoteDevInfoEntityV3
import com.huawei.hicaas.aidl.model.ParcelRemoteDeviceEntity
import com.huawei.hicontacts.HiCallOverSeaHelper
import com.huawei.hicontacts.R
import com.huawei.hicontacts.meetime.photo.PhotoFetcher
import com.huawei.hicontacts.utils.ExceptionMapping
import com.huawei.hicontacts.utils.MoreStrings
import com.huawei.meetime.contacts.PhoneNumberUtil
import com.huawei.meetime.util.AppConfig
import com.huawei.meetime.util.HiSharedPreferencesUtils
import com.huawei.meetime.util.SharedPreferencesUtils
import com.huawei.meetime.util.TelephonyUtil

// This file is one section of the DatabaseOperator class. It holds the code that reads device and
// contact data and writes raw contacts, Hi Call rows and profile rows to the contacts provider.
// Members used here that are declared in other sections of the class:
//   private fun addNameSource(ops: ArrayList<ContentProviderOperation>, rawContactIdIndex: Int, contactInfoStored: ContactInfo)
//   private fun applyBatchOperation(ops: ArrayList<ContentProviderOperation>): Array<ContentProviderResult>
//   private fun buildValuesForInsertProfileData(deviceEntity: ParcelLocalDeviceEntity, deviceOrdinalMap: Map<Int, Int>): ContentValues
//   private fun getContactPhotoForRawContactHiCall(rawContactHiCall: RawContactHiCall, meetimeContactInfo: Map<Long, MeetimeContactInfo>)
//   private fun getDefaultOutgoingNumber(accountId: String): String?
//   private fun getPhoneNumberTypeString(remoteDeviceEntity: RemoteDevicesForPhoneNumber, contactInfoStored: ContactInfo): Pair<String, String>
//   private fun markContactAsHiCallInserted(contactInfoStored: ContactInfo, insertedUri: Uri, number: String?, accountId: String)
//   class ContactInfo
//   class HiCallDeviceData
//   class RawContactHiCall
//   class RemoteDeviceInfoInternal
//   class RemoteDevicesForPhoneNumber
//   class StoredPhoneNumberEntry
//   buildContentValuesForAllItems
//   checkToDeleteUnusedData
class DatabaseOperator(private val mContext: Context, private val mPhotoFetcher: PhotoFetcher) {
    companion object {
        private const val TAG = "DatabaseOperator"

        private const val HICALL_ACCOUNT_TYPE = "com.huawei.meetime.account"

        private const val PHONE_COLUMN_ADAPTAION_VERSION = "data_sync1"

        private val PROJECTION_MANAGE_CONTACTS = arrayOf(
            Data.CONTACT_ID,
            Data.RAW_CONTACT_ID,
            Data._ID,
            Phone.NUMBER,
            Data.MIMETYPE,
            RawContacts.ACCOUNT_TYPE,
            Phone.NORMALIZED_NUMBER,
            "data10"
        )
    }

    private fun getRemoteDevicesInfo(deviceInfoEntity: ParcelRemoteDevInfoEntityV3, oldVersion: Int):
        RemoteDevicesForPhoneNumber {
        // A null device list becomes empty, and devices of unsupported types are dropped. A
        // missing uid is stored as an empty string.
        val remoteDeviceList =
            deviceInfoEntity.deviceList?.map { remoteDevice: ParcelRemoteDeviceEntity ->
                RemoteDeviceInfoInternal(
                    remoteDevice.deviceComId,
                    remoteDevice.deviceType,
                    remoteDevice.isPrivate,
                    remoteDevice.latestLoginTime,
                    getProfileInt(remoteDevice.profileObj),
                    remoteDevice.profileObj?.supportMessageService ?: 0,
                    remoteDevice.policyObj.isSameVibration,
                    remoteDevice.deviceNotes,
                    remoteDevice.registerTime,
                    deviceInfoEntity.uid ?: "",
                    remoteDevice.publicName,
                    remoteDevice.osVersion
                )
            }?.filter { remoteDevice ->
                isDeviceSupported(remoteDevice.deviceType)
            } ?: emptyList()
        val comVersion = deviceInfoEntity.comVersion
        val phoneNumber = MoreStrings.maskPhoneNumber(deviceInfoEntity.phoneNumber)
        Log.info(TAG, "[getRemoteDevicesInfo] comVersion = $comVersion; "
                + "oldVersion = $oldVersion; number = $phoneNumber")
        // Null comVersion is stored as -1, so RemoteDevicesForPhoneNumber always gets a value. The
        // log line above still shows the original null.
        if (deviceInfoEntity.comVersion == null) {
            deviceInfoEntity.comVersion = -1
        }
        val remoteDevicesForPhoneNumber = RemoteDevicesForPhoneNumber(
            deviceInfoEntity.phoneNumber,
            deviceInfoEntity.profilePicturePrivacy,
            deviceInfoEntity.profilePictureVer,
            deviceInfoEntity.comVersion,
            deviceInfoEntity.accountId ?: "",
            remoteDeviceList
        )
        Log.info(TAG, "getRemoteDevicesInfo," +
                "remoteDevicesForPhoneNumber:$remoteDevicesForPhoneNumber")
        return remoteDevicesForPhoneNumber
    }

    private fun insertDeviceInfoToDb(
        remoteDeviceEntity: RemoteDevicesForPhoneNumber,
        contactInfoStored: ContactInfo,
        deviceComIdOrdinalMap: Map<String, Int>
    ) {
        Log.info(TAG, "insertDeviceInfoToDb,begin")
        val remoteDeviceInfoList = remoteDeviceEntity.deviceInfoList
        // Nothing is written without devices, an account ID and a Hi Call account name. This
        // avoids a raw contact with no device rows and one with no owning account.
        if (remoteDeviceInfoList.isEmpty()) {
            Log.info(TAG, "remote device list is empty,nothing can do,return")
            return
        }
        if (remoteDeviceEntity.accountId.isEmpty()) {
            Log.info(TAG, "account_id is invalid, return")
            return
        }
        val accountName = getHiCallAccountName(mContext)
        if (accountName.isNullOrEmpty()) {
            Log.info(TAG, "accountName is invalid, return")
            return
        }
        val insertOps = ArrayList<ContentProviderOperation>()
        // Index of the raw contact insert in insertOps; it is 0 here because the list is empty.
        // Every later Data insert back-references this position to get the new raw contact ID, so
        // the raw contact insert must stay first.
        val backReferenceIndex = insertOps.size
        ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
            .apply {
                withValue(RawContacts.ACCOUNT_TYPE, HICALL_ACCOUNT_TYPE)
                withValue(RawContacts.ACCOUNT_NAME, accountName)
                if (ProviderCompatibilityManager.isMeetimeSupportMultiNumberMultiAccount(mContext)) {
                    withValue("hw_account_id", remoteDeviceEntity.accountId)
                    val defaultOutgoingNumber =
                        getDefaultOutgoingNumber(remoteDeviceEntity.accountId)
                    val hasDefaultNumber = !defaultOutgoingNumber.isNullOrEmpty()
                    if (hasDefaultNumber) {
                        withValue("meetime_default_number", defaultOutgoingNumber)
                    }
                    // The raw contact insert is added before the optional update of other raw
                    // contacts, so backReferenceIndex still points at the insert and not at that
                    // update.
                    insertOps.add(build())
                    // Other raw contacts outside the Hi Call account type that carry the same
                    // hw_account_id have their default number and account ID cleared. After the
                    // batch, only the new Hi Call raw contact holds this account's default
                    // outgoing number.
                    if (hasDefaultNumber) {
                        // update other contacts default number
                        val operation = ContentProviderOperation.newUpdate(RawContacts.CONTENT_URI)
                            .withSelection(
                                "hw_account_id =? and " +
                                        "${RawContacts.ACCOUNT_TYPE} !=?",
                                arrayOf(remoteDeviceEntity.accountId, HICALL_ACCOUNT_TYPE)
                            )
                            .withValue("meetime_default_number", "")
                            .withValue("hw_account_id", "")
                            .build()
                        insertOps.add(operation)
                    }
                } else {
                    insertOps.add(build())
                }
            }
        val phoneNumberType =
            getPhoneNumberTypeString(remoteDeviceEntity, contactInfoStored)
        val phoneType = phoneNumberType.first
        val phoneLabel = phoneNumberType.second
        addNameSource(insertOps, backReferenceIndex, contactInfoStored)
        insertOps.add(
            ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(Phone.RAW_CONTACT_ID, backReferenceIndex)
                .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                .withValue(Phone.NUMBER,
                        contactInfoStored.phoneNumbers[remoteDeviceEntity.phoneNumber]?.phoneNumber)
                .withValue(Phone.TYPE, phoneType)
                .withValue(Phone.LABEL, phoneLabel)
                .withValue(PHONE_COLUMN_ADAPTAION_VERSION, remoteDeviceEntity.hicallVersion).build()
        )
        // The same deviceComId can appear more than once in the list; only the first occurrence
        // gets a device row. For example, devices A, B, A produce two rows.
        val storedDevices = mutableSetOf<String>()
        val accountId = remoteDeviceEntity.accountId
        remoteDeviceInfoList.forEach {
            if (!storedDevices.contains(it.deviceComId)) {
                storedDevices.add(it.deviceComId)
                insertOps.add(
                    ContentProviderOperation.newInsert(Data.CONTENT_URI)
                        .withValueBackReference(Data.RAW_CONTACT_ID, backReferenceIndex)
                        .withValues(
                            buildContentValuesForAllItems(
                                remoteDeviceEntity.phoneNumber, it, contactInfoStored,
                                deviceComIdOrdinalMap, accountId
                            )
                        )
                        .build()
                )
            }
        }
        // results[i] matches insertOps[i]. Only the raw contact insert's URI at backReferenceIndex
        // is used to mark the contact, and nothing is marked if the batch returns fewer results or
        // no URI.
        val results = applyBatchOperation(insertOps)
        if (results.size > backReferenceIndex) {
            val resultUri = results[backReferenceIndex].uri
            if (resultUri != null) {
                markContactAsHiCallInserted(
                    contactInfoStored, resultUri,
                    contactInfoStored.phoneNumbers[remoteDeviceEntity.phoneNumber]?.phoneNumber,
                    accountId
                )
            }
        }
    }

    private fun insertHiCallData(
        ops: MutableList<ContentProviderOperation>,
        contactInfoStored: ContactInfo,
        remoteDevInfo: RemoteDeviceInfoInternal,
        remoteDeviceInfoEntity: RemoteDevicesForPhoneNumber,
        deviceComIdOrdinalMap: Map<String, Int>
    ) {
        val accountId = remoteDeviceInfoEntity.accountId

        val hiCall = contactInfoStored.rawContactHiCalls[accountId]
        val contactStoredPhoneNumber =
            contactInfoStored.phoneNumbers[remoteDeviceInfoEntity.phoneNumber]?.phoneNumber
        val number = contactStoredPhoneNumber?.length
        Log.info(
            TAG, "insertHiCallData,contactInfoStored:$contactInfoStored,"
                    + "remoteDevInfo:$remoteDevInfo,"
                    + "storedNumber size :$number"
        )
        // The stored number is added to the existing Hi Call raw contact only when that raw
        // contact exists, its number list is non-null and the number is not in it. The in-memory
        // list is updated too, so a later call in the same pass does not add it again.
        if (!contactStoredPhoneNumber.isNullOrBlank() && hiCall != null &&
            hiCall.phoneNumbers?.contains(contactStoredPhoneNumber) == false
        ) {
            Log.info(TAG, "insertHiCallData,number not exist in hicall raw contact,insert the number")
            hiCall.phoneNumbers.add(contactStoredPhoneNumber)
            val valueInsertPhone = ContentProviderOperation
                .newInsert(Data.CONTENT_URI)
                .withValue(Data.RAW_CONTACT_ID, hiCall.rawContactId)
                .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                .withValue(Phone.NUMBER, contactStoredPhoneNumber)
                .withValue(Phone.TYPE, Phone.TYPE_MOBILE)
                .withValue(
                    PHONE_COLUMN_ADAPTAION_VERSION,
                    remoteDeviceInfoEntity.hicallVersion
                )
                .build()
            ops.add(valueInsertPhone)
        }
        // This device row is added even when there is no Hi Call raw contact for the account, in
        // which case RAW_CONTACT_ID is written as null.
        val operation = ContentProviderOperation.newInsert(Data.CONTENT_URI)
            .withValue(Data.RAW_CONTACT_ID, hiCall?.rawContactId)
            .withValues(
                buildContentValuesForAllItems(
                    remoteDeviceInfoEntity.phoneNumber,
                    remoteDevInfo, contactInfoStored, deviceComIdOrdinalMap, accountId
                )
            ).build()
        ops.add(operation)
    }

    private fun insertProfileHiCall(devInfoEntity: ParcelLocalDevInfoEntity): Boolean {
        Log.info(TAG, "insertProfileHiCall")
        val deviceList = devInfoEntity.deviceList
        if (deviceList.isNullOrEmpty()) {
            Log.info(TAG, "insertProfileHiCall, device list is null or empty,nothing can do")
            return false
        }
        val nickname = HiSharedPreferencesUtils.getMtNickName(mContext)
        nickname.isNullOrBlank()
        val uri = Uri.withAppendedPath(Profile.CONTENT_URI, Contacts.Data.CONTENT_DIRECTORY)
        val insertOps = ArrayList<ContentProviderOperation>()
        val backReferenceIndex = insertOps.size
        ContentProviderOperation.newInsert(Profile.CONTENT_RAW_CONTACTS_URI)
            .withValue(RawContacts.ACCOUNT_TYPE, HICALL_ACCOUNT_TYPE)
            .withValue(RawContacts.ACCOUNT_NAME, mContext.getString(R.string.launch_name))
            .apply {
                insertOps.add(build())
            }
        val deviceOrdinalMap = mutableMapOf<Int, Int>()
        val currentDeviceId = TelephonyUtil.getDeviceId()
        // Null device entries are skipped. The nickname of the entry whose deviceId matches this
        // device is saved as the local device name. deviceOrdinalMap is shared across entries, so
        // ordinals are assigned across the whole list.
        deviceList.forEach {
            it?.also {
                if (!TextUtils.isEmpty(currentDeviceId) &&
                    currentDeviceId == it.deviceId
                ) {
                    SharedPreferencesUtils.saveDeviceName(mContext, it.nickName)
                }
                insertOps.add(
                    ContentProviderOperation.newInsert(uri)
                        .withValueBackReference(Data.RAW_CONTACT_ID, backReferenceIndex)
                        .withValues(
                            buildValuesForInsertProfileData(it, deviceOrdinalMap)
                        )
                        .build()
                )
            }
        }
        // Success requires a non-empty result where every entry has a URI or a count.
        val result = applyBatchOperation(insertOps)
        val errorResult = mutableListOf<ContentProviderResult>()
        result.forEach {
            if (it.uri != null || it.count != null) return@forEach
            errorResult.add(it)
        }
        return result.isNotEmpty() && errorResult.isEmpty()
    }

    private fun insertProfileHiCallDevice(
        ops: ArrayList<ContentProviderOperation>,
        remoteDevice: ParcelLocalDeviceEntity,
        rawContactId: Long,
        deviceOrdinals: MutableMap<Int, Int>
    ) {
        val uri = Uri.withAppendedPath(Profile.CONTENT_URI, Contacts.Data.CONTENT_DIRECTORY)
        ops.add(
            ContentProviderOperation.newInsert(uri)
                .withValue(Data.RAW_CONTACT_ID, rawContactId)
                .withValues(buildValuesForInsertProfileData(remoteDevice, deviceOrdinals))
                .build()
        )
    }

    /**
     * Null and empty account IDs count as equal to each other.
     */
    private fun isAccountIdEquals(accountId: String?, storedDevInfo: HiCallDeviceData): Boolean {
        return accountId.isNullOrEmpty() && storedDevInfo.accountId.isNullOrEmpty() ||
                TextUtils.equals(accountId, storedDevInfo.accountId)
    }

    private fun manageContactDevice(contactInfoList: MutableList<ContactInfo>) {
        // Contacts with contactId -1 are left out of the IN list. If none remain, the clause
        // becomes "in ()".
        val idList =
            contactInfoList.filter { it.contactId != -1L }.map { it.contactId.toString() }
        val whereClause =
            Data.CONTACT_ID + " in (" + TextUtils.join(",", idList) + ") AND " +
                    "(" + Data.MIMETYPE + "=? OR " + Data.MIMETYPE + "=?)"
        val whereArgs = arrayOf(Phone.CONTENT_ITEM_TYPE, "vnd.huawei.cursor.item/hicall_device")
        var cursor: Cursor? = null
        try {
            // Fetch all contact info
            cursor = mContext.contentResolver
                .query(
                    Data.CONTENT_URI, PROJECTION_MANAGE_CONTACTS, whereClause,
                    whereArgs, Data.CONTACT_ID
                )
            if (cursor == null) {
                Log.warn(TAG, "manageContactDevice,query cursor return null")
                return
            }

            // Rows are gathered per contact. When the contact ID changes, the previous group is
            // handed to checkToDeleteUnusedData and then the buffers are reset. The first change,
            // from -1, flushes empty buffers.
            var lastContactId = -1L
            val ops = ArrayList<ContentProviderOperation>()
            val phoneNumbers = mutableSetOf<StoredPhoneNumberEntry>()
            // Map of raw contact ID -> associated hicall data
            val existingHiCalls = mutableMapOf<Long, ArrayList<Pair<StoredPhoneNumberEntry?, Long>>>()
            while (cursor.moveToNext()) {
                val contactId = getLongSafely(cursor, 0, -1)
                if (contactId != lastContactId) {
                    checkToDeleteUnusedData(contactInfoList, ops, phoneNumbers, existingHiCalls)
                    ops.clear()
                    phoneNumbers.clear()
                    existingHiCalls.clear()
                }
                val mimeType = getStringSafely(cursor, 4, "") ?: ""
                val storedNumber = getStringSafely(cursor, 3, "") ?: ""
                if (mimeType == Phone.CONTENT_ITEM_TYPE) {
                    var normalizedNumber = getStringSafely(cursor, 6, "") ?: ""
                    if (TextUtils.isEmpty(normalizedNumber)) {
                        normalizedNumber = PhoneNumberUtil.formatNumberCustom(mContext, storedNumber)
                    }
                    phoneNumbers.add(StoredPhoneNumberEntry(storedNumber, normalizedNumber))
                } else if (mimeType == "vnd.huawei.cursor.item/hicall_device") {
                    // Column 1 is RAW_CONTACT_ID, so Hi Call rows are grouped per raw contact.
                    val deviceId = getLongSafely(cursor, 1, -1L)
                    // Put an empty array for that particular raw contact ID if it doesn't exist yet
                    val deviceList = existingHiCalls.getOrPut(deviceId) { ArrayList() }
                    // Column 7 is data10. The normalized number comes from the custom number with
                    // its flag removed, falling back to formatting the stored number when that is
                    // empty.
                    val customNumber = getStringSafely(cursor, 7, "") ?: ""
                    deviceList.add(
                        Pair(
                            StoredPhoneNumberEntry(
                                storedNumber, HiCallOverSeaHelper.removeCustomNumberFlag(customNumber)
                                    .ifEmpty { PhoneNumberUtil.formatNumberCustom(mContext, storedNumber) }
                            ),
                            // data row ID
                            getLongSafely(cursor, 2, -1L)
                        )
                    )
                }
                lastContactId = contactId
            }
            Log.info(TAG, "manageContactDevice,ops size:" + ops.size)
            // Process last contact group
            checkToDeleteUnusedData(contactInfoList, ops, phoneNumbers, existingHiCalls)
        } catch (sqle: SQLiteException) {
            Log.warn(TAG, "manageContactDevice:" + ExceptionMapping.getMappedException("SQLiteException"))
        } catch (e: IllegalArgumentException) {
            Log.warn(TAG, "manageContactDevice,IllegalArgumentException")
        } catch (e: Exception) {
            Log.warn(TAG, "manageContactDevice,exception")
        } finally {
            cursor?.close()
        }
    }

    /**
     * manage v3 remote devices about contacts photo
     *
     */
    private fun manageMeetimeContacts(
        contactInfoList: List<ContactInfo>,
        isDataUpdate: Boolean
    ) {
        Log.info(TAG, "manageContactPhotos")
        // Photo handling is skipped entirely when the message feature is not supported.
        if (!AppConfig.getInstance().isSupportMessageFeature) {
            Log.info(TAG, "manageContactPhotos,not support photo")
            return
        }
        val meetimeContactInfo = mutableMapOf<Long, MeetimeContactInfo>()
        contactInfoList.forEach { contactInfo ->
            if (contactInfo.rawContactHiCalls.isEmpty()) return@forEach
            contactInfo.rawContactHiCalls.entries.forEach { rawContactHiCall ->
                getContactPhotoForRawContactHiCall(rawContactHiCall.value, meetimeContactInfo)
            }
        }
        // On a non-update pass, contacts whose photo is already downloaded are dropped, so only
        // missing photos are fetched. On a data update, all of them are fetched again.
        if (!isDataUpdate) {
            Log.info(TAG, "Filter out contacts who have downloaded avatars")
            meetimeContactInfo.values.removeIf { it.isPhotoDownloaded }
        }
        // The fetcher is called only when at least one Hi Call raw contact yields an entry.
        if (meetimeContactInfo.isNotEmpty()) {
            mPhotoFetcher.fetchMeetimeContactInfo(meetimeContactInfo.values.toList())
        }
    }

}
