/*
 * Keeps the contacts provider in step with remote device lists reported per phone number, and with
 * the local account's own device list stored in the profile. Public save and remove methods post
 * messages to a private HandlerThread. Its handler checks enablement, privacy consent and contacts
 * permission, then runs the matching Internal method, so posted writes run one at a time. A
 * contact save reads stored rows into ContactInfo, RawContactHiCall and HiCallDeviceData caches,
 * diffs them against RemoteDevicesForPhoneNumber entries, and queues ContentProviderOperation
 * batches, updating the caches as it queues. Afterwards, leftover rows and raw contacts without
 * devices are deleted and photo fetching starts.
 */
package com.huawei.hicontacts.meetime.devicemanager

import android.content.ContentProviderOperation
import android.content.ContentProviderResult
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.OperationApplicationException
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteException
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.os.RemoteException
import android.provider.CallLog
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.Contacts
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
import com.huawei.contacts.standardlib.manager.ProviderCompatibilityManager
import com.huawei.hicontacts.utils.CloseUtils
import com.huawei.contacts.standardlib.util.DbUtils
import com.huawei.hicaas.aidl.model.ParcelLocalDevInfoEntity
import com.huawei.hicaas.aidl.model.ParcelLocalDeviceEntity
import com.huawei.hicaas.aidl.model.ParcelRemoteDevInfoEntityV3
import com.huawei.hicaas.aidl.model.ParcelRemoteDeviceEntity
import com.huawei.hicontactlib.utils.PermissionsUtil
import com.huawei.hicontacts.HiCallOverSeaHelper
import com.huawei.hicontacts.HiContactsApp
import com.huawei.hicontacts.R
import com.huawei.hicontacts.meetime.casskit.DeviceTypeEnum
import com.huawei.hicontacts.meetime.photo.MeetimeContactInfo
import com.huawei.hicontacts.meetime.photo.PhotoFetcher
import com.huawei.hicontacts.utils.ExceptionMapping
import com.huawei.hicontacts.utils.HiCallUtils
import com.huawei.base.utils.MoreStrings
import com.huawei.meetime.contacts.PhoneNumberUtil
import com.huawei.meetime.login.LoginUtils
import com.huawei.meetime.util.AppConfig
import com.huawei.meetime.util.HiSharedPreferencesUtils
import com.huawei.meetime.util.SharedPreferencesUtils
import com.huawei.meetime.util.TelephonyUtil
import java.util.Collections


/**
 * Singleton reached through getInstance. The private constructor runs init, which starts the
 * worker thread, so each instance owns one HandlerThread until quit is called. The context passed
 * to the first getInstance call is kept for the instance's whole lifetime.
 */
class DatabaseOperator private constructor(private val mContext: Context) {
    /**
     * Used only by manageMeetimeContacts, to hand over the raw contacts whose photo and profile
     * info should be fetched.
     */
    private val mPhotoFetcher: PhotoFetcher
    /**
     * Started in init and stopped by quit. Every posted message is handled on its looper, one at a
     * time, in posting order.
     */
    private val mHandlerThread: HandlerThread
    /**
     * Bound to mHandlerThread's looper. The what values posted by the public methods must carry
     * the same numbers as the MSG_* constants this handler switches on.
     */
    private val mHandler: Handler

    /**
     * Maps each stored device's deviceComId to the ordinal already saved for it, across all raw
     * contacts of one contact. buildContentValuesForAllItems can then reuse that ordinal instead
     * of assigning a new one. When the same deviceComId appears in two raw contacts, the one
     * iterated last wins. Empty input returns an empty map, which the caller still fills as new
     * devices receive ordinals.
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
     * Finds the highest stored ordinal per device type in the profile, starting from 0. Example:
     * stored rows (type 1, ordinal 2), (type 1, ordinal 1) and (type 3, ordinal 1) give {1=2,
     * 3=1}. The next new type-1 device added through insertProfileHiCallDevice then gets ordinal
     * 3.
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
     * Walks rows read with PROJECTION_HI_CALL_CONTACT_INFO, sorted by raw_contact_id, and builds
     * one RawContactHiCall per raw contact. Data1 of every row goes into its phoneNumbers. Each
     * device-mimetype row adds a HiCallDeviceData read from the columns
     * buildContentValuesForAllItems writes: data5 type, data6 privacy, data4 com id, data9
     * ordinal, sync1 login time, data15 account id and data_sync4 OS version. Each finished raw
     * contact goes to matchHiCallInfoToContact, and the last one is handed over after the loop.
     */
    private fun addDevicesToContactInfoList(cursor: Cursor, contactInfoList: MutableList<ContactInfo>) {
        Log.info(TAG, "addDevicesToContactInfoList begin,idNameNumbers:$contactInfoList")
        var rawContactId: Long = ID_VALUE_INVALID
        var currentRawContactHiCall: RawContactHiCall? = null
        while (cursor.moveToNext()) {
            // Rows with no contact id or no raw contact id are skipped; they neither start nor end
            // a group.
            val contactDataId = cursor.getLongSafely(INDEX_CONTACT_ID, ID_VALUE_INVALID)
            if (contactDataId == ID_VALUE_INVALID) {
                continue
            }
            val rawContactIdTemp = cursor.getLongSafely(INDEX_RAW_CONTACT_ID, ID_VALUE_INVALID)
            if (rawContactIdTemp == ID_VALUE_INVALID) {
                continue
            }
            // Rows arrive grouped by raw contact; a new raw contact id flushes the previous one.
            if (rawContactIdTemp != rawContactId) {
                // On the first group no RawContactHiCall exists yet, so nothing is flushed.
                if (rawContactId != ID_VALUE_INVALID) {
                    matchHiCallInfoToContact(contactInfoList, currentRawContactHiCall)
                }
                // The name comes from display_name of the raw contact's first row; later rows of
                // the same raw contact do not change it.
                currentRawContactHiCall = RawContactHiCall(contactDataId, rawContactIdTemp,
                    cursor.getStringSafely(INDEX_HICALL_NAME) ?: "")
                rawContactId = rawContactIdTemp
            }

            // Data1 is collected from phone rows and device rows alike, so the set holds every
            // number the raw contact stores in that column.
            cursor.getStringSafely(INDEX_PHONE_NUMBER)?.let {
                currentRawContactHiCall?.phoneNumbers?.add(it)
            }
            val mimeType = cursor.getStringSafely(INDEX_MIMETYPE) ?: ""
            if (mimeType == "vnd.huawei.cursor.item/hicall_device") {
                // The raw contact's account id is taken from data15 of its device rows, and with
                // several device rows the last one read wins. A raw contact with no device row
                // keeps an empty account id, which is also its key when it is attached to
                // contacts.
                currentRawContactHiCall?.hwAccountId = cursor.getStringSafely(INDEX_HWACCOUNT_ID) ?: ""
                currentRawContactHiCall?.hiCallDataList?.add(
                    HiCallDeviceData(
                        cursor.getLongSafely(INDEX_DATA_ID, ID_VALUE_INVALID),
                        cursor.getStringSafely(INDEX_PHONE_NUMBER) ?: "",
                        cursor.getIntSafely(INDEX_DEVICE_TYPE, DEVICE_TYPE_DEFAULT),
                        (cursor.getStringSafely(INDEX_IS_PRIVATE) ?: "false").toBoolean(),
                        cursor.getStringSafely(INDEX_COM_ID) ?: "",
                        cursor.getIntSafely(INDEX_DEVICE_PROFILE, DEVICE_PROFILE_DEFAULT),
                        (cursor.getStringSafely(INDEX_IS_SAME_VIB) ?: "false").toBoolean(),
                        cursor.getIntSafely(INDEX_DEVICE_ORDINAL, DEVICE_ORDINAL_DEFAULT),
                        cursor.getLongSafely(INDEX_LATEST_LOGIN_TIME, LAST_LOGIN_TIME_DEFAULT),
                        cursor.getStringSafely(INDEX_DEVICE_NOTE) ?: "",
                        cursor.getLongSafely(INDEX_DEVICE_MSG_SERVICE, LAST_LOGIN_TIME_DEFAULT),
                        cursor.getStringSafely(INDEX_HWACCOUNT_ID) ?: "",
                        cursor.getStringSafely(INDEX_OS_VERSION) ?: ""
                    )
                )
            }
        }
        // Flushes the final group. With no usable rows, currentRawContactHiCall is still null and
        // matchHiCallInfoToContact returns at once.
        matchHiCallInfoToContact(contactInfoList, currentRawContactHiCall)
        Log.info(TAG, "addDevicesToContactInfoList end,contactInfoList:$contactInfoList")
    }

    /**
     * Copies the photo version (column 1, SYNC2) and photo account id (column 2, SYNC3) from each
     * raw contact row onto every cached RawContactHiCall with that raw id, in the column order of
     * MeetimeContactInfoQuery. Nick name and gender are read only when
     * getMeetimeContactQueryProjection added those columns. Otherwise getColumnIndex returns -1
     * and the cached defaults stay.
     */
    private fun addMeetimeContactInfoToContactInfoList(cursor: Cursor,
        contactInfoList: List<ContactInfo>) {
        val indexNickName = cursor.getColumnIndex("meetime_nick_name")
        val indexGender = cursor.getColumnIndex("meetime_gender")
        while (cursor.moveToNext()) {
            val rawContactId = cursor.getLongSafely(0, ID_VALUE_INVALID)
            contactInfoList.forEach { contactInfo ->
                contactInfo.rawContactHiCalls.forEach { rawContactHiCall ->
                    if (rawContactHiCall.component2().rawContactId == rawContactId) {
                        rawContactHiCall.component2().photoVersion = cursor.getLongSafely(1, 0)
                        rawContactHiCall.component2().photoAccountId = cursor.getStringSafely(2) ?: ""
                        if (indexNickName != -1) {
                            rawContactHiCall.component2().meetimeNickName =
                                cursor.getStringSafely(indexNickName, "") ?: ""
                        }

                        if (indexGender != -1) {
                            rawContactHiCall.component2().meetimeGender =
                                cursor.getIntSafely(indexGender, -1)
                        }
                    }
                }
            }
        }
    }

    /**
     * Queues one Data insert that gives a new raw contact the contact's display name, so the raw
     * contact carries the same name as the contact it is meant to join. The column depends on
     * displayNameSource. The insert refers back to the raw contact insert at rawContactIdIndex in
     * the same batch. An empty name, or a source other than the four handled here, queues nothing.
     */
    private fun addNameSource(ops: ArrayList<ContentProviderOperation>, rawContactIdIndex: Int,
        contactInfoStored: ContactInfo) {
        Log.info(TAG, "addNameSource,name source:${contactInfoStored.displayNameSource}")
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
            // For a phonetic-name source, the whole display name goes into the phonetic family
            // name column of a structured name row.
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
     * Runs ops as one batch against the contacts authority and returns the provider's results. An
     * empty list returns an empty array without calling the provider. Any exception is logged and
     * also yields an empty array, so callers read an empty or short result array as failure, as
     * insertDeviceInfoToDb and the profile methods do.
     */
    private fun applyBatchOperation(ops: ArrayList<ContentProviderOperation>): Array<ContentProviderResult> {
        Log.info(TAG, "applyBatchOperation,size:${ops.size}")
        var contentProviderResult = emptyArray<ContentProviderResult>()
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

    /**
     * The worker thread must be started before the handler is built, because the handler needs the
     * thread's looper.
     */
    init {
        mPhotoFetcher = PhotoFetcher(mContext)
        mHandlerThread = HandlerThread(TAG)
        mHandlerThread.start()
        mHandler = object : Handler(mHandlerThread.looper) {
            override fun handleMessage(msg: Message) {
                // Every message is dropped when calling is disabled, privacy consent is missing or
                // contacts permission is absent, so posted saves and removals can be lost without
                // notice. The synchronous public methods check the first two conditions themselves
                // but not the permission.
                if (!LoginUtils.isHiCallEnable(mContext) || !SharedPreferencesUtils.getPrivacyStatus()) {
                    Log.error(TAG, "handleMessage error for hicall not enable or privacy not confirmed.")
                    return
                }
                if (!PermissionsUtil.hasContactsPermissions(HiContactsApp.getContext())) {
                    Log.error(TAG, "handleMessage error.No permission to read or write contacts.")
                    return
                }
                // Values 1 to 5 are posted by saveToDatabaseForSingleQuery,
                // saveToDatabaseForBatchQuery, saveToDatabaseForProfile, cleanContactHicallData
                // and removeProfileHiCall. Each posts through its own constant, which carries the
                // same number as the MSG_* constant matched here.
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
    /**
     * Builds every column of a new device row for one remote device of remotePhoneNumber, in the
     * layout addDevicesToContactInfoList reads back. Data1 holds the number as the contact stores
     * it. Data10 holds the requested number, prefixed with CUSTOMER_PREFIX when PhoneNumberUtil
     * treats the stored pair as a custom number. The ordinal maps passed in are updated as a side
     * effect.
     */
    private fun buildContentValuesForAllItems(
        remotePhoneNumber: String,
        remoteDeviceInfo: RemoteDeviceInfoInternal,
        contactInfoStored: ContactInfo,
        deviceComIdOrdinalMap: MutableMap<String, Int>,
        accountId: String?
    ): ContentValues {
        val values = ContentValues()
        values.put(ContactsContract.Data.MIMETYPE, MIME_TYPE_HICALL)
        values.put(
            ContactsContract.Data.DATA2, mContext.getString(R.string.launch_name))
        values.put(ContactsContract.Data.DATA3,
            mContext.getString(R.string.hicall_video_call))
        // The lookup key is the requested number. If the contact lacks it, data1 is stored empty
        // and isCustomNumber receives two empty strings.
        val phoneNumberStored = contactInfoStored.phoneNumbers[remotePhoneNumber]
        val oldNumber: String = phoneNumberStored?.phoneNumber ?: ""
        val oldFormatNumber: String = phoneNumberStored?.formatPhoneNumber ?: ""
        values.put(ContactsContract.Data.DATA1, oldNumber)
        if (PhoneNumberUtil.isCustomNumber(oldNumber, oldFormatNumber)) {
            values.put(DATA10,
                CUSTOMER_PREFIX + remotePhoneNumber)
        } else {
            values.put(DATA10, remotePhoneNumber)
        }
        values.put(ContactsContract.Data.DATA5,
            remoteDeviceInfo.deviceType)
        // Data6 is derived from the device type through HiCallUtils.isDevicePrivate. The remote
        // isPrivate flag only affects data_sync2 below.
        values.put(ContactsContract.Data.DATA6,
            HiCallUtils.isDevicePrivate(remoteDeviceInfo.deviceType).toString())
        values.put(ContactsContract.Data.DATA4,
            remoteDeviceInfo.deviceComId)
        values.put(ContactsContract.Data.DATA7,
            remoteDeviceInfo.deviceProfile)
        putHwUid(remoteDeviceInfo.deviceType, remoteDeviceInfo.uid, values)
        values.put(DATA14, getMessageService(remoteDeviceInfo.messageService,
            remoteDeviceInfo.uid, remoteDeviceInfo.deviceType))
        // An empty or null account id is stored as SQL NULL. With multi-account support,
        // deleteNoAccountHiCallData removes such device rows at the start of the next save.
        if (TextUtils.isEmpty(accountId)) {
            values.putNull(DATA15)
        } else {
            values.put(DATA15, accountId)
        }
        values.put(DATA8, (remoteDeviceInfo.isSameVibration ?: false).toString())
        var devOrdinal: Int = 0
        // A deviceComId already in the map reuses its ordinal. A new one gets one above the
        // contact's highest ordinal for that type, and both maps are updated. Example: highest 2
        // for type 5 gives 3; a second new type-5 device in the same save then gets 4.
        if (deviceComIdOrdinalMap.containsKey(remoteDeviceInfo.deviceComId)) {
            devOrdinal = deviceComIdOrdinalMap.getValue(remoteDeviceInfo.deviceComId)
            values.put(DATA9, devOrdinal)
        } else {
            devOrdinal = contactInfoStored.deviceOrdinal[remoteDeviceInfo.deviceType] ?: 0
            val deviceComId = remoteDeviceInfo.deviceComId
            val ordinalNew = devOrdinal + 1
            deviceComIdOrdinalMap[deviceComId] = ordinalNew
            values.put(DATA9, ordinalNew)
            contactInfoStored.deviceOrdinal[remoteDeviceInfo.deviceType] = ordinalNew
        }
        // devOrdinal holds the reused ordinal for a known device but the previous highest for a
        // new one. A private device that is the first of its type (previous highest 0) therefore
        // keeps registerTime. A private device with a reused ordinal 1, or a new one after ordinal
        // 1, stores 0.
        val dataSync2Value: Long = if (remoteDeviceInfo.isPrivate && devOrdinal > 0) {
            0L
        } else {
            remoteDeviceInfo.registerTime
        }
        values.put(ContactsContract.Data.SYNC2, dataSync2Value)
        values.put(ContactsContract.Data.SYNC1, remoteDeviceInfo.latestLoginTime)

        // Data11 prefers the device note, then the public name, and is NULL when both are empty.
        if (TextUtils.isEmpty(remoteDeviceInfo.deviceNote)) {
            if (TextUtils.isEmpty(remoteDeviceInfo.publicName)) {
                values.putNull(DATA11)
            } else {
                values.put(DATA11, remoteDeviceInfo.publicName)
            }
        } else {
            values.put(DATA11, remoteDeviceInfo.deviceNote)
        }
        values.put(ContactsContract.Data.SYNC4, remoteDeviceInfo.osVersion)
        return values
    }

    /**
     * Compares one stored profile device row with the local device entity and returns only the
     * columns that differ, in the same layout as buildValuesForInsertProfileData. An empty result
     * means the caller queues no update. The number is the first selected number when that list is
     * non-empty, otherwise phoneNumber, as on the insert path.
     */
    private fun buildContentValuesForUpdate(
        remoteDevice: ParcelLocalDeviceEntity,
        storedDevice: ProfileDeviceData
    ): ContentValues {
        Log.info(TAG, "buildContentValuesForUpdate")
        val values = ContentValues()
        val number =
            if (remoteDevice.selectedNumberList != null && remoteDevice.selectedNumberList.size != 0
            ) {
                remoteDevice.selectedNumberList[0]
            } else {
                remoteDevice.phoneNumber
            }
        if (storedDevice.phoneNumber != number) {
            values.put(ContactsContract.Data.DATA1, number)
        }
        if (storedDevice.deviceType != remoteDevice.deviceType) {
            values.put(ContactsContract.Data.DATA5, remoteDevice.deviceType)
        }
        if (storedDevice.isPrivate != remoteDevice.isPrivate) {
            values.put(ContactsContract.Data.DATA6, remoteDevice.isPrivate.toString())
        }
        val profileInt = getProfileInt(remoteDevice.profileObj)
        if (storedDevice.deviceProfile != profileInt) {
            values.put(ContactsContract.Data.DATA7, profileInt)
        }
        // A null policy makes the right side null, which never equals the stored Boolean, so the
        // column is rewritten as false.
        if (storedDevice.isSameVibration != remoteDevice.policyObj?.isSameVibration) {
            values.put(ContactsContract.Data.DATA8,
                (remoteDevice.policyObj?.isSameVibration ?: false).toString())
        }
        if (storedDevice.deviceModel != remoteDevice.deviceModel) {
            values.put(DATA10, remoteDevice.deviceModel)
        }
        if (storedDevice.deviceNickName != remoteDevice.nickName) {
            values.put(DATA11, remoteDevice.nickName)
        }
        if (storedDevice.userName != remoteDevice.userName) {
            values.put(DATA12, remoteDevice.userName)
        }
        if (storedDevice.deviceId != remoteDevice.deviceId) {
            values.put(DATA13, remoteDevice.deviceId)
        }
        if (storedDevice.deviceStatus != remoteDevice.deviceStatus) {
            values.put(DATA14, remoteDevice.deviceStatus.toString())
        }
        // With a null profileObj, data15 is written as NULL on every update.
        if (remoteDevice.profileObj == null ||
            storedDevice.deviceMsgService != remoteDevice.profileObj?.supportMessageService) {
            values.put(DATA15, remoteDevice.profileObj?.supportMessageService)
        }
        // Profile rows keep the public name in data_sync2 and the OS version in data_sync3, unlike
        // contact device rows.
        if (storedDevice.devicePublicName != remoteDevice.publicName) {
            values.put(ContactsContract.Data.SYNC2, remoteDevice.publicName)
        }
        if (storedDevice.osVersion != remoteDevice.osVersion) {
            values.put(ContactsContract.Data.SYNC3, remoteDevice.osVersion)
        }
        Log.info(TAG, "buildContentValuesForUpdate")
        return values
    }

    /**
     * Returns the columns of a stored contact device row that the remote device changes. A device
     * type of 0, a profile of 0, a login time of 0 and a null same-vibration flag count as no
     * information and leave the stored value alone. Account ids are compared with
     * isAccountIdEquals, so null and empty match. Numeric values are written as decimal strings.
     */
    private fun buildContentValuesOfChangedItems(
        remoteDevInfo: RemoteDeviceInfoInternal,
        storedDevInfo: HiCallDeviceData,
        accountId: String?
    ): ContentValues {
        Log.info(TAG, "buildContentValuesOfChangedItems")
        val values = ContentValues()
        if (remoteDevInfo.deviceType != 0 &&
            remoteDevInfo.deviceType != storedDevInfo.deviceType) {
            Log.info(TAG, "buildContentValuesOfChangedItems,deviceType changed")
            values.put(ContactsContract.Data.DATA5,
                remoteDevInfo.deviceType.toString(RADIX_DECIMAL))
        }
        // The stored privacy is compared with the privacy derived from the remote type, not with
        // the remote isPrivate flag, matching how buildContentValuesForAllItems wrote it.
        val remoteIsPrivate = HiCallUtils.isDevicePrivate(remoteDevInfo.deviceType)
        if (remoteIsPrivate != storedDevInfo.isPrivate) {
            Log.info(TAG, "buildContentValuesOfChangedItems,private state changed")
            values.put(ContactsContract.Data.DATA6, remoteIsPrivate.toString())
        }
        if (remoteDevInfo.deviceProfile != 0 &&
            remoteDevInfo.deviceProfile != storedDevInfo.deviceProfile) {
            Log.info(TAG, "buildContentValuesOfChangedItems,profile changed")
            values.put(DATA7,
                remoteDevInfo.deviceProfile.toString(RADIX_DECIMAL))
        }
        // putHwUid runs outside any comparison, so whatever it adds is written on every update.
        putHwUid(remoteDevInfo.deviceType, remoteDevInfo.uid, values)
        val remoteMsgService = getMessageService(remoteDevInfo.messageService,
            remoteDevInfo.uid, remoteDevInfo.deviceType)
        if (remoteMsgService != storedDevInfo.deviceMsgService) {
            Log.info(TAG, "buildContentValuesOfChangedItems,msgService changed")
            values.put(DATA14, remoteMsgService.toString(RADIX_DECIMAL))
        }
        if (!isAccountIdEquals(accountId, storedDevInfo)) {
            Log.info(TAG, "buildContentValuesOfChangedItems,msgService changed")
            if (TextUtils.isEmpty(accountId)) {
                values.putNull(DATA15)
            } else {
                values.put(DATA15, accountId)
            }
        }
        if (remoteDevInfo.isSameVibration != null &&
            remoteDevInfo.isSameVibration != storedDevInfo.isSameVibration) {
            Log.info(TAG, "buildContentValuesOfChangedItems,same vibration changed")
            values.put(DATA8,
                remoteDevInfo.isSameVibration.toString())
        }
        if (remoteDevInfo.latestLoginTime != 0L &&
            remoteDevInfo.latestLoginTime != storedDevInfo.latestLoginTime) {
            Log.info(TAG, "buildContentValuesOfChangedItems,latest login time changed")
            values.put(ContactsContract.Data.SYNC1,
                remoteDevInfo.latestLoginTime.toString(RADIX_DECIMAL))
        }

        // Data11 is written on every call, so the returned values are never empty and
        // updateDeviceInfoInDb always queues an update for a matched device.
        if (TextUtils.isEmpty(remoteDevInfo.deviceNote)) {
            if (TextUtils.isEmpty(remoteDevInfo.publicName)) {
                values.putNull(DATA11)
            } else {
                values.put(DATA11, remoteDevInfo.publicName)
            }
        } else {
            values.put(DATA11, remoteDevInfo.deviceNote)
        }
        return values
    }

    /**
     * Stores in each ContactInfo.deviceOrdinal the highest ordinal per device type across all
     * attached raw contacts; buildContentValuesForAllItems counts up from it. Example: type 2
     * devices with ordinals 1 and 3 give deviceOrdinal[2] = 3. This must run after
     * addDevicesToContactInfoList has filled the device lists.
     */
    private fun buildDeviceOrdinal(contactInfoList: List<ContactInfo>) {
        for (contactInfo in contactInfoList) {
            for ((_, rawContactHiCall) in contactInfo.rawContactHiCalls) {
                for (deviceData in rawContactHiCall.hiCallDataList) {
                    val deviceOrdinal = contactInfo.deviceOrdinal[
                        deviceData.deviceType] ?: 0
                    if (deviceData.deviceOrdinal > deviceOrdinal) {
                        contactInfo.deviceOrdinal[deviceData.deviceType] =
                            deviceData.deviceOrdinal
                    }
                }
            }
        }
    }

    /**
     * Reads one device row of ProfileQuery.PROJECTION by position. 13 is the data id, 1 the
     * number, 2 the com id, 3 the type; 4 to 7 are privacy, profile, same vibration and ordinal; 8
     * to 11 are model, nick name, user name and device id; 14 is the status, 15 the message
     * service, 16 the public name and 17 the OS version. Missing values fall back to defaults,
     * such as ordinal 1, status true and DeviceTypeEnum.UNKNOWN's ordinal as the type.
     */
    private fun buildProfileDeviceDataFromCursor(cursor: Cursor): ProfileDeviceData {
        return ProfileDeviceData(
            cursor.getLongSafely(13, -1L),
            cursor.getStringSafely(1) ?: "",
            cursor.getStringSafely(2) ?: "",
            cursor.getIntSafely(3, DeviceTypeEnum.UNKNOWN.ordinal),
            cursor.getStringSafely(4, "false")?.toBoolean() ?: false,
            cursor.getIntSafely(5, 0),
            cursor.getStringSafely(6, "false")?.toBoolean() ?:
            false,
            cursor.getIntSafely(7, 1),
            cursor.getStringSafely(8) ?: "",
            cursor.getStringSafely(9) ?: "",
            cursor.getStringSafely(10) ?: "",
            cursor.getStringSafely(11) ?: "",
            cursor.getStringSafely(14, "true")?.toBoolean() ?:
            true,
            cursor.getLongSafely(15, 0L),
            cursor.getStringSafely(16) ?: "",
            cursor.getStringSafely(17) ?: ""
        )
    }

    /**
     * Builds a complete profile device row and gives it the next ordinal for its device type: one
     * above the value in deviceOrdinalMap, or 1 when the type is absent. That ordinal is stored
     * back, so the next device of the same type in the same batch continues the count. Example:
     * map {4=2} and a type-4 device give ordinal 3 and leave map {4=3}.
     */
    private fun buildValuesForInsertProfileData(
        deviceEntity: ParcelLocalDeviceEntity,
        deviceOrdinalMap: MutableMap<Int, Int>
    ): ContentValues {
        var initOrdinal = deviceOrdinalMap[deviceEntity.deviceType]
        if (initOrdinal == null) {
            initOrdinal = 0
        }
        val values = ContentValues()
        values.put(ContactsContract.Data.MIMETYPE, MIME_TYPE_HICALL)
        if (deviceEntity.selectedNumberList != null &&
            deviceEntity.selectedNumberList.size != 0) {
            values.put(ContactsContract.Data.DATA1,
                deviceEntity.selectedNumberList[0])
        } else {
            values.put(ContactsContract.Data.DATA1, deviceEntity.phoneNumber)
        }
        values.put(ContactsContract.Data.DATA4, deviceEntity.deviceComId)
        values.put(ContactsContract.Data.DATA5, deviceEntity.deviceType)
        values.put(ContactsContract.Data.DATA6, deviceEntity.isPrivate.toString())
        values.put(ContactsContract.Data.DATA7,
            getProfileInt(deviceEntity.profileObj))
        values.put(ContactsContract.Data.DATA8,
            (deviceEntity.policyObj?.isSameVibration ?: false).toString())
        initOrdinal += 1
        values.put(DATA9, initOrdinal)
        values.put(DATA10, deviceEntity.deviceModel)
        values.put(ContactsContract.Data.DATA11, deviceEntity.nickName)
        values.put(ContactsContract.Data.SYNC2, deviceEntity.publicName)
        values.put(ContactsContract.Data.DATA12, deviceEntity.userName)
        values.put(ContactsContract.Data.DATA13, deviceEntity.deviceId)
        values.put(ContactsContract.Data.DATA14, deviceEntity.deviceStatus.toString())
        // Profile rows keep the message service in data15 and the contacts ability in data_sync1;
        // a null profile stores 0 for both.
        values.put(ContactsContract.Data.DATA15, deviceEntity.profileObj?.supportMessageService ?: 0L)
        values.put(ContactsContract.Data.SYNC1, deviceEntity.profileObj?.contactsAbility ?: 0L)
        values.put(ContactsContract.Data.SYNC3, deviceEntity.osVersion)
        deviceOrdinalMap[deviceEntity.deviceType] = initOrdinal
        return values
    }

    // Deletes stored HiCall numbers the contact no longer has, and raw contacts left without any.
    private fun checkToDeleteUnusedData(
        contactInfoList: List<ContactInfo>,
        ops: ArrayList<ContentProviderOperation>,
        contactNumbers: Set<StoredPhoneNumberEntry>,
        hiCallDataMap: Map<Long, MutableList<Pair<StoredPhoneNumberEntry, Long>>>
    ) {
        // Called once per contact group from manageContactDevice. hiCallDataMap is keyed by the
        // raw contact id of each device row. For each key, the cached RawContactHiCall with that
        // id is looked up, so its number and device lists can be pruned alongside the queued
        // deletes.
        var rawContact: RawContactHiCall? = null
        for ((rawContactId, stored) in hiCallDataMap) {
            // Device rows read without a raw contact id are grouped under -1, and that group is
            // never deleted.
            if (rawContactId == -1L) {
                continue
            }
            for (contactInfo in contactInfoList) {
                for (hiCallRawContact in contactInfo.rawContactHiCalls.values) {
                    if (hiCallRawContact.rawContactId == rawContactId) {
                        rawContact = hiCallRawContact
                        break
                    }
                }
            }
            // Both the raw and the normalized form of each of the contact's phone rows are
            // gathered. A stored device number survives only when its raw form is in the first set
            // and its normalized form is in the second. Example: the contact has A, normalized A1;
            // a device row stored as A but normalized A2 is deleted.
            val currentNumbers = mutableSetOf<String?>()
            val formatCurrentNumbers = mutableSetOf<String?>()
            for (phoneNumberEntry in contactNumbers) {
                if (!TextUtils.isEmpty(phoneNumberEntry.phoneNumber)) {
                    currentNumbers.add(phoneNumberEntry.phoneNumber!!)
                }
                if (!TextUtils.isEmpty(phoneNumberEntry.formatPhoneNumber)) {
                    formatCurrentNumbers.add(phoneNumberEntry.formatPhoneNumber!!)
                }
            }
            val iterator: MutableIterator<Pair<StoredPhoneNumberEntry, Long>> =
                stored.iterator()
            while (iterator.hasNext()) {
                val numberPair: Pair<StoredPhoneNumberEntry, Long> = iterator.next()
                val (phoneNumberEntry, idInDb) = numberPair
                if (!currentNumbers.contains(phoneNumberEntry.phoneNumber) ||
                    !formatCurrentNumbers.contains(phoneNumberEntry.formatPhoneNumber)) {
                    ops.add(
                        ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                            .withSelection(
                                "$DATA_ID_EQUAL?",
                                arrayOf(idInDb.toString(RADIX_DECIMAL))
                            )
                            .build()
                    )
                    // Removing the pair from the stored list lets the isEmpty check below see when
                    // no device row is left for this raw contact.
                    iterator.remove()
                    // 删除HiCall数据
                    removeNumberFromHiCallRawContact(rawContact, phoneNumberEntry.phoneNumber!!)
                }
            }
            // A raw contact whose device rows were all deleted is removed as well, through the
            // sync-adapter URI, so the provider deletes it outright instead of only flagging it as
            // deleted.
            if (stored.isEmpty()) {
                ops.add(
                    ContentProviderOperation.newDelete(
                        ContactsContract.RawContacts.CONTENT_URI.buildUpon()
                            .appendQueryParameter(
                                ContactsContract.CALLER_IS_SYNCADAPTER,
                                "true"
                            )
                            .build()
                    ).withSelection(
                        "$RAW_CONTACT_ID_EQUAL?",
                        arrayOf(rawContactId.toString(RADIX_DECIMAL))
                    )
                        .build()
                )
                rawContact = null
                continue
            }
        }
        // Deletes for contacts left without a phone number join the same batch, which is applied
        // here. manageContactDevice clears ops afterwards.
        deleteHiCallContactsWithoutNumber(ops)
        applyBatchOperation(ops)
    }

    /**
     * Rechecks one contact's device rows against the phone numbers the contact still has. The id
     * arrives as the message object and must be a Long other than -1. A ContactInfo holding only
     * that id is enough, because manageContactDevice reads the contact's phone and device rows
     * itself. Device rows whose number the contact no longer has are deleted, together with raw
     * contacts left empty.
     */
    private fun cleanContactHicallDataInternal(id: Any?) {
        Log.info(TAG, "cleanContactHicallDataInternal")
        if (id !is Long || id == -1L) {
            Log.info(TAG, "cleanContactHicallDataInternal,id is null or empty,return")
            return
        }
        val contactInfoList: MutableList<ContactInfo> = ArrayList()
        contactInfoList.add(
            ContactInfo(id, "", 40, LinkedHashMap()))
        manageContactDevice(contactInfoList)
    }

    /**
     * Projection for the raw contact rows read by queryMeetimeContactInfo.
     * addMeetimeContactInfoToContactInfoList reads positions 0 to 2 by number, and
     * getMeetimeContactQueryProjection may append nick name and gender after them.
     */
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

    /**
     * Finds contacts whose HAS_PHONE_NUMBER is 0 but that still own device rows, and queues
     * deletion of their raw contacts of HICALL_ACCOUNT_TYPE through the sync-adapter URI. Only ops
     * is changed; the deletes run when the caller applies the batch. A failed query is logged and
     * queues nothing.
     */
    private fun deleteHiCallContactsWithoutNumber(ops: ArrayList<ContentProviderOperation>) {
        val projection = arrayOf(ContactsContract.CommonDataKinds.StructuredName.CONTACT_ID)
        // The inner select groups device rows by contact id, so each such contact appears once in
        // the outer id list.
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
            if (cursor == null) {
                Log.warn("DatabaseOperator", "deleteHiCallContactWithoutNumber, cursor is null")
                return
            }
            while (cursor.moveToNext()) {
                val contactId = cursor.getLongSafely(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.CONTACT_ID),
                    -1L
                )
                if (contactId != -1L) {
                    val uri = ContactsContract.RawContacts.CONTENT_URI.buildUpon().appendQueryParameter(
                        ContactsContract.CALLER_IS_SYNCADAPTER, "true").build()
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
        // Runs after the insert or update for one remote entry. Only device rows of the stored
        // form of the requested number are considered, taken from every raw contact of the
        // contact. Rows whose account id differs from the remote account are deleted by id in one
        // statement and removed from the caches. Raw contacts left with no device row are deleted
        // too.
        val requestNumber: String = remoteDeviceEntity.phoneNumber
        if (!contactInfoStored.phoneNumbers.keys.contains(requestNumber)) {
            return
        }

        val ops = ArrayList<ContentProviderOperation>()
        val accountId: String = remoteDeviceEntity.accountId
        val storedNumber: String? =
            contactInfoStored.phoneNumbers[requestNumber]?.phoneNumber

        val deleteDeviceList = ArrayList<HiCallDeviceData>()
        for (rawContact in contactInfoStored.rawContactHiCalls.values) {
            rawContact.hiCallDataList.filter {
                it.phoneNumber == storedNumber
            }.filter {
                accountId != it.accountId
            }.let { deleteDeviceList.addAll(it.toMutableList()) }
        }
        if (deleteDeviceList.isEmpty()) {
            return
        }

        // Cached devices without a data id (-1) are left out of the id list.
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
            // removeDeviceDataForRawContactByAccountId clears contactInfoStored.phoneNumbers when
            // a raw contact loses all its devices. saveToDatabaseInternal then skips this contact
            // for the remaining remote entries.
            removeDeviceDataForRawContactByAccountId(
                ops, deleteDeviceList, contactInfoStored, rawContactHiCalls.value
            )
        }

        // Applied at once, in a batch separate from the insert or update of the same entry.
        applyBatchOperation(ops)
    }

    /**
     * Cleans device data that does not fit one account per raw contact, and only when
     * ProviderCompatibilityManager reports multi-number, multi-account support. Device rows
     * without an account id are deleted first, then raw contacts that mix accounts or lack
     * hw_account_id. Both are direct deletes and run before saveToDatabaseInternal reads stored
     * data.
     */
    private fun deleteHiCallDataInvalid() {
        if (!ProviderCompatibilityManager.isMeetimeSupportMultiNumberMultiAccount(mContext)) {
            Log.info("DatabaseOperator", "not need deleteHiCallDataInvalid")
            return
        }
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
        // The subquery counts distinct data15 values per raw contact over device rows; a count
        // above 1 means mixed accounts. The second branch picks raw contacts of the account type
        // whose hw_account_id is NULL. The sync-adapter URI makes the deletes final. On an
        // exception the logged count stays 0.
        try {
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
        Log.info("DatabaseOperator","deleteMutiAccountHiCallRawContacts, delete count = $rawContactDeletedCount")
    }

    /**
     * Deletes every device-mimetype data row whose data15 account id is NULL, across all raw
     * contacts. Rows holding an empty string are not matched.
     */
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

    /**
     * Deletes raw contacts of HICALL_ACCOUNT_TYPE that have no device-mimetype row, for example
     * ones left with only a name and a phone row after updateDeviceInfoInDb removed their devices.
     * DbUtils.delete receives the tag and method name and returns the count that is logged.
     */
    private fun deleteNoHiCallDeviceData() {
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
        // Adds at most one MeetimeContactInfo per raw contact id, so a raw contact attached to
        // several contacts is recorded once. A photo account id shorter than 64 characters
        // (ACCOUNT_ID_LENGTH holds the same number) is replaced by the raw contact's hwAccountId,
        // with photo version 0. Otherwise the stored photo account and version are passed on.
        if (rawContactHiCall == null) {
            return
        }
        if (meetimeContactInfo.containsKey(rawContactHiCall.rawContactId)) {
            return
        }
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
        // A null or empty account gives an empty string. Otherwise the default-number column is
        // read from the first raw contact carrying this hw_account_id outside HICALL_ACCOUNT_TYPE.
        // No row or a failed query gives an empty string. A NULL column value gives null, which
        // callers handle through isNullOrEmpty.
        if (accountId == null || accountId.isEmpty()) {
            return ""
        }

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
                val defaultOutgoingNumber = cursor.getStringSafely(1)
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
    ): MutableList<HiCallDeviceData> {
        // Looks up the raw contact by account id and maps the requested number to its stored form.
        // Returns that raw contact's device rows for the stored number as a new list, so
        // updateDeviceInfoInDb can remove entries from it without touching the cache. A missing
        // raw contact or an unknown number gives an empty list.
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

    /**
     * Converts each remote entity using the stored version of its number, or 0 when the number is
     * not in numbersWithVersion; the output order follows the input.
     */
    private fun getDeviceInfoListInternal(
        deviceInfoList: List<ParcelRemoteDevInfoEntityV3>, numbersWithVersion: Map<String, Int>
    ): List<RemoteDevicesForPhoneNumber> {
        val deviceInfoListEntityList = ArrayList<RemoteDevicesForPhoneNumber>()
        for (remoteDevInfoEntityV3 in deviceInfoList) {
            val version = numbersWithVersion[remoteDevInfoEntityV3.phoneNumber] ?: 0
            deviceInfoListEntityList.add(getRemoteDevicesInfo(remoteDevInfoEntityV3, version))
        }
        return deviceInfoListEntityList
    }

    /**
     * Nick name and gender columns are requested only with multi-number, multi-account support.
     * addMeetimeContactInfoToContactInfoList checks their indexes for -1 because of this.
     */
    private fun getMeetimeContactQueryProjection(): Array<String> {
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
        // Copies the type and label of the contact's own phone row for this number, so the new raw
        // contact's phone row shows the same type. The query matches contact id, the stored form
        // of the number, the phone mimetype and the local phone account type. With no match, a
        // failed query or a null contact, the result is TYPE_MOBILE as a string with a null label.
        if (contactInfoStored == null) {
            return Pair(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE.toString(), null)
        }
        val selectNumber = remoteDeviceEntity.phoneNumber
        val storedNumber = contactInfoStored.phoneNumbers[selectNumber]?.phoneNumber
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
        // DbUtils.query returns an optional cursor. The cursor is closed on both paths once its
        // first row has been read.
        val deleteQueryPara = DbUtils.QueryParam(ContactsContract.Data.CONTENT_URI,
            arrayOf(ContactsContract.Data._ID,
                ContactsContract.CommonDataKinds.Phone.TYPE,
                ContactsContract.CommonDataKinds.Phone.LABEL
            ), selection, selectionArgs, null)
        val cursor = DbUtils.query("DatabaseOperator", "getPhoneNumberTypeString",
            mContext.contentResolver, deleteQueryPara)
        if (cursor.isPresent) {
            val phoneData = cursor.get()
            if (phoneData.moveToFirst()) {
                val type = phoneData.getStringSafely(phoneData.getColumnIndex(
                    ContactsContract.CommonDataKinds.Phone.TYPE))
                val label = phoneData.getStringSafely(phoneData.getColumnIndex(
                    ContactsContract.CommonDataKinds.Phone.LABEL))
                CloseUtils.closeQuietly(phoneData)
                return Pair(type, label)
            }
            CloseUtils.closeQuietly(phoneData)
        }
        return Pair(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE.toString(), null)
    }

    /**
     * Reads the profile's raw contact rows of HICALL_ACCOUNT_TYPE through RawContactsEntity, one
     * row per data item, and collects the device-mimetype rows into a ProfileRawContactHiCall.
     * Null is returned only when the query gives no cursor or throws.
     * saveToDatabaseForProfileInternal then stops without writing.
     */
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
            val profileRawContactHiCall = ProfileRawContactHiCall(
                -1L, "",
                ArrayList())
            while (cursor.moveToNext()) {
                // The raw contact id is taken from the first row. With no rows it stays -1, which
                // tells the caller to insert a new profile raw contact.
                if (cursor.position == 0) {
                    profileRawContactHiCall.rawContactId = cursor.getLongSafely(0, -1L)
                }
                // Column 12 of the profile projection holds the mimetype
                val mimeType = cursor.getStringSafely(12) ?: ""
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
        return null
    }

    /**
     * Turns one remote entity into a RemoteDevicesForPhoneNumber, keeping only the device types
     * isDeviceSupported accepts. A null device list gives an empty list. The entity-level uid is
     * copied into each device. oldVersion is only logged.
     */
    private fun getRemoteDevicesInfo(deviceInfoEntity: ParcelRemoteDevInfoEntityV3, oldVersion: Int):
        RemoteDevicesForPhoneNumber {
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
        // A null comVersion is written back to the entity as -1 before it becomes hicallVersion.
        // saveToDatabaseInternal reads -1 as no version and may replace it with the stored one.
        if (deviceInfoEntity.comVersion == null) {
            deviceInfoEntity.comVersion = -1
        }
        val remoteDevicesForPhoneNumber = RemoteDevicesForPhoneNumber(
            deviceInfoEntity.phoneNumber,
            deviceInfoEntity.profilePicturePrivacy,
            deviceInfoEntity.profilePictureVer,
            deviceInfoEntity.comVersion,
            deviceInfoEntity.accountId ?: "",
            remoteDeviceList.toMutableList()
        )
        Log.info(TAG, "getRemoteDevicesInfo," +
                "remoteDevicesForPhoneNumber:$remoteDevicesForPhoneNumber")
        return remoteDevicesForPhoneNumber
    }

    /**
     * Creates a new raw contact under HICALL_ACCOUNT_TYPE for a contact with no raw contact for
     * this account, and fills it in one batch. The batch holds the raw contact, an optional
     * default-number update, the name row, the phone row and one device row per distinct
     * deviceComId. Nothing is written when the remote list, the account id or the account name is
     * empty.
     */
    private fun insertDeviceInfoToDb(
        remoteDeviceEntity: RemoteDevicesForPhoneNumber,
        contactInfoStored: ContactInfo,
        deviceComIdOrdinalMap: MutableMap<String, Int>
    ) {
        Log.info(TAG, "insertDeviceInfoToDb,begin")
        val remoteDeviceInfoList = remoteDeviceEntity.deviceInfoList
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
        // insertOps is empty here, so the raw contact insert sits at index 0, and every back
        // reference and results[0] point at it.
        val backReferenceIndex = insertOps.size
        ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
            .apply {
                withValue(RawContacts.ACCOUNT_TYPE, HICALL_ACCOUNT_TYPE)
                withValue(RawContacts.ACCOUNT_NAME, accountName)
                // With multi-account support, the raw contact carries the account id and takes
                // over a default outgoing number held by a raw contact of another account type.
                // That other raw contact has both its default number and its hw_account_id cleared
                // in the same batch.
                if (ProviderCompatibilityManager.isMeetimeSupportMultiNumberMultiAccount(mContext)) {
                    withValue("hw_account_id", remoteDeviceEntity.accountId)
                    val defaultOutgoingNumber =
                        getDefaultOutgoingNumber(remoteDeviceEntity.accountId)
                    val hasDefaultNumber = !defaultOutgoingNumber.isNullOrEmpty()
                    if (hasDefaultNumber) {
                        withValue("meetime_default_number", defaultOutgoingNumber)
                    }
                    insertOps.add(build())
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
        // The phone row stores the number as the contact spells it, and the remote version in
        // data_sync1, which getHiCallVersionForNumbers later reads back.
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
        // Duplicate deviceComIds in the remote list produce a single device row; the first
        // occurrence wins.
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
        // results[0] holds the new raw contact URI. Caching it under the account id stops later
        // entries of the same account in this save from inserting a second raw contact. An empty
        // result array from a failed batch skips this.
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

    /**
     * Adds one remote device to the existing raw contact of this account; called only from
     * updateDeviceInfoInDb. The device row is built by buildContentValuesForAllItems, which also
     * advances the ordinal maps.
     */
    private fun insertHiCallData(
        ops: MutableList<ContentProviderOperation>,
        contactInfoStored: ContactInfo,
        remoteDevInfo: RemoteDeviceInfoInternal,
        remoteDeviceInfoEntity: RemoteDevicesForPhoneNumber,
        deviceComIdOrdinalMap: MutableMap<String, Int>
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
        // When the stored number is not yet among the raw contact's numbers, a TYPE_MOBILE phone
        // row carrying the version is queued first. The number is also added to the cache, so a
        // second new device on the same number does not queue another phone row.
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

    /**
     * Creates the profile raw contact and one data row per non-null local device in a single
     * batch. Ordinals count from 1 per device type in a fresh map. Returns true only when the
     * batch ran and every result carries a URI or a count.
     */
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
        // insertOps is empty, so the raw contact insert is at index 0 and each device row refers
        // back to it.
        val backReferenceIndex = insertOps.size
        ContentProviderOperation.newInsert(Profile.CONTENT_RAW_CONTACTS_URI)
            .withValue(RawContacts.ACCOUNT_TYPE, HICALL_ACCOUNT_TYPE)
            .withValue(RawContacts.ACCOUNT_NAME, mContext.getString(R.string.launch_name))
            .apply {
                insertOps.add(build())
            }
        val deviceOrdinalMap = mutableMapOf<Int, Int>()
        val currentDeviceId = TelephonyUtil.getDeviceId()
        // The device whose id equals this phone's device id also has its nick name saved as the
        // device name.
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
        val result = applyBatchOperation(insertOps)
        val errorResult = mutableListOf<ContentProviderResult>()
        result.forEach {
            if (it.uri != null || it.count != null) return@forEach
            errorResult.add(it)
        }
        return result.isNotEmpty() && errorResult.isEmpty()
    }

    /**
     * Used by updateProfileHiCall. The profile raw contact already exists, so its id is set
     * directly instead of by back reference, and deviceOrdinals continues from the highest stored
     * ordinal per type.
     */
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
     * Null and empty count as equal; any other pair uses plain string equality. Example: null
     * against "" is equal, "a" against null is not.
     */
    private fun isAccountIdEquals(accountId: String?, storedDevInfo: HiCallDeviceData): Boolean {
        return accountId.isNullOrEmpty() && storedDevInfo.accountId.isNullOrEmpty() ||
                TextUtils.equals(accountId, storedDevInfo.accountId)
    }

    /**
     * Reads the phone and device rows of the given contacts, sorted by contact id, and hands each
     * contact's group to checkToDeleteUnusedData. That call deletes device rows whose number the
     * contact no longer has. Phone rows add their number with data4 or a custom-formatted
     * fallback. Device rows are grouped by raw contact id, with their number normalized from
     * data10 minus the custom flag.
     */
    private fun manageContactDevice(contactInfoList: MutableList<ContactInfo>) {
        // Contacts with id -1 are left out; the remaining ids are joined straight into the IN
        // clause.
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

            var lastContactId = -1L
            val ops = ArrayList<ContentProviderOperation>()
            val phoneNumbers = mutableSetOf<StoredPhoneNumberEntry>()
            // Map of raw contact ID -> associated hicall data
            val existingHiCalls = mutableMapOf<Long, ArrayList<Pair<StoredPhoneNumberEntry, Long>>>()
            while (cursor.moveToNext()) {
                val contactId = cursor.getLongSafely(0, -1)
                // A new contact id flushes the group built so far. On the very first row the
                // collections are still empty, so that call only queues and applies the deletes
                // for contacts left without a number.
                if (contactId != lastContactId) {
                    checkToDeleteUnusedData(contactInfoList, ops, phoneNumbers, existingHiCalls)
                    ops.clear()
                    phoneNumbers.clear()
                    existingHiCalls.clear()
                }
                val mimeType = cursor.getStringSafely(4, "") ?: ""
                val storedNumber = cursor.getStringSafely(3, "") ?: ""
                // Column 4 is the mimetype and column 3 the number. Column 6 (data4) holds the
                // normalized number on phone rows.
                if (mimeType == Phone.CONTENT_ITEM_TYPE) {
                    var normalizedNumber = cursor.getStringSafely(6, "") ?: ""
                    if (TextUtils.isEmpty(normalizedNumber)) {
                        normalizedNumber = PhoneNumberUtil.formatNumberCustom(mContext, storedNumber)
                    }
                    phoneNumbers.add(StoredPhoneNumberEntry(storedNumber, normalizedNumber))
                } else if (mimeType == "vnd.huawei.cursor.item/hicall_device") {
                    // Column 1 is the raw contact id. The map groups device rows per raw contact,
                    // each with its data row id from column 2.
                    val deviceId = cursor.getLongSafely(1, -1L)
                    // Put an empty array for that particular raw contact ID if it doesn't exist yet
                    val deviceList = existingHiCalls.getOrPut(deviceId) { ArrayList() }
                    // Column 7 is data10. After removeCustomNumberFlag, an empty value falls back
                    // to formatting the stored number, the same fallback phone rows use.
                    val customNumber = cursor.getStringSafely(7, "") ?: ""
                    deviceList.add(
                        Pair(
                            StoredPhoneNumberEntry(
                                storedNumber, HiCallOverSeaHelper.removeCustomNumberFlag(customNumber)
                                    .ifEmpty { PhoneNumberUtil.formatNumberCustom(mContext, storedNumber) }
                            ),
                            // data row ID
                            cursor.getLongSafely(2, -1L)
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
        // Collects photo and profile info for every raw contact attached to the contacts and
        // passes it to mPhotoFetcher, but only when AppConfig enables the message feature.
        Log.info(TAG, "manageContactPhotos")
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
        // When isDataUpdate is false, entries already marked as downloaded are dropped, so only
        // missing photos are fetched. Nothing is fetched when no entry remains.
        if (!isDataUpdate) {
            Log.info(TAG, "Filter out contacts who have downloaded avatars")
            meetimeContactInfo.values.removeIf { it.isPhotoDownloaded }
        }
        if (meetimeContactInfo.isNotEmpty()) {
            mPhotoFetcher.fetchMeetimeContactInfo(meetimeContactInfo.values.toList())
        }
    }

    /**
     * Caches the new raw contact under its account id, with the id parsed from the insert URI, the
     * contact's name and the stored number. Later steps of the same save then treat this account
     * as existing.
     */
    private fun markContactAsHiCallInserted(contactInfoStored: ContactInfo, uri: Uri,
                                            number: String?, hwAccountId: String) {
        Log.info(TAG, "markContactAsHiCallInserted")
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

    /**
     * Attaches a raw contact to the contact that owns it. It is also attached to any other contact
     * in the list that has one of its numbers and exactly the same display name, so one
     * RawContactHiCall can sit in several ContactInfo entries. Entries are keyed by hwAccountId,
     * so a second raw contact with the same account id replaces the first in a contact's map.
     */
    private fun matchHiCallInfoToContact(contactInfoList: List<ContactInfo>,
                                         rawContactHiCall: RawContactHiCall?) {
        if (rawContactHiCall == null) {
            return
        }
        contactInfoList.forEach { contactInfo ->
            if (contactInfo.contactId == rawContactHiCall.contactId) {
                contactInfo.rawContactHiCalls.put(rawContactHiCall.hwAccountId, rawContactHiCall)
            } else {
                // Only the stored spelling of each number is compared with the raw contact's data1
                // values.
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

    /**
     * Looks each requested number up through PhoneLookup and returns one ContactInfo per contact
     * id, in first-seen order. Each accepted row records the requested number as the key, with the
     * contact's stored number and normalized number as the value. Later code uses this map to turn
     * a remote number into the contact's own spelling.
     */
    private fun queryContactByPhoneNumbers(numberList: List<String>): MutableList<ContactInfo> {
        val contactIdMap = mutableListOf<ContactInfo>()
        val idSet = mutableMapOf<Long, ContactInfo>()
        var cursor: Cursor? = null
        try {
            numberList.forEach { number ->
                val lookupUri = Uri.withAppendedPath(
                        PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)
                )
                // The previous number's cursor is closed before the next query; the finally block
                // closes the last one.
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
                        // A row is skipped when it has no normalized number and its number, after
                        // custom formatting, differs from the requested one. A row that has a
                        // normalized number is kept without that check.
                        if (TextUtils.isEmpty(rawNumber) &&
                            number != PhoneNumberUtil.formatNumberCustom(mContext, lookupPhoneNumber)) {
                            Log.warn(TAG, "queryContactByPhoneNumbers phoneNumber is" +
                                    " different from number")
                            continue
                        }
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
                        // If two rows of one contact match the same requested number, the later
                        // row's spelling replaces the earlier one.
                        contactInfo.phoneNumbers.put(number, StoredPhoneNumberEntry(
                                lookupPhoneNumber, rawNumber))
                    }
                }
            }
        } catch (e: SQLiteException) {
            Log.error(TAG, "queryContactByPhoneNumbers:" + ExceptionMapping.getMappedException("SQLiteException"))
        } catch (e: Exception) {
            Log.error(TAG, "queryContactByPhoneNumbers,exception")
        } finally {
            cursor?.close()
        }
        Log.info(TAG, "queryContactByPhoneNumbers,contact ids:$contactIdMap")
        return contactIdMap
    }

    /**
     * Builds the full cached state for a save, in this order: contacts for the numbers, their raw
     * contacts of HICALL_ACCOUNT_TYPE with devices, photo and profile info, and ordinals per type.
     * Each step reads what the one before it attached.
     */
    private fun queryContactInfoFromDatabase(phoneNumbers: List<String>):
            MutableList<ContactInfo> {
        val resultList = queryContactByPhoneNumbers(phoneNumbers)
        val idSet = mutableSetOf<Long>()
        resultList.forEach {
            idSet.add(it.contactId)
        }
        val selection = (RawContacts.ACCOUNT_TYPE + "=? AND " + Data.CONTACT_ID + " in ("
                + TextUtils.join(",", idSet) + ")")
        val selectionArgs = arrayOf(HWACCOUNT_TYPE)
        var cursor: Cursor? = null
        try {
            cursor = mContext.contentResolver.query(
                    Data.CONTENT_URI, PROJECTION_HI_CALL_CONTACT_INFO,
                    selection, selectionArgs, "raw_contact_id"
            )
            // With no cursor the contacts return at once, without raw contacts, photo info or
            // ordinals. When the query throws instead, the later steps still run on what was
            // attached.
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
        // Photo info must be read after raw contacts are attached, because it looks them up by raw
        // contact id.
        queryMeetimeContactInfo(resultList)
        buildDeviceOrdinal(resultList)
        return resultList
    }

    /**
     * Gathers the raw contact ids attached to the contacts and reads their photo and profile
     * columns in one query. With no attached raw contacts the IN list is empty.
     */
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

    /**
     * Splits call log numbers from the window set by HALF_MONTH_MILLIS into two groups. Numbers
     * with a cached lookup URI were matched to a contact when the call was logged; numbers without
     * one were not. Both are formatted to E.164 with the row's country. Rows missing a number or a
     * country, or that fail to format, are skipped.
     */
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
                    if (TextUtils.isEmpty(number) || TextUtils.isEmpty(countryIso)) {
                        // continue inside a do-while jumps to the while condition, so the cursor
                        // still advances.
                        continue
                    }
                    val formatNum = PhoneNumberUtils.formatNumberToE164(number, countryIso)
                    if (TextUtils.isEmpty(formatNum)) {
                        continue
                    }
                    // An empty cached lookup URI puts the number among the unfamiliar ones, which
                    // getPhoneNumbersOfCallLogContacts looks up again.
                    val lookupUri = cursor.getStringSafely(2, "")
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

    /**
     * Queues one delete for all given device rows by data id. Then it prunes each raw contact's
     * cached lists and queues deletes for phone rows that no remaining device uses.
     */
    private fun removeDeviceData(ops: ArrayList<ContentProviderOperation>,
                                 deviceToRemove: List<HiCallDeviceData>,
                                 contactInfoStored: ContactInfo) {
        val dataIds = deviceToRemove.map {
            it.dataId
        }
        val ids = TextUtils.join(",", dataIds)
        ops.add(ContentProviderOperation
                .newDelete(Data.CONTENT_URI)
                .withSelection(Data._ID + " in (" + ids + ")", null)
                .build()
        )
        if (contactInfoStored.rawContactHiCalls.isEmpty()) {
            return
        }
        contactInfoStored.rawContactHiCalls.forEach { (_, rawContactHiCall) ->
            removeDeviceDataForRawContactHiCall(
                    ops, deviceToRemove, contactInfoStored, rawContactHiCall)
        }
        Log.info(TAG, "removeDeviceData,delete size:${ops.size}")
    }

    /**
     * Removes the deleted devices from the cache by data class equality. A raw contact left with
     * no device is deleted through the sync-adapter URI, and the contact's number map is cleared.
     */
    private fun removeDeviceDataForRawContactByAccountId(ops: ArrayList<ContentProviderOperation>,
                                                         deviceToRemove: List<HiCallDeviceData>,
                                                         contactInfoStored: ContactInfo,
                                                         rawContactHiCall: RawContactHiCall) {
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
        // Prunes the cached devices. When none is left, only the contact's number map is cleared
        // and nothing is queued here; the raw contact is left for deleteNoHiCallDeviceData.
        // Otherwise, numbers that no remaining device uses lose their phone row. Example: numbers
        // {A, B} with the remaining devices on A queue a delete of the B phone row.
        rawContactHiCall.hiCallDataList.removeAll(deviceToRemove)
        if (rawContactHiCall.hiCallDataList.isEmpty()) {
            contactInfoStored.phoneNumbers.clear()
        } else {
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
                val dataIdsSet = mutableListOf<String>()
                // One ? placeholder per number keeps the numbers out of the SQL text; they are
                // passed as selection arguments.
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

    /**
     * Drops a number, and every cached device on that number, from a raw contact. A null raw
     * contact leaves everything unchanged.
     */
    private fun removeNumberFromHiCallRawContact(hiCallRawContact: RawContactHiCall?,
                                                 number: String) {
        hiCallRawContact?.phoneNumbers?.remove(number)
        val iterator = hiCallRawContact?.hiCallDataList?.iterator()
        while (iterator?.hasNext() == true) {
            if (TextUtils.equals(iterator.next().phoneNumber, number)) {
                iterator.remove()
            }
        }
    }

    /**
     * Removing everything deletes the profile raw contacts of the account type through the
     * sync-adapter URI, which takes their data rows with them. Otherwise only the listed profile
     * data rows are deleted by id.
     */
    private fun removeProfileDevice(ops: ArrayList<ContentProviderOperation>,
                                    devicesToRemove: List<ProfileDeviceData>,
                                    isRemoveAllDevice: Boolean) {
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

    /**
     * Deletes the profile's raw contacts of HICALL_ACCOUNT_TYPE through the sync-adapter URI,
     * taking their data rows with them. Errors are only logged.
     */
    private fun removeProfileHiCallInternal() {
        Log.info(TAG, "removeProfileHiCall")
        val uri = Profile.CONTENT_RAW_CONTACTS_URI.buildUpon()
                .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true")
                .build()
        try {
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

    /**
     * Unpacks the SingleQueryParam posted by saveToDatabaseForSingleQuery and runs the synchronous
     * save on the worker thread. That save repeats the enablement and consent check.
     */
    private fun saveToDatabaseForSingleQueryBatchInternal(result: Any?) {
        Log.info(TAG, "saveToDatabaseForSingleQueryBatchInternal")
        val queryParam = result as? DatabaseOperator.SingleQueryParam
        if (queryParam == null) {
            Log.warn(TAG, "saveToDatabaseForSingleQueryBatchInternal, resultPair is null. nothing can do, return")
            return
        }
        saveToDatabaseForBatchQuerySync(queryParam.phoneNumbers, queryParam.deviceInfoList, queryParam.numbersWithVersion, queryParam.needQueryPhoto)
    }

    /**
     * Unpacks the Triple posted by saveToDatabaseForBatchQuery. The generic cast is unchecked, so
     * only an object that is not a Triple is rejected here. Unlike the synchronous path, numbers
     * without a remote entry are not purged first, and photos are refreshed because
     * needRefreshPhoto defaults to true.
     */
    private fun saveToDatabaseForBatchQueryInternal(result: Any?) {
        Log.info(TAG, "saveToDatabaseForBatchQueryInternal")
        val resultPair = result as? Triple<List<String>, List<ParcelRemoteDevInfoEntityV3>, Map<String, Int>>
        if (resultPair == null) {
            Log.warn(TAG, "saveToDatabaseForBatchQueryInternal,resultPair is null." + "nothing can do,return")
            return
        }
        saveToDatabaseInternal(resultPair.first.distinct(), getDeviceInfoListInternal(resultPair.second, resultPair.third), resultPair.third)
    }

    /**
     * Scans all data rows of HICALL_ACCOUNT_TYPE, sorted by raw contact id, and collects into
     * hasDeviceRawIdSet the raw contacts whose group contained no device-mimetype row. These are
     * deleted in one statement on the plain raw contacts URI.
     */
    private fun removeRawContactsHasNoDevice() {
        val hasDeviceRawIdSet: MutableSet<Long> = LinkedHashSet()
        var cursor: Cursor? = null
        try {
            cursor = mContext.getContentResolver().query(ContactsContract.Data.CONTENT_URI, arrayOf(ContactsContract.Data.RAW_CONTACT_ID, ContactsContract.Data.MIMETYPE), "account_type='com.huawei.meetime.account'", null, ContactsContract.Data.RAW_CONTACT_ID)
            if (cursor == null) {
                return
            }
            var preRawContactId = -1L
            var hasHiCallDevice = false
            // Rows are grouped by raw contact id, relying on rows for one raw contact arriving
            // next to each other; the query sorts by raw contact id to keep them together.
            while (cursor.moveToNext()) {
                val rawContactId = cursor.getLongSafely(0, -1)
                if (rawContactId != preRawContactId) {
                    // Closes the previous group; it is recorded when no device row was seen in it.
                    if (!hasHiCallDevice && preRawContactId != -1L) {
                        hasDeviceRawIdSet.add(preRawContactId)
                    }
                    hasHiCallDevice = false
                    preRawContactId = rawContactId
                }
                val mimetype = cursor.getStringSafely(1)
                if ("vnd.huawei.cursor.item/hicall_device" == mimetype) {
                    hasHiCallDevice = true
                }
            }
            // The last group has no following id to close it, so it is checked after the loop.
            if (!hasHiCallDevice && preRawContactId != -1L) {
                hasDeviceRawIdSet.add(preRawContactId)
            }
            val rawIdStr = TextUtils.join(",", hasDeviceRawIdSet)
            // With no group recorded, the IN list is empty.
            val del = mContext.getContentResolver().delete(RawContacts.CONTENT_URI, "_id in (" + rawIdStr + ")", null)
            Log.info(TAG, "removeRawContactsHasNoDevice,delete hicall raw contacts count:" + del)
        } catch (e: SQLiteException) {
            Log.warn(TAG, "removeRawContactsHasNoDevice," + ExceptionMapping.getMappedException("SQLiteException"))
        } catch (e: IllegalArgumentException) {
            Log.warn(TAG, "removeRawContactsHasNoDevice, IllegalArgumentException")
        } catch (e: Exception) {
            Log.warn(TAG, "removeRawContactsHasNoDevice,exception")
        } finally {
            if (cursor != null) {
                cursor.close()
            }
        }
    }

    /**
     * Posts the contact id to the worker thread. MSG_CLEAN_HICALL_DATA has the value 4, which the
     * handler routes to cleanContactHicallDataInternal.
     */
    public fun cleanContactHicallData(id: Long) {
        Log.info(TAG, "cleanContactHicallData")
        mHandler.obtainMessage(DatabaseOperator.MSG_CLEAN_HICALL_DATA, id).sendToTarget()
    }

    /**
     * Gives every number version 0 without querying, keeping the input order.
     */
    public fun getHiCallDefaultVersionForNumbers(numbers: Set<String>): Map<String, Int> {
        Log.info(TAG, "getHiCallDefaultVersionForNumbers,numbers count:" + numbers.size)
        val result = LinkedHashMap<String, Int>()
        if (numbers.isEmpty()) {
            return result
        }
        for (number in numbers) {
            result.put(number, 0)
        }
        return result
    }

    /**
     * Returns versions in the order of numbers, skipping numbers missing from the map. The result
     * can be shorter than numbers, and its positions then no longer line up with them. It never
     * returns null.
     */
    public fun getHiCallVersionByOrder(numbers: List<String>, numbersWithHiCallVersion: Map<String, Int>): List<Int>? {
        val result = ArrayList<Int>()
        for (number in numbers) {
            Log.info(TAG, "getHiCallVersionByOrder number:" + MoreStrings.maskPhoneNumber(number))
            numbersWithHiCallVersion.get(number)?.let { result.add(it) }
        }
        return result
    }

    /**
     * Worker-thread handler for a local device list. It chooses between removing, inserting and
     * updating the profile device rows, and saves the account and notes versions only after a
     * successful write.
     */
    private fun saveToDatabaseForProfileInternal(result: Any?) {
        Log.info(TAG, "saveToDatabaseForProfileInternal")
        if (result !is ParcelLocalDevInfoEntity) {
            Log.info(TAG, "saveToDatabaseForProfileInternal,result is not ParcelLocalDevInfoEntity,return")
            return
        }
        val deviceInfoEntity = result
        // An empty device list removes the profile data by posting another message, so the removal
        // runs after this message has finished.
        if (deviceInfoEntity.getDeviceList() == null || deviceInfoEntity.getDeviceList().isEmpty()) {
            Log.info(TAG, "saveToDatabaseForProfile,device list is null or empty,remote stored data")
            removeProfileHiCall()
            return
        }
        val profileRawContactHiCall = getProfileHiCall()
        Log.info(TAG, "saveToDatabaseForProfile,got profileRawContactHiCall:$profileRawContactHiCall")
        if (profileRawContactHiCall == null) {
            Log.error(TAG, "saveToDatabaseForProfile, get hicall profile failed")
            return
        }
        Log.info(TAG, "saveToDatabaseForProfile, result deviceList.size:" + deviceInfoEntity.getDeviceList().size)
        // -1 from getProfileHiCall means no profile raw contact of the account exists yet.
        val resultFlag = if ((profileRawContactHiCall?.rawContactId == -1L)) {
            insertProfileHiCall(deviceInfoEntity)
        } else {
            updateProfileHiCall(profileRawContactHiCall, deviceInfoEntity)
        }
        // Null versions are stored as 0.
        if (resultFlag) {
            val accountVersion = deviceInfoEntity.getAccountVer() ?: 0
            val notesVersion = deviceInfoEntity.getDeviceNotesVer() ?: 0
            SharedPreferencesUtils.saveHicallAccountVersionForContacts(mContext, accountVersion)
            SharedPreferencesUtils.saveHicallContactNotesVersionForContacts(mContext, notesVersion)
            Log.info(TAG, "saveToDatabaseForProfileInternal accountVersion:$accountVersion, devNotesVersion:$notesVersion")
        }
    }

    /**
     * Core of a contact save. For each stored contact and each remote entry for one of its
     * numbers, a remote version equal to the stored one skips the entry. Otherwise the devices go
     * into a new raw contact when the contact has none for the entry's account, or are diffed
     * against the existing one. Device rows of other accounts for that number are then deleted.
     * Stale numbers are purged by manageContactDevice, and photos are requested.
     */
    private fun saveToDatabaseInternal(
        phoneNumbers: List<String>,
        deviceInfoList: List<RemoteDevicesForPhoneNumber>,
        numbersWithVersion: Map<String, Int>,
        needRefreshPhoto: Boolean = true
    ) {
        Log.info(TAG, "saveToDatabaseInternal,remote:$deviceInfoList;")
        deleteHiCallDataInvalid()
        val contactInfoListStored = queryContactInfoFromDatabase(phoneNumbers)
        Log.info(TAG, "saveToDatabaseInternal,remote:$deviceInfoList;stored:$contactInfoListStored")
        for (contactStored in contactInfoListStored) {
            // One ordinal map per contact is shared by every remote entry of that contact, so new
            // devices across entries get distinct ordinals.
            val deviceComIdOrdinalMap = buildDeviceOrdinalMap(contactStored.rawContactHiCalls)
            for (deviceFromRemote in deviceInfoList) {
                if (!contactStored.phoneNumbers.keys.contains(deviceFromRemote.phoneNumber)) {
                    continue
                }
                val storedVersion = numbersWithVersion.get(deviceFromRemote.phoneNumber)
                val remoteVersion = deviceFromRemote.hicallVersion
                // Example: stored 3 with remote 3 is skipped. Stored 3 with remote -1 (no
                // comVersion) copies 3 into the entry and continues, so updateHiCallVersion writes
                // 3 rather than -1. A number absent from numbersWithVersion always proceeds.
                if ((storedVersion == null || remoteVersion != storedVersion)) {
                    if (deviceFromRemote.hicallVersion == -1 && storedVersion != null && storedVersion > 0) {
                        // 需要将存储的version复制到deviceInfo里面
                        deviceFromRemote.hicallVersion = storedVersion
                    }
                    // The account check reads the cache, which insertDeviceInfoToDb updates, so a
                    // second entry for the same account takes the update path.
                    if (!contactStored.rawContactHiCalls.keys.contains(deviceFromRemote.accountId)) {
                        insertDeviceInfoToDb(deviceFromRemote, contactStored, deviceComIdOrdinalMap)
                    } else {
                        updateDeviceInfoInDb(deviceFromRemote, contactStored, deviceComIdOrdinalMap)
                    }
                    // Runs after the insert or update, so rows just written for this account are
                    // kept and only other accounts' rows for the number are removed.
                    deleteHiCallDataByAccountID(deviceFromRemote, contactStored)
                }
            }
        }
        // Runs after all entries, so the stale-number check sees every device row written above.
        manageContactDevice(contactInfoListStored)
        manageMeetimeContacts(contactInfoListStored, needRefreshPhoto)
    }

    /**
     * Diffs one remote entry against the stored devices of the same account and number, and puts
     * everything into one batch with the version update. Matched devices get an update of their
     * changed columns, and their account's default number is moved. Unmatched remote devices are
     * inserted. Stored devices missing remotely are deleted, along with phone rows no longer used.
     */
    private fun updateDeviceInfoInDb(
        remoteDeviceInfoEntity: RemoteDevicesForPhoneNumber,
        contactInfoStored: ContactInfo,
        deviceComIdOrdinalMap: MutableMap<String, Int>
    ) {
        Log.info(TAG, "updateDeviceInfoInDb")
        val ops = ArrayList<ContentProviderOperation>()
        val deviceInfoListStored = getDeviceInfoListForPhoneNumber(remoteDeviceInfoEntity.phoneNumber, contactInfoStored, remoteDeviceInfoEntity.accountId)
        val deleteDevInfoList = ArrayList<HiCallDeviceData>()
        for (remoteDevInfo in remoteDeviceInfoEntity.deviceInfoList) {
            var isExist = false
            for (storeDevInfo in deviceInfoListStored) {
                if (remoteDevInfo.deviceComId == storeDevInfo.deviceComId) {
                    // The stored list is already filtered to this stored number, so a matched
                    // device is always marked as still present.
                    if (storeDevInfo.phoneNumber == (contactInfoStored.phoneNumbers.get(remoteDeviceInfoEntity.phoneNumber)?.phoneNumber)) {
                        deleteDevInfoList.add(storeDevInfo)
                    }
                    // When a raw contact of another account type holds a default number for this
                    // account, the number is copied to this account's raw contacts. It is then
                    // cleared, together with hw_account_id, on the other raw contact.
                    val defaultOutgoingNum = getDefaultOutgoingNumber(storeDevInfo.accountId)
                    if (!defaultOutgoingNum.isNullOrEmpty()) {
                        ops.add(ContentProviderOperation.newUpdate(RawContacts.CONTENT_URI).withSelection("hw_account_id =? and account_type =?", arrayOf(storeDevInfo.accountId, "com.huawei.meetime.account")).withValue("meetime_default_number", defaultOutgoingNum).build())
                        ops.add(ContentProviderOperation.newUpdate(RawContacts.CONTENT_URI).withSelection("hw_account_id =? and account_type !=?", arrayOf(storeDevInfo.accountId, "com.huawei.meetime.account")).withValue("meetime_default_number", "").withValue("hw_account_id", "").build())
                    }
                    // Updates target the data row by its id.
                    val contentValues = buildContentValuesOfChangedItems(remoteDevInfo, storeDevInfo, remoteDeviceInfoEntity.accountId)
                    if (contentValues.size() > 0) {
                        ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI).withSelection(ContactsContract.Data._ID + "=?", arrayOf<String>(storeDevInfo.dataId.toString())).withValues(contentValues).build())
                    }
                    isExist = true
                    break
                }
            }
            if (isExist) {
                continue
            }
            insertHiCallData(ops, contactInfoStored, remoteDevInfo, remoteDeviceInfoEntity, deviceComIdOrdinalMap)
        }
        updateHiCallVersion(ops, remoteDeviceInfoEntity, contactInfoStored)
        // What remains are the stored devices the remote list no longer contains.
        deviceInfoListStored.removeAll(deleteDevInfoList)
        val neetProcessDel = !deviceInfoListStored.isEmpty()
        if (neetProcessDel) {
            // 说明存在需要删除的设备
            Log.info(TAG, "updateDeviceInfoInDb, delete deviceDataList:" + deviceInfoListStored.toString())
            removeDeviceData(ops, deviceInfoListStored, contactInfoStored)
        }
        applyBatchOperation(ops)
        // Runs after the batch so that the device deletes it relies on are already applied.
        if (neetProcessDel) {
            // 说明存在需要删除的设备
            deleteNoHiCallDeviceData()
        }
    }

    /**
     * Queues a data_sync1 write of the remote version onto the phone row of the account's raw
     * contact whose number matches the requested one under PHONE_NUMBERS_EQUAL. A version of 0, a
     * missing raw contact, or a stored number the raw contact lacks skips the write.
     */
    private fun updateHiCallVersion(ops: ArrayList<ContentProviderOperation>, remoteDeviceInfoEntity: RemoteDevicesForPhoneNumber, contactInfoStored: ContactInfo) {
        Log.info(TAG, "updateHiCallVersion")
        if (remoteDeviceInfoEntity.hicallVersion == 0) {
            Log.info(TAG, "updateHiCallVersion,version is 0, not update,return")
            return
        }
        val rawContactHiCall = contactInfoStored.rawContactHiCalls?.get(remoteDeviceInfoEntity.accountId)
        if (rawContactHiCall == null) {
            return
        }
        val phoneNumbers = rawContactHiCall.phoneNumbers
        if (phoneNumbers == null || !phoneNumbers.contains(contactInfoStored.phoneNumbers?.get(remoteDeviceInfoEntity.phoneNumber)?.phoneNumber)) {
            return
        }
        // The requested number is recorded so that the next getPhoneNumbersOfUpdatedContacts call
        // leaves it out once.
        mSavedPhoneNumberSet.add(remoteDeviceInfoEntity.phoneNumber)
        Log.info(TAG, "updateHiCallVersion, phone number is:" + MoreStrings.maskPhoneNumber(remoteDeviceInfoEntity.phoneNumber))
        val selection = (ContactsContract.Data.RAW_CONTACT_ID + "="
                + rawContactHiCall.rawContactId
                + " and "
                + ContactsContract.Data.MIMETYPE + "='"
                + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'"
                + " and " + "PHONE_NUMBERS_EQUAL(" + ContactsContract.CommonDataKinds.Phone.NUMBER + ",?)")
        ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI).withSelection(selection, arrayOf(remoteDeviceInfoEntity.phoneNumber)).withValue(ContactsContract.Data.SYNC1, remoteDeviceInfoEntity.hicallVersion).build())
    }

    /**
     * Diffs the local device list against the stored profile rows by deviceComId. Matches get an
     * update of the changed columns. Unknown devices are inserted with ordinals continuing from
     * the stored maximum. Stored rows no longer listed are deleted. Returns true when nothing had
     * to be written, or when every result carries a URI or a count.
     */
    private fun updateProfileHiCall(profileRawContactHiCall: ProfileRawContactHiCall, devInfoEntity: ParcelLocalDevInfoEntity): Boolean {
        Log.info(TAG, "updateProfileHiCall")
        val storedDeviceOrdinalMap = buildDeviceOrdinalMap(profileRawContactHiCall)
        val storedDeviceList = ArrayList<ProfileDeviceData>()
        storedDeviceList.addAll(profileRawContactHiCall.deviceList)
        val ops = ArrayList<ContentProviderOperation>()
        val deleteDevNeedDealList = ArrayList<ProfileDeviceData>()
        val uri = Uri.withAppendedPath(ContactsContract.Profile.CONTENT_URI, "data")
        val currentDeviceId = TelephonyUtil.getDeviceId()
        Log.info(TAG, "updateProfileHiCall, storedDeviceList.size:" + storedDeviceList.size)
        for (remoteDevice in devInfoEntity.getDeviceList()) {
            if (remoteDevice == null) {
                continue
            }
            // Update current device name.
            if (!TextUtils.isEmpty(currentDeviceId) && currentDeviceId == remoteDevice.deviceId) {
                SharedPreferencesUtils.saveDeviceName(mContext, remoteDevice.getNickName())
            }
            var isExist = false
            for (storedDevice in storedDeviceList) {
                if (remoteDevice.deviceComId == storedDevice.deviceComId) {
                    // Each matched stored device is set aside, so what is left in storedDeviceList
                    // afterwards is the set of rows to delete.
                    deleteDevNeedDealList.add(storedDevice)
                    val contentValues = buildContentValuesForUpdate(remoteDevice, storedDevice)
                    if (contentValues.size() > 0) {
                        ops.add(ContentProviderOperation.newUpdate(uri).withSelection(ContactsContract.Data._ID + "=?", arrayOf<String>(storedDevice.dataId.toString())).withValues(contentValues).build())
                    }
                    isExist = true
                    break
                }
            }
            if (isExist) {
                continue
            }
            insertProfileHiCallDevice(ops, remoteDevice, profileRawContactHiCall.rawContactId, storedDeviceOrdinalMap)
        }
        Log.info(TAG, "updateProfileHiCall, deviceAlsoInRemote.size:" + deleteDevNeedDealList.size)
        storedDeviceList.removeAll(deleteDevNeedDealList)
        val needDeleteNumber = storedDeviceList.isNotEmpty()
        // The whole profile raw contact is deleted only when no stored device matched and nothing
        // else was queued, for example when every remote entry is null. Otherwise only the listed
        // rows go.
        if (needDeleteNumber) {
            // 存在删除
            removeProfileDevice(ops, storedDeviceList, deleteDevNeedDealList.isEmpty() && ops.isEmpty())
        }
        val applyOpResults = applyBatchOperation(ops)
        // 检验返回结果中是否有null,如果有，则说明有失败的场景
        val failedResults = applyOpResults.filter { it.uri == null && it.count == null }

        // An empty ops list counts as success, since applyBatchOperation returns an empty array
        // for it.
        return ops.size == 0 || (applyOpResults.isNotEmpty() && failedResults.isEmpty())
    }

    /**
     * Cached view of one contact during a save. phoneNumbers is keyed by the requested number and
     * holds the contact's stored and normalized spellings. rawContactHiCalls is keyed by the
     * account id used in matchHiCallInfoToContact and markContactAsHiCallInserted. deviceOrdinal
     * holds the highest ordinal per device type and is raised as new devices get ordinals.
     */
    class ContactInfo(
        val contactId: Long,
        val displayName: String,
        val displayNameSource: Int,
        /**
         * <DBNumber, StoredPhoneNumberEntry>
         */
        val phoneNumbers: MutableMap<String, StoredPhoneNumberEntry>,
        /**
         * <RedLocalRawContactId, RawContactHiCall>
         */
        var rawContactHiCalls: MutableMap<String, RawContactHiCall> = mutableMapOf(),
        val deviceOrdinal: MutableMap<Int, Int> = mutableMapOf()
    ) {
        /**
         * Logs the id, the number count and the raw contacts' own masked strings, leaving out the
         * name and the numbers.
         */
        override fun toString(): String {
            return StringBuilder().apply {
                append("id:").append(contactId)
                append(",phoneNumbers size:").append(phoneNumbers.size)
                append(",rawContactHiCall:").append(rawContactHiCalls.values.toString())
            }.toString()
        }
    }

    /**
     * Reads versions on the calling thread. Each number is matched against data4 of phone rows in
     * HICALL_ACCOUNT_TYPE raw contacts, and data_sync1 supplies the version. Numbers without a row
     * get 0, and so do all numbers when the query fails. When calling is disabled or consent is
     * missing, an empty map is returned. When two rows share a number, the one read last wins.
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

        // sqlEscapeString quotes each number, so the numbers can be joined straight into the IN
        // clause.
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

            while (cursor.moveToNext()) {
                val phoneNumber = cursor.getStringSafely(HiCallVersionQuery.INDEX_FORMATTED_PHONE_NUMBER)
                if (phoneNumber?.isNotEmpty() == true) {
                    tHiCallVersionMap[phoneNumber] =
                        cursor.getIntSafely(HiCallVersionQuery.INDEX_HICALL_VERSION, 0)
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
            // Fills 0 for numbers the query did not return, so every input number has an entry.
            if (tHiCallVersionMap[number] == null) {
                tHiCallVersionMap[number] = 0
            }
        }

        return tHiCallVersionMap
    }

    /**
     * Returns recent call numbers that belong to contacts. Numbers with a cached lookup URI count
     * directly. The others are looked up again through PhoneLookup and count when any row has a
     * contact id. When both groups are empty, an empty set is returned.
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
        try {
            unfamiliarNumbers.forEach {
                val lookupUri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(it))
                val cursor = mContext.contentResolver.query(lookupUri,
                    PROJECTION_CONTACT_LOOK_UP, null, null, null)
                // The inner finally closes each lookup cursor, including on the return@forEach
                // path.
                try {
                    if (cursor == null || !cursor.moveToFirst()) {
                        Log.warn(TAG, "getPhoneNumbersOfCallLogContacts, cursor is invalid, continue")
                        return@forEach
                    }
                    do {
                        val contactId = cursor.getLongSafely(0, -1)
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
     * Collects the numbers of phone rows outside HICALL_ACCOUNT_TYPE, limited to contacts updated
     * after lastUpdatedTime when it is positive. Data4 (column 1) is preferred; otherwise column 0
     * is formatted with formatNumberCustom. Returns an empty set when calling is disabled or
     * consent is missing.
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
        selection.append(" AND ${ContactsContract.RawContacts.ACCOUNT_TYPE}!='com.huawei.meetime.account'")
        // A lastUpdatedTime of 0 or below applies no time filter and returns numbers from all such
        // phone rows.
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
                val phoneId = cursor.getStringSafely(0, "") ?: ""
                val number = cursor.getStringSafely(1,"") ?: ""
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
        // Removes the numbers whose version this class wrote since the previous call, then empties
        // the set, so each is excluded once. Example: saved {A} and found {A, B} return {B}, and
        // the saved set is then empty.
        synchronized(mSavedPhoneNumberSet) {
            numbers.removeAll(mSavedPhoneNumberSet)
            mSavedPhoneNumberSet.clear()
        }
        Log.info(TAG, "getPhoneNumbersOfUpdatedContacts end,number.size = " + numbers.size)
        return numbers
    }

    /**
     * Stops the worker looper and drops the singleton, so getInstance builds a new operator with a
     * new thread. Messages still queued are discarded, and posts to the old handler are not
     * delivered.
     */
    fun quit() {
        Log.info(TAG, "quit")
        mHandlerThread.quit()
        mInstance = null
    }

    /**
     * Runs on the calling thread. Inside HICALL_ACCOUNT_TYPE raw contacts, it deletes device rows
     * whose data10, with 'Custom:' removed, is one of the SQL-escaped numbers, and phone rows
     * whose data4 is. Raw contacts left without a device are then removed. Empty input does
     * nothing.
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
        // Runs even when the delete threw, so raw contacts already left without devices are still
        // cleaned.
        removeRawContactsHasNoDevice()
    }

    /**
     * MESSAGE_WHAT_REMOVE_PROFILE has the value 5, which the handler routes to
     * removeProfileHiCallInternal.
     */
    fun removeProfileHiCall() {
        Log.info(TAG, "removeProfileHiCall")
        val message = mHandler.obtainMessage(MESSAGE_WHAT_REMOVE_PROFILE)
        message.sendToTarget()
    }

    /**
     * Posts the three arguments as a Triple with value 2, which the handler routes to
     * saveToDatabaseForBatchQueryInternal.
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
     * Runs the save on the calling thread, not the worker. It checks enablement and consent itself
     * but not contacts permission. Numbers are copied under lock and deduplicated, and numbers
     * with no remote entry lose their stored device data first. Example: numbers [A, B, A] with a
     * remote entry only for A remove B's data, then save [A, B].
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
        // The incoming list is copied while holding lock.
        synchronized(lock) {
            phoneNumbersel.addAll(phoneNumbers)
        }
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

    /**
     * Posts with value 3, which the handler routes to saveToDatabaseForProfileInternal.
     */
    fun saveToDatabaseForProfile(devInfoEntity: ParcelLocalDevInfoEntity) {
        Log.info(TAG, "saveToDatabaseForProfile")
        val msg = mHandler.obtainMessage(MESSAGE_WHAT_ADD_PROFILE, devInfoEntity)
        msg.sendToTarget()
    }

    /**
     * Posts a SingleQueryParam with value 1, which the handler routes to
     * saveToDatabaseForSingleQueryBatchInternal.
     */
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


    /**
     * Column positions of PROJECTION: data4 (the normalized number) at 0 and data_sync1 (the
     * version) at 1.
     */
    object HiCallVersionQuery {
        const val INDEX_HICALL_VERSION = 1
        const val INDEX_FORMATTED_PHONE_NUMBER = 0
        val PROJECTION = arrayOf(
            ContactsContract.Data.DATA4,
            ContactsContract.Data.SYNC1
        )
    }
    /**
     * One cached contact device row, with fields in the column layout of
     * PROJECTION_HI_CALL_CONTACT_INFO. Being a data class, it is compared by all fields, which
     * removeAll in the cache-pruning methods relies on.
     */
    data class HiCallDeviceData(
        val dataId: Long,
        val phoneNumber: String,
        val deviceType: Int,
        val isPrivate: Boolean,
        val deviceComId: String,
        val deviceProfile: Int,
        val isSameVibration: Boolean,
        val deviceOrdinal: Int,
        val latestLoginTime: Long,
        val deviceNote: String?,
        val deviceMsgService: Long,
        val accountId: String?,
        val osVersion: String?
    ) {
        /**
         * Masks the number, com id and account id in log output; the data id, ordinal, login time
         * and note are not printed.
         */
        override fun toString(): String {
            val maskPhoneNumber = MoreStrings.maskPhoneNumber(phoneNumber)
            val maskDeviceComId = MoreStrings.maskPhoneNumber(deviceComId)
            val maskAccountId = MoreStrings.maskLongIdString(accountId)
            return "phoneNumber:$maskPhoneNumber,deviceType:" + "$deviceType,isPrivate:$isPrivate," +
                "deviceComId:$maskDeviceComId,deviceProfile:$deviceProfile,isSameVibration:" +
                "$isSameVibration, deviceMsgService:$deviceMsgService,accountId:$maskAccountId," +
                "osVersion:$osVersion"
        }
    }

    /**
     * One cached profile device row, with fields read by buildProfileDeviceDataFromCursor and
     * compared field by field in buildContentValuesForUpdate.
     */
    data class ProfileDeviceData(
        val dataId: Long,
        val phoneNumber: String,
        val deviceComId: String,
        val deviceType: Int,
        val isPrivate: Boolean,
        val deviceProfile: Int,
        val isSameVibration: Boolean,
        val deviceOrdinal: Int,
        val deviceModel: String,
        val deviceNickName: String,
        val userName: String,
        val deviceId: String,
        val deviceStatus: Boolean,
        val deviceMsgService: Long,
        val devicePublicName: String,
        val osVersion: String?
    ) {
        /**
         * Masks the number and com id; the model, names, device id, public name and OS version are
         * not printed.
         */
        override fun toString(): String {
            val maskPhoneNumber = MoreStrings.maskPhoneNumber(phoneNumber)
            val maskDeviceComId = MoreStrings.maskPhoneNumber(deviceComId)
            return "ProfileDeviceData{dataId=" + dataId +
                ",phoneNumber=" + maskPhoneNumber +
                ",deviceComId=" + maskDeviceComId +
                ",deviceType=" + deviceType +
                ",isPrivate=" + isPrivate +
                ",isSameVibration=" + isSameVibration +
                ",deviceOrdinal=" + deviceOrdinal +
                "},status=" + deviceStatus +
                ", deviceMsgService=" + deviceMsgService
        }
    }

    /**
     * Projection for profile raw contact entity rows. The INDEX_* constants give its positions,
     * and buildProfileDeviceDataFromCursor reads the same positions as literal numbers.
     */
    object ProfileQuery {
        val PROJECTION: Array<String> = arrayOf(
            RawContacts._ID, "data1", "data4", "data5", "data6",
            "data7", "data8", "data9", "data10",
            "data11", "data12", "data13", Data.MIMETYPE,
            "data_id", "data14",
            "data15",
            "data_sync2",
            "data_sync3"
        )
        const val INDEX_RAW_CONTACT_ID = 0

        const val INDEX_DATA1 = 1

        const val INDEX_DEVICE_COM_ID = 2

        const val INDEX_DEVICE_TYPE = 3

        const val INDEX_IS_PRIVATE = 4

        const val INDEX_DEVICE_PROFILE = 5

        const val INDEX_IS_SAME_VIBRATION = 6

        const val INDEX_DEVICE_ORDINAL = 7

        const val INDEX_DEVICE_MODEL = 8

        const val INDEX_DEVICE_NICK_NAME = 9

        const val INDEX_USER_NAME = 10

        const val INDEX_DEVICE_ID = 11

        const val INDEX_MIMETYPE = 12

        const val INDEX_DATA_ID = 13

        const val INDEX_DATA_STATUS = 14

        const val INDEX_DEVICE_MSG_SERVICE = 15

        const val INDEX_DEVICE_PUBLIC_NAME = 16

        const val INDEX_ROM_VERSION = 17
    }

    /**
     * The profile raw contact and its device rows. rawContactId stays -1 when the profile has no
     * raw contact of the account.
     */
    data class ProfileRawContactHiCall(var rawContactId: Long, var name: String,
        val deviceList: MutableList<ProfileDeviceData>) {
        override fun toString(): String {
            return ("ProfileRawContactHiCall{" + "rawContactId=" + rawContactId + ","
                    + "deviceList=" + deviceList + "}")
        }
    }

    /**
     * One raw contact of HICALL_ACCOUNT_TYPE with its numbers, devices and photo info, shared by
     * reference among the contacts it is attached to. Changes made through one contact's map are
     * seen through every other.
     */
    data class RawContactHiCall(var contactId: Long, var rawContactId: Long, var name: String = "",
        var photoVersion: Long = 0, var photoAccountId: String = "",
        var phoneNumbers: MutableSet<String> = LinkedHashSet(),
        val hiCallDataList: MutableList<HiCallDeviceData> = ArrayList(),
        var hwAccountId: String = "", var meetimeNickName: String = "", var meetimeGender: Int = -1) {
        override fun toString(): String {
            return ("RawContactHiCall"
                    + ",rawContactId=" + rawContactId
                    + ",hiCallDataList=" + hiCallDataList
                    + ",photo=" + photoVersion + ":" + MoreStrings.maskPhoneNumber(photoAccountId)
                    + ",hwAccountId=" + MoreStrings.maskPhoneNumber(hwAccountId))
        }
    }

    /**
     * One remote device in the form used for diffing. A null isSameVibration and zero numeric
     * fields are read as no information by buildContentValuesOfChangedItems.
     */
    data class RemoteDeviceInfoInternal(val deviceComId: String, val deviceType: Int,
        val isPrivate: Boolean, val latestLoginTime: Long, val deviceProfile: Int = 0,
        val messageService: Long = 0, val isSameVibration: Boolean? = null, val deviceNote: String? = null,
        val registerTime: Long = 0, val uid: String, val publicName: String? = null, val osVersion: String?) {
        override fun toString(): String {
            return ("RemoteDeviceInfoInternal["
                    + "deviceComId:" + MoreStrings.maskLongIdString(deviceComId)
                    + ",deviceType:" + deviceType
                    + ",isPrivate:" + isPrivate
                    + ",deviceProfile:" + deviceProfile
                    + ",messageService:" + messageService
                    + ",isSameVibration:" + isSameVibration
                    + ",register:" + registerTime
                    + ",uid:" + MoreStrings.maskLongIdString(uid)
                    + ",osVersion:" + osVersion)
        }
    }
    /**
     * Remote devices for one requested number and one account. hicallVersion is mutable because
     * saveToDatabaseInternal replaces -1 with the stored version.
     */
    data class RemoteDevicesForPhoneNumber(
        val phoneNumber: String,
        val photoPrivacy: String?,
        val photoVersion: Int?,
        var hicallVersion: Int,
        val accountId: String = "",
        val deviceInfoList: MutableList<RemoteDeviceInfoInternal>
    ) {
        // Phone number and account id are masked before being printed
        override fun toString(): String {
            return "RemoteDevicesForPhoneNumber{phoneNumber:${MoreStrings.maskPhoneNumber(phoneNumber)}" +
                ",photoPrivacy:$photoPrivacy,photoVersion:$photoVersion,deviceInfoList:$deviceInfoList" +
                ",hicallVersion:$hicallVersion,accountId:${MoreStrings.maskLongIdString(accountId)}}"
        }
    }

    /**
     * Encapsulated parameter data for DB query
     *
     * @property phoneNumbers query phone number list
     * @property deviceInfoList remote device info list
     * @property numbersWithVersion numbers with version
     * @property needQueryPhoto need to query photo
     */
    data class SingleQueryParam(
        val phoneNumbers: List<String>,
        val deviceInfoList: List<ParcelRemoteDevInfoEntityV3>,
        val numbersWithVersion: Map<String, Int>,
        val needQueryPhoto: Boolean = true
    )

    /**
     * Phone number stored in the database, including the phone number and formatted phone number.
     *
     * @property phoneNumber the phone number stored in the database
     * @property formatPhoneNumber the formatted phone number stored in the database
     */
    data class StoredPhoneNumberEntry(val phoneNumber: String?, val formatPhoneNumber: String?)

    /**
     * Shared constants and the singleton state.
     */
    companion object {
        private const val TAG = "DatabaseOperator"
        private const val DATA_SYNC4 = "data_sync4"
        const val ID_VALUE_INVALID: Long = -1
        /**
         * Column order must match the INDEX_* constants from INDEX_DATA_ID to INDEX_OS_VERSION,
         * which addDevicesToContactInfoList reads by position.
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
            ContactsContract.Data.SYNC1,
            ContactsContract.Data.DISPLAY_NAME,
            ContactsContract.Data.DATA11,
            ContactsContract.Data.DATA14,
            ContactsContract.Data.DATA15,
            DATA_SYNC4
        )
        /**
         * Positions read by queryContactByPhoneNumbers: contact id 0, display name 1, name source
         * 2, number 3 and data4 4.
         */
        private val PROJECTION_CONTACT_LOOK_UP = arrayOf(
            ContactsContract.Data.CONTACT_ID,
            ContactsContract.Data.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME_SOURCE,
            ContactsContract.PhoneLookup.NUMBER,
            ContactsContract.Data.DATA4
        )
        /**
         * Positions read by getPhoneNumbersOfUpdatedContacts: number at 0, data4 at 1.
         */
        private val PROJECTION_UPDATED_NUMBERS = arrayOf(
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.Data.DATA4
        )
        /**
         * Positions read by manageContactDevice with literal numbers, as listed by the
         * INDEX_MANAGE_* constants.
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

        /**
         * Positions within PROJECTION_HI_CALL_CONTACT_INFO; the mimetype at 4 is read through
         * INDEX_MIMETYPE.
         */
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

        /**
         * Positions within PROJECTION_MANAGE_CONTACTS.
         */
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
        private const val ONE_MONTH_TIME: Long = 30L * 24 * 60 * 60 * 1000
        /**
         * Values the handler in init switches on. The public methods post them through the
         * MESSAGE_WHAT_* and MSG_CLEAN_HICALL_DATA constants, which carry the same numbers.
         */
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
         * Volatile, so an instance published by getInstance is seen fully built by other threads.
         */
        @Volatile private var mInstance: DatabaseOperator? = null
        /**
         * Lives in the companion and is shared by all instances. The synchronized set guards
         * single calls, and getPhoneNumbersOfUpdatedContacts also locks it for its
         * remove-then-clear pair.
         */
        private var mSavedPhoneNumberSet: MutableSet<String> = Collections.synchronizedSet(mutableSetOf())
        /**
         * Held while saveToDatabaseForBatchQuerySync copies the incoming number list.
         */
        val lock = Object()

        /**
         * Double-checked locking on the companion: the first check avoids the lock once an
         * instance exists, and the second stops two threads from both constructing one.
         */
        fun getInstance(context: Context): DatabaseOperator {
            return mInstance ?: synchronized(this) {
                mInstance ?: DatabaseOperator(context).also { mInstance = it }
            }
        }

    
        /**
         * Same text as CUSTOM_NUMBER_FLAG and as the literal stripped in
         * removeDeviceInfoForNumbers, so data10 values written with this prefix match that delete.
         */
        private const val CUSTOMER_PREFIX = "Custom:"

        /**
         * Both selections match on _id. checkToDeleteUnusedData uses the first against the data
         * table and the second against the raw contacts table.
         */
        private const val DATA_ID_EQUAL = "_id="
        private const val RAW_CONTACT_ID_EQUAL = "_id="

        private const val MIME_TYPE_HICALL = "vnd.huawei.cursor.item/hicall_device"

        private const val DATA10 = "data10"
        private const val DATA11 = "data11"
        private const val DATA12 = "data12"
        private const val DATA13 = "data13"
        private const val DATA14 = "data14"
        private const val DATA15 = "data15"
        private const val DATA9 = "data9"
        private const val DATA8 = "data8"
        private const val DATA7 = "data7"

        private const val HICALL_ACCOUNT_TYPE = "com.huawei.meetime.account"

        private const val PHONE_COLUMN_ADAPTAION_VERSION = "data_sync1"

        private const val HWACCOUNT_TYPE = "com.huawei.meetime.account"

        private const val MIME_TYPE = "mimetype"

        private const val DATA1 = "data1"

        private const val DATA2 = "data2"

        private const val DATA5 = "data5"

        private const val DATA6 = "data6"

        private const val DATA4 = "data4"

        private const val DISPLAY_NAME = "display_name"

        private const val DATA_SYNC1 = "data_sync1"



        private const val LOOKUP_PHONE_INDEX = 3

        private const val LOOKUP_RAW_NUMBER_INDEX = 4

        private const val CONTACT_ID_INDEX = 0

        private const val LOOKUP_NAME_INDEX = 1

        private const val LOOKUP_DISPLAY_NAME_SOURCE_INDEX = 2

        private const val LOOKUP_DISPLAY_NAME_INDEX = 1

        private const val DEVICE_ADD_TIME_INDEX = 6

        private const val DEVICE_PHONE_NUMBER_INDEX = 4

        private const val HALF_MONTH_MILLIS = 30 * 24 * 60 * 60 * 1000L
    
        private const val MSG_CLEAN_HICALL_DATA = 4

        /**
         * Posting constants. Each value matches the MSG_* constant the handler switches on: 5
         * removes the profile, 2 is a batch save, 3 a profile save and 1 a single save.
         */
        private const val MESSAGE_WHAT_REMOVE_PROFILE = 5
        private const val MESSAGE_WHAT_ADD_MULTI = 2
        private const val MESSAGE_WHAT_ADD_PROFILE = 3
        private const val MESSAGE_WHAT_ADD_SINGLE = 1
    }
}
