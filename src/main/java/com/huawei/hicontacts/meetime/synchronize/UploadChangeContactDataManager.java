package com.huawei.hicontacts.meetime.synchronize;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.utils.CloseUtils;
import com.huawei.contacts.standardlib.util.DbUtils;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicontacts.HiCallOverSeaHelper;
import com.huawei.hicontacts.meetime.casskit.TrsConfigHelper;
import com.huawei.hicontacts.meetime.synchronize.common.ContactCommonUtils;
import com.huawei.hicontacts.meetime.synchronize.common.ContactsConstants;
import com.huawei.hicontacts.meetime.synchronize.db.ContactMirrorDb;
import com.huawei.hicontacts.meetime.synchronize.model.ContactMirror;
import com.huawei.meetime.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Collectors;

public class UploadChangeContactDataManager {


    private static final String TAG = "ContactsSyncNew_" + UploadChangeContactDataManager.class.getSimpleName();

    private static final int COLUMN_INDEX_ZERO_NUM = 0;
    private static final int COLUMN_INDEX_ONE_NUM = 1;
    private static final int COLUMN_INDEX_TWO_NUM = 2;
    private static final int COLUMN_INDEX_THREE_NUM = 3;
    private static final int COLUMN_INDEX_FOUR_NUM = 4;

    private static final String SELECT = "select ";
    private static final String FROM = " from";
    private static final String DATA_DB = " view_data";
    private static final String NOT_IN = " not in ";
    private static final String SELECT_RESULT = "data4 || " + ContactsContract.RawContacts.CONTACT_ID;
    private static final String SELECT_REPLACE_RESULT =
            "replace(" + ContactsContract.Data.DATA10 + ",'Custom:','') || "
                    + ContactsContract.RawContacts.CONTACT_ID;
    private static final String EQUAL_TO = "= ?";
    private static final String AND = " and ";
    private static final String WHERE = " where ";
    private static final String MIMETYPE = "mimetype";
    private static final String ACCOUNT_TYPE = "account_type";
    private static final String CONTACT_ACCOUNT_TYPE = "com.android.huawei.phone";
    private static final String HICALL_ACCOUNT_TYPE = "com.huawei.meetime.account";
    private static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/phone_v2";
    private static final String HICALL_MIME_TYPE = "vnd.huawei.cursor.item/hicall_device";
    private static final String SELECTION_CRITERIA =
            MIMETYPE + EQUAL_TO + AND
                    + ACCOUNT_TYPE + EQUAL_TO;
    private static final int CURSOR_COUNT_ZERO_MUM = 0;


    private static final String[] PROJECTION = {
            ContactsContract.RawContacts.CONTACT_ID,
            ContactsContract.Data.RAW_CONTACT_ID,
            ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER,
            "hw_account_id",

    };
    private static final String[] MEETIME_PROJECTION = {
            ContactsContract.RawContacts.CONTACT_ID,
            ContactsContract.Data.RAW_CONTACT_ID,
            ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.Data.DATA10,
            "hw_account_id",
    };

    private UploadChangeContactDataManager() {
    }

    /**
     * 获取单例对象
     *
     * @return 单例对象
     */
    public synchronized static UploadChangeContactDataManager getInstance() {
        return UploadChangeDataManagerInner.UPLOAD_CHANGE_DATA_MANAGER;
    }

    /**
     * 获取联系人
     *
     * @param isSyncContactName        为true时由第二个参数决定是否同步联系人名字，否则读取联系人名字的同步开关；
     *                                 同时决定更新时是否沿用镜像数据的操作类型
     * @param isNeedJudgeSyncContactName 第一个参数为true时，是否同步联系人名字
     */
    public void getContactInfo(boolean isSyncContactName,
                               boolean isNeedJudgeSyncContactName) {
        String deviceCommunicationID =
                SharedPreferencesUtils.getDeviceCommunicationID(AppHolder.getInstance().getContext());
        TrsConfigHelper trsConfigHelper =
                new TrsConfigHelper(deviceCommunicationID,
                        CaasServicePoolAdapter.getInstance().getRegisterService());
        // Whether to read the phone account comes from the TRS configuration, keyed by this
        // device's communication ID.
        boolean isAllContactUpload = trsConfigHelper.getIsSupportUploadAllContact();
        Log.info(TAG, " isAllContactUpload :" + isAllContactUpload);
        ContentResolver contentResolver = AppHolder.getInstance().getContext().getContentResolver();
        Cursor hiCallContactCursor = DbUtils.query(TAG, "query meetime contact", contentResolver,
                new DbUtils.QueryParam(ContactsContract.Data.CONTENT_URI, MEETIME_PROJECTION,
                        buildMeeTimeContactSelection(), selectionMeeTimeContactsArgs(),
                        null)).orElse(null);
        List<ContactMirror> contactList = reBuildContactData(hiCallContactCursor, isSyncContactName,
                isNeedJudgeSyncContactName);
        // All-contact upload also takes phone-account numbers that have no matching MeeTime row.
        // Both result lists are merged before comparing with the mirror.
        if (isAllContactUpload) {
            Cursor contactCursor = DbUtils.query(TAG, "query all contact", contentResolver,
                    new DbUtils.QueryParam(ContactsContract.Data.CONTENT_URI, PROJECTION,
                            selection(), contactsArgs(), null)).orElse(null);
            contactList.addAll(
                    reBuildContactData(contactCursor, isSyncContactName, isNeedJudgeSyncContactName));
            CloseUtils.closeQuietly(contactCursor);
        }
        Log.info(TAG, " local data db contact size is = " + contactList.size());
        findChangeData(contactList, isSyncContactName);
        // The MeeTime cursor is closed only after findChangeData returns. An exception thrown
        // earlier leaves it open.
        CloseUtils.closeQuietly(hiCallContactCursor);
    }

    /**
     * 构建查询条件语句
     */
    private static String selection() {
        // 查询手机账户联系人（排除号码和联系人ID已作为畅连联系人存在的数据）
        return "(("
                + SELECTION_CRITERIA
                + ")"
                + AND
                + "("
                + SELECT_RESULT
                + NOT_IN
                + "("
                + SELECT
                + SELECT_REPLACE_RESULT
                + FROM
                + DATA_DB
                + WHERE
                + SELECTION_CRITERIA
                + ")))";
    }

    /**
     * 构建查询条件参数
     */
    private static String[] contactsArgs() {
        return new String[]{
                CONTENT_ITEM_TYPE, CONTACT_ACCOUNT_TYPE,
                HICALL_MIME_TYPE, HICALL_ACCOUNT_TYPE
        };
    }

    /**
     * 构建畅连联系人查询条件语句
     */
    private static String buildMeeTimeContactSelection() {
        return SELECTION_CRITERIA;
    }

    /**
     * 构建畅连联系人查询条件参数
     */
    private String[] selectionMeeTimeContactsArgs() {
        return new String[]{
                HICALL_MIME_TYPE, HICALL_ACCOUNT_TYPE
        };
    }

    /**
     * 镜像库存在，本地不存在的数据删除
     * 本地存在，镜像库不存在的数据增加
     * 两边都存在时，联系人ID和昵称都相等则不做任何操作，否则更新
     */
    private void findChangeData(List<ContactMirror> contactInfoList, boolean isSyncContactName) {
        // 查询镜像数据库中存在的联系人信息list
        List<ContactMirror> contactMirrorList = ContactMirrorDb.queryAllContactsData();
        Log.info(TAG, " localContactList contact size is = " + contactInfoList.size());
        Log.info(TAG, " cloudContactMirrorList db contact size is = " + contactMirrorList.size());
        // 以phoneNumber分组
        Map<String, List<ContactMirror>> localContactInfoMap =
                contactInfoList.stream().collect(Collectors.groupingBy(ContactMirror::getPhoneNumber));
        Map<String, List<ContactMirror>> cloudMirrorContactInfoMap =
                contactMirrorList.stream().collect(Collectors.groupingBy(ContactMirror::getPhoneNumber));

        Log.info(TAG, " localContactInfoMap size = " + localContactInfoMap.size());
        Log.info(TAG, " cloudMirrorContactInfoMap size = " + cloudMirrorContactInfoMap.size());
        List<String> deletePhoneNumberList = new ArrayList<>();
        List<String> updatePhoneNumberList = new ArrayList<>();

        // 遍历镜像数据库中存在的联系人
        cloudMirrorContactInfoMap.entrySet().forEach(cloudMirrorContact -> {
            // 查看本地联系人中是否有镜像库的数据，没有，记录deletePhoneNumberList
            if (!localContactInfoMap.containsKey(cloudMirrorContact.getKey())) {
                deletePhoneNumberList.add(cloudMirrorContact.getKey());
            } else if (!TextUtils.equals(getPhoneNumberInfo(cloudMirrorContact.getValue()),
                    getPhoneNumberInfo(
                            localContactInfoMap.get(cloudMirrorContact.getKey())))) {
                updatePhoneNumberList.add(cloudMirrorContact.getKey());
            }
        });

        List<String> addPhoneNumberList = new ArrayList<>();
        // 遍历联系人数据库中的数据，查看镜像库是否有
        localContactInfoMap.entrySet().forEach(localContact -> {
            if (!cloudMirrorContactInfoMap.containsKey(localContact.getKey())) {
                addPhoneNumberList.add(localContact.getKey());
            }
        });
        // 修改修改的联系人信息
        updateContactInfo(localContactInfoMap, cloudMirrorContactInfoMap,
                updatePhoneNumberList, isSyncContactName);
        // 删除删除的联系人信息
        deleteContactInfo(cloudMirrorContactInfoMap, deletePhoneNumberList);
        // 添加添加的联系人信息
        addContactInfo(localContactInfoMap, addPhoneNumberList);
    }

    /**
     * Builds a fingerprint of every contact that shares one phone number. Both sides are sorted by
     * contact ID descending so that equal sets compare equal. For example, contacts 7 "Ann" and 3
     * (no nickname) give "7Ann3". A contact whose nickname was not read adds only its ID, so
     * toggling name sync changes the fingerprint and makes the number count as updated.
     */
    private String getPhoneNumberInfo(List<ContactMirror> phoneContactMirrorList) {
        // 按联系人ID逆序排列，保证本地和镜像数据拼接的顺序一致
        List<ContactMirror> sortPhoneContactList = phoneContactMirrorList.stream()
                .sorted(Comparator.comparing(ContactMirror::getContactId,
                        Comparator.reverseOrder()))
                .collect(Collectors.toList());
        StringBuffer ids = new StringBuffer();
        sortPhoneContactList.forEach(sortPhoneContact -> {
            ids.append(sortPhoneContact.getContactId());
            // 把昵称加上
            if (!TextUtils.isEmpty(sortPhoneContact.getNickName())) {
                ids.append(sortPhoneContact.getNickName());
            }
        });
        return ids.toString();
    }

    private void addContactInfo(Map<String, List<ContactMirror>> localContactInfoMap,
                                List<String> addPhoneNumberList) {
        if (CollectionHelper.isEmpty(localContactInfoMap) || CollectionHelper.isEmpty(
                addPhoneNumberList)) {
            Log.info(TAG, " localContactInfoMap data is empty");
            return;
        }
        List<ContactMirror> addContactList = getUploadContactInfo(localContactInfoMap, addPhoneNumberList);
        if (CollectionHelper.isEmpty(addContactList)) {
            Log.info(TAG, " hasAddContactList data is empty");
            return;
        }
        // 重置联系人的操作类型
        Log.info(TAG, " addContactList size = " + addContactList.size());
        addContactList.forEach(addContact -> {
            // Newly seen numbers are marked operation 1 and stamped with the current time before
            // being written.
            addContact.setOperationType(1);
            addContact.setLastModifyTime(System.currentTimeMillis());
        });

        // 更新镜像数据库和Trunk库
        ContactMirrorDb.addContactMirrorBatch(addContactList);
        ContactCommonUtils.changeMirrorDataUpdateTrunkDb(addContactList);
    }

    private void deleteContactInfo(Map<String, List<ContactMirror>> cloudMirrorContactInfoMap,
                                   List<String> dePhoneNumberList) {
        if (CollectionHelper.isEmpty(cloudMirrorContactInfoMap) || CollectionHelper.isEmpty(
                dePhoneNumberList)) {
            Log.info(TAG, " deleteContactInfo dePhoneNumberList data is empty");
            return;
        }
        List<ContactMirror> deleteContactMirrorList = getUploadContactInfo(cloudMirrorContactInfoMap, dePhoneNumberList);
        if (CollectionHelper.isEmpty(deleteContactMirrorList)) {
            Log.info(TAG, " deleteContactInfo deleteList data is empty");
            return;
        }
        Log.info(TAG, " deleteContactInfo hadDeleteContactList size = " +
                deleteContactMirrorList.size());
        // 更新联系人的操作类型
        deleteContactMirrorList.forEach(deleteContactMirror -> {
            // Deleted numbers are not removed from the mirror; they are written back with
            // operation 2 so the deletion can be propagated through the trunk database.
            deleteContactMirror.setOperationType(2);
            deleteContactMirror.setLastModifyTime(System.currentTimeMillis());
        });

        // 更新镜像数据库和Trunk库
        ContactMirrorDb.addContactMirrorBatch(deleteContactMirrorList);
        ContactCommonUtils.deleteUpdateTrunkDb(deleteContactMirrorList);
    }

    /**
     * Nested loops, so the cost is local size times mirror size per number. If several mirror rows
     * match, the last one wins.
     */
    private void syncContactStatus(List<ContactMirror> localAllContact,
                                   List<ContactMirror> cloudAllContact) {
        localAllContact.forEach(localContact -> {
            cloudAllContact.forEach(cloudContact -> {
                // 同步联系人的操作类型
                if (localContact.getContactId().equals(cloudContact.getContactId())
                        && localContact.getPhoneNumber().equals(cloudContact.getPhoneNumber())) {
                    localContact.setOperationType(cloudContact.getOperationType());
                    localContact.setLastModifyTime(cloudContact.getLastModifyTime());
                }
            });
        });
    }

    /**
     * Collects, in list order, every row grouped under each listed number. Numbers missing from
     * the map are skipped, so the result can be empty.
     */
    private List<ContactMirror> getUploadContactInfo(Map<String, List<ContactMirror>> cloudMirrorContactInfoMap, List<String> deleteList) {
        List<ContactMirror> deleteContactMirrorList = new ArrayList<>();
        deleteList.forEach(phone -> {
            if (cloudMirrorContactInfoMap.containsKey(phone)) {
                deleteContactMirrorList.addAll(cloudMirrorContactInfoMap.get(phone));
            }
        });
        return deleteContactMirrorList;
    }

    private void updateContactInfo(Map<String, List<ContactMirror>> localContactInfoMap,
                                   Map<String, List<ContactMirror>> cloudMirrorContactInfoMap,
                                   List<String> updatePhoneNumberList, boolean needToCopyState) {
        if (CollectionHelper.isEmpty(localContactInfoMap) || CollectionHelper.isEmpty(
                cloudMirrorContactInfoMap) || CollectionHelper.isEmpty(updatePhoneNumberList)) {
            Log.info(TAG, " updateContactInfo updatePhoneNumberList data is empty");
            return;
        }

        // 本地联系人记录
        List<ContactMirror> addContactMirrorList = getUploadContactInfo(localContactInfoMap, updatePhoneNumberList);
        // 包含phone的镜像联系人
        List<ContactMirror> deleteContactMirrorList = getUploadContactInfo(cloudMirrorContactInfoMap, updatePhoneNumberList);

        if (CollectionHelper.isEmpty(addContactMirrorList) || CollectionHelper.isEmpty(
                deleteContactMirrorList)) {
            Log.info(TAG, " updateContactInfo size is empty");
            return;
        }
        // Without copied state, every local row for a changed number is marked operation 3 with a
        // fresh timestamp. With copied state, a row keeps the mirror's type and time only where
        // contact ID and number both match; unmatched rows keep whatever ContactMirror holds by
        // default.
        if (!needToCopyState) {
            // 更改以前的所有的手机联系人的操作类型
            addContactMirrorList.forEach(
                    phoneContactInfo -> {
                        phoneContactInfo.setLastModifyTime(System.currentTimeMillis());
                        phoneContactInfo.setOperationType(3);
                    });
        } else {
            // 同步镜像联系人的操作类型
            syncContactStatus(addContactMirrorList, deleteContactMirrorList);
        }
        Log.info(TAG, " updateContactInfo addContactMirrorList size is = " +
                addContactMirrorList.size());
        Log.info(TAG, " updateContactInfo deleteContactMirrorList size is = " +
                deleteContactMirrorList.size());
        // 删除旧的联系人，新增新的联系人（替换）
        ContactMirrorDb.deleteList(deleteContactMirrorList);
        ContactCommonUtils.deleteUpdateTrunkDb(deleteContactMirrorList);
        ContactMirrorDb.addContactMirrorBatch(addContactMirrorList);
        ContactCommonUtils.changeMirrorDataUpdateTrunkDb(addContactMirrorList);
    }

    private List<ContactMirror> reBuildContactData(Cursor contactCursor,
                                                   boolean isSyncContactName, boolean isNeedJudgeSyncContactName) {
        List<ContactMirror> contactList = new ArrayList<>();
        // A null or empty cursor yields an empty list, so the MeeTime result can always be
        // appended to.
        if (contactCursor == null || contactCursor.getCount() == CURSOR_COUNT_ZERO_MUM) {
            Log.error(TAG, " getContactFromData cursor is null");
            return contactList;
        }
        // When isSyncContactName is true, the caller's second flag decides whether names are read;
        // otherwise the stored nickname-upload switch decides.
        boolean isSyncName =
                isSyncContactName ? isNeedJudgeSyncContactName : ContactCommonUtils.isUploadNickNameFlag();
        Log.info(TAG, " isSyncContactName :" + isSyncName);
        while (contactCursor.moveToNext()) {
            ContactMirror contact = new ContactMirror();
            // Column indexes follow PROJECTION and MEETIME_PROJECTION, which must keep the same
            // order: contact ID, raw contact ID, display name, number (NORMALIZED_NUMBER or
            // DATA10), then hw_account_id.
            long contactId = CursorHelperKt.getLongSafely(contactCursor, COLUMN_INDEX_ZERO_NUM, 0L);
            long rawContactId = CursorHelperKt.getLongSafely(contactCursor, COLUMN_INDEX_ONE_NUM, 0L);
            contact.setContactId(contactId);
            contact.setDeviceId(ContactsConstants.DEVICE_ID);
            contact.setRawContactId(rawContactId);
            if (isSyncName) {
                String nickName = CursorHelperKt.getStringSafely(contactCursor, COLUMN_INDEX_TWO_NUM, "");
                contact.setNickName(nickName);
            }
            String phoneNumber = CursorHelperKt.getStringSafely(contactCursor, COLUMN_INDEX_THREE_NUM, "");
            // 去除自定义号码标识
            String oldPhoneNumber = HiCallOverSeaHelper.removeCustomNumberFlag(phoneNumber);
            contact.setPhoneNumber(oldPhoneNumber);
            String hwAccountId = CursorHelperKt.getStringSafely(contactCursor, COLUMN_INDEX_FOUR_NUM, "");
            contact.setAccountId(hwAccountId);
            if (!TextUtils.isEmpty(oldPhoneNumber)) {
                contactList.add(contact);
            }
        }
        // Collapses rows sharing contactId + phoneNumber + accountId into one; the TreeSet keeps
        // the first row seen for each key. The key joins the three fields with a separator, so
        // contact 12 with number "3456" and contact 123 with number "456" stay distinct. The
        // result comes back ordered by that string key, not by cursor order.
        List<ContactMirror> newlyContactList = contactList.stream().collect(
                Collectors.collectingAndThen(
                        Collectors.toCollection(() -> new TreeSet<ContactMirror>(Comparator
                                .comparing(newlyContact -> newlyContact.getContactId() + "\u0000"
                                        + newlyContact.getPhoneNumber() + "\u0000" + newlyContact.getAccountId()))),
                        ArrayList::new));
        return newlyContactList;
    }

    /**
     * 单例持有类
     */
    public static class UploadChangeDataManagerInner {
        /**
         * Created when the holder class is first loaded, which happens on the first call to
         * getInstance.
         */
        static final UploadChangeContactDataManager UPLOAD_CHANGE_DATA_MANAGER =
                new UploadChangeContactDataManager();

        private UploadChangeDataManagerInner() {
        }

    }

}
