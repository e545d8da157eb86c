/*
 * Compares Meetime contacts found in the contacts provider with the snapshot cached in
 * DbContactSyncInfo, then pushes the differences into local digest tables and, unless
 * correctSwitchStatus is set, to the server. getMeetContactInfo queries the provider.
 * findChangeData groups both sides by phone number, turns each group into a comparable string, and
 * splits the numbers into changed, deleted and added sets. The three sets are disjoint, so
 * updateContactInfo, deleteContactInfo and addContactInfo each touch different numbers. Each path
 * keeps three things in step: the per-number digest in DbNumberTrunk, the per-chunk checksum in
 * DbTrunkInfo, and the DbContactSyncInfo cache that the next comparison reads.
 */
package com.huawei.hicontacts.meetime.upload;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.hicontacts.utils.CloseUtils;
import com.huawei.contacts.standardlib.util.DbUtils;
import com.huawei.hicontacts.meetime.synchronize.common.StringUtils;
import com.huawei.hicontacts.meetime.upload.db.DbContactSyncInfo;
import com.huawei.hicontacts.meetime.upload.db.DbNumberTrunk;
import com.huawei.hicontacts.meetime.upload.db.DbTrunkInfo;
import com.huawei.hicontacts.meetime.upload.model.ContactSyncInfo;
import com.huawei.hicontacts.meetime.upload.model.NumberTrunk;
import com.huawei.hicontacts.meetime.upload.model.TrunkInfo;
import com.huawei.hicontacts.meetime.upload.request.ContactsDelRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class UploadChangeDataManager {
    private static final String TAG = "UploadChangeDataManager";
    private static final String EQUAL_TO = "= ?";
    private static final String AND = " and ";
    private static final String ACCOUNT_TYPE = "account_type";
    private static final String MIMETYPE = "mimetype";
    private static final String HICALL_MIME_TYPE = "vnd.huawei.cursor.item/hicall_device";

    // meetime账号类型
    private static final String HICALL_ACCOUNT_TYPE = "com.huawei.meetime.account";

    private UploadChangeDataManager() {
    }

    /**
     * Holder idiom: the instance is built when UploadChangeDataManagerInner is first loaded, so
     * every call returns the same object.
     */
    public static synchronized UploadChangeDataManager getInstance() {
        return UploadChangeDataManagerInner.UPLOAD_CHANGE_DATA_MANAGER;
    }

    // 获取Meet time联系人信息
    public void getMeetContactInfo() {
        // 查询meetime账号ContactId
        String[] projection = {"data10", "hw_account_id", "contact_id", "display_name"};
        ContentResolver resolver = AppHolder.getInstance().getContext().getContentResolver();

        // The selection resolves to "account_type= ? and mimetype= ?", and the two arguments are
        // bound in that order; an empty Optional from DbUtils becomes a null cursor passed on to
        // reBuildContactData.
        Cursor cursor = DbUtils.<Cursor>query(TAG, "getMeetContactInfo cursor", resolver,
            new DbUtils.QueryParam(ContactsContract.Data.CONTENT_URI, projection,
                buildMeeTimeContactSelection(), selectionMeeTimeContactsArgs(), null)).orElse(null);
        List<ContactSyncInfo> contactSyncInfos = reBuildContactData(cursor);
        LogUtils.info("HiCallContactsSync", TAG + " data db meet time contact size is = "
            + contactSyncInfos.size());
        findChangeData(contactSyncInfos);
        CloseUtils.closeQuietly(cursor);
    }

    private List<ContactSyncInfo> reBuildContactData(Cursor cursor) {
        return ContactsUtils.reBuildContactData(cursor);
    }

    private String[] selectionMeeTimeContactsArgs() {
        return new String[] {HICALL_ACCOUNT_TYPE, HICALL_MIME_TYPE};
    }

    private static String buildMeeTimeContactSelection() {
        return ACCOUNT_TYPE + EQUAL_TO + AND + MIMETYPE + EQUAL_TO;
    }

    /**
     * Phone numbers are the keys on both sides, and both lists go through the same grouping and
     * string building, so their values can be compared directly.
     */
    private void findChangeData(List<ContactSyncInfo> dataDbContactsInfo) {
        // 获取云侧联系人信息
        List<ContactSyncInfo> cloudContactsInfo = DbContactSyncInfo.queryAllContactsData();
        LogUtils.info("HiCallContactsSync", TAG + " cloud meeTime contact size is = "
            + cloudContactsInfo.size());

        // 构造云侧与db侧源数据
        List<UploadContactInfo> cloudUploadContactList = buildContactUploadList(cloudContactsInfo);
        List<UploadContactInfo> dbUploadContactList = buildContactUploadList(dataDbContactsInfo);
        // Each value is the item ids and names concatenated, and a number counts as unchanged only
        // if both strings match; e.g. items (12,"Ann"),(15,"Bo") give "12Ann15Bo", and renaming
        // Bo, adding an item or reordering them changes it.
        Map<String, String> cloudContactsInfoMap = buildContactMap(cloudUploadContactList);
        Map<String, String> dbContactsInfoMap = buildContactMap(dbUploadContactList);

        List<String> deletedContactsList = new ArrayList<>();
        List<String> changeDoneContactsList = new ArrayList<>();
        List<String> hasAddList = new ArrayList<>();

        // 找出删除的号码
        for (Map.Entry<String, String> entry : cloudContactsInfoMap.entrySet()) {
            // A number that is in the cache but gone from the provider is a deletion; a number on
            // both sides whose strings differ is a change.
            if (!dbContactsInfoMap.containsKey(entry.getKey())) {
                deletedContactsList.add(entry.getKey());
            } else {
                // 得到变化的缓存信息
                if (!TextUtils.equals(entry.getValue(), dbContactsInfoMap.get(entry.getKey()))) {
                    changeDoneContactsList.add(entry.getKey());
                }
            }
        }

        // 找出新增的号码
        for (Map.Entry<String, String> entry : dbContactsInfoMap.entrySet()) {
            // A number that is only in the provider is an addition, so the three lists never share
            // a number.
            if (!cloudContactsInfoMap.containsKey(entry.getKey())) {
                hasAddList.add(entry.getKey());
            }
        }

        // 更新数据
        updateContactInfo(dbUploadContactList, changeDoneContactsList);

        // 删除数据
        deleteContactInfo(deletedContactsList);

        // 新增数据
        addContactInfo(dbUploadContactList, hasAddList);
    }

    /**
     * Only the provider-side entries whose numbers are in changeDoneContactsList are processed;
     * each gets a fresh chunk and digest, its stored digest and chunk checksum are swapped, its
     * cache rows are replaced, and a batch modify request follows.
     */
    private void updateContactInfo(List<UploadContactInfo> contactInfoList,
                                   List<String> changeDoneContactsList) {
        if (CollectionHelper.isEmpty(changeDoneContactsList)
            || CollectionHelper.isEmpty(contactInfoList)) {
            LogUtils.error("HiCallContactsSync", TAG + " updateContactInfo data is empty");
            return;
        }
        List<UploadContactInfo> uploadContactInfos = getUploadContactInfo(contactInfoList,
            changeDoneContactsList);
        if (CollectionHelper.isEmpty(uploadContactInfos)) {
            LogUtils.info("HiCallContactsSync", TAG + " changeUpdateContactInfoList size is empty");
            return;
        }
        LogUtils.info("HiCallContactsSync",
            TAG + " changeUpdateContactInfoList size = " + uploadContactInfos.size());

        uploadContactInfos.forEach(uploadContactInfo -> {
            // 生成分块号
            long index = Utils.getChunkNumber(uploadContactInfo.getPhoneNumber());
            // The index must be set before calcAbstractInfo because the digest string includes it.
            uploadContactInfo.setIndex(index);

            // 计算摘要
            uploadContactInfo.calcAbstractInfo();

            // 更新本地的数据
            NumberTrunk newNumberTrunk = DbNumberTrunk.getPhoneNumberTrunk(
                uploadContactInfo.getPhoneNumber());
            // The old digest has to be read before it is overwritten, since the checksum step
            // below needs it to remove this number's previous share.
            String oldAbstractInfo = newNumberTrunk.getAbstractInfo();
            newNumberTrunk.setAbstractInfo(uploadContactInfo.getAbstractInfo());
            // The trunk row keeps its stored chunk number; only its digest is replaced.
            DbNumberTrunk.update(newNumberTrunk);

            // 重新计算云侧信息
            TrunkInfo trunkInfo = DbTrunkInfo.queryTrunkInfo(newNumberTrunk.getTrunkNumber());
            // The trunk checksum is the XOR of its members' digests. This XORs the old digest out
            // of the existing checksum and then XORs the new digest in.
            trunkInfo.setChecksum(
                StringUtils.hexStringsEor(
                    StringUtils.hexStringsEor(trunkInfo.getChecksum(), oldAbstractInfo),
                    uploadContactInfo.getAbstractInfo()));
            DbTrunkInfo.addTrunkInfo(trunkInfo);

            // 更新缓存
            DbContactSyncInfo.deleteContactDataByPhoneNumber(uploadContactInfo.getPhoneNumber());
        });

        // 更新缓存
        List<ContactSyncInfo> changeContactSyncInfoList = new ArrayList<>();
        // This rebuilds one cache row per contact item from the current provider data for every
        // changed number.
        rebuildContactSyncInfoList(uploadContactInfos, changeContactSyncInfoList);
        LogUtils.info("HiCallContactsSync", TAG + " changeContactSyncInfoList size = "
            + changeContactSyncInfoList.size());
        // 需要进行更新缓存操作的结果
        DbContactSyncInfo.updateBatch(changeContactSyncInfoList);

        // When correctSwitchStatus is true, the local tables are still updated but no request is
        // sent.
        if (!TaskManager.getInstance().correctSwitchStatus.get()) {
            // 批量发送修改联系人请求
            DispatchRequestUtils.batchModify(uploadContactInfos);
        }
    }

    /**
     * For each vanished number, this removes its trunk row, takes its digest out of the chunk
     * checksum, drops its cache rows, and collects account, number and chunk for one batch delete
     * request.
     */
    private void deleteContactInfo(List<String> deletedContactsList) {
        if (CollectionHelper.isEmpty(deletedContactsList)) {
            LogUtils.error("HiCallContactsSync", TAG + " deleteContactInfo data is empty");
            return;
        }
        List<ContactsDelRequest.DelContactInfo> delInfoList = new ArrayList<>();
        for (String phoneNumber : deletedContactsList) {
            // 发送数据同步请求
            NumberTrunk numberTrunk = DbNumberTrunk.getPhoneNumberTrunk(phoneNumber);

            // 删除分块
            DbNumberTrunk.delete(numberTrunk);
            // numberTrunk is still an in-memory object after the row is deleted, so its chunk
            // number and digest remain readable.
            TrunkInfo trunkInfo = DbTrunkInfo.queryTrunkInfo(numberTrunk.getTrunkNumber());
            // Applying hexStringsEor with the stored digest removes this number's share from the
            // chunk checksum, the same step the update path uses for an old digest.
            trunkInfo.setChecksum(
                StringUtils.hexStringsEor(trunkInfo.getChecksum(), numberTrunk.getAbstractInfo()));
            DbTrunkInfo.addTrunkInfo(trunkInfo);

            // 新增删除联系人组装数据实体信息
            ContactsDelRequest.DelContactInfo delRequestStore
                = new ContactsDelRequest.DelContactInfo();
            delRequestStore.setAccountId(numberTrunk.getHwAccountId());
            delRequestStore.setPhoneNumber(numberTrunk.getPhoneNumber());
            delRequestStore.setIndex(numberTrunk.getTrunkNumber());
            delInfoList.add(delRequestStore);

            // 删除缓存
            DbContactSyncInfo.deleteContactDataByPhoneNumber(phoneNumber);
        }
        LogUtils.info("HiCallContactsSync", TAG + " delInfoList size = " + delInfoList.size());
        // 批量发送删除联系人请求
        if (!TaskManager.getInstance().correctSwitchStatus.get()) {
            DispatchRequestUtils.batchDeleteContacts(delInfoList);
        }
    }

    /**
     * Each new number gets a chunk and a digest, a new NumberTrunk row, and its digest folded into
     * the chunk checksum; cache rows are then added and a batch upload request is sent.
     */
    private void addContactInfo(List<UploadContactInfo> contactInfoList,
                                List<String> hasAddList) {
        if (CollectionHelper.isEmpty(hasAddList) || CollectionHelper.isEmpty(contactInfoList)) {
            LogUtils.error("HiCallContactsSync", TAG + " addContactInfo data is empty");
            return;
        }
        List<UploadContactInfo> hasAddContactList = getUploadContactInfo(contactInfoList,
            hasAddList);
        LogUtils.info("HiCallContactsSync", TAG + " hasAddContactList size = "
             + hasAddContactList.size());
        hasAddContactList.forEach(uploadContactInfo -> {
            // 生成分块号
            long index = Utils.getChunkNumber(uploadContactInfo.getPhoneNumber());
            uploadContactInfo.setIndex(index);

            // 计算摘要
            uploadContactInfo.calcAbstractInfo();

            // 入库并更新云侧摘要
            NumberTrunk numberTrunk = new NumberTrunk();
            numberTrunk.setPhoneNumber(uploadContactInfo.getPhoneNumber());
            numberTrunk.setTrunkNumber(uploadContactInfo.getIndex());
            numberTrunk.setAbstractInfo(uploadContactInfo.getAbstractInfo());
            numberTrunk.setHwAccountId(uploadContactInfo.getAccountId());
            DbNumberTrunk.addPhoneNumberTrunk(numberTrunk);

            // 同时也要更新云侧的摘要 trunkInfo
            TrunkInfo trunkInfo = DbTrunkInfo.queryTrunkInfo(numberTrunk.getTrunkNumber());
            // A chunk with no stored checksum starts from this number's digest alone; otherwise
            // the digest is combined into the existing value.
            if (trunkInfo == null) {
                trunkInfo = new TrunkInfo();
                trunkInfo.setTrunkNumber(numberTrunk.getTrunkNumber());
                trunkInfo.setChecksum(numberTrunk.getAbstractInfo());
                DbTrunkInfo.addTrunkInfo(trunkInfo);
            } else {
                // 获取服务端查询和数据库查询的两种哈希值的异或结果
                trunkInfo.setChecksum(
                    StringUtils.hexStringsEor(trunkInfo.getChecksum(),
                        numberTrunk.getAbstractInfo()));
                DbTrunkInfo.addTrunkInfo(trunkInfo);
            }
        });

        // 更新cache
        List<ContactSyncInfo> contactSyncInfoList = new ArrayList<>();
        rebuildContactSyncInfoList(hasAddContactList, contactSyncInfoList);
        LogUtils.info("HiCallContactsSync", TAG + " contactSyncInfoList size = "
            + contactSyncInfoList.size());
        // These numbers had no cache rows before, since they were absent from the cached snapshot.
        DbContactSyncInfo.addSyncInfoBatch(contactSyncInfoList);
        LogUtils.info("HiCallContactsSync", TAG + " hasAddContactList size = "
            + hasAddContactList.size());

        // batchUpload receives false as its second argument; the local tables are written either
        // way.
        if (!TaskManager.getInstance().correctSwitchStatus.get()) {
            // 批量发送新增联系人请求
            DispatchRequestUtils.batchUpload(hasAddContactList, false);
        }
    }

    /**
     * Flattens each entry back into one ContactSyncInfo per contact item, all sharing the entry's
     * number and account, and appends them to the caller's list; e.g. a number with two items
     * yields two rows.
     */
    private void rebuildContactSyncInfoList(List<UploadContactInfo> hasAddContactList,
                                            List<ContactSyncInfo> contactSyncInfoList) {
        if (CollectionHelper.isEmpty(hasAddContactList)) {
            LogUtils.info("HiCallContactsSync", TAG
                + " rebuildContactSyncInfoList uploadContactInfoList is empty");
            return;
        }
        for (UploadContactInfo uploadContactInfo : hasAddContactList) {
            for (UploadContactInfo.ContactItem contactItem : uploadContactInfo
                .getPhoneInfoList()) {
                ContactSyncInfo contactSyncInfo = new ContactSyncInfo();
                contactSyncInfo.setAccountId(uploadContactInfo.getAccountId());
                contactSyncInfo.setPhoneNumber(uploadContactInfo.getPhoneNumber());
                contactSyncInfo.setContactId(contactItem.getContactId());
                contactSyncInfo.setNickName(contactItem.getNickName());
                contactSyncInfoList.add(contactSyncInfo);
            }
        }
    }

    /**
     * Returns the entries whose numbers appear in phoneNumberList, in that list's order; because
     * buildContactUploadList makes numbers distinct, each number matches at most one entry.
     */
    private List<UploadContactInfo> getUploadContactInfo(List<UploadContactInfo> uploadContactInfoList,
                                                         List<String> phoneNumberList) {
        List<UploadContactInfo> phoneInfoList = new ArrayList<>();
        if (CollectionHelper.isEmpty(uploadContactInfoList)
            || CollectionHelper.isEmpty(phoneNumberList)) {
            LogUtils.info("HiCallContactsSync", TAG + " getUploadContactInfo data is empty");
            return phoneInfoList;
        }
        phoneNumberList.forEach(phoneNumber -> uploadContactInfoList.forEach(
            uploadContactInfo -> {
                if (phoneNumber.equals(uploadContactInfo.getPhoneNumber())) {
                    phoneInfoList.add(uploadContactInfo);
                }
            }));

        return phoneInfoList;
    }

    private Map<String, String> buildContactMap(List<UploadContactInfo> uploadContactInfoList) {
        Map<String, String> map = new HashMap<>();
        if (CollectionHelper.isEmpty(uploadContactInfoList)) {
            LogUtils.info("HiCallContactsSync", TAG + " buildContactMap uploadContactInfoList is empty");
            return map;
        }
        uploadContactInfoList.forEach(uploadContactInfo -> {
            // Items are appended in list order with no separator between them, and a null name
            // appends the text "null".
            StringBuffer buffer = new StringBuffer();
            uploadContactInfo.getPhoneInfoList().forEach(phoneInfo -> {
                buffer.append(phoneInfo.getContactId());
                buffer.append(phoneInfo.getNickName());
            });
            map.put(uploadContactInfo.getPhoneNumber(), buffer.toString());
        });
        return map;
    }

    /**
     * Groups rows by phone number: distinct keeps first-occurrence order, each group collects
     * every matching row's id and name, and accountId ends up as that of the last matching row.
     * E.g. rows (555, id 1, "A"), (777, id 2, "B"), (555, id 3, "C") give 555 with [1 A, 3 C] and
     * 777 with [2 B].
     */
    private List<UploadContactInfo> buildContactUploadList(List<ContactSyncInfo> contactsInfo) {
        List<UploadContactInfo> uploadContactInfos = new ArrayList<>();
        if (CollectionHelper.isEmpty(contactsInfo)) {
            LogUtils.info("HiCallContactsSync", TAG + " buildContactUploadList contactSyncInfoList is empty");
            return uploadContactInfos;
        }

        List<String> phoneNumberList = contactsInfo.stream().map(ContactSyncInfo::getPhoneNumber)
            .distinct().collect(Collectors.toList());
        phoneNumberList.forEach(phoneNumber -> {
            UploadContactInfo uploadContactInfo = new UploadContactInfo();
            uploadContactInfo.setPhoneNumber(phoneNumber);
            List<UploadContactInfo.ContactItem> contactItems = new ArrayList<>();
            contactsInfo.forEach(contactSyncInfo -> {
                if (TextUtils.equals(phoneNumber, contactSyncInfo.getPhoneNumber())) {
                    uploadContactInfo.setAccountId(contactSyncInfo.getAccountId());
                    String contactName = contactSyncInfo.getNickName();
                    contactItems.add(new UploadContactInfo.ContactItem(
                        contactSyncInfo.getContactId(), contactName));
                }
            });

            uploadContactInfo.setPhoneInfoList(contactItems);
            uploadContactInfos.add(uploadContactInfo);
        });
        return uploadContactInfos;
    }

    public static class UploadChangeDataManagerInner {
        static final UploadChangeDataManager UPLOAD_CHANGE_DATA_MANAGER
            = new UploadChangeDataManager();

        private UploadChangeDataManagerInner() {
        }
    }
}
