package com.huawei.hicontacts.meetime.devicemanager

import android.content.ContentProviderOperation
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteException
import android.provider.ContactsContract
import android.text.TextUtils
import com.huawei.contacts.standardlib.getLongSafely
import com.huawei.contacts.standardlib.getStringSafely
import com.huawei.contacts.standardlib.log.Log
import com.huawei.contacts.standardlib.manager.ProviderCompatibilityManager
import com.huawei.contacts.standardlib.util.CloseUtils
import com.huawei.contacts.standardlib.util.DbUtils
import com.huawei.hicaas.aidl.model.ParcelRemoteDevInfoEntityV3
import com.huawei.hicontacts.meetime.photo.MeetimeContactInfo
import com.huawei.hicontacts.utils.ExceptionMapping

class DatabaseOperator(private val mContext: Context) {
    object MeetimeContactInfoQuery {
        const val INDEX_RAW_CONTACT_ID = 0
        const val INDEX_PHOTO_VERSION = 1
        const val INDEX_PHOTO_ACCOUNT_ID = 2

        val PROJECTION = arrayOf(
            ContactsContract.RawContacts._ID,
            ContactsContract.RawContacts.SYNC2,
            ContactsContract.RawContacts.SYNC3
        )
    }

    private fun deleteHiCallContactsWithoutNumber(ops: ArrayList<ContentProviderOperation>) {
        val projection = arrayOf(ContactsContract.CommonDataKinds.StructuredName.CONTACT_ID)
        // Selects contacts that have no phone number but still carry hicall_device data rows, so
        // their MeeTime raw contacts no longer serve a purpose.
        val deleteHiCallContactWithoutNum = (ContactsContract.Data.CONTACT_ID + " in (select "
            + ContactsContract.Data.CONTACT_ID
            + " from (select "
            + ContactsContract.Data.CONTACT_ID
            + " , count("
            + "account_id"
            + ") as account_count from " + "view_data"
            + " where "
            + ContactsContract.Data.CONTACT_ID
            + " in (select "
            + ContactsContract.Contacts._ID + " from " + "view_contacts"
            + " where "
            + ContactsContract.Contacts.HAS_PHONE_NUMBER + " = 0)"
            + " and "
            + ContactsContract.Data.MIMETYPE
            + " = "
            + "'" + "vnd.huawei.cursor.item/hicall_device" + "'"
            + " group by " + ContactsContract.Data.CONTACT_ID + "))")

        var cursor: Cursor? = null
        try {
            cursor = mContext.contentResolver.query(
                ContactsContract.Data.CONTENT_URI,
                projection,
                deleteHiCallContactWithoutNum,
                null,
                null
            )
            // A null cursor leaves ops unchanged, so the caller's batch simply has nothing from
            // this step.
            if (cursor == null) {
                Log.warn("DatabaseOperator", "deleteHiCallContactWithoutNumber, cursor is null")
                return
            }
            while (cursor.moveToNext()) {
                val contactId = getLongSafely(
                    cursor,
                    cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.CONTACT_ID),
                    -1L
                )
                if (contactId != -1L) {
                    // CALLER_IS_SYNCADAPTER=true makes the provider remove the rows outright
                    // instead of only marking them deleted and dirty for a later sync.
                    val uri = ContactsContract.RawContacts.CONTENT_URI.buildUpon().appendQueryParameter(
                        ContactsContract.CALLER_IS_SYNCADAPTER, "true").build()
                    // Only the MeeTime-account raw contacts of each matched contact are deleted.
                    // Raw contacts from other accounts on the same contact stay. Operations are
                    // only queued in ops; the caller must apply them.
                    ops.add(ContentProviderOperation.newDelete(uri).withSelection(ContactsContract.RawContacts.CONTACT_ID
                        + "=" + contactId
                        + " and "
                        + ContactsContract.RawContacts.ACCOUNT_TYPE
                        + "='" + "com.huawei.meetime.account" + "'", null).build())
                }
            }
        } catch (e: SQLiteException) {
            Log.error("DatabaseOperator", "deleteHiCallContactsWithoutNumber," + ExceptionMapping.getMappedException("SQLiteException"))
        } catch (e: Exception) {
            Log.error("DatabaseOperator", "Failed to deleteHiCallContactWithoutNumber due to Exception.")
        } finally {
            cursor?.close()
        }
    }

    /**
     * For this StoredPhoneNumber, delete all HiCall data entries whose account id differs from the remote device's.
     *
     * @param remoteDeviceEntity [RemoteDevicesForPhoneNumber]
     * @param contactInfoStored [ContactInfo]
     */
    private fun deleteHiCallDataByAccountID(
        remoteDeviceEntity: RemoteDevicesForPhoneNumber, contactInfoStored: ContactInfo
    ) {
        Log.info("DatabaseOperator", "deleteHiCallDataByAccountID")
        val requestNumber: String = remoteDeviceEntity.phoneNumber
        // Nothing is deleted unless the requested number is one of the stored numbers for this
        // contact.
        if (!contactInfoStored.phoneNumbers.keys.contains(requestNumber)) {
            return
        }

        val ops = ArrayList<ContentProviderOperation>()
        val accountId: String = remoteDeviceEntity.accountId
        val storedNumber: String? =
            contactInfoStored.phoneNumbers[requestNumber]?.phoneNumber

        val deleteDeviceList = ArrayList<HiCallDeviceData>()
        for (rawContact in contactInfoStored.rawContactHiCalls.values) {
            // Collects entries, across every stored raw contact, that use the stored form of the
            // number but belong to a different account than the remote device.
            rawContact.hiCallDataList.filter {
                it.phoneNumber == storedNumber
            }.filter {
                accountId != it.accountId
            }.let { deleteDeviceList.addAll(it.toMutableList()) }
        }
        if (deleteDeviceList.isEmpty()) {
            return
        }

        // Entries with dataId -1 never received a row id, so they are left out of the id list. For
        // example, ids 5, -1 and 9 give "5,9".
        val idsList = deleteDeviceList.filter { item -> item.dataId != -1L }
            .map { item -> item.dataId.toString() }
        val ids = TextUtils.join(",", idsList)

        // Delete specified hicall data entries
        ops.add(
            ContentProviderOperation
                .newDelete(ContactsContract.Data.CONTENT_URI)
                .withSelection("${ContactsContract.Data._ID} in ($ids)", null)
                .build()
        )

        if (contactInfoStored.rawContactHiCalls.isEmpty()) {
            return
        }
        // Remove the deleted device data from each stored raw contact
        for (rawContactHiCalls in contactInfoStored.rawContactHiCalls) {
            removeDeviceDataForRawContactByAccountId(
                ops, deleteDeviceList, contactInfoStored, rawContactHiCalls.value
            )
        }

        // The data deletion and the per-raw-contact follow-up operations are applied together in
        // one batch.
        applyBatchOperation(ops)
    }

    private fun deleteHiCallDataInvalid() {
        if (!ProviderCompatibilityManager.isMeetimeSupportMultiNumberMultiAccount(mContext)) {
            Log.info("DatabaseOperator", "not need deleteHiCallDataInvalid")
            return
        }
        // Rows with a null DATA15 are removed first, then the raw-contact cleanup runs. Both steps
        // are skipped entirely when the provider lacks multi-number multi-account support.
        deleteNoAccountHiCallData()
        deleteMutiAccountHiCallRawContacts()
    }

    /**
     * Deletes hicall raw contacts whose hicall datas belong to multi account, or that have no account id.
     */
    private fun deleteMutiAccountHiCallRawContacts() {
        var rawContactDeletedCount = 0
        val uri = ContactsContract.RawContacts.CONTENT_URI.buildUpon().appendQueryParameter(
            ContactsContract.CALLER_IS_SYNCADAPTER, "true").build()
        try {
            // Deletes raw contacts whose hicall_device rows carry more than one distinct DATA15
            // value, as well as MeeTime raw contacts with no hw_account_id. count(distinct)
            // ignores NULL, so rows with a null DATA15 never add to account_number.
            rawContactDeletedCount = mContext.contentResolver.delete(uri, ContactsContract.RawContacts._ID
                + " in (select "
                + ContactsContract.Data.RAW_CONTACT_ID
                + " from ("
                + "select "
                + ContactsContract.Data.RAW_CONTACT_ID
                + ", count(distinct "
                + ContactsContract.CommonDataKinds.Phone.DATA15
                + ") as account_number"
                + " from " + "view_data"
                + " where "
                + ContactsContract.Data.MIMETYPE + "='" + "vnd.huawei.cursor.item/hicall_device"
                + "'"
                + " group by " + ContactsContract.Data.RAW_CONTACT_ID
                + ")"
                + " where account_number > 1)"
                + " or " + "(" + "hw_account_id" + " is null"
                + " and " + ContactsContract.RawContacts.ACCOUNT_TYPE + "='"
                + "com.huawei.meetime.account" + "')", null)
        } catch (e: SQLiteException) {
            Log.error("DatabaseOperator", "deleteMutiAccountHiCallRawContacts exception1")
        } catch (e: Exception) {
            Log.error("DatabaseOperator", "exception")
        }
        // The count stays 0 when the delete throws, so a logged 0 can mean either nothing matched
        // or a failure.
        Log.info("DatabaseOperator","deleteMutiAccountHiCallRawContacts, delete count = $rawContactDeletedCount")
    }

    private fun deleteNoAccountHiCallData() {
        val selection = (ContactsContract.Data.MIMETYPE + "=? and "
            + ContactsContract.CommonDataKinds.Phone.DATA15 + " is null")
        val selectionArgs = arrayOf("vnd.huawei.cursor.item/hicall_device")
        var rawContactDeletedCount = 0
        try {
            rawContactDeletedCount = mContext.contentResolver.delete(ContactsContract.Data.CONTENT_URI,
                selection, selectionArgs)
        } catch (e: SQLiteException) {
            Log.error("DatabaseOperator", "deleteNoAccountHiCallData exception1")
        } catch (e: Exception) {
            Log.error("DatabaseOperator", "deleteNoAccountHiCallData exception")
        }
        Log.info("DatabaseOperator", "deleteNoAccountHiCallData, delete count = $rawContactDeletedCount")
    }

    private fun deleteNoHiCallDeviceData() {
        // Subquery yielding the ids of MeeTime-account raw contacts that have no hicall_device
        // data row left. It is aliased as _id so it can feed the "_id in" clause below.
        val meetimeSelection = "(SELECT DISTINCT " + ContactsContract.Data.RAW_CONTACT_ID +
            " as _id FROM " + "view_data" +
            " WHERE " + ContactsContract.RawContacts.ACCOUNT_TYPE + "=" +
            "'" + "com.huawei.meetime.account" + "'" +
            " AND " + ContactsContract.Data.RAW_CONTACT_ID +
            " NOT in(SELECT DISTINCT " + ContactsContract.Data.RAW_CONTACT_ID +
            " FROM " + "view_data" +
            " WHERE " + ContactsContract.RawContacts.ACCOUNT_TYPE + "=" +
            "'" + "com.huawei.meetime.account" + "'" +
            " and " + ContactsContract.Data.MIMETYPE + "=" +
            "'" + "vnd.huawei.cursor.item/hicall_device" + "'" +
            "))"

        val rawContactUri = ContactsContract.RawContacts.CONTENT_URI.buildUpon().appendQueryParameter(
            ContactsContract.CALLER_IS_SYNCADAPTER, "true").build()
        val deleteParam = DbUtils.DeleteParam(rawContactUri,
            ContactsContract.RawContacts._ID + " in " + meetimeSelection, null)
        val rawContactDeletedCount = DbUtils.delete("DatabaseOperator", "deleteNoHiCallDeviceData",
            mContext.contentResolver, deleteParam)
        Log.info("DatabaseOperator", "deleteNoHiCallDeviceData, delete count = $rawContactDeletedCount")
    }

    /**
     * Get contact photo for rawContact that owns HiCall info.
     * @param rawContactHiCall rawContact updated.
     * @param meetimeContactInfo map to update.
     */
    private fun getContactPhotoForRawContactHiCall(
        rawContactHiCall: RawContactHiCall?, meetimeContactInfo: MutableMap<Long, MeetimeContactInfo>
    ) {
        if (rawContactHiCall == null) {
            return
        }
        // The first entry stored for a raw contact wins, and later calls for the same id are
        // ignored.
        if (meetimeContactInfo.containsKey(rawContactHiCall.rawContactId)) {
            return
        }
        // Photo account ids shorter than 64 characters are treated as unusable. The entry then
        // falls back to hwAccountId with photo version 0, so that a photo account is selected
        // again.
        if (rawContactHiCall.photoAccountId.length < 64) {
            // Account ID is empty or invalid, select an account again.
            Log.info("DatabaseOperator", "[manageContactPhotos] account id is null or invalid,select an account")
            meetimeContactInfo[rawContactHiCall.rawContactId] = MeetimeContactInfo(
                rawContactHiCall.rawContactId, rawContactHiCall.hwAccountId,
                0L,
                rawContactHiCall.meetimeNickName,
                rawContactHiCall.meetimeGender
            )
        } else {
            Log.info("DatabaseOperator", "[manageContactPhotos], update photos")
            meetimeContactInfo[rawContactHiCall.rawContactId] = MeetimeContactInfo(
                rawContactHiCall.rawContactId, rawContactHiCall.photoAccountId,
                rawContactHiCall.photoVersion,
                rawContactHiCall.meetimeNickName,
                rawContactHiCall.meetimeGender
            )
        }
    }

    /**
     * Get number of default dialing device according to account id.
     *
     * @param accountId account id of target device.
     * @return number of default dialing device.
     */
    private fun getDefaultOutgoingNumber(accountId: String?): String? {
        // Both null and empty input return "" rather than null, matching the not-found result at
        // the end.
        if (accountId == null || accountId.isEmpty()) {
            return ""
        }

        // Looks for the raw contact of this account outside the MeeTime account type, since that
        // is where meetime_default_number is read from. Only the first matching row is used.
        val selection = ("hw_account_id" + " =? and "
            + ContactsContract.RawContacts.ACCOUNT_TYPE + " !=?")
        val selectionArgs = arrayOf(
            accountId,
            "com.huawei.meetime.account"
        )
        var cursor: Cursor? = null
        try {
            cursor = mContext.contentResolver.query(ContactsContract.RawContacts.CONTENT_URI,
                arrayOf(ContactsContract.RawContacts._ID, "meetime_default_number"),
                selection, selectionArgs, null)
            if (cursor != null && cursor.moveToFirst()) {
                // Index 1 is meetime_default_number in the projection above.
                val defaultOutgoingNumber = getStringSafely(cursor, 1)
                return defaultOutgoingNumber
            }
        } catch (e: SQLiteException) {
            Log.error("DatabaseOperator", "default number ,", e)
        } catch (e: Exception) {
            Log.error("DatabaseOperator", "get default number query failed")
        } finally {
            CloseUtils.closeQuietly(cursor)
        }
        return ""
    }

    /**
     * Get Hicall device data for target account and number.
     *
     * @param phoneNumber number of target device.
     * @param contactInfoStored saved info for target data.
     * @param hwAccountId account id of target device.
     * @return list of [HiCallDeviceData].
     */
    private fun getDeviceInfoListForPhoneNumber(
        phoneNumber: String, contactInfoStored: ContactInfo, hwAccountId: String
    ): List<HiCallDeviceData> {
        val rawContactHiCall = contactInfoStored.rawContactHiCalls[hwAccountId]
        if (rawContactHiCall == null) {
            Log.info("DatabaseOperator", "getDeviceInfoListForPhoneNumber,rawContactHiCall is null,return empty list")
            return ArrayList()
        }
        val storedNumber = contactInfoStored.phoneNumbers[phoneNumber]?.phoneNumber
        if (storedNumber == null) {
            Log.info("DatabaseOperator", "getDeviceInfoListForPhoneNumber,storedNumber is null,return empty list")
            return ArrayList()
        }
        val deviceDataList = rawContactHiCall.hiCallDataList.filter {
            it.phoneNumber == storedNumber }.toMutableList()
        Log.info("DatabaseOperator", "getDeviceInfoListForPhoneNumber,deviceDataList:$deviceDataList")
        return deviceDataList
    }

    private fun getDeviceInfoListInternal(
        deviceInfoList: List<ParcelRemoteDevInfoEntityV3>, numbersWithVersion: Map<String, Int>
    ): List<RemoteDevicesForPhoneNumber> {
        val deviceInfoListEntityList = ArrayList<RemoteDevicesForPhoneNumber>()
        for (remoteDevInfoEntityV3 in deviceInfoList) {
            // Numbers absent from numbersWithVersion get version 0.
            val version = numbersWithVersion[remoteDevInfoEntityV3.phoneNumber] ?: 0
            deviceInfoListEntityList.add(getRemoteDevicesInfo(remoteDevInfoEntityV3, version))
        }
        return deviceInfoListEntityList
    }

    private fun getMeetimeContactQueryProjection(): Array<String> {
        // The extra columns are appended after the three fixed ones, so the INDEX_* constants stay
        // valid for both projections.
        if (ProviderCompatibilityManager.isMeetimeSupportMultiNumberMultiAccount(mContext)) {
            val projection = MeetimeContactInfoQuery.PROJECTION.toMutableList()
            projection.add("meetime_nick_name")
            projection.add("meetime_gender")
            return projection.toTypedArray()
        } else {
            return MeetimeContactInfoQuery.PROJECTION
        }
    }

    /**
     * Get phone number type string according to number and contact ID.
     *
     * @param remoteDeviceEntity remote device info obtained from MeeTime service.
     * @param contactInfoStored saved info for target data.
     * @return a [Pair] composed of number type and number label (Only custom type has label,
     * others equal null.)
     */
    private fun getPhoneNumberTypeString(
        remoteDeviceEntity: RemoteDevicesForPhoneNumber, contactInfoStored: ContactInfo?
    ): Pair<String?, String?> {
        // With no stored contact, the type defaults to TYPE_MOBILE with no label, the same result
        // as when no phone row matches.
        if (contactInfoStored == null) {
            return Pair(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE.toString(), null)
        }
        val selectNumber = remoteDeviceEntity.phoneNumber
        val storedNumber = contactInfoStored.phoneNumbers[selectNumber]?.phoneNumber
        // The phone row must belong to this contact, match the stored number form, and come from
        // the local phone account type.
        val selection = (ContactsContract.Data.CONTACT_ID + " =? and "
            + ContactsContract.CommonDataKinds.Phone.NUMBER + " =? and "
            + ContactsContract.Data.MIMETYPE + " =? and "
            + ContactsContract.RawContacts.ACCOUNT_TYPE + "=?")
        val selectionArgs = arrayOf(
            contactInfoStored.contactId.toString(),
            storedNumber,
            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
            "com.android.huawei.phone"
        )
        val deleteQueryPara = DbUtils.QueryParam(ContactsContract.Data.CONTENT_URI,
            arrayOf(ContactsContract.Data._ID,
                ContactsContract.CommonDataKinds.Phone.TYPE,
                ContactsContract.CommonDataKinds.Phone.LABEL
            ), selection, selectionArgs, null)
        val cursor = DbUtils.query("DatabaseOperator", "getPhoneNumberTypeString",
            mContext.contentResolver, deleteQueryPara)
        // The cursor is closed on both the found and not-found paths before returning.
        if (cursor.isPresent) {
            val phoneData = cursor.get()
            if (phoneData.moveToFirst()) {
                val type = getStringSafely(phoneData, phoneData.getColumnIndex(
                    ContactsContract.CommonDataKinds.Phone.TYPE))
                val label = getStringSafely(phoneData, phoneData.getColumnIndex(
                    ContactsContract.CommonDataKinds.Phone.LABEL))
                CloseUtils.closeQuietly(phoneData)
                return Pair(type, label)
            }
            CloseUtils.closeQuietly(phoneData)
        }
        return Pair(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE.toString(), null)
    }

    private fun getProfileHiCall(): ProfileRawContactHiCall? {
        Log.info("DatabaseOperator", "getProfileHiCall,begin.")
        val selection = ContactsContract.RawContacts.ACCOUNT_TYPE + "=?"
        val selectArgs = arrayOf("com.huawei.meetime.account")
        var cursor: Cursor? = null
        try {
            cursor = mContext.contentResolver?.query(
                ContactsContract.RawContactsEntity.PROFILE_CONTENT_URI, ProfileQuery.PROJECTION, selection,
                selectArgs, null, null)
            if (cursor == null) {
                Log.warn("DatabaseOperator", "getProfileHiCall,query return cursor is null,nothing can do")
                return null
            }
            // The placeholder id -1 remains if the query returns no rows. The caller then gets an
            // object with an empty device list rather than null.
            val profileRawContactHiCall = ProfileRawContactHiCall(
                -1L, "",
                ArrayList())
            while (cursor.moveToNext()) {
                // RawContactsEntity returns one row per data row. The raw contact id is read once,
                // from the first row, since all rows here share the MeeTime profile raw contact.
                if (cursor.position == 0) {
                    profileRawContactHiCall.rawContactId = getLongSafely(cursor,
                        0, -1L)
                }
                // Column 12 of the profile projection holds the mimetype
                val mimeType = getStringSafely(cursor, 12) ?: ""
                // Only hicall_device rows become device entries, and other mimetypes of the
                // profile are skipped.
                if (mimeType == "vnd.huawei.cursor.item/hicall_device") {
                    profileRawContactHiCall.deviceList.add(buildProfileDeviceDataFromCursor(cursor))
                }
            }
            return profileRawContactHiCall
        } catch (e: SQLiteException) {
            Log.error("DatabaseOperator", "getProfileHiCall, SQLiteException")
        } catch (e: IllegalArgumentException) {
            Log.error("DatabaseOperator", "getProfileHiCall, IllegalArgumentException")
        } catch (e: Exception) {
            Log.error("DatabaseOperator", "getProfileHiCall,exception")
        } finally {
            cursor?.close()
        }
        // Any query failure yields null, which callers cannot tell apart from a null cursor.
        return null
    }

}
