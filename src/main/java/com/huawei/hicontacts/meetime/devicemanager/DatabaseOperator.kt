package com.huawei.hicontacts.meetime.devicemanager

import android.content.ContentProviderOperation
import android.content.ContentProviderResult
import android.content.Context
import android.content.OperationApplicationException
import android.database.Cursor
import android.database.sqlite.SQLiteException
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.os.RemoteException
import android.provider.ContactsContract
import com.huawei.contacts.standardlib.getIntSafely
import com.huawei.contacts.standardlib.getLongSafely
import com.huawei.contacts.standardlib.getStringSafely
import com.huawei.contacts.standardlib.log.Log
import com.huawei.hicontactlib.utils.PermissionsUtil
import com.huawei.hicontacts.HiContactsApp
import com.huawei.hicontacts.meetime.photo.PhotoFetcher
import com.huawei.meetime.login.LoginUtils
import com.huawei.meetime.util.SharedPreferencesUtils
import java.util.Collections

class DatabaseOperator private constructor(private val mContext: Context) {
    private val mPhotoFetcher: PhotoFetcher
    private val mHandlerThread: HandlerThread
    private val mHandler: Handler

    /**
     * Maps each device com id to its ordinal across all raw contacts. A com id seen twice keeps
     * the ordinal met last in iteration order.
     */
    private fun buildDeviceOrdinalMap(rawContactHiCalls: MutableMap<String, RawContactHiCall>): MutableMap<String, Int> {
        val map = mutableMapOf<String, Int>()
        if (rawContactHiCalls.isEmpty()) {
            return map
        }
        for (entry in rawContactHiCalls) {
            for (deviceData in entry.value.hiCallDataList) {
                map[deviceData.deviceComId] = deviceData.deviceOrdinal
            }
        }
        return map
    }

    /**
     * Keeps the highest ordinal per device type. The start value is 0, so a type whose ordinals
     * are all 0 or below maps to 0; for example, ordinals 2, 5, 3 for type 1 give {1=5}.
     */
    private fun buildDeviceOrdinalMap(profileRawContactHiCall: ProfileRawContactHiCall): MutableMap<Int, Int> {
        val map = mutableMapOf<Int, Int>()
        for (profileDeviceData in profileRawContactHiCall.deviceList) {
            val ordinal = map[profileDeviceData.deviceType] ?: 0
            map[profileDeviceData.deviceType] = if (profileDeviceData.deviceOrdinal > ordinal) {
                profileDeviceData.deviceOrdinal
            } else {
                ordinal
            }
        }
        return map
    }

    /**
     * Reads rows in PROJECTION_HI_CALL_CONTACT_INFO order (see the INDEX_ constants) and relies on
     * rows of one raw contact being adjacent; if they are split up, the same raw contact is
     * matched more than once.
     */
    private fun addDevicesToContactInfoList(cursor: Cursor, contactInfoList: MutableList<ContactInfo>) {
        Log.info(TAG, "addDevicesToContactInfoList begin,idNameNumbers:$contactInfoList")
        var rawContactId: Long = ID_VALUE_INVALID
        var currentRawContactHiCall: RawContactHiCall? = null
        while (cursor.moveToNext()) {
            // Rows without a contact id or raw contact id are skipped before grouping, so they
            // never start or end a group.
            val contactDataId = getLongSafely(cursor, INDEX_CONTACT_ID, ID_VALUE_INVALID)
            if (contactDataId == ID_VALUE_INVALID) {
                continue
            }
            val rawContactIdTemp = getLongSafely(cursor, INDEX_RAW_CONTACT_ID, ID_VALUE_INVALID)
            if (rawContactIdTemp == ID_VALUE_INVALID) {
                continue
            }
            // Rows arrive grouped by raw contact; a new raw contact id flushes the previous one.
            if (rawContactIdTemp != rawContactId) {
                if (rawContactId != ID_VALUE_INVALID) {
                    // Only flushes once a real raw contact has been collected; on the first valid
                    // row rawContactId is still ID_VALUE_INVALID and there is nothing to hand
                    // over.
                    matchHiCallInfoToContact(contactInfoList, currentRawContactHiCall)
                }
                // The display name comes from the first row seen for this raw contact; later rows
                // of the same raw contact do not change it.
                currentRawContactHiCall = RawContactHiCall(contactDataId, rawContactIdTemp,
                    getStringSafely(cursor, INDEX_HICALL_NAME) ?: "")
                rawContactId = rawContactIdTemp
            }

            // Every row's DATA1 value is added as a phone number, whatever its mime type, so a
            // device row also adds its number here.
            getStringSafely(cursor, INDEX_PHONE_NUMBER)?.let {
                currentRawContactHiCall?.phoneNumbers?.add(it)
            }
            val mimeType = getStringSafely(cursor, INDEX_MIMETYPE) ?: ""
            // Only device rows add a HiCallDeviceData; the account id is overwritten by each
            // device row, so the last one wins.
            if (mimeType == "vnd.huawei.cursor.item/hicall_device") {
                currentRawContactHiCall?.hwAccountId = getStringSafely(cursor, INDEX_HWACCOUNT_ID) ?: ""
                currentRawContactHiCall?.hiCallDataList?.add(
                    HiCallDeviceData(
                        getLongSafely(cursor, INDEX_DATA_ID, ID_VALUE_INVALID),
                        getStringSafely(cursor, INDEX_PHONE_NUMBER) ?: "",
                        getIntSafely(cursor, INDEX_DEVICE_TYPE, DEVICE_TYPE_DEFAULT),
                        (getStringSafely(cursor, INDEX_IS_PRIVATE) ?: "false").toBoolean(),
                        getStringSafely(cursor, INDEX_COM_ID) ?: "",
                        getIntSafely(cursor, INDEX_DEVICE_PROFILE, DEVICE_PROFILE_DEFAULT),
                        (getStringSafely(cursor, INDEX_IS_SAME_VIB) ?: "false").toBoolean(),
                        getIntSafely(cursor, INDEX_DEVICE_ORDINAL, DEVICE_ORDINAL_DEFAULT),
                        getLongSafely(cursor, INDEX_LATEST_LOGIN_TIME, LAST_LOGIN_TIME_DEFAULT),
                        getStringSafely(cursor, INDEX_DEVICE_NOTE) ?: "",
                        getLongSafely(cursor, INDEX_DEVICE_MSG_SERVICE, LAST_LOGIN_TIME_DEFAULT),
                        getStringSafely(cursor, INDEX_HWACCOUNT_ID) ?: "",
                        getStringSafely(cursor, INDEX_OS_VERSION) ?: ""
                    )
                )
            }
        }
        // Flushes the last raw contact, which the loop never does because no further id follows
        // it. With an empty cursor this passes null.
        matchHiCallInfoToContact(contactInfoList, currentRawContactHiCall)
        Log.info(TAG, "addDevicesToContactInfoList end,contactInfoList:$contactInfoList")
    }

    private fun addMeetimeContactInfoToContactInfoList(cursor: Cursor,
        contactInfoList: MutableList<ContactInfo>) {
        // Nick name and gender columns are optional; getColumnIndex gives -1 when a column is
        // absent, and the matching fields are then left untouched.
        val indexNickName = cursor.getColumnIndex("meetime_nick_name")
        val indexGender = cursor.getColumnIndex("meetime_gender")
        while (cursor.moveToNext()) {
            // Column 0 is read as the raw contact id, column 1 as the photo version and column 2
            // as the photo account id, so the caller's projection must keep that order.
            val rawContactId = getLongSafely(cursor, 0, ID_VALUE_INVALID)
            // Quadratic scan: every cursor row is checked against every raw contact of every
            // contact, so each matching raw contact takes the photo and name columns of that row.
            contactInfoList.forEach { contactInfo ->
                contactInfo.rawContactHiCalls.forEach { rawContactHiCall ->
                    if (rawContactHiCall.component2().rawContactId == rawContactId) {
                        rawContactHiCall.component2().photoVersion = getLongSafely(cursor, 1, 0)
                        rawContactHiCall.component2().photoAccountId = getStringSafely(cursor, 2) ?: ""
                        if (indexNickName != -1) {
                            rawContactHiCall.component2().meetimeNickName =
                                getStringSafely(cursor, indexNickName, "") ?: ""
                        }

                        if (indexGender != -1) {
                            rawContactHiCall.component2().meetimeGender =
                                getIntSafely(cursor, indexGender, -1)
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds one insert whose raw contact id is a back reference to the result at rawContactIdIndex
     * in ops, so that insert must be earlier in the same batch.
     */
    private fun addNameSource(ops: ArrayList<ContentProviderOperation>, rawContactIdIndex: Int,
        contactInfoStored: ContactInfo) {
        Log.info(TAG, "addNameSource,name source:${contactInfoStored.displayNameSource}")
        // A null or empty display name adds nothing, whatever the name source.
        if (contactInfoStored.displayName.isNullOrEmpty()) {
            Log.info(TAG, "addNameSource,name is null,return")
            return
        }
        when (contactInfoStored.displayNameSource) {
            ContactsContract.DisplayNameSources.STRUCTURED_NAME -> {
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactIdIndex)
                    .withValue(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                        contactInfoStored.displayName)
                    .build())
            }
            ContactsContract.DisplayNameSources.ORGANIZATION -> {
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactIdIndex)
                    .withValue(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Organization.COMPANY,
                        contactInfoStored.displayName)
                    .build())
            }
            ContactsContract.DisplayNameSources.NICKNAME -> {
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactIdIndex)
                    .withValue(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Nickname.NAME,
                        contactInfoStored.displayName)
                    .build())
            }
            // A phonetic name source stores the whole display name as the phonetic family name in
            // a structured name row.
            ContactsContract.DisplayNameSources.STRUCTURED_PHONETIC_NAME -> {
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactIdIndex)
                    .withValue(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_FAMILY_NAME,
                        contactInfoStored.displayName)
                    .build())
            }
            else -> {
                Log.info(TAG, "addNameSource,no supported name source")
            }
        }
    }

    /**
     * Applies all operations in one call to the contacts provider. On any exception it logs and
     * returns an empty array, so callers cannot tell failure from an empty ops list and must check
     * the array size before reading results.
     */
    private fun applyBatchOperation(ops: ArrayList<ContentProviderOperation>): Array<ContentProviderResult?> {
        Log.info(TAG, "applyBatchOperation,size:${ops.size}")
        var contentProviderResult = emptyArray<ContentProviderResult?>()
        if (ops.isEmpty()) {
            return contentProviderResult
        }
        try {
            contentProviderResult = mContext.contentResolver.applyBatch(ContactsContract.AUTHORITY, ops)
        } catch (it: OperationApplicationException) {
            Log.error(TAG, "applyBatchOperation,OperationApplicationException")
        } catch (it: RemoteException) {
            Log.error(TAG, "applyBatchOperation,RemoteException")
        } catch (it: SQLiteException) {
            Log.error(TAG, "applyBatchOperation,SQLiteException")
        } catch (it: Exception) {
            Log.error(TAG, "applyBatchOperation,Exception")
        }
        return contentProviderResult
    }

    companion object {
        private const val TAG = "DatabaseOperator"
        const val ID_VALUE_INVALID: Long = -1
        /**
         * Order must match INDEX_DATA_ID to INDEX_OS_VERSION below; position 4 is the mime type
         * even though its index constant is INDEX_FORMAT_NUMBER, and INDEX_MIMETYPE, 4, is read
         * against this projection.
         */
        private val PROJECTION_HI_CALL_CONTACT_INFO = arrayOf(
            ContactsContract.Data._ID,
            ContactsContract.Data.CONTACT_ID,
            ContactsContract.Data.RAW_CONTACT_ID,
            ContactsContract.RawContacts.ACCOUNT_TYPE,
            ContactsContract.Data.MIMETYPE,
            ContactsContract.Data.DATA1,
            ContactsContract.Data.DATA5,
            ContactsContract.Data.DATA6,
            ContactsContract.Data.DATA4,
            ContactsContract.Data.DATA7,
            ContactsContract.Data.DATA8,
            ContactsContract.Data.DATA9,
            ContactsContract.Data.DATA_SYNC1,
            ContactsContract.Data.DISPLAY_NAME,
            ContactsContract.Data.DATA11,
            ContactsContract.Data.DATA14,
            ContactsContract.Data.DATA15,
            ContactsContract.Data.DATA_SYNC4
        )
        private val PROJECTION_CONTACT_LOOK_UP = arrayOf(
            ContactsContract.Data.CONTACT_ID,
            ContactsContract.Data.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME_SOURCE,
            ContactsContract.PhoneLookup.NUMBER,
            ContactsContract.Data.DATA4
        )
        private val PROJECTION_UPDATED_NUMBERS = arrayOf(
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.Data.DATA4
        )
        /**
         * Order must match the INDEX_MANAGE_ constants, 0 to 7.
         */
        private val PROJECTION_MANAGE_CONTACTS = arrayOf(
            ContactsContract.Data.CONTACT_ID,
            ContactsContract.Data.RAW_CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone._ID,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.MIMETYPE,
            ContactsContract.RawContacts.ACCOUNT_TYPE,
            ContactsContract.Data.DATA4,
            ContactsContract.Data.DATA10
        )
        private const val INDEX_LOOKUP_CONTACT_ID = 0
        private const val INDEX_NAME = 1
        private const val INDEX_NAME_SOURCE = 2
        private const val INDEX_NUMBER = 3
        private const val INDEX_MIMETYPE = 4
        private const val INDEX_CALLS_NUMBER = 0
        private const val INDEX_CALLS_COUNTRYISO = 1
        private const val INDEX_CALLS_LOOKUPURI = 2
        private const val INDEX_NUMBER_QUERY_NUMBER = 0
        private const val INDEX_NUMBER_QUERY_NORMALIZED_NUMBER = 1

        private const val INDEX_DATA_ID: Int = 0
        private const val INDEX_CONTACT_ID: Int = 1
        private const val INDEX_RAW_CONTACT_ID: Int = 2
        private const val INDEX_ACCOUNT_TYPE: Int = 3
        private const val INDEX_FORMAT_NUMBER: Int = 4
        private const val INDEX_PHONE_NUMBER: Int = 5
        private const val INDEX_DEVICE_TYPE: Int = 6
        private const val INDEX_IS_PRIVATE: Int = 7
        private const val INDEX_COM_ID: Int = 8
        private const val INDEX_DEVICE_PROFILE: Int = 9
        private const val INDEX_IS_SAME_VIB: Int = 10
        private const val INDEX_DEVICE_ORDINAL: Int = 11
        private const val INDEX_LATEST_LOGIN_TIME: Int = 12
        private const val INDEX_HICALL_NAME: Int = 13
        private const val INDEX_DEVICE_NOTE = 14
        private const val INDEX_DEVICE_MSG_SERVICE = 15
        private const val INDEX_HWACCOUNT_ID: Int = 16
        private const val INDEX_OS_VERSION: Int = 17

        private const val INDEX_MANAGE_CONTACT_ID = 0
        private const val INDEX_MANAGE_RAW_CONTACT_ID = 1
        private const val INDEX_MANAGE_DATA_ID = 2
        private const val INDEX_MANAGE_DATA1 = 3
        private const val INDEX_MANAGE_MIMETYPE = 4
        private const val INDEX_MANAGE_ACCOUNT_TYPE = 5
        private const val INDEX_MANAGE_DATA4 = 6
        private const val INDEX_MANAGE_DATA10 = 7

        private const val RADIX_DECIMAL = 10
        private const val CUSTOM_NUMBER_FLAG = "Custom:"
        private const val ACCOUNT_ID_LENGTH = 64
        private const val INVALID_ORDINAL = -1
        private const val VALUE_DEFAULT_INT = 0
        private const val VALUE_DEFAULT_LONG = 0L
        private const val DEVICE_COM_ID_DEFAULT = ""
        private const val DEVICE_TYPE_DEFAULT: Int = 0
        private const val DEVICE_PROFILE_DEFAULT: Int = VALUE_DEFAULT_INT
        private const val DEVICE_ORDINAL_DEFAULT: Int = 1
        private const val LAST_LOGIN_TIME_DEFAULT: Long = VALUE_DEFAULT_LONG
        /**
         * 30 days in milliseconds: 30 * 24 * 60 * 60 * 1000 = 2,592,000,000, which needs a Long.
         */
        private const val ONE_MONTH_TIME: Long = 30L * 24 * 60 * 60 * 1000
        private const val MSG_SAVE_SINGLE_QUERY_RESULT = 1
        private const val MSG_SAVE_BATCH_QUERY_RESULT = 2
        private const val MSG_SAVE_PROFILE_QUERY_RESUT: Int = 3
        private const val MSG_CLEAR_CONTACT_HI_CALL_DATA: Int = 4
        private const val MSG_REMOVE_PROFILE_HICALL: Int = 5
        private const val HW_ACCOUNT_ID = "hw_account_id"

        private const val PHOTO_DO_NOTHING = 0
        private const val PHOTO_UPDATE = 1
        private const val PHOTO_DELETE = 2
        private const val PHOTO_VERSION_MIN = 100000
        private const val UPDATE_TIME_EMPTY: Long = 0
        /**
         * Double-checked singleton: the volatile field makes a finished instance visible to other
         * threads before they lock.
         */
        @Volatile private var mInstance: DatabaseOperator? = null
        /**
         * Shared across threads, so it is wrapped in a synchronized set; iterating it still needs
         * a lock on the set.
         */
        private var mSavedPhoneNumberSet: MutableSet<String> = Collections.synchronizedSet(mutableSetOf())
        val lock = Object()

        fun getInstance(context: Context): DatabaseOperator {
            return mInstance ?: synchronized(this) {
                // The first caller's context is kept for the life of the process; later contexts
                // are ignored.
                mInstance ?: DatabaseOperator(context).also { mInstance = it }
            }
        }

    }

    init {
        mPhotoFetcher = PhotoFetcher(mContext)
        // All database writes run in order on this one background thread, so they never block the
        // caller and never overlap each other.
        mHandlerThread = HandlerThread(TAG)
        mHandlerThread.start()
        mHandler = object : Handler(mHandlerThread.looper) {
            override fun handleMessage(msg: Message) {
                // Each message is checked when it is handled, not when it is sent, so a message
                // queued before HiCall was turned off or before privacy was withdrawn is dropped.
                if (!LoginUtils.isHiCallEnable(mContext) || !SharedPreferencesUtils.getPrivacyStatus()) {
                    Log.error(TAG, "handleMessage error for hicall not enable or privacy not confirmed.")
                    return
                }
                // Without contacts permission the provider calls would throw, so the message is
                // dropped instead.
                if (!PermissionsUtil.hasContactsPermissions(HiContactsApp.getContext())) {
                    Log.error(TAG, "handleMessage error.No permission to read or write contacts.")
                    return
                }
                when (msg.what) {
                    MSG_SAVE_SINGLE_QUERY_RESULT -> saveToDatabaseForSingleQueryBatchInternal(msg.obj)
                    MSG_SAVE_BATCH_QUERY_RESULT -> saveToDatabaseForBatchQueryInternal(msg.obj)
                    MSG_SAVE_PROFILE_QUERY_RESUT -> saveToDatabaseForProfileInternal(msg.obj)
                    MSG_REMOVE_PROFILE_HICALL -> removeProfileHiCallInternal()
                    MSG_CLEAR_CONTACT_HI_CALL_DATA -> cleanContactHicallDataInternal(msg.obj)
                    else -> Log.info(TAG, "mHandler.handleMessage:message not support")
                }
            }
        }
    }
}
