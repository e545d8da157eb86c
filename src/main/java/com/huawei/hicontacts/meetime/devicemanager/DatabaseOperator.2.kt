package com.huawei.hicontacts.meetime.devicemanager

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.provider.ContactsContract
import android.text.TextUtils
import com.huawei.contacts.standardlib.getIntSafely
import com.huawei.contacts.standardlib.getLongSafely
import com.huawei.contacts.standardlib.getStringSafely
import com.huawei.contacts.standardlib.log.Log
import com.huawei.hicaas.aidl.model.ParcelLocalDeviceEntity
import com.huawei.hicontacts.R
import com.huawei.hicontacts.meetime.casskit.DeviceTypeEnum
import com.huawei.hicontacts.utils.HiCallUtils
import com.huawei.meetime.contacts.PhoneNumberUtil

class DatabaseOperator(private val mContext: Context) {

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
        val phoneNumberStored = contactInfoStored.phoneNumbers[remotePhoneNumber]
        val oldNumber: String = phoneNumberStored?.phoneNumber ?: ""
        val oldFormatNumber: String = phoneNumberStored?.formatPhoneNumber ?: ""
        values.put(ContactsContract.Data.DATA1, oldNumber)
        // Custom numbers get the prefix in DATA10 so they stay apart from ordinary numbers with
        // the same digits.
        if (PhoneNumberUtil.isCustomNumber(oldNumber, oldFormatNumber)) {
            values.put(DATA10,
                CUSTOMER_PREFIX + remotePhoneNumber)
        } else {
            values.put(DATA10, remotePhoneNumber)
        }
        values.put(ContactsContract.Data.DATA5,
            remoteDeviceInfo.deviceType)
        values.put(ContactsContract.Data.DATA6,
            HiCallUtils.isDevicePrivate(remoteDeviceInfo.deviceType).toString())
        values.put(ContactsContract.Data.DATA4,
            remoteDeviceInfo.deviceComId)
        values.put(ContactsContract.Data.DATA7,
            remoteDeviceInfo.deviceProfile)
        putHwUid(remoteDeviceInfo.deviceType, remoteDeviceInfo.uid, values)
        values.put(DATA14, getMessageService(remoteDeviceInfo.messageService,
            remoteDeviceInfo.uid, remoteDeviceInfo.deviceType))
        if (TextUtils.isEmpty(accountId)) {
            values.putNull(DATA15)
        } else {
            values.put(DATA15, accountId)
        }
        // This second put overrides the branch above, so an empty accountId ends up stored as
        // given rather than as SQL NULL.
        values.put(DATA15, accountId)
        values.put(DATA8, (remoteDeviceInfo.isSameVibration ?: false).toString())
        // Ordinals count per device type and start at 1. Example: if the contact already has type
        // 3 at ordinal 2, a new comId of type 3 gets 3, and the same comId seen again in this
        // batch reuses 3 through deviceComIdOrdinalMap.
        var devOrdinal: Int = 0
        if (deviceComIdOrdinalMap.containsKey(remoteDeviceInfo.deviceComId)) {
            devOrdinal = deviceComIdOrdinalMap.getValue(remoteDeviceInfo.deviceComId)
            values.put(DATA9, devOrdinal)
        } else {
            devOrdinal = contactInfoStored.deviceOrdinal[remoteDeviceInfo.deviceType] ?: 0
            val deviceComId = remoteDeviceInfo.deviceComId
            val ordinalNew = devOrdinal + 1
            deviceComIdOrdinalMap[deviceComId] = ordinalNew
            values.put(DATA9, ordinalNew)
            // Writing the new ordinal back keeps the next new device of the same type from reusing
            // it within this batch.
            contactInfoStored.deviceOrdinal[remoteDeviceInfo.deviceType] = ordinalNew
        }
        // devOrdinal is still the previous per-type maximum for a new comId, or the mapped ordinal
        // for a seen one. So only a private device that is not the first of its type gets SYNC2 =
        // 0; the first one keeps its register time.
        val dataSync2Value: Long = if (remoteDeviceInfo.isPrivate && devOrdinal > 0) {
            0L
        } else {
            remoteDeviceInfo.registerTime
        }
        values.put(ContactsContract.Data.SYNC2, dataSync2Value)
        values.put(ContactsContract.Data.SYNC1, remoteDeviceInfo.latestLoginTime)

        // The device note wins over the public name; with both empty the column is cleared rather
        // than left with an old label.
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
     * Only columns whose stored value differs are put, so an empty result means nothing changed.
     * Note that SYNC2 carries the public name here, not a time.
     */
    private fun buildContentValuesForUpdate(
        remoteDevice: ParcelLocalDeviceEntity,
        storedDevice: ProfileDeviceData
    ): ContentValues {
        Log.info(TAG, "buildContentValuesForUpdate")
        val values = ContentValues()
        // The first selected number, when the list is non-empty, takes precedence over the
        // entity's own phone number.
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
        // A null policy counts as a change whenever the stored flag is set, and then false is
        // written.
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
        // With no profile the message service is always written as null, even if the stored value
        // already differs from nothing.
        if (remoteDevice.profileObj == null ||
            storedDevice.deviceMsgService != remoteDevice.profileObj?.supportMessageService) {
            values.put(DATA15, remoteDevice.profileObj?.supportMessageService)
        }
        if (storedDevice.devicePublicName != remoteDevice.publicName) {
            values.put(ContactsContract.Data.SYNC2, remoteDevice.publicName)
        }
        if (storedDevice.osVersion != remoteDevice.osVersion) {
            values.put(ContactsContract.Data.SYNC3, remoteDevice.osVersion)
        }
        Log.info(TAG, "buildContentValuesForUpdate")
        return values
    }

    private fun buildContentValuesOfChangedItems(
        remoteDevInfo: RemoteDeviceInfoInternal,
        storedDevInfo: HiCallDeviceData,
        accountId: String?
    ): ContentValues {
        Log.info(TAG, "buildContentValuesOfChangedItems")
        val values = ContentValues()
        // A zero deviceType, profile or login time means "not reported" and never overwrites the
        // stored value.
        if (remoteDevInfo.deviceType != 0 &&
            remoteDevInfo.deviceType != storedDevInfo.deviceType) {
            Log.info(TAG, "buildContentValuesOfChangedItems,deviceType changed")
            values.put(ContactsContract.Data.DATA5,
                remoteDevInfo.deviceType.toString(RADIX_DECIMAL))
        }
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
        putHwUid(remoteDevInfo.deviceType, remoteDevInfo.uid, values)
        val remoteMsgService = getMessageService(remoteDevInfo.messageService,
            remoteDevInfo.uid, remoteDevInfo.deviceType)
        if (remoteMsgService != storedDevInfo.deviceMsgService) {
            Log.info(TAG, "buildContentValuesOfChangedItems,msgService changed")
            values.put(DATA14, remoteMsgService.toString(RADIX_DECIMAL))
        }
        // Any accountId difference rewrites DATA15; an empty id becomes SQL NULL.
        if (!isAccountIdEquals(accountId, storedDevInfo)) {
            Log.info(TAG, "buildContentValuesOfChangedItems,msgService changed")
            if (TextUtils.isEmpty(accountId)) {
                values.putNull(DATA15)
            } else {
                values.put(DATA15, accountId)
            }
        }
        // A null vibration flag means "not reported" and leaves the stored value as is.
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

        // DATA11 is always written, even when unchanged, so the result is never empty on this
        // path.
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
     * Seeds each contact's per-type ordinal with the highest ordinal already stored, so new
     * devices are numbered after existing ones.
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
     * Cursor columns are read by fixed position: index 0 and 12 are skipped and 13 holds the id.
     * The projection order must match these indexes. Missing values fall back to the defaults
     * given here.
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

    private fun buildValuesForInsertProfileData(
        deviceEntity: ParcelLocalDeviceEntity,
        deviceOrdinalMap: MutableMap<Int, Int>
    ): ContentValues {
        // The map is shared across calls: each insert bumps the per-type ordinal and stores it
        // back, so inserted devices of one type get 1, 2, 3 in call order.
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
        // rawContact is not reset when no match is found, so it may still refer to the raw contact
        // matched for an earlier entry.
        var rawContact: RawContactHiCall? = null
        for ((rawContactId, stored) in hiCallDataMap) {
            // -1 marks data with no owning raw contact; it is skipped here.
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
            // A stored number is kept only if both its raw and its formatted form are still among
            // the contact's current numbers.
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
                    // Removing through the iterator lets stored.isEmpty() below show whether any
                    // HiCall number survives for this raw contact.
                    iterator.remove()
                    // 删除HiCall数据
                    removeNumberFromHiCallRawContact(rawContact, phoneNumberEntry.phoneNumber!!)
                }
            }
            if (stored.isEmpty()) {
                // The caller-is-sync-adapter flag makes the provider delete the raw contact
                // outright instead of only marking it deleted.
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
        // All deletes are queued in ops and applied together in one batch after the scan.
        deleteHiCallContactsWithoutNumber(ops)
        applyBatchOperation(ops)
    }

    private fun cleanContactHicallDataInternal(id: Any?) {
        Log.info(TAG, "cleanContactHicallDataInternal")
        // Only a Long id other than -1 is handled; any other value or type returns without doing
        // anything.
        if (id !is Long || id == -1L) {
            Log.info(TAG, "cleanContactHicallDataInternal,id is null or empty,return")
            return
        }
        val contactInfoList: MutableList<ContactInfo> = ArrayList()
        // A ContactInfo with no numbers is passed on, so all of this contact's HiCall devices are
        // handled as no longer in use.
        contactInfoList.add(
            ContactInfo(id, "", 40, LinkedHashMap()))
        manageContactDevice(contactInfoList)
    }

    companion object {
        private const val TAG = "DatabaseOperator"
        private const val CUSTOMER_PREFIX = "Custom:"

        private const val DATA_ID_EQUAL = "_id="
        /**
         * The same "_id=" selection is used for both the Data and RawContacts URIs, and each
         * matches its own table's row id.
         */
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

        private const val RADIX_DECIMAL = 10
    }
}
