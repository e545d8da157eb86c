package com.huawei.hicontacts.meetime.devicemanager

import android.content.ContentProviderOperation
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteException
import android.net.Uri
import android.os.Handler
import android.provider.ContactsContract
import android.provider.ContactsContract.RawContacts
import android.text.TextUtils
import com.huawei.contacts.standardlib.getLongSafely
import com.huawei.contacts.standardlib.getStringSafely
import com.huawei.contacts.standardlib.log.Log
import com.huawei.hicaas.aidl.model.ParcelLocalDevInfoEntity
import com.huawei.hicaas.aidl.model.ParcelRemoteDevInfoEntityV3
import com.huawei.hicontacts.utils.ExceptionMapping
import com.huawei.hicontacts.utils.MoreStrings
import com.huawei.meetime.util.SharedPreferencesUtils
import com.huawei.meetime.util.TelephonyUtil
import java.util.Collections

class DatabaseOperator public constructor(context: Context, handler: Handler) {
    private val mContext: Context = context

    private val mHandler: Handler = handler

    private fun saveToDatabaseForSingleQueryBatchInternal(result: Any?) {
        Log.info(TAG, "saveToDatabaseForSingleQueryBatchInternal")
        val queryParam = result as? DatabaseOperator.SingleQueryParam
        if (queryParam == null) {
            Log.warn(TAG, "saveToDatabaseForSingleQueryBatchInternal, resultPair is null. nothing can do, return")
            return
        }
        saveToDatabaseForBatchQuerySync(queryParam.phoneNumbers, queryParam.deviceInfoList, queryParam.numbersWithVersion, queryParam.needQueryPhoto)
    }

    private fun saveToDatabaseForBatchQueryInternal(result: Any?) {
        Log.info(TAG, "saveToDatabaseForBatchQueryInternal")
        // The cast is unchecked; a Triple with other element types passes here and fails only when
        // its elements are used.
        val resultPair = result as? Triple<List<String>, List<ParcelRemoteDevInfoEntityV3>, Map<String, Int>>
        if (resultPair == null) {
            Log.warn(TAG, "saveToDatabaseForBatchQueryInternal,resultPair is null." + "nothing can do,return")
            return
        }
        // Duplicate numbers are removed before saving so that each number is handled only once.
        saveToDatabaseInternal(resultPair.first.distinct(), getDeviceInfoListInternal(resultPair.second, resultPair.third), resultPair.third)
    }

    private fun removeRawContactsHasNoDevice() {
        val hasDeviceRawIdSet: MutableSet<Long> = LinkedHashSet()
        var cursor: Cursor? = null
        try {
            // Only rows from the meetime account are read, as raw contact id and mimetype,
            // matching the column indexes 0 and 1 used below.
            cursor = mContext.getContentResolver().query(ContactsContract.Data.CONTENT_URI, arrayOf(ContactsContract.Data.RAW_CONTACT_ID, ContactsContract.Data.MIMETYPE), "account_type='com.huawei.meetime.account'", null, null)
            if (cursor == null) {
                return
            }
            // -1 marks that no raw contact has been seen yet, so an empty cursor adds nothing.
            var preRawContactId = -1L
            var hasHiCallDevice = false
            // Rows are grouped by raw contact id, relying on rows for one raw contact arriving
            // next to each other; the query passes no sort order, so an interleaved order could
            // leave out raw contacts or add them wrongly.
            while (cursor.moveToNext()) {
                val rawContactId = getLongSafely(cursor, 0, -1)
                // On a change of raw contact id, the previous raw contact is finished: if none of
                // its rows had the device mimetype, its id is collected for deletion.
                if (rawContactId != preRawContactId) {
                    if (!hasHiCallDevice && preRawContactId != -1L) {
                        hasDeviceRawIdSet.add(preRawContactId)
                    }
                    hasHiCallDevice = false
                    preRawContactId = rawContactId
                }
                val mimetype = getStringSafely(cursor, 1)
                if ("vnd.huawei.cursor.item/hicall_device" == mimetype) {
                    hasHiCallDevice = true
                }
            }
            // The last raw contact has no following id change, so it is checked here after the
            // loop.
            if (!hasHiCallDevice && preRawContactId != -1L) {
                hasDeviceRawIdSet.add(preRawContactId)
            }
            // Despite the set's name, it holds ids of raw contacts with no device row. If the set
            // is empty, the selection becomes "_id in ()".
            val rawIdStr = TextUtils.join(",", hasDeviceRawIdSet)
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

    public fun cleanContactHicallData(id: Long) {
        Log.info(TAG, "cleanContactHicallData")
        // The clean-up runs on the handler's thread, not the caller's.
        mHandler.obtainMessage(DatabaseOperator.MSG_CLEAN_HICALL_DATA, id).sendToTarget()
    }

    public fun getHiCallDefaultVersionForNumbers(numbers: Set<String>): Map<String, Int> {
        Log.info(TAG, "getHiCallDefaultVersionForNumbers,numbers count:" + numbers.size)
        val result = LinkedHashMap<String, Int>()
        if (numbers.isEmpty()) {
            return result
        }
        for (number in numbers) {
            // Every number starts at version 0, which updateHiCallVersion treats as "do not
            // write".
            result.put(number, 0)
        }
        return result
    }

    public fun getHiCallVersionByOrder(numbers: List<String>, numbersWithHiCallVersion: Map<String, Int>): List<Int>? {
        val result = ArrayList<Int>()
        for (number in numbers) {
            Log.info(TAG, "getHiCallVersionByOrder number:" + MoreStrings.maskPhoneNumber(number))
            // Numbers with no version in the map are skipped, so the result can be shorter than
            // the input and no longer lines up with it.
            numbersWithHiCallVersion.get(number)?.let { result.add(it) }
        }
        return result
    }

    private fun saveToDatabaseForProfileInternal(result: Any?) {
        Log.info(TAG, "saveToDatabaseForProfileInternal")
        if (result !is ParcelLocalDevInfoEntity) {
            Log.info(TAG, "saveToDatabaseForProfileInternal,result is not ParcelLocalDevInfoEntity,return")
            return
        }
        val deviceInfoEntity = result
        // An empty or null device list from the remote side removes the stored profile data
        // instead of leaving it out of date.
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
        // A raw contact id of -1 means there is no profile hicall raw contact yet, so one is
        // inserted instead of updated.
        val resultFlag = if ((profileRawContactHiCall?.rawContactId == -1L)) {
            insertProfileHiCall(deviceInfoEntity)
        } else {
            updateProfileHiCall(profileRawContactHiCall, deviceInfoEntity)
        }
        // Account and notes versions are saved only after a successful write, so a failed write
        // leaves the old versions in place.
        if (resultFlag) {
            val accountVersion = deviceInfoEntity.getAccountVer() ?: 0
            val notesVersion = deviceInfoEntity.getDeviceNotesVer() ?: 0
            SharedPreferencesUtils.saveHicallAccountVersionForContacts(mContext, accountVersion)
            SharedPreferencesUtils.saveHicallContactNotesVersionForContacts(mContext, notesVersion)
            Log.info(TAG, "saveToDatabaseForProfileInternal accountVersion:$accountVersion, devNotesVersion:$notesVersion")
        }
    }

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
            // The ordinal map is built once per stored contact, before any inserts, and is shared
            // by every remote entry for that contact.
            val deviceComIdOrdinalMap = buildDeviceOrdinalMap(contactStored.rawContactHiCalls)
            for (deviceFromRemote in deviceInfoList) {
                if (!contactStored.phoneNumbers.keys.contains(deviceFromRemote.phoneNumber)) {
                    continue
                }
                val storedVersion = numbersWithVersion.get(deviceFromRemote.phoneNumber)
                val remoteVersion = deviceFromRemote.hicallVersion
                // Stored data is rewritten only when no version is stored for the number or the
                // remote version differs from it; equal versions skip the number entirely.
                if ((storedVersion == null || remoteVersion != storedVersion)) {
                    // A remote version of -1 is replaced by a positive stored version, so that
                    // version is what gets written. For example, with stored 3 and remote -1 the
                    // device entry is saved with 3.
                    if (deviceFromRemote.hicallVersion == -1 && storedVersion != null && storedVersion > 0) {
                        // 需要将存储的version复制到deviceInfo里面
                        deviceFromRemote.hicallVersion = storedVersion
                    }
                    // A stored contact with no hicall raw contact for this account id gets a fresh
                    // insert; otherwise the existing rows are compared and updated.
                    if (!contactStored.rawContactHiCalls.keys.contains(deviceFromRemote.accountId)) {
                        insertDeviceInfoToDb(deviceFromRemote, contactStored, deviceComIdOrdinalMap)
                    } else {
                        updateDeviceInfoInDb(deviceFromRemote, contactStored, deviceComIdOrdinalMap)
                    }
                    deleteHiCallDataByAccountID(deviceFromRemote, contactStored)
                }
            }
        }
        manageContactDevice(contactInfoListStored)
        manageMeetimeContacts(contactInfoListStored, needRefreshPhoto)
    }

    private fun updateDeviceInfoInDb(
        remoteDeviceInfoEntity: RemoteDevicesForPhoneNumber,
        contactInfoStored: ContactInfo,
        deviceComIdOrdinalMap: Map<String, Int>
    ) {
        Log.info(TAG, "updateDeviceInfoInDb")
        val ops = ArrayList<ContentProviderOperation>()
        val deviceInfoListStored = getDeviceInfoListForPhoneNumber(remoteDeviceInfoEntity.phoneNumber, contactInfoStored, remoteDeviceInfoEntity.accountId)
        val deleteDevInfoList = ArrayList<HiCallDeviceData>()
        for (remoteDevInfo in remoteDeviceInfoEntity.deviceInfoList) {
            var isExist = false
            for (storeDevInfo in deviceInfoListStored) {
                if (remoteDevInfo.deviceComId == storeDevInfo.deviceComId) {
                    // A stored device is kept only if its number matches the stored number for
                    // this remote entry; matching devices under another number stay in the list
                    // and are removed below.
                    if (storeDevInfo.phoneNumber == (contactInfoStored.phoneNumbers.get(remoteDeviceInfoEntity.phoneNumber)?.phoneNumber)) {
                        deleteDevInfoList.add(storeDevInfo)
                    }
                    val defaultOutgoingNum = getDefaultOutgoingNumber(storeDevInfo.accountId)
                    // The default number is written on the meetime raw contact for this account,
                    // and the account id and default number are cleared on raw contacts of other
                    // account types, so only the meetime one carries them.
                    if (!defaultOutgoingNum.isNullOrEmpty()) {
                        ops.add(ContentProviderOperation.newUpdate(RawContacts.CONTENT_URI).withSelection("hw_account_id =? and account_type =?", arrayOf(storeDevInfo.accountId, "com.huawei.meetime.account")).withValue("meetime_default_number", defaultOutgoingNum).build())
                        ops.add(ContentProviderOperation.newUpdate(RawContacts.CONTENT_URI).withSelection("hw_account_id =? and account_type !=?", arrayOf(storeDevInfo.accountId, "com.huawei.meetime.account")).withValue("meetime_default_number", "").withValue("hw_account_id", "").build())
                    }
                    val contentValues = buildContentValuesOfChangedItems(remoteDevInfo, storeDevInfo, remoteDeviceInfoEntity.accountId)
                    // An update is queued only when some column changed, which avoids empty
                    // writes.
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
            // A remote device with no stored device sharing its deviceComId is inserted as new
            // data.
            insertHiCallData(ops, contactInfoStored, remoteDevInfo, remoteDeviceInfoEntity, deviceComIdOrdinalMap)
        }
        updateHiCallVersion(ops, remoteDeviceInfoEntity, contactInfoStored)
        // Devices left in the list after this step are stored but absent from the remote list, so
        // they are queued for deletion.
        deviceInfoListStored.removeAll(deleteDevInfoList)
        val neetProcessDel = !deviceInfoListStored.isEmpty()
        if (neetProcessDel) {
            // 说明存在需要删除的设备
            Log.info(TAG, "updateDeviceInfoInDb, delete deviceDataList:" + deviceInfoListStored.toString())
            removeDeviceData(ops, deviceInfoListStored, contactInfoStored)
        }
        // All inserts, updates and deletes for this entry go in one batch; the clean-up of
        // device-less data runs only after the batch, when something was deleted.
        applyBatchOperation(ops)
        if (neetProcessDel) {
            // 说明存在需要删除的设备
            deleteNoHiCallDeviceData()
        }
    }

    private fun updateHiCallVersion(ops: ArrayList<ContentProviderOperation>, remoteDeviceInfoEntity: RemoteDevicesForPhoneNumber, contactInfoStored: ContactInfo) {
        Log.info(TAG, "updateHiCallVersion")
        // A version of 0 matches the default from getHiCallDefaultVersionForNumbers, so it is not
        // written over the stored version.
        if (remoteDeviceInfoEntity.hicallVersion == 0) {
            Log.info(TAG, "updateHiCallVersion,version is 0, not update,return")
            return
        }
        val rawContactHiCall = contactInfoStored.rawContactHiCalls?.get(remoteDeviceInfoEntity.accountId)
        if (rawContactHiCall == null) {
            return
        }
        val phoneNumbers = rawContactHiCall.phoneNumbers
        // The version is written only when the raw contact already holds the stored form of this
        // number.
        if (phoneNumbers == null || !phoneNumbers.contains(contactInfoStored.phoneNumbers?.get(remoteDeviceInfoEntity.phoneNumber)?.phoneNumber)) {
            return
        }
        // The set is shared through the companion object and synchronized, so every instance
        // records numbers saved from any thread.
        mSavedPhoneNumberSet.add(remoteDeviceInfoEntity.phoneNumber)
        Log.info(TAG, "updateHiCallVersion, phone number is:" + MoreStrings.maskPhoneNumber(remoteDeviceInfoEntity.phoneNumber))
        val selection = (ContactsContract.Data.RAW_CONTACT_ID + "="
                + rawContactHiCall.rawContactId
                + " and "
                + ContactsContract.Data.MIMETYPE + "='"
                + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'"
                + " and " + "PHONE_NUMBERS_EQUAL(" + ContactsContract.CommonDataKinds.Phone.NUMBER + ",?)")
        ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI).withSelection(selection, arrayOf(remoteDeviceInfoEntity.phoneNumber)).withValue(ContactsContract.Data.DATA_SYNC1, remoteDeviceInfoEntity.hicallVersion).build())
    }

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
                    // Devices found in the remote list are collected here, so what is left in
                    // storedDeviceList afterwards was removed remotely.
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
        if (needDeleteNumber) {
            // 存在删除
            removeProfileDevice(ops, storedDeviceList, deleteDevNeedDealList.isEmpty())
        }
        val applyOpResults = applyBatchOperation(ops)
        // 检验返回结果中是否有null,如果有，则说明有失败的场景
        val failedResults = applyOpResults.filter { it.uri == null && it.count == null }

        // With no operations, the update counts as a success; otherwise it needs a non-empty
        // result and no failed entries, so the caller saves versions only then.
        return ops.size == 0 || (applyOpResults.isNotEmpty() && failedResults.isEmpty())
    }

    private companion object {
        private const val TAG = "DatabaseOperator"

        private const val MSG_CLEAN_HICALL_DATA = 4

        private val mSavedPhoneNumberSet: MutableSet<String> = Collections.synchronizedSet(LinkedHashSet())
    }
}
