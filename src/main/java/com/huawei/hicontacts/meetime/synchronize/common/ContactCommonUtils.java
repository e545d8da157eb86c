/*
 * Static helpers that turn pending rows of the contact mirror table into batched add, modify and
 * delete requests, apply server responses back to that table, and keep two checksum tables in
 * step. Each phone number gets a SHA-256 abstract over its contacts, stored in the number-trunk
 * table together with a trunk number. Each trunk's checksum is the XOR of the abstracts of its
 * numbers, so adding, changing or removing a number is handled by XORing abstracts in or out
 * rather than by recomputing the whole trunk. changeMirrorDataUpdateTrunkDb and
 * deleteUpdateTrunkDb write the number-trunk table first and then pass the affected entries to
 * private helpers that adjust the trunk-info table. handleResult parses a response bundle into the
 * items that updateContactData uses to clear or delete the matching mirror rows.
 */
package com.huawei.hicontacts.meetime.synchronize.common;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.utils.CloseUtils;
import com.huawei.contacts.standardlib.util.DbUtils;
import com.huawei.hicontacts.meetime.synchronize.data.ContactDeleteData;
import com.huawei.hicontacts.meetime.synchronize.data.ContactRequestListData;
import com.huawei.hicontacts.meetime.synchronize.data.ResponseDetail;
import com.huawei.hicontacts.meetime.synchronize.data.UploadContactDataInfo;
import com.huawei.hicontacts.meetime.synchronize.db.ContactMirrorDb;
import com.huawei.hicontacts.meetime.synchronize.db.ContactNumberTrunkDb;
import com.huawei.hicontacts.meetime.synchronize.db.ContactSyncStatusDb;
import com.huawei.hicontacts.meetime.synchronize.db.ContactTrunkInfoDb;
import com.huawei.hicontacts.meetime.synchronize.listener.ContactRequestInterface;
import com.huawei.hicontacts.meetime.synchronize.model.ContactMirror;
import com.huawei.hicontacts.meetime.synchronize.model.ContactNumberTrunk;
import com.huawei.hicontacts.meetime.synchronize.model.ContactTrunkInfo;
import com.huawei.hicontacts.meetime.synchronize.request.BaseRequest;
import com.huawei.hicontacts.meetime.synchronize.request.ContactAddRequest;
import com.huawei.hicontacts.meetime.synchronize.request.ContactIncreaseDeleteRequest;
import com.huawei.hicontacts.meetime.synchronize.request.ContactIncreaseModifyRequest;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.hicontactlib.utils.PermissionsUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

public class ContactCommonUtils {
    /**
     * Value the kick-out flag must hold for checkPrecondition to pass.
     */
    private static final int LOGIN_SUCCESS = 0;
    private static final String TAG = "ContactsSyncNew";

    /**
     * XORs every trunk's abstract into the given info's existing checksum, mutating that object,
     * and returns it in a one-element list once the last list index is reached. For checksum A and
     * trunks B and C, the stored checksum becomes A⊕B⊕C. An empty trunk list never reaches the
     * last index and yields an empty list.
     */
    private static List<ContactTrunkInfo> addUpdateTrunkInfo(List<ContactNumberTrunk> trunkList,
            ContactTrunkInfo contactTrunkInfo) {
        List<ContactTrunkInfo> trunkInfos = new ArrayList<>();
        // Index of the last element; the info is added only when the loop reaches it, so it is
        // added once after every abstract has been folded in.
        int size = trunkList.size() - 1;
        trunkList.forEach(trunk -> {
            contactTrunkInfo.setChecksum(
                    StringUtils.hexStringsEor(contactTrunkInfo.getChecksum(), trunk.getAbstractInfo()));
            if (trunkList.indexOf(trunk) == size) {
                trunkInfos.add(contactTrunkInfo);
            }
        });
        return trunkInfos;
    }

    /**
     * Folds newly added or changed number entries into the per-trunk checksums and writes the
     * resulting trunk infos back in one batch.
     */
    private static void addUpdateTrunkInfoDb(List<ContactNumberTrunk> contactNumberTrunkList) {
        if (CollectionHelper.isEmpty(contactNumberTrunkList)) {
            return;
        }
        // Groups the entries by trunk number so that each trunk's checksum is read and written
        // once.
        Map<Long, List<ContactNumberTrunk>> trunkNumberToTrunk =
                contactNumberTrunkList.stream().collect(Collectors.groupingBy(ContactNumberTrunk::getTrunkNumber));

        // Collectors.toMap throws IllegalStateException on a repeated key, so this relies on the
        // trunk-info table holding at most one row per trunk number.
        Map<Long, ContactTrunkInfo> trunkInfoDbList = ContactTrunkInfoDb.getAllTrunkInfo().stream()
                .collect(Collectors.toMap(ContactTrunkInfo::getTrunkNumber,
                        contactTrunkInfo -> contactTrunkInfo));
        List<ContactTrunkInfo> updateTrunkInfoList = new ArrayList<>();
        trunkNumberToTrunk.entrySet().forEach(trunkListEntry -> {
            List<ContactNumberTrunk> trunkList = trunkListEntry.getValue();
            if (trunkInfoDbList.containsKey(trunkListEntry.getKey())) {
                //根据trunkNumber分片，进行abstractInfo异或更新trunk总的check_sum
                updateTrunkInfoList.addAll(
                        addUpdateTrunkInfo(trunkList, trunkInfoDbList.get(trunkListEntry.getKey())));
            } else {
                //如果不存在直接进行项目初始化，存储
                ContactTrunkInfo contactTrunkInfo = new ContactTrunkInfo();
                contactTrunkInfo.setTrunkNumber(trunkListEntry.getKey());
                contactTrunkInfo.setDeviceId(ContactsConstants.DEVICE_ID);
                // A trunk not yet stored starts from the first abstract, and the rest are XORed
                // in. For abstracts B, C and D the new checksum is B⊕C⊕D.
                trunkList.forEach(trunk -> {
                    if (trunkList.indexOf(trunk) == 0) {
                        contactTrunkInfo.setChecksum(trunk.getAbstractInfo());
                    } else {
                        contactTrunkInfo.setChecksum(StringUtils.hexStringsEor(contactTrunkInfo.getChecksum(),
                                trunk.getAbstractInfo()));
                    }
                });
                updateTrunkInfoList.add(contactTrunkInfo);
            }
        });
        // Skips the database write when the grouping produced nothing to store.
        if (!updateTrunkInfoList.isEmpty()) {
            ContactTrunkInfoDb.addTrunkInfoList(updateTrunkInfoList);
        }
    }

    /**
     * build change data request
     *
     * @param operationType update operation type
     * @param listener request interface
     * @return ContactRequestListData
     */
    public static ContactRequestListData buildChangeDataRequest(int operationType, ContactRequestInterface listener) {
        // An empty result carries no request list and keeps its default MeeTime flag; callers get
        // this when no mirror row has the requested operation type.
        ContactRequestListData data = new ContactRequestListData();
        List<ContactMirror> contactMirrorList = ContactMirrorDb.queryContactDataByOperaType(operationType);
        if (CollectionHelper.isEmpty(contactMirrorList)) {
            Log.info(TAG, "buildChangeDataRequest contactMirrorList data is empty");
            return data;
        }
        //判断是否有注册账号
        data.setHasMeeTimeData(contactMirrorList.stream().anyMatch(mirror -> {
            return !TextUtils.isEmpty(mirror.getAccountId());
        }));
        Log.info(TAG, "buildChangeDataRequest contactMirrorList size = " + contactMirrorList.size());
        // Rows are merged per phone number first, so the batch count below depends on the number
        // of distinct numbers, not on the number of contacts.
        List<UploadContactDataInfo> uploadContactDataInfo = buildContactUploadList(contactMirrorList);
        Log.info(TAG, "buildChangeDataRequest uploadContactDataInfo size = " + uploadContactDataInfo.size());

        int endIndex = 0;
        List<BaseRequest> requestList = new ArrayList<>();
        int restCount = uploadContactDataInfo.size();
        // Splits the upload list into chunks of at most 100, with restCount tracking what is left.
        // For 250 entries the windows are 0-100, 100-200 and 200-250, giving three requests.
        // subList returns views of uploadContactDataInfo, so the requests share that list.
        while (endIndex < uploadContactDataInfo.size()) {
            int batchSize = Math.min(restCount, 100);
            List<UploadContactDataInfo> batchData = uploadContactDataInfo.subList(endIndex, endIndex + batchSize);
            restCount -= batchSize;
            // Operation type 1 builds add requests; any other type is sent as an incremental
            // modify request.
            if (operationType == 1) {
                requestList.add(new ContactAddRequest(listener, batchData));
            } else {
                requestList.add(new ContactIncreaseModifyRequest(listener, batchData));
            }
            endIndex += batchSize;
        }
        data.setRequestList(requestList);
        return data;
    }

    /**
     * build to contact map
     *
     * @param dataInfos data info
     * @return Map
     */
    public static Map<String, String> buildContactMap(List<UploadContactDataInfo> dataInfos) {
        Map<String, String> contactMap = new HashMap<>();
        if (CollectionHelper.isEmpty(dataInfos)) {
            return contactMap;
        }
        dataInfos.forEach(infos -> {
            List<UploadContactDataInfo.ContactItem> contactItems = infos.getPhoneInfoList().stream()
                    .sorted(Comparator.comparing(UploadContactDataInfo.ContactItem::getContactId,
                            Comparator.reverseOrder())).collect(Collectors.toList());
            StringBuffer sb = new StringBuffer();
            contactItems.forEach(contactItem -> {
                sb.append(contactItem.getContactId());
                if (!TextUtils.isEmpty(contactItem.getNickName())) {
                    sb.append(contactItem.getNickName());
                }
            });
            contactMap.put(infos.getPhoneNumber(), sb.toString());
        });
        return contactMap;
    }

    /**
     * build request list
     *
     * @param contactSyncInfoList contact mirror data
     * @return contact upload data list
     */
    public static List<UploadContactDataInfo> buildContactUploadList(List<ContactMirror> contactSyncInfoList) {
        List<UploadContactDataInfo> uploadDataList = new ArrayList<>();
        if (CollectionHelper.isEmpty(contactSyncInfoList)) {
            Log.info(TAG, "buildContactUploadList contactSyncInfoList is empty");
            return uploadDataList;
        }
        Map<String, List<ContactMirror>> mapByNumber =
                contactSyncInfoList.stream().collect(Collectors.groupingBy(ContactMirror::getPhoneNumber));
        mapByNumber.entrySet().forEach(phoneNumberEntry -> {
            UploadContactDataInfo uploadContactDataInfo = new UploadContactDataInfo();
            uploadContactDataInfo.setPhoneNumber(phoneNumberEntry.getKey());
            List<UploadContactDataInfo.ContactItem> phoneInfoList = new ArrayList<>();
            // The raw contact id, device id, first-add timestamp and index are overwritten for
            // each row, so the values from the group's last row are the ones kept. The timestamp
            // is taken from the row's last-modify time.
            phoneNumberEntry.getValue().forEach(contactSyncInfo -> {
                uploadContactDataInfo.setRawContactId(contactSyncInfo.getRawContactId());
                uploadContactDataInfo.setDeviceId(contactSyncInfo.getDeviceId());
                uploadContactDataInfo.setFirstAddTimesTamp(contactSyncInfo.getLastModifyTime());
                uploadContactDataInfo.setIndex(StringUtils.getChunkNumber(contactSyncInfo.getPhoneNumber()));
                // A missing nickname is sent as an empty string rather than null.
                String nickName = "";
                if (!TextUtils.isEmpty(contactSyncInfo.getNickName())) {
                    nickName = contactSyncInfo.getNickName();
                }
                phoneInfoList.add(new UploadContactDataInfo.ContactItem(contactSyncInfo.getContactId(), nickName));
            });
            uploadContactDataInfo.setPhoneInfoList(phoneInfoList);
            //计算摘要信息
            uploadContactDataInfo.calcAbstractInfo();
            uploadDataList.add(uploadContactDataInfo);
        });
        return uploadDataList;
    }

    /**
     * build delete contact request
     *
     * @param listener ContactRequestInterface
     * @return ContactRequestListData
     */
    public static ContactRequestListData buildDeleteRequest(ContactRequestInterface listener) {
        ContactRequestListData data = new ContactRequestListData();
        // Operation type 2 selects the mirror rows pending deletion.
        List<ContactMirror> contactMirrorList = ContactMirrorDb.queryContactDataByOperaType(2);
        if (CollectionHelper.isEmpty(contactMirrorList)) {
            Log.info(TAG, "buildDeleteRequest contactMirrorList data is empty");
            return data;
        }
        //判断是否有注册账号
        data.setHasMeeTimeData(contactMirrorList.stream().anyMatch(mirror -> {
            return !TextUtils.isEmpty(mirror.getAccountId());
        }));
        List<ContactDeleteData> deleteList = rebuildDeleteList(contactMirrorList);
        List<BaseRequest> requestList = new ArrayList<>();
        int endIndex = 0;
        int restCount = deleteList.size();
        // Same 100-entry batching as buildChangeDataRequest, applied to the one-per-number delete
        // entries.
        while (endIndex < deleteList.size()) {
            int batchSize = Math.min(restCount, 100);
            List<ContactDeleteData> batchData = deleteList.subList(endIndex, endIndex + batchSize);
            restCount -= batchSize;
            requestList.add(new ContactIncreaseDeleteRequest(listener, batchData));
            endIndex += batchSize;
        }
        data.setRequestList(requestList);
        return data;
    }

    /**
     * digest contact data
     * 摘要顺序：中心号码CN+分片号+所有联系人信息列表ListContactInfo[contactId|contactName]
     *
     * @param contactsList contact list
     * @param trunkNumber trunk number
     * @return SHA-256 digest
     */
    public static String calcAbstractInfo(List<ContactMirror> contactsList, long trunkNumber) {
        if (CollectionHelper.isEmpty(contactsList)) {
            return "";
        }
        // Sorting makes the digest independent of the order in which rows were read, so the same
        // contacts always give the same abstract.
        List<ContactMirror> concatSortList =
                contactsList.stream().sorted(Comparator.comparing(ContactMirror::getContactId,
                        Comparator.reverseOrder())).collect(Collectors.toList());
        StringBuilder tempBuilder = new StringBuilder();
        tempBuilder.append(concatSortList.get(0).getPhoneNumber()).append(trunkNumber);
        concatSortList.forEach(contacts -> {
            tempBuilder.append(contacts.getContactId());
            if (!TextUtils.isEmpty(contacts.getNickName())) {
                tempBuilder.append(contacts.getNickName());
            }
        });
        return StringUtils.getSHA256Digest(tempBuilder.toString());
    }

    /**
     * change contact list data, update trunk table data
     *
     * @param contactMirrors contact upload data
     */
    public static void changeMirrorDataUpdateTrunkDb(List<ContactMirror> contactMirrors) {
        if (CollectionHelper.isEmpty(contactMirrors)) {
            return;
        }
        //根据电话号码分组
        Map<String, List<ContactMirror>> numberToContact =
                contactMirrors.stream().collect(Collectors.groupingBy(ContactMirror::getPhoneNumber));
        //key = phoneNumber
        Map<String, ContactNumberTrunk> dbNumberTrunkMap = ContactNumberTrunkDb.getAll().stream()
                .collect(Collectors.toMap(ContactNumberTrunk::getPhoneNumber, trunk -> trunk));
        List<ContactNumberTrunk> changeNumberTrunkList = new ArrayList<>();
        List<ContactNumberTrunk> checksumTrunkList = new ArrayList<>();
        numberToContact.entrySet().forEach(stringListEntry -> {
            // 如果数据库存在该号码，根据最新的联系人更新摘要信息
            if (dbNumberTrunkMap.containsKey(stringListEntry.getKey())) {
                ContactNumberTrunk changeTrunkInfo = dbNumberTrunkMap.get(stringListEntry.getKey());
                // Keeps the old abstract so that the checksum update below can swap it out.
                String oldAbstractInfo = changeTrunkInfo.getAbstractInfo();
                changeTrunkInfo.setAbstractInfo(
                        calcAbstractInfo(stringListEntry.getValue(), changeTrunkInfo.getTrunkNumber()));
                changeNumberTrunkList.add(changeTrunkInfo);
                // The delta old⊕new is passed on instead of the new abstract: XORing it into a
                // trunk checksum C that held old gives C⊕old⊕new, which replaces the old
                // contribution with the new one.
                ContactNumberTrunk checksumTrunk = new ContactNumberTrunk();
                checksumTrunk.setTrunkNumber(changeTrunkInfo.getTrunkNumber());
                checksumTrunk.setAbstractInfo(
                        StringUtils.hexStringsEor(oldAbstractInfo, changeTrunkInfo.getAbstractInfo()));
                checksumTrunkList.add(checksumTrunk);
            } else {
                // A number not yet stored gets its trunk number from getChunkNumber, the account
                // id of its first row, the current time as first-add time and this device's id.
                // Its full abstract goes into the checksum list because nothing of it is in the
                // trunk checksum yet.
                ContactNumberTrunk contactNumberTrunk = new ContactNumberTrunk();
                contactNumberTrunk.setPhoneNumber(stringListEntry.getKey());
                long tempTrunkNumber = StringUtils.getChunkNumber(stringListEntry.getKey());
                contactNumberTrunk.setTrunkNumber(tempTrunkNumber);
                //计算摘要信息
                List<ContactMirror> historyData = stringListEntry.getValue();
                contactNumberTrunk.setAbstractInfo(calcAbstractInfo(historyData, tempTrunkNumber));
                contactNumberTrunk.setHwAccountId(historyData.get(0).getAccountId());
                contactNumberTrunk.setFirstAddTimesTamp(System.currentTimeMillis());
                contactNumberTrunk.setDeviceId(ContactsConstants.DEVICE_ID);
                changeNumberTrunkList.add(contactNumberTrunk);
                checksumTrunkList.add(contactNumberTrunk);
            }
        });
        // The trunk checksums are updated only after the number rows are written, and only when
        // something changed.
        if (!changeNumberTrunkList.isEmpty()) {
            ContactNumberTrunkDb.addNumberTrunkList(changeNumberTrunkList);
            addUpdateTrunkInfoDb(checksumTrunkList);
        }
    }

    /**
     * Returns true only when contacts permission is granted, HiCall is enabled, the privacy status
     * is set and the kick-out flag equals LOGIN_SUCCESS; otherwise it logs and returns false.
     */
    public static boolean checkPrecondition() {
        int kickOutFlag = SharedPreferencesUtils.getKickoutCurDevice(AppHolder.getInstance().getContext());
        if (PermissionsUtil.hasContactsPermissions(AppHolder.getInstance().getContext())
                && LoginUtils.isHiCallEnable(AppHolder.getInstance().getContext())
                && SharedPreferencesUtils.getPrivacyStatus()
                && kickOutFlag == LOGIN_SUCCESS) {
            return true;
        }
        Log.info(TAG, "no permission to upload contacts.");
        return false;
    }

    /**
     * Calls deleteOtherDeviceData on the mirror, number-trunk, sync-status and trunk-info tables,
     * in that order.
     */
    public static void deleteOtherDeviceData() {
        ContactMirrorDb.deleteOtherDeviceData();
        ContactNumberTrunkDb.deleteOtherDeviceData();
        ContactSyncStatusDb.deleteOtherDeviceData();
        ContactTrunkInfoDb.deleteOtherDeviceData();
    }

    /**
     * delete trunk table data
     *
     * @param contactMirrors contact upload data
     */
    public static void deleteUpdateTrunkDb(List<ContactMirror> contactMirrors) {
        if (CollectionHelper.isEmpty(contactMirrors)) {
            return;
        }
        //根据电话号码分组
        Map<String, List<ContactMirror>> deleteNumberMap =
                contactMirrors.stream().collect(Collectors.groupingBy(ContactMirror::getPhoneNumber));
        //key = phoneNumber
        Map<String, ContactNumberTrunk> dbNumberTrunkMap = ContactNumberTrunkDb.getAll().stream()
                .collect(Collectors.toMap(ContactNumberTrunk::getPhoneNumber,
                        trunkInfo -> trunkInfo));
        List<ContactNumberTrunk> deleteTrunkList = new ArrayList<>();
        deleteNumberMap.entrySet().forEach(stringListEntry -> {
                    if (!dbNumberTrunkMap.containsKey(stringListEntry.getKey())) {
                        return;
                    }
                    deleteTrunkList.add(dbNumberTrunkMap.get(stringListEntry.getKey()));
                }
        );
        // The stored rows, not new objects, are passed on, because their stored abstracts are what
        // was folded into the checksums.
        if (!deleteTrunkList.isEmpty()) {
            ContactNumberTrunkDb.deleteTrunkList(deleteTrunkList);
            deleteUpdateTrunkInfoDb(deleteTrunkList);
        }
    }

    /**
     * Removes the abstracts of deleted numbers from their trunk's checksum. A trunk whose checksum
     * equals the abstract being removed has no other contributor left, so its info row is deleted
     * instead of being set to an all-zero value. Trunk numbers with no stored info are skipped.
     */
    private static void deleteUpdateTrunkInfoDb(List<ContactNumberTrunk> deleteTrunkList) {
        if (CollectionHelper.isEmpty(deleteTrunkList)) {
            return;
        }
        Map<Long, List<ContactNumberTrunk>> trunkToRemoveTrunk =
                deleteTrunkList.stream().collect(Collectors.groupingBy(ContactNumberTrunk::getTrunkNumber));
        Map<Long, ContactTrunkInfo> trunkInfoDbList = ContactTrunkInfoDb.getAllTrunkInfo().stream()
                .collect(Collectors.toMap(ContactTrunkInfo::getTrunkNumber,
                        trunkInfo -> trunkInfo));
        List<ContactTrunkInfo> trunkInfoList = new ArrayList<>();
        List<ContactTrunkInfo> toUpdateTrunkInfoList = new ArrayList<>();
        trunkToRemoveTrunk.entrySet().forEach(trunkListEntry -> {
            if (!trunkInfoDbList.containsKey(trunkListEntry.getKey())) {
                return;
            }
            List<ContactNumberTrunk> removeTrunkList = trunkListEntry.getValue();
            ContactTrunkInfo contactTrunkInfo = trunkInfoDbList.get(trunkListEntry.getKey());
            int size = removeTrunkList.size() - 1;
            // For checksum A⊕B with A and B removed: removing A leaves B, then B equals the
            // checksum, so the trunk info is queued for deletion and the loop stops.
            for (ContactNumberTrunk removeTrunkInfo : removeTrunkList) {
                String originalCheckSum = contactTrunkInfo.getChecksum();
                if (removeTrunkInfo.getAbstractInfo().equals(originalCheckSum)) {
                    trunkInfoList.add(trunkInfoDbList.get(trunkListEntry.getKey()));
                    break;
                }
                //根据trunkNumber分片，进行abstractInfo异或更新trunk总的check_sum
                contactTrunkInfo.setChecksum(
                        StringUtils.hexStringsEor(originalCheckSum, removeTrunkInfo.getAbstractInfo()));
                // Reaching the last index means every abstract was XORed out without emptying the
                // trunk, so the reduced checksum is queued to be written back.
                if (removeTrunkList.indexOf(removeTrunkInfo) == size) {
                    toUpdateTrunkInfoList.add(contactTrunkInfo);
                }
            }
        });
        // Deletions and updates are written as separate batches.
        if (!trunkInfoList.isEmpty()) {
            ContactTrunkInfoDb.deleteTrunkInfoList(trunkInfoList);
        }
        if (!toUpdateTrunkInfoList.isEmpty()) {
            ContactTrunkInfoDb.addTrunkInfoList(toUpdateTrunkInfoList);
        }
    }

    /**
     * True only when a sync-status row exists, belongs to this device and has server full-sync
     * status 1. The AtomicBoolean lets the lambda set a result that the method returns afterwards.
     */
    public static boolean getFullSyncStatusIsOpen() {
        AtomicBoolean isOpen = new AtomicBoolean(false);
        ContactSyncStatusDb.getContactSyncStatus().ifPresent(contactSyncStatus -> {
            if (contactSyncStatus.getDeviceId().equals(ContactsConstants.DEVICE_ID)
                    && contactSyncStatus.getServerFullSyncStatus() == 1) {
                isOpen.set(true);
            }
        });
        Log.info(TAG, "full sync status is :" + isOpen.get());
        return isOpen.get();
    }

    /**
     * Counts rows of the system Contacts table by querying only the _ID column, and returns 0 when
     * the query yields no cursor.
     */
    public static int getNativeContactCount() {
        int contactsCount = 0;
        Cursor cursor = DbUtils.query(TAG, "query native contact count",
                        AppHolder.getInstance().getContext().getContentResolver(),
                        new DbUtils.QueryParam(ContactsContract.Contacts.CONTENT_URI,
                                new String[]{ContactsContract.Contacts._ID}, null, null, null))
                .orElse(null);
        if (cursor != null) {
            contactsCount = cursor.getCount();
        }
        // The cursor is closed after it is counted.
        CloseUtils.closeQuietly(cursor);
        return contactsCount;
    }

    /**
     * Reads the JSON string under the "result" key, parses it with Gson into a ResponseDetail and
     * copies its result list into a new list. A null bundle, empty string, failed parse or empty
     * result list all give an empty list.
     */
    public static List<ResponseDetail.ResponseItem> handleResult(Bundle extra) {
        List<ResponseDetail.ResponseItem> responseItemList = new ArrayList<>();
        if (extra == null) {
            Log.info(TAG, "extra is null");
            return responseItemList;
        }
        String result = extra.getString("result");
        if (TextUtils.isEmpty(result)) {
            return responseItemList;
        }
        ResponseDetail detail = GsonUtils.parseObject(result, ResponseDetail.class);
        if (detail == null) {
            Log.info(TAG, "detail is null");
            return responseItemList;
        }
        if (CollectionHelper.isEmpty(detail.getResultList())) {
            Log.info(TAG, "responseItemList is null");
            return responseItemList;
        }
        responseItemList.addAll(detail.getResultList());
        return responseItemList;
    }

    /**
     * Same check as getFullSyncStatusIsOpen, but on the sync switch status, and without logging.
     */
    public static boolean isUploadNickNameFlag() {
        AtomicBoolean isOpen = new AtomicBoolean(false);
        ContactSyncStatusDb.getContactSyncStatus().ifPresent(contactSyncStatus -> {
            if (contactSyncStatus.getDeviceId().equals(ContactsConstants.DEVICE_ID)
                    && contactSyncStatus.getSyncSwitchStatus() == 1) {
                isOpen.set(true);
            }
        });
        return isOpen.get();
    }

    /**
     * Builds one delete entry per distinct phone number, taking the account id from the first row
     * in the group and the index from the number's chunk number.
     */
    public static List<ContactDeleteData> rebuildDeleteList(List<ContactMirror> contactMirrorList) {
        List<ContactDeleteData> contactDeleteDataList = new ArrayList<>();
        if (CollectionHelper.isEmpty(contactMirrorList)) {
            Log.error(TAG, "rebuild delete data is empty");
            return contactDeleteDataList;
        }
        Map<String, List<ContactMirror>> mapByNumber =
                contactMirrorList.stream().collect(Collectors.groupingBy(ContactMirror::getPhoneNumber));
        mapByNumber.entrySet().forEach(phoneNumberEntry -> {
            ContactDeleteData deleteDataItem = new ContactDeleteData();
            deleteDataItem.setAccountId(phoneNumberEntry.getValue().get(0).getAccountId());
            deleteDataItem.setPhoneNumber(phoneNumberEntry.getKey());
            deleteDataItem.setIndex(StringUtils.getChunkNumber(phoneNumberEntry.getKey()));
            contactDeleteDataList.add(deleteDataItem);
        });
        return contactDeleteDataList;
    }

    /**
     * Applies a server response to the local mirror table: every local row whose phone number
     * appears in the response is collected, then deleted when deleteFlag is set or otherwise
     * marked as synced. The response list must be non-null, because isEmpty is called on it
     * directly.
     */
    public static void updateContactData(List<ResponseDetail.ResponseItem> responseItemList, boolean deleteFlag) {
        if (responseItemList.isEmpty()) {
            Log.info(TAG, "invalid data from result list");
            return;
        }
        List<ContactMirror> resultSuccessList = new ArrayList<>();
        List<ContactMirror> dbContactList = ContactMirrorDb.queryAllContactsData();
        if (CollectionHelper.isEmpty(dbContactList)) {
            Log.info(TAG, " local data is empty");
            return;
        }
        Map<String, List<ContactMirror>> mapDbContactList =
                dbContactList.stream()
                        .collect(Collectors.groupingBy(ContactMirror::getPhoneNumber));
        // Holds the response list's monitor while iterating, which excludes other code that
        // synchronizes on the same list object.
        synchronized (responseItemList) {
            responseItemList.forEach(resultData -> {
                if (mapDbContactList.containsKey(resultData.getPhoneNumber())) {
                    resultSuccessList.addAll(Objects.requireNonNull(mapDbContactList.get(resultData.getPhoneNumber())));
                }
            });
        }
        if (resultSuccessList.isEmpty()) {
            return;
        }
        // Deleting is used when the response answers delete requests; the rows leave the mirror
        // table.
        if (deleteFlag) {
            ContactMirrorDb.deleteList(resultSuccessList);
        } else {
            //根据返回值修改ContactMirror表指定字段
            resultSuccessList.forEach(update -> {
                update.setOperationType(0);
                update.setLastModifyTime(null);
            });
            ContactMirrorDb.addContactMirrorBatch(resultSuccessList);
        }
    }
}
