/*
 * Turns pending contact mirror rows into batched add, modify and delete requests, reads sync flags
 * and the local contact count, and applies server results back to the mirror table. The build
 * methods query ContactMirrorDb by operation type and group rows by phone number, giving one
 * upload or delete item per number. They then cut those items into requests of at most 100. The
 * flag helpers read the row from ContactSyncStatusDb and compare its device id with
 * ContactsConstants.DEVICE_ID. handleResult parses a response Bundle into items, which
 * updateContactData matches by phone number to delete mirror rows or clear their pending
 * operation.
 */
package com.huawei.hicontacts.meetime.synchronize.common;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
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
import com.huawei.hicontacts.meetime.synchronize.data.ResponseDetail.ResponseItem;
import com.huawei.hicontacts.meetime.synchronize.data.UploadContactDataInfo;
import com.huawei.hicontacts.meetime.synchronize.db.ContactMirrorDb;
import com.huawei.hicontacts.meetime.synchronize.db.ContactSyncStatusDb;
import com.huawei.hicontacts.meetime.synchronize.listener.ContactRequestInterface;
import com.huawei.hicontacts.meetime.synchronize.model.ContactMirror;
import com.huawei.hicontacts.meetime.synchronize.model.ContactSyncStatus;
import com.huawei.hicontacts.meetime.synchronize.request.BaseRequest;
import com.huawei.hicontacts.meetime.synchronize.request.ContactAddRequest;
import com.huawei.hicontacts.meetime.synchronize.request.ContactIncreaseDeleteRequest;
import com.huawei.hicontacts.meetime.synchronize.request.ContactIncreaseModifyRequest;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

/**
 * 通讯录工具类
 * 并且工具类不要继承任何类
 *
 */
public class ContactDataUtils {
    private static final String TAG = "ContactsSyncNew";

    /**
     * 拼接新增或修改请求
     *
     * @param type 表示请求类型
     * @param requestItf 请求回调
     * @return 请求列表数据
     */
    public static ContactRequestListData buildChangeDataRequest(int type, ContactRequestInterface requestItf) {
        // Returned as is when no rows are pending, so the caller gets an object whose request list
        // was never set.
        ContactRequestListData requestListData = new ContactRequestListData();
        List<ContactMirror> contactMirrorList = ContactMirrorDb.queryContactDataByOperaType(type);
        if (CollectionHelper.isEmpty(contactMirrorList)) {
            Log.info(TAG, "buildChangeDataRequest contactMirrorList data is empty");
            return requestListData;
        }
        // The flag is true when at least one pending row has a non-empty account id.
        requestListData.setHasMeeTimeData(contactMirrorList.stream().anyMatch(contact -> !TextUtils.isEmpty(contact.getAccountId())));
        Log.info(TAG, "buildChangeDataRequest contactMirrorList size = " + contactMirrorList.size());
        List<UploadContactDataInfo> uploadContactDataInfo = buildContactUploadList(contactMirrorList);
        Log.info(TAG, "buildChangeDataRequest uploadContactDataInfo size = " + uploadContactDataInfo.size());
        List<BaseRequest> requestsList = new ArrayList<>();
        int totalCount = uploadContactDataInfo.size();
        // Batches hold at most 100 items. With 250 items the slices are [0,100), [100,200) and
        // [200,250). After the last slice, totalCount and increaseCount drop to 0 and index
        // reaches 250, which ends the loop.
        int increaseCount = Math.min(totalCount, 100);
        int index = 0;
        while (index < uploadContactDataInfo.size()) {
            // subList is a view over uploadContactDataInfo, so structural changes to that list
            // would invalidate the slices held by the requests.
            List<UploadContactDataInfo> subList = uploadContactDataInfo.subList(index, index + increaseCount);
            index += increaseCount;
            totalCount -= increaseCount;
            increaseCount = Math.min(totalCount, 100);
            // Only the INCREASE_ADD index (1) yields an add request; any other type, including
            // INCREASE_DELETE, is sent as a modify request.
            BaseRequest request = type == ContactInCreaseType.INCREASE_ADD.getIndex() ? new ContactAddRequest(
                requestItf, subList) : new ContactIncreaseModifyRequest(requestItf, subList);
            requestsList.add(request);
        }
        requestListData.setRequestList(requestsList);
        return requestListData;
    }

    public static Map<String, String> buildContactMap(List<UploadContactDataInfo> contactDataInfoList) {
        // Maps each phone number to its contact ids in descending order, each followed by its
        // nickname when that is non-empty. Items (3, "Bo") and (5, "") give "53Bo". A later entry
        // with the same phone number replaces an earlier one, and a null or empty list gives an
        // empty map.
        Map<String, String> resultMap = new HashMap<>();
        if (CollectionHelper.isEmpty(contactDataInfoList)) {
            return resultMap;
        }
        contactDataInfoList.forEach(contact -> {
            // Sorting makes the string independent of the order in which items were added.
            List<UploadContactDataInfo.ContactItem> sameNumberList = contact.getPhoneInfoList()
                .stream()
                .sorted(Comparator.comparing(UploadContactDataInfo.ContactItem::getContactId, Comparator.reverseOrder()))
                .collect(Collectors.toList());
            StringBuffer contactBuffer = new StringBuffer();
            sameNumberList.forEach(item -> {
                contactBuffer.append(item.getContactId());
                if (!TextUtils.isEmpty(item.getNickName())) {
                    contactBuffer.append(item.getNickName());
                }
            });
            resultMap.put(contact.getPhoneNumber(), contactBuffer.toString());
        });
        return resultMap;
    }

    /**
     * 拼接新增或修改数据
     *
     * @param contactList 联系人列表
     * @return 联系人结果列表
     */
    public static List<UploadContactDataInfo> buildContactUploadList(List<ContactMirror> contactList) {
        List<UploadContactDataInfo> resultInfo = new ArrayList<>();
        if (CollectionHelper.isEmpty(contactList)) {
            Log.info(TAG, "buildContactUploadList contactSyncInfoList is empty");
            return resultInfo;
        }
        // 按电话号码进行分组
        Map<String, List<ContactMirror>> contactMirrorMap = contactList.stream().collect(Collectors.groupingBy(ContactMirror::getPhoneNumber));
        contactMirrorMap.forEach((number, itemList) -> {
            // 再拼装业务逻辑
            UploadContactDataInfo info = new UploadContactDataInfo();
            info.setPhoneNumber(number);
            List<UploadContactDataInfo.ContactItem> phoneInfoList = new ArrayList<>();
            // The single-valued setters run once per row, so raw contact id, device id, timestamp
            // (taken from lastModifyTime) and index come from the last row of the group, while
            // every row adds one ContactItem.
            itemList.forEach(c -> {
                info.setRawContactId(c.getRawContactId());
                info.setDeviceId(c.getDeviceId());
                info.setFirstAddTimesTamp(c.getLastModifyTime());
                // The chunk number depends only on the phone number, so it is the same for every
                // row in the group.
                info.setIndex(StringUtils.getChunkNumber(c.getPhoneNumber()));
                // A null nickname becomes an empty string, so every ContactItem gets a non-null
                // nickname.
                String nickName = TextUtils.isEmpty(c.getNickName()) ? "" : c.getNickName();
                phoneInfoList.add(new UploadContactDataInfo.ContactItem(c.getContactId(), nickName));
            });
            info.setPhoneInfoList(phoneInfoList);
            // Runs after the item list is set, so it sees the whole group.
            info.calcAbstractInfo();
            resultInfo.add(info);
        });
        return resultInfo;
    }

    /**
     * 拼接增量删除请求
     *
     * @param requestInterface 请求回调
     * @return 删除请求列表
     */
    public static ContactRequestListData buildDeleteRequest(ContactRequestInterface requestInterface) {
        ContactRequestListData requestListData = new ContactRequestListData();
        List<ContactMirror> contactMirrorList =
            ContactMirrorDb.queryContactDataByOperaType(ContactInCreaseType.INCREASE_DELETE.getIndex());
        if (CollectionHelper.isEmpty(contactMirrorList)) {
            Log.info(TAG, "buildDeleteRequest contactMirrorList data is empty");
            return requestListData;
        }
        requestListData.setHasMeeTimeData(contactMirrorList.stream().anyMatch(contact -> !TextUtils.isEmpty(contact.getAccountId())));
        List<ContactDeleteData> deleteList = rebuildDeleteList(contactMirrorList);
        List<BaseRequest> requestsList = new ArrayList<>();
        // Same batching as buildChangeDataRequest, over INCREASE_DELETE (index 2) rows. There is
        // one ContactDeleteData per phone number and one ContactIncreaseDeleteRequest per slice of
        // up to 100.
        int totalCount = deleteList.size();
        int increaseCount = Math.min(totalCount, 100);
        int index = 0;
        while (index < deleteList.size()) {
            List<ContactDeleteData> subList = deleteList.subList(index, index + increaseCount);
            index += increaseCount;
            totalCount -= increaseCount;
            increaseCount = Math.min(totalCount, 100);
            BaseRequest request = new ContactIncreaseDeleteRequest(requestInterface, subList);
            requestsList.add(request);
        }
        requestListData.setRequestList(requestsList);
        return requestListData;
    }

    public static boolean checkPrecondition() {
        // Both the HiCall check and the privacy status must pass; if either fails, the result is
        // false.
        if (!LoginUtils.isHiCallEnable(AppHolder.getInstance().getContext())
            || !SharedPreferencesUtils.getPrivacyStatus()) {
            Log.info(TAG, "checkPrecondition not support.");
            return false;
        }
        return true;
    }

    public static boolean getFullSyncStatusIsOpen() {
        // An AtomicBoolean holds the result because a lambda can only capture effectively final
        // locals.
        AtomicBoolean status = new AtomicBoolean(false);
        Optional<ContactSyncStatus> optional = ContactSyncStatusDb.getContactSyncStatus();
        optional.ifPresent(s -> {
            // True only when a status row exists, belongs to this device id and has a server
            // full-sync status of 1. Any other value, or a missing row, gives false.
            if (s.getDeviceId().equals(ContactsConstants.DEVICE_ID)) {
                if (s.getServerFullSyncStatus() == 1) {
                    status.set(true);
                }
            }
        });
        Log.info(TAG, "full sync status is :" + status.get());
        return status.get();
    }

    /**
     * 查询本地通讯录的数量
     *
     * @return 数据库保存的通讯录数量
     */
    public static int getNativeContactCount() {
        int count = 0;
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        // Only _ID is projected and no selection is given, so the count covers every row of the
        // Contacts table.
        String[] projection = {Contacts._ID};
        String selection = null;
        String[] selectionArgs = null;
        Context context = AppHolder.getInstance().getContext();
        Optional<Cursor> optional = DbUtils.query(TAG, "query native contact count", context.getContentResolver(),
            new DbUtils.QueryParam(uri, projection, selection, selectionArgs, null));
        // A failed query gives an empty Optional, and the count stays 0.
        Cursor cursor = optional.orElse(null);
        if (cursor != null) {
            count = cursor.getCount();
        }
        CloseUtils.closeQuietly(cursor);
        return count;
    }

    /**
     * 处理返回结果
     *
     * @param extra 返回的结果
     * @return 结果条目列表
     */
    public static List<ResponseItem> handleResult(Bundle extra) {
        // Every early exit returns this empty list, so callers never receive null.
        List<ResponseItem> responseItemList = new ArrayList<>();
        if (extra == null) {
            Log.info(TAG, "extra is null");
            return responseItemList;
        }
        // The response arrives as a JSON string under the key "result" and is parsed with
        // GsonUtils into ResponseDetail.
        String result = extra.getString("result");
        if (TextUtils.isEmpty(result)) {
            return responseItemList;
        }
        ResponseDetail responseDetail = GsonUtils.parseObject(result, ResponseDetail.class);
        if (responseDetail == null) {
            Log.info(TAG, "detail is null");
            return responseItemList;
        }
        if (CollectionHelper.isEmpty(responseDetail.getResultList())) {
            Log.info(TAG, "responseItemList is null");
            return responseItemList;
        }
        // The parsed items are copied into a new list rather than returned directly.
        responseItemList.addAll(responseDetail.getResultList());
        return responseItemList;
    }

    public static boolean isUploadNickNameFlag() {
        AtomicBoolean status = new AtomicBoolean(false);
        Optional<ContactSyncStatus> optional = ContactSyncStatusDb.getContactSyncStatus();
        optional.ifPresent(s -> {
            // Same device check as getFullSyncStatusIsOpen, but keyed on the sync switch status
            // being 1.
            if (s.getDeviceId().equals(ContactsConstants.DEVICE_ID)) {
                if (s.getSyncSwitchStatus() == 1) {
                    status.set(true);
                }
            }
        });
        return status.get();
    }

    /**
     * 重新构建删除请求数据
     *
     * @param deleteContacts 删除数据列表
     * @return 联系人删除列表
     */
    public static List<ContactDeleteData> rebuildDeleteList(List<ContactMirror> deleteContacts) {
        List<ContactDeleteData> deleteData = new ArrayList<>();
        if (CollectionHelper.isEmpty(deleteContacts)) {
            Log.error(TAG, "rebuild delete data is empty");
            return deleteData;
        }
        // 按电话号码进行分组
        Map<String, List<ContactMirror>> contactMirrorMap =
            deleteContacts.stream().collect(Collectors.groupingBy(ContactMirror::getPhoneNumber));
        contactMirrorMap.forEach((number, list) -> {
            ContactDeleteData data = new ContactDeleteData();
            // Only the first row's account id is kept for each number; the other rows of the same
            // group add nothing.
            data.setAccountId(list.get(0).getAccountId());
            data.setPhoneNumber(number);
            data.setIndex(StringUtils.getChunkNumber(number));
            deleteData.add(data);
        });
        return deleteData;
    }

    /**
     * 更新本地数据
     *
     * @param resultList 结果列表
     * @param isDelete 是否删除
     */
    public static void updateContactData(List<ResponseItem> resultList, boolean isDelete) {
        // resultList must not be null. An empty list, or an empty mirror table, leaves the
        // database untouched.
        if (resultList.isEmpty()) {
            Log.info(TAG, "invalid data from result list");
            return;
        }
        List<ContactMirror> needUpdateData = new ArrayList<>();
        List<ContactMirror> allList = ContactMirrorDb.queryAllContactsData();
        if (CollectionHelper.isEmpty(allList)) {
            Log.info(TAG, " local data is empty");
            return;
        }
        // Grouping all local rows by number lets each response item pick up every mirror row that
        // shares its phone number.
        Map<String, List<ContactMirror>> localDataMap = allList.stream().collect(Collectors.groupingBy(ContactMirror::getPhoneNumber));
        // The loop holds the lock on resultList, so code that synchronizes on the same list waits
        // until matching ends.
        synchronized (resultList) {
            for (ResponseItem responseItem : resultList) {
                String phoneNumber = responseItem.getPhoneNumber();
                // A number repeated in resultList adds its rows again, and numbers with no local
                // rows are skipped.
                if (localDataMap.containsKey(phoneNumber)) {
                    List<ContactMirror> mirrors = localDataMap.get(phoneNumber);
                    Objects.requireNonNull(mirrors);
                    needUpdateData.addAll(mirrors);
                }
            }
        }
        if (needUpdateData.isEmpty()) {
            return;
        }
        if (isDelete) {
            ContactMirrorDb.deleteList(needUpdateData);
        } else {
            needUpdateData.forEach(c -> {
                // Operation type 0 is none of the ContactInCreaseType indexes (1 to 3) that the
                // build methods query by.
                c.setOperationType(0);
                c.setLastModifyTime(null);
            });
            // The reset rows are written back in one batch call.
            ContactMirrorDb.addContactMirrorBatch(needUpdateData);
        }
    }
}
