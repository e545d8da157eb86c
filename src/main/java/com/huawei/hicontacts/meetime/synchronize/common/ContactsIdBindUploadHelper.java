/*
 * Compares each contact's default account binding stored locally in raw contacts with the bindings
 * returned by the cloud, and turns the differences into batched upload requests. The public entry
 * point builds the diff through getContactAccountList. That method reads local bindings with
 * getAllBindRelations, which is narrowed by findDefaultAccount, and cloud bindings with
 * rebuildCouldData. Each contact id is then classified as delete, add or update. Each group is
 * split into slices of at most DEFAULT_ARRAY_SIZE, one request per slice. All methods are static
 * and keep no state between calls.
 */
package com.huawei.hicontacts.meetime.synchronize.common;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.utils.CloseUtils;
import com.huawei.contacts.standardlib.util.DbUtils;
import com.huawei.hicontacts.meetime.synchronize.data.ContactDefaultAccountData;
import com.huawei.hicontacts.meetime.synchronize.data.ContactDefaultAccountRequestData;
import com.huawei.hicontacts.meetime.synchronize.data.ContactsIdBindAccountQueryResponeData;
import com.huawei.hicontacts.meetime.synchronize.listener.ContactRequestInterface;
import com.huawei.hicontacts.meetime.synchronize.request.ContactAccountIdRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public class ContactsIdBindUploadHelper {
    private static final String TAG = ContactsConstants.LOG_TAG + "_"
            + ContactsIdBindUploadHelper.class.getSimpleName();

    /**
     * 回调给调用方，获取对应请求列表
     *
     * @param cloudResult 云端返回数据
     * @param requestInterface 对应请求接口
     * @return 返回请求列表
     */
    public static List<ContactAccountIdRequest> getContactAccountIdRequestList(String cloudResult,
            ContactRequestInterface requestInterface) {
        // Keys are "delete", "add" or "update". Empty groups are never put, so every list here has
        // at least one entry.
        final Map<String, List<ContactDefaultAccountRequestData>> contactAccountList =
                getContactAccountList(cloudResult);
        List<ContactAccountIdRequest> accountIdRequestList = new ArrayList<>();
        // 创建需要发送的请求列表,总数list大小大于100的进行切片
        if (CollectionHelper.isEmpty(contactAccountList)) {
            Log.info(TAG, " contactAccountList is empty , default account does not change.");
            return accountIdRequestList;
        }
        // The map is a HashMap, so the order of the groups in the returned list is not fixed.
        for (Map.Entry<String, List<ContactDefaultAccountRequestData>> accountListEntry : contactAccountList
                .entrySet()) {
            List<ContactDefaultAccountRequestData> list = accountListEntry.getValue();
            int start = 0;
            int totalSize = list.size();
            // Worked slicing: with 250 entries, subSize is 100, 100 and then 50. start moves 0,
            // 100, 200 and ends at 250, when the loop stops. totalSize tracks what remains, so the
            // last slice never runs past the end.
            while (start < list.size()) {
                int subSize = Math.min(totalSize, ContactsConstants.DEFAULT_ARRAY_SIZE);
                // subList returns a view backed by the group's list, not a copy.
                List<ContactDefaultAccountRequestData> subList = list.subList(start,
                        start + subSize);
                start += subSize;
                totalSize -= subSize;
                ContactAccountIdRequest contactIdBindAccountRequest = new ContactAccountIdRequest(
                        requestInterface, subList,
                        accountListEntry.getKey().equals(ContactsConstants.INDEX_SYNC_TYPE_ADD)
                                ? null : accountListEntry.getKey());
                accountIdRequestList.add(contactIdBindAccountRequest);
            }
        }
        Log.info(TAG, " accountIdRequestList size = " + accountIdRequestList.size());
        return accountIdRequestList;
    }

    /**
     * 获取需要上传的绑定关系列表
     *
     * @return 返回需要上传的绑定关系列表
     */
    private static Map<String, List<ContactDefaultAccountRequestData>> getContactAccountList(
            String cloudResult) {
        // The result stays empty when there is nothing to change, and the caller then returns an
        // empty request list.
        Map<String, List<ContactDefaultAccountRequestData>> contactAccountList = new HashMap<>();
        // 查询本地默认关联账号
        Map<Long, String> localContactIdItem = getAllBindRelations();
        // 查询云侧默认账号
        Map<Long, String> couldContactIdItem = rebuildCouldData(cloudResult);

        if (CollectionHelper.isEmpty(localContactIdItem)
                && CollectionHelper.isEmpty(couldContactIdItem)) {
            Log.info(TAG, " localContactIdItem and couldContactIdItem is empty");
            return contactAccountList;
        }
        Log.info(TAG, " localContactIdItem size = " + localContactIdItem.size()
                + ", couldContactIdItem size = " + couldContactIdItem.size());
        List<ContactDefaultAccountRequestData> deleteContactAccountList = new ArrayList<>();
        List<ContactDefaultAccountRequestData> modifyContactAccountList = new ArrayList<>();

        // The cloud side drives delete and update. A cloud id with no local binding is deleted,
        // using the cloud account. An id whose two accounts differ is updated to the local
        // account. Equal accounts are skipped. Example: cloud {5:"a", 6:"b"} and local {6:"c",
        // 7:"d"} give delete 5:"a", update 6:"c" and add 7:"d".
        for (Map.Entry<Long, String> couldContactIdEntry : couldContactIdItem.entrySet()) {
            if (!localContactIdItem.containsKey(couldContactIdEntry.getKey())) {
                // 以contactId为准，本地默认账号不存在
                deleteContactAccountList.add(new ContactDefaultAccountRequestData(
                        couldContactIdEntry.getKey(), couldContactIdEntry.getValue()));
                continue;
            }
            if (TextUtils.equals(couldContactIdEntry.getValue(),
                    localContactIdItem.get(couldContactIdEntry.getKey()))) {
                continue;
            }
            modifyContactAccountList.add(new ContactDefaultAccountRequestData(
                    couldContactIdEntry.getKey(), localContactIdItem.get(couldContactIdEntry.getKey())));
        }
        List<ContactDefaultAccountRequestData> addContactAccountList = new ArrayList<>();
        // The add pass checks only membership. Ids present on both sides were already handled in
        // the loop above.
        for (Map.Entry<Long, String> localContactIdEntry : localContactIdItem.entrySet()) {
            if (couldContactIdItem.containsKey(localContactIdEntry.getKey())) {
                continue;
            }
            addContactAccountList.add(new ContactDefaultAccountRequestData(
                    localContactIdEntry.getKey(), localContactIdEntry.getValue()));
        }
        if (!CollectionHelper.isEmpty(deleteContactAccountList)) {
            contactAccountList.put(ContactsConstants.INDEX_SYNC_TYPE_DELETE,
                    deleteContactAccountList);
        }

        Log.info(TAG, " deleteContactAccountList size = " + deleteContactAccountList.size());
        if (!CollectionHelper.isEmpty(addContactAccountList)) {
            contactAccountList.put(ContactsConstants.INDEX_SYNC_TYPE_ADD, addContactAccountList);
        }
        Log.info(TAG, " addContactAccountList size = " + addContactAccountList.size());
        if (!CollectionHelper.isEmpty(modifyContactAccountList)) {
            contactAccountList.put(ContactsConstants.INDEX_SYNC_TYPE_UPDATE, modifyContactAccountList);
        }
        Log.info(TAG, " modifyContactAccountList size = " + modifyContactAccountList.size());
        return contactAccountList;
    }

    /**
     * 查询联系人与默认账号的绑定关系
     *
     * @return 返回contactID和默认账号的map存储
     */
    private static Map<Long, String> getAllBindRelations() {
        // 定义数据对象column
        String[] rawCoulomn = new String[]{ContactsContract.RawContacts.CONTACT_ID,
                "hw_account_id",
                "primary_meetime_contact"};
        // Keeps only rows that have a contact id and a non-empty, non-null account id. Rows
        // without a binding never reach the map.
        String rawSelection = ContactsContract.RawContacts.CONTACT_ID + " IS NOT NULL AND "
                + "hw_account_id" + " !='' AND " + "hw_account_id"
                + " IS NOT NULL";
        Context context = AppHolder.getInstance().getContext();

        final Optional<Cursor> query = DbUtils.query(TAG,
                "query native default contact", context.getContentResolver(),
                new DbUtils.QueryParam(ContactsContract.RawContacts.CONTENT_URI, rawCoulomn,
                        rawSelection, null, null));
        // An empty Optional becomes null here. The cursor is closed on both the early-return path
        // and the normal path.
        Cursor cursor = query.orElse(null);
        Map<Long, String> contactIdMap = new HashMap<>();
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                CloseUtils.closeQuietly(cursor);
            }
            return contactIdMap;
        }
        List<ContactDefaultAccountData> defaultAccountList = new ArrayList<>();
        while (cursor.moveToNext()) {
            // Missing or unreadable values fall back to -1 for the contact id and the primary
            // flag, and to "" for the account.
            long contactId = CursorHelperKt.getLongSafely(cursor, cursor.getColumnIndex(ContactsContract.RawContacts.CONTACT_ID), -1);
            String defaultAccountId = CursorHelperKt.getStringSafely(cursor,
                    cursor.getColumnIndex("hw_account_id"), "");
            int primaryAccount = CursorHelperKt.getIntSafely(cursor,
                    cursor.getColumnIndex("primary_meetime_contact"), -1);
            defaultAccountList.add(
                    new ContactDefaultAccountData(contactId, defaultAccountId, primaryAccount));
        }
        // 比较默认账号的唯一性
        findDefaultAccount(contactIdMap, defaultAccountList);
        CloseUtils.closeQuietly(cursor);
        return contactIdMap;
    }

    private static void findDefaultAccount(@NotNull Map<Long, String> contactIdMap,
            List<ContactDefaultAccountData> defaultAccountList) {
        // Counts raw-contact rows per contact id. For example, two rows for contact 9 give 9 → 2.
        Map<Long, Long> contactIdList = defaultAccountList.stream().collect(
                Collectors.groupingBy(ContactDefaultAccountData::getContactId,
                        Collectors.counting()));

        defaultAccountList.forEach(contactDefaultAccount -> {
            // Only contact ids with more than one row are put, and only from a row whose primary
            // flag is 1. A contact with a single row is therefore not added. If several rows of
            // one contact carry the flag, the row later in cursor order overwrites the earlier
            // one.
            if (contactIdList.containsKey(contactDefaultAccount.getContactId())
                    && contactIdList.get(contactDefaultAccount.getContactId()) > 1L
                    && contactDefaultAccount.getPrimaryAccount() == 1) {
                contactIdMap.put(contactDefaultAccount.getContactId(), contactDefaultAccount.getAccountId());
            }
        });
    }

    /**
     * 重建云端上传数据，将云端返回的数据重新整理归类存入Map中，方便后续对比处理
     *
     * @param dataStr 云端返回JSON字符串
     * @return 整理后的Map，key是contactId，value是账号ID
     */
    private static Map<Long, String> rebuildCouldData(String dataStr) {
        Map<Long, String> couldContactIdItem = new HashMap<>();
        // Null or empty input, an unparseable payload and an empty account list all yield an empty
        // map. The caller then treats every local binding as an add.
        if (TextUtils.isEmpty(dataStr)) {
            Log.info(TAG, " dataStr is empty");
            return couldContactIdItem;
        }
        ContactsIdBindAccountQueryResponeData result =
                GsonUtils.parseObject(dataStr, ContactsIdBindAccountQueryResponeData.class);
        if (result == null) {
            Log.info(TAG, " resultList is null");
            return couldContactIdItem;
        }
        List<ContactsIdBindAccountQueryResponeData.AccountInfo> responseItemList =
                result.getAccountInfoList();
        if (CollectionHelper.isEmpty(responseItemList)) {
            Log.info(TAG, " responseItemList is null");
            return couldContactIdItem;
        }
        // If the cloud list repeats a contact id, the later entry's account replaces the earlier
        // one.
        responseItemList.forEach(
                accountInfo -> couldContactIdItem.put(accountInfo.getContactId(), accountInfo.getAccountId()));
        return couldContactIdItem;
    }
}
