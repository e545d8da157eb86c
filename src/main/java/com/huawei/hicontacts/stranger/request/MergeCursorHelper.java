/*
 * Builds the rows of a list that shows pending contact requests followed by discovered contacts,
 * and flattens them into a MatrixCursor. parseRequestData turns message rows into request items,
 * keeping one item per apply id and moving accepted answers to the end. parseDeviceData turns
 * device rows into contact items, merges rows that share a contact id and account id, and adds
 * formatted phone numbers from ContactsContract.Data. The add* methods then append title rows, a
 * trimmed slice of the requests, an end-text row and the contacts to a caller's list, and
 * getMatrixCursor assigns each item a position zone and emits one cursor row per item. Static
 * fields carry state between these calls: parseRequestData must run first for title counts to be
 * non-zero, and addRequestDataEndText reads the slice that the last addRequestDataList call
 * stored.
 */
package com.huawei.hicontacts.stranger.request;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.user.model.NotifyPhoneNumberReq;
import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.utils.CloseUtils;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.meetime.newjoind.DeviceFinder;
import com.huawei.hicontacts.meetime.newjoind.NewHiCallDeviceShowFragment;
import com.huawei.hicontacts.stranger.model.ApplyConfigInfo;
import com.huawei.hicontacts.utils.MeeTimeMessageUtils;
import com.huawei.meetime.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Utils of generating info that App want to show in new strangers list.
 */
public class MergeCursorHelper {
    /**
     * Largest number of input ids that getInSql places in one IN list before it starts another
     * list joined by OR.
     */
    private static final int BATCH_NUMBER = 900;

    private static final String TAG = MergeCursorHelper.class.getSimpleName();
    /**
     * Used as the id and contact id of request items, and as the fallback when a cursor column is
     * missing.
     */
    private static final long DEFAULT_ID = -1L;
    /**
     * Selector for getItemTitleCounts: 1 returns the contacts count, and any other value returns
     * the message count.
     */
    private static final int NEW_CONTACT_TITLE_COUNT_TYPE = 1;
    private static final int NEW_MESSAGE_TITLE_COUNT_TYPE = 2;

    /**
     * Number of requests kept by addRequestDataList in the default show status.
     */
    public static final int REQUEST_SHORT_COUNT = 3;

    /**
     * Number kept in the thirty status. addRequestDataEndText also compares the shown slice's size
     * with it.
     */
    public static final int REQUEST_LONG_COUNT = 30;
    private static final int NEW_CONTACT_PARAM_LENGTH = 4;

    /**
     * Only read, replaced or reset through the accessors and clearAllListData; nothing else here
     * uses it.
     */
    private static List<DiscoveredDeviceData> sAllRequestData = new ArrayList<>();

    /**
     * The slice that addRequestDataList last appended. It may be the caller's own list or a
     * subList view of it, not a copy, so the caller must not structurally change that list while
     * this slice is still read.
     */
    private static List<DiscoveredDeviceData> sRequestShowData = new ArrayList<>();

    private static List<DiscoveredDeviceData> sAllDevicesDataList = new ArrayList<>();

    /**
     * Chooses how many requests addRequestDataList keeps: DEFAULT keeps 3, THIRTY keeps 30, and
     * any other value keeps all.
     */
    private static int sRequestShowStatus = MergeCursorHelper.REQUEST_SHOW_STATUS_DEFAULT;

    public static final int REQUEST_SHOW_STATUS_DEFAULT = 1;
    public static final int REQUEST_SHOW_STATUS_THIRTY = 2;
    public static final int REQUEST_SHOW_STATUS_ALL = 3;
    /**
     * Set only by parseRequestData. While it is null, getItemTitleCounts returns 0.
     */
    private static DeviceFinder sHiCallDeviceFinder;
    /**
     * Item type values written to each row's item type column. itemBackgroundType places
     * TYPE_APPLY_ITEM and TYPE_APPLY_END_TEXT in one zone group and TYPE_NEW_CONTACT_ITEM in a
     * second group. Title rows get no zone.
     */
    public static final int TYPE_APPLY_TITLE = 1;

    public static final int TYPE_APPLY_ITEM = 2;

    public static final int TYPE_APPLY_END_TEXT = 3;
    public static final int TYPE_NEW_CONTACT_TITLE = 4;
    public static final int TYPE_NEW_CONTACT_ITEM = 5;

    /**
     * Zone values for an item's position within its group: alone, first, between, or last.
     */
    public static final int IS_ITEM_ONLY_ONE = 1;
    public static final int IS_ITEM_FIRST = 2;
    public static final int IS_ITEM_MIDDLE = 3;
    public static final int IS_ITEM_BOTTOM = 4;

    private MergeCursorHelper() {
    }

    /**
     * Stable partition: requests whose NotifyPhoneNumberReq is a PHONE_NUMBER_ANSWER with answer
     * type 1 go to the end, and every other request stays in front, each group keeping its order.
     * Entries that are null or have no NotifyPhoneNumberReq are dropped. Example: [A invite, B
     * answer type 1, C answer type 0] becomes [A, C, B].
     */
    private static ArrayList<DiscoveredDeviceData> addApproveEnd(ArrayList<DiscoveredDeviceData> data) {
        ArrayList<DiscoveredDeviceData> lastData = new ArrayList<>();
        ArrayList<DiscoveredDeviceData> endReq = new ArrayList<>();
        for (DiscoveredDeviceData datum : data) {
            if (datum != null && datum.getNotifyPhoneNumberReq() != null) {
                if (TextUtils.equals("PHONE_NUMBER_ANSWER", datum.getNotifyPhoneNumberReq().getEventType())
                        && datum.getNotifyPhoneNumberReq().getAnswerType() == 1) {
                    endReq.add(datum);

                } else {
                    lastData.add(datum);
                }
            }
        }
        lastData.addAll(endReq);
        return lastData;
    }

    /**
     * Appends every element of info to result. It does nothing when either list is null or info is
     * empty.
     */
    public static void addDevicesDataList(final List<DiscoveredDeviceData> info,
        List<DiscoveredDeviceData> result) {
        if (result == null || info == null || info.isEmpty()) {
            return;
        }
        result.addAll(info);
    }

    /**
     * Appends the contacts title row. Its count comes from the device finder, so it is 0 before
     * parseRequestData has run. The context must be non-null.
     */
    public static void addDevicesDataStartText(Context context, List<DiscoveredDeviceData> result) {
        if (result == null) {
            return;
        }
        DiscoveredDeviceData textInfo = new DiscoveredDeviceData();
        textInfo.setItemType(TYPE_NEW_CONTACT_TITLE);
        textInfo.setItemTitleText(context.getResources().getString(R.string.contact_list_new_contact_title));
        textInfo.setItemTitleCounts(getItemTitleCounts(MergeCursorHelper.NEW_CONTACT_TITLE_COUNT_TYPE));
        result.add(textInfo);
    }

    /**
     * Appends info to allData and returns info itself. On null or empty input it returns a new
     * empty list instead, so the Optional is never empty.
     */
    public static Optional<List<DiscoveredDeviceData>> addRequestAllDataList(
        final List<DiscoveredDeviceData> info, List<DiscoveredDeviceData> allData) {
        if (allData == null || info == null || info.isEmpty()) {
            return Optional.of(new ArrayList<>());
        }
        allData.addAll(info);
        return Optional.of(info);
    }

    /**
     * Chooses the end-text string by the size of the slice stored in sRequestShowData, so it must
     * follow addRequestDataList. Example: in the default status 3 requests are shown, 3 is not 30,
     * and the "see more" text is used. In the thirty status with 45 requests, 30 are shown and the
     * "see all" text is used. In the thirty status with 12 requests, the "see more" text is used.
     */
    public static void addRequestDataEndText(Context context, List<DiscoveredDeviceData> result) {
        if (result == null) {
            return;
        }
        DiscoveredDeviceData textInfo = new DiscoveredDeviceData();
        textInfo.setItemType(TYPE_APPLY_END_TEXT);
        if (sRequestShowData != null
            && sRequestShowData.size() == REQUEST_LONG_COUNT) {
            textInfo.setItemTitleText(context.getResources().getString(R.string.hicontact_see_all_accepted));
        } else {
            textInfo.setItemTitleText(context.getResources().getString(R.string.hicontact_see_more_accepted));
        }
        result.add(textInfo);
    }

    /**
     * Same end row as addRequestDataEndText, but it always uses the "see all" text and does not
     * read sRequestShowData.
     */
    public static void addRequestDataEndThirtyItemText(Context context,
        List<DiscoveredDeviceData> result) {
        if (result == null) {
            return;
        }
        DiscoveredDeviceData textInfo = new DiscoveredDeviceData();
        textInfo.setItemType(TYPE_APPLY_END_TEXT);
        textInfo.setItemTitleText(context.getResources().getString(R.string.hicontact_see_all_accepted));
        result.add(textInfo);
    }

    /**
     * Trims info by sRequestShowStatus, stores the kept slice in sRequestShowData and appends it
     * to result. Example: in the default status with 10 requests, the first 3 are kept as a
     * subList view. In the thirty status with 45, the first 30 are kept. In any other status all
     * are kept. On null or empty input, sRequestShowData keeps its earlier value.
     */
    public static Optional<List<DiscoveredDeviceData>> addRequestDataList(
        final List<DiscoveredDeviceData> info, List<DiscoveredDeviceData> result) {

        if (result == null || info == null || info.isEmpty()) {
            return Optional.of(new ArrayList<>());
        }
        if (sRequestShowStatus == REQUEST_SHOW_STATUS_DEFAULT) {
            if (info.size() <= REQUEST_SHORT_COUNT) {
                sRequestShowData = info;
                result.addAll(sRequestShowData);
            } else {
                sRequestShowData = info.subList(0, REQUEST_SHORT_COUNT);
                result.addAll(sRequestShowData);
            }
        } else if (sRequestShowStatus == REQUEST_SHOW_STATUS_THIRTY) {
            if (info.size() <= REQUEST_LONG_COUNT) {
                sRequestShowData = info;
                result.addAll(sRequestShowData);
            } else {
                sRequestShowData = info.subList(0, REQUEST_LONG_COUNT);
                result.addAll(sRequestShowData);
            }
        } else {
            sRequestShowData = info;
            result.addAll(sRequestShowData);
        }
        return Optional.ofNullable(sRequestShowData);
    }

    /**
     * Keeps at most the first 30 requests whatever the show status is, and leaves sRequestShowData
     * unchanged. It returns the slice that was appended.
     */
    public static Optional<List<DiscoveredDeviceData>> addRequestDataListThirty(
        final List<DiscoveredDeviceData> info, List<DiscoveredDeviceData> result) {
        if (result == null || info == null || info.isEmpty()) {
            return Optional.of(new ArrayList<>());
        }
        List<DiscoveredDeviceData> newInfo = info;
        if (info.size() <= REQUEST_LONG_COUNT) {
            result.addAll(newInfo);
        } else {
            newInfo = info.subList(0, REQUEST_LONG_COUNT);
            result.addAll(newInfo);
        }

        return Optional.of(newInfo);
    }

    /**
     * Appends the requests title row. Its count comes from getItemTitleCounts with the message
     * selector.
     */
    public static void addRequestDataStartText(Context context, List<DiscoveredDeviceData> result) {
        if (result == null) {
            return;
        }
        DiscoveredDeviceData textInfo = new DiscoveredDeviceData();
        textInfo.setItemType(TYPE_APPLY_TITLE);
        textInfo.setItemTitleText(context.getResources().getString(R.string.hicontact_new_contact_accepted));
        textInfo.setItemTitleCounts(getItemTitleCounts(MergeCursorHelper.NEW_MESSAGE_TITLE_COUNT_TYPE));
        result.add(textInfo);
    }

    /**
     * Assigns new lists instead of clearing the old ones, so lists already handed out by the
     * getters keep their contents. The show status and the device finder are not reset.
     */
    public static void clearAllListData() {
        sAllRequestData = new ArrayList<>();
        sRequestShowData = new ArrayList<>();
        sAllDevicesDataList = new ArrayList<>();
    }

    /**
     * Builds "col in ('a','b') or col in (...)", with each value quoted and escaped by
     * DatabaseUtils.sqlEscapeString. An empty id list gives the literal "col in ()" with no
     * values.
     */
    private static String getInSql(List<String> ids, String columnName) {
        if (ids.isEmpty()) {
            return columnName + " in ()";
        }
        StringBuilder inSql = new StringBuilder();
        List<String> idList = new ArrayList<>();
        // A set per batch drops duplicates within that batch and does not keep input order.
        // Duplicates that fall in different batches remain.
        Set<String> inSet = new HashSet<>();
        int count = ids.size();
        for (int i = 0; i < count; i++) {
            inSet.add(DatabaseUtils.sqlEscapeString(String.valueOf(ids.get(i))));
            // Flushes after every 900th input element, counting inputs rather than unique values.
            // Example: 1901 ids give batches of 900, 900 and 1, which become three IN lists joined
            // by "or".
            if ((i + 1) % BATCH_NUMBER == 0) {
                idList.add(TextUtils.join(",", inSet));
                inSet.clear();
            }
        }
        // Flushes the last partial batch.
        if (inSet.size() > 0) {
            idList.add(TextUtils.join(",", inSet));
        }
        // The first list has no leading "or". queryFormatPhoneNumber wraps the whole result in
        // parentheses so that the OR chain does not mix with its surrounding ANDs.
        inSql.append(columnName).append(" in (").append(idList.get(0));
        for (int j = 1, size = idList.size(); j < size; j++) {
            inSql.append(") or ").append(columnName).append(" in (").append(idList.get(j));
        }
        inSql.append(")");
        return inSql.toString();
    }

    public static int getItemTitleCounts(int type) {
        if (sHiCallDeviceFinder == null) {
            return 0;
        }
        if (type == NEW_CONTACT_TITLE_COUNT_TYPE) {
            return sHiCallDeviceFinder.getContactsCount();
        } else {
            return sHiCallDeviceFinder.getMessageCount();
        }
    }

    /**
     * The column array is all of DEVICE_PROJECTION, then MESSAGE_PROJECTION without its first
     * entry, then three more slots. MatrixCursor.addRow rejects a row whose length differs from
     * the column count, so this total must equal the 27 values built per row, and the value order
     * must match the column order. Null or empty input returns a cursor with columns and no rows.
     */
    @NonNull
    public static MatrixCursor getMatrixCursor(List<DiscoveredDeviceData> messageList) {
        String[] matrixCursor = new String[NewHiCallDeviceShowFragment.Companion.getDEVICE_PROJECTION().length
            + NewHiCallDeviceShowFragment.Companion.getMESSAGE_PROJECTION().length + 3];
        System.arraycopy(NewHiCallDeviceShowFragment.Companion.getDEVICE_PROJECTION(), 0, matrixCursor, 0,
            NewHiCallDeviceShowFragment.Companion.getDEVICE_PROJECTION().length);
        // Starts at index 1, so the first MESSAGE_PROJECTION entry is skipped.
        System.arraycopy(NewHiCallDeviceShowFragment.Companion.getMESSAGE_PROJECTION(), 1, matrixCursor,
            NewHiCallDeviceShowFragment.Companion.getDEVICE_PROJECTION().length,
            NewHiCallDeviceShowFragment.Companion.getMESSAGE_PROJECTION().length - 1);
        MatrixCursor cursor = new MatrixCursor(matrixCursor);
        if (messageList == null || messageList.isEmpty()) {
            return cursor;
        }
        // Zones are written into the items themselves before the rows are copied, so the caller's
        // objects are changed.
        itemBackgroundType(messageList);
        for (int i = 0; i < messageList.size(); i++) {
            Object[] values = new Object[]{messageList.get(i).getIdentifier(),
                messageList.get(i).getContactId(), messageList.get(i).getDisplayName(),
                messageList.get(i).getPhotoId(), messageList.get(i).getDeviceType(),
                messageList.get(i).getContactLookupKey(), messageList.get(i).getPhotoUri(),
                messageList.get(i).getDate(), messageList.get(i).getNickname(),
                messageList.get(i).getShowNickname(), messageList.get(i).getDeviceProfile(),
                messageList.get(i).getIsPrivate(), messageList.get(i).getPermissionState(),
                messageList.get(i).getHwAccountId(), messageList.get(i).getFormatPhoneNumber(),
                messageList.get(i).getGender(), messageList.get(i).getMessageService(),
                messageList.get(i).getIsRead(), messageList.get(i).getDeviceComId(),
                messageList.get(i).getBody(), messageList.get(i).getApplyId(),
                messageList.get(i).getRead(), messageList.get(i).getApplyType(),
                messageList.get(i).getItemType(), messageList.get(i).getItemTitleCounts(),
                messageList.get(i).getItemTitleText(), messageList.get(i).getItemZone(),};
            cursor.addRow(values);
        }
        return cursor;
    }

    public static List<DiscoveredDeviceData> getsAllDevicesDataList() {
        return sAllDevicesDataList;
    }

    public static List<DiscoveredDeviceData> getsAllRequestData() {
        return sAllRequestData;
    }

    public static List<DiscoveredDeviceData> getsRequestShowData() {
        return sRequestShowData;
    }

    /**
     * Counts group items across the whole list and uses i-1 and i-count+1 as the previous and the
     * first item of the group. The zones are therefore right only when each group's items are
     * contiguous. Example: [title, A, B, C, end] ends as A first, B middle, C middle, end bottom.
     * At the end row, requestNum is 4, so index 4-4+1=1 (A) gets FIRST again and C gets MIDDLE.
     */
    private static void itemBackgroundType(List<DiscoveredDeviceData> messageList) {
        int requestNum = 0;
        int contactsNum = 0;
        for (int i = 0; i < messageList.size(); i++) {
            DiscoveredDeviceData item = messageList.get(i);
            int itemType = item.getItemType();
            if (itemType == TYPE_APPLY_ITEM || itemType == TYPE_APPLY_END_TEXT) {
                requestNum++;
                if (requestNum == 1) {
                    item.setItemZone(IS_ITEM_ONLY_ONE);
                } else if (requestNum == 2) {
                    messageList.get(i - 1).setItemZone(IS_ITEM_FIRST);
                    item.setItemZone(IS_ITEM_BOTTOM);
                } else {
                    messageList.get(i - requestNum + 1).setItemZone(IS_ITEM_FIRST);
                    messageList.get(i - 1).setItemZone(IS_ITEM_MIDDLE);
                    item.setItemZone(IS_ITEM_BOTTOM);
                }
            }
            if (itemType == TYPE_NEW_CONTACT_ITEM) {
                contactsNum++;
                if (contactsNum == 1) {
                    item.setItemZone(IS_ITEM_ONLY_ONE);
                } else if (contactsNum == 2) {
                    messageList.get(i - 1).setItemZone(IS_ITEM_FIRST);
                    item.setItemZone(IS_ITEM_BOTTOM);
                } else {
                    messageList.get(i - contactsNum + 1).setItemZone(IS_ITEM_FIRST);
                    messageList.get(i - 1).setItemZone(IS_ITEM_MIDDLE);
                    item.setItemZone(IS_ITEM_BOTTOM);
                }
            }
        }
    }

    /**
     * Despite its name, it merges device into the entry already stored under contactId and returns
     * true. It returns false only when the key is absent, and the caller then inserts the device.
     * The stored entry is removed and added again, so it moves to the end of deviceList.
     */
    private static boolean mapContainsKey(ArrayList<DiscoveredDeviceData> deviceList,
        Map<String, DiscoveredDeviceData> deviceMap, DiscoveredDeviceData device, String contactId) {
        if (deviceMap.containsKey(contactId)) {
            DiscoveredDeviceData discoveredDeviceData = deviceMap.get(contactId);
            deviceList.remove(discoveredDeviceData);
            // The lower read flag wins and brings its date with it.
            if (device.getIsRead() < discoveredDeviceData.getIsRead()) {
                discoveredDeviceData.setIsRead(device.getIsRead());
                discoveredDeviceData.setDate(device.getDate());
            }
            int type = discoveredDeviceData.getDeviceType();
            int messageService = discoveredDeviceData.getMessageService();
            int deviceProfile = discoveredDeviceData.getDeviceProfile();
            // If the stored entry is device type 2 with a positive profile and a supported message
            // service, it is kept as it is and no further fields are merged.
            if (type == 2
                && (deviceProfile > 0)
                && (MeeTimeMessageUtils.isSupportMeeTimeMessage(messageService))) {
                deviceList.add(discoveredDeviceData);
                return true;
            }
            int tmpDeviceProfile = device.getDeviceProfile();
            // The higher device profile is kept.
            if (tmpDeviceProfile > deviceProfile) {
                discoveredDeviceData.setDeviceProfile(tmpDeviceProfile);
            }
            int tmpMessageService = device.getMessageService();
            // Compares against the stored entry's old profile and service. Example: stored profile
            // 0 and service 0, incoming profile 1 and service 3: the profile becomes 1, and the
            // service, com id, type and phone are all taken from the incoming row.
            if ((tmpDeviceProfile > 0) && (tmpMessageService > messageService)) {
                discoveredDeviceData.setMessageService(tmpMessageService);
                discoveredDeviceData.setDeviceComId(device.getDeviceComId());
                discoveredDeviceData.setDeviceType(device.getDeviceType());
                discoveredDeviceData.setPhoneNumber(device.getPhoneNumber());
                discoveredDeviceData.setItemType(TYPE_NEW_CONTACT_ITEM);
            }
            deviceList.add(discoveredDeviceData);
            return true;
        }
        return false;
    }

    /**
     * Builds one contact item per key, where the key is contact id and account id joined as
     * strings: contact 12 with account "abc" gives "12abc". It closes the cursor after reading it,
     * then looks up formatted numbers only for the rows that setDiscoveredDeviceData collected. An
     * empty cursor gives an empty list.
     */
    public static ArrayList<DiscoveredDeviceData> parseDeviceData(Context context, Cursor cursor) {
        if (context == null || cursor == null || cursor.isClosed() || !cursor.moveToFirst()) {
            Log.info(TAG, "No device data");
            return new ArrayList<>();
        }

        ArrayList<DiscoveredDeviceData> deviceList = new ArrayList<>();
        Map<String, DiscoveredDeviceData> deviceMap = new HashMap<>();
        ArrayList<String> phones = new ArrayList<>();
        ArrayList<String> contactIds = new ArrayList<>();
        do {
            DiscoveredDeviceData device = setDiscoveredDeviceData(cursor, phones, contactIds);

            String key = device.getContactId() + device.getHwAccountId();
            if (!mapContainsKey(deviceList, deviceMap, device, key)) {
                deviceMap.put(key, device);
                device.setItemType(TYPE_NEW_CONTACT_ITEM);
                deviceList.add(device);
            }
        } while (cursor.moveToNext());

        CloseUtils.closeQuietly(cursor);
        setFormatNumber(deviceList, queryFormatPhoneNumber(context, contactIds, phones));
        return deviceList;
    }

    /**
     * Cursor order matters. The first INVITE or ANSWER message for an apply id creates the item,
     * and later messages with the same apply id only fill in the name and the apply message. The
     * apply id is recorded even when there is no apply config info; in that case no item is added,
     * and later messages with that id still take the follow-up path.
     */
    private static void parseReqItemData(Cursor cursor, ArrayList<DiscoveredDeviceData> datas,
        ArrayList<String> applyIds, String selfHwAccountId, String body) {
        NotifyPhoneNumberReq reqBody = GsonUtils.parseObject(body, NotifyPhoneNumberReq.class);
        if (reqBody == null) {
            return;
        }

        // The "type" column value, 0 if missing. It is stored as the apply type and chooses
        // between toName and fromName.
        int accountType = CursorHelperKt.getIntSafely(cursor, cursor.getColumnIndex("type"), 0);
        if (applyIds.contains(reqBody.getApplyId())) {
            // this message is accept message
            setNameFromInvite(datas, reqBody, accountType);
            setLastMessageWhenAccept(datas, reqBody);
            return;
        }
        boolean isInviteType = TextUtils.equals("PHONE_NUMBER_INVITE", reqBody.getEventType());
        if (!TextUtils.equals("PHONE_NUMBER_ANSWER", reqBody.getEventType()) && !isInviteType) {
            return;
        }
        applyIds.add(reqBody.getApplyId());

        if (!TextUtils.isEmpty(reqBody.getExtInfo().getApplyConfigInfo())) {
            ApplyConfigInfo applyBody = GsonUtils.parseObject(reqBody.getExtInfo().getApplyConfigInfo(),
                    ApplyConfigInfo.class);
            DiscoveredDeviceData addRequestData = new DiscoveredDeviceData();

            addRequestData.setIdentifier(DEFAULT_ID);
            addRequestData.setContactId(DEFAULT_ID);
            if (applyBody != null && !TextUtils.isEmpty(applyBody.getApplyAccountId())) {
                // When the applier is this account, the other party's toName is shown; otherwise
                // fromName is shown.
                addRequestData.setDisplayName(selfHwAccountId.equals(applyBody.getApplyAccountId())
                        ? applyBody.getToName() : applyBody.getFromName());
            }
            // Fallback for invites when there is still no name: type 2 uses toName, any other type
            // uses fromName.
            if (applyBody != null && TextUtils.isEmpty(addRequestData.getDisplayName())
                    && TextUtils.equals("PHONE_NUMBER_INVITE", reqBody.getEventType())) {
                addRequestData.setDisplayName(accountType == 2
                        ? applyBody.getToName() : applyBody.getFromName());
            }

            addRequestData.setPhotoId(DEFAULT_ID);
            addRequestData.setDeviceType(0);
            addRequestData.setContactLookupKey("");
            addRequestData.setPhotoUri("");
            addRequestData.setDate(CursorHelperKt.getLongSafely(cursor, cursor.getColumnIndex("date"), 0L));
            addRequestData.setBody(body);

            addRequestData.setRead(
                CursorHelperKt.getIntSafely(cursor, cursor.getColumnIndex("read"), 0));
            addRequestData.setApplyType(accountType);
            addRequestData.setApplyId(cursor.getString(cursor.getColumnIndex("apply_id")));
            addRequestData.setApplyMsg(reqBody.getExtInfo().getApplyMsg());
            addRequestData.setItemType(TYPE_APPLY_ITEM);
            addRequestData.setNotifyPhoneNumberReq(reqBody);
            datas.add(addRequestData);
        }
    }

    /**
     * Also sets the static device finder used for title counts. It skips rows with an empty body,
     * closes the cursor, and returns the requests with accepted answers moved last.
     */
    public static ArrayList<DiscoveredDeviceData> parseRequestData(Context context, Cursor cursor) {
        if (context == null || cursor == null || cursor.isClosed() || !cursor.moveToFirst()) {
            Log.info(TAG, "No request data context == null:" + (context == null) + " cursor == null:"
                + (cursor == null) + " !cursor.moveToFirst():"
                + (cursor == null ? null : !cursor.moveToFirst()));
            return new ArrayList<>();
        }
        sHiCallDeviceFinder = DeviceFinder.Companion.getInstance(context);
        ArrayList<DiscoveredDeviceData> datas = new ArrayList<>();
        ArrayList<String> applyIds = new ArrayList<>();
        String selfHwAccountId = SharedPreferencesUtils.getHmsInfo(context);
        do {
            String body = CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex("body"), "");
            if (!TextUtils.isEmpty(body)) {
                parseReqItemData(cursor, datas, applyIds, selfHwAccountId, body);
            }
        } while (cursor.moveToNext());
        CloseUtils.closeQuietly(cursor);
        return addApproveEnd(datas);

    }

    /**
     * The selection is mimetype = ? AND (contact_id IN ...) AND (data1 IN ...). Each match maps
     * contact id plus DATA15 to DATA10 with every "Custom:" removed, and the key matches the one
     * parseDeviceData and setFormatNumber use. Rows with an empty account id or phone are skipped,
     * and later rows overwrite earlier ones with the same key. On an exception, the map collected
     * so far is returned.
     */
    private static Map<String, String> queryFormatPhoneNumber(Context context, List<String> contactIds,
        List<String> phones) {
        Map<String, String> formatCursorMap = new HashMap<>();
        String[] projection =
            new String[]{ContactsContract.Data.CONTACT_ID, ContactsContract.Data.DATA10,
                ContactsContract.Data.DATA15};
        String selection = ContactsContract.Data.MIMETYPE + " = ?"
            + " and (" + getInSql(contactIds, ContactsContract.Data.CONTACT_ID) + ")"
            + " and (" + getInSql(phones, ContactsContract.Data.DATA1) + ")";
        String[] selectionArgs = new String[]{"vnd.huawei.cursor.item/hicall_device"};
        try (Cursor cursor = context.getContentResolver()
            .query(ContactsContract.Data.CONTENT_URI, projection, selection, selectionArgs, null)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    long contactId = CursorHelperKt.getLongSafely(cursor, 0, DEFAULT_ID);
                    String phone = CursorHelperKt.getStringSafely(cursor, 1, "");
                    String hwAccountId = CursorHelperKt.getStringSafely(cursor, 2, "");
                    if (!TextUtils.isEmpty(hwAccountId) && !TextUtils.isEmpty(phone)) {
                        phone = phone.replace("Custom:", "");
                        formatCursorMap.put(contactId + hwAccountId, phone);
                    }
                }
            }
        } catch (SQLException e) {
            Log.error(TAG, "setFormatPhoneNumber:", e);
        } catch (Exception e) {
            Log.error(TAG, "setFormatPhoneNumber fail");
        }
        return formatCursorMap;
    }

    /**
     * Missing columns fall back to defaults, and gender falls back to -1. The message service is
     * read only when the device profile is above 0. Only rows whose service passes
     * isSupportMeeTimeMessage add their phone and contact id to the lookup lists, so these are the
     * only rows that can get a formatted number.
     */
    private static DiscoveredDeviceData setDiscoveredDeviceData(Cursor cursor, List<String> phones,
        List<String> contactsIds) {
        DiscoveredDeviceData device = new DiscoveredDeviceData();
        device.setIdentifier(CursorHelperKt.getLongSafely(cursor, cursor.getColumnIndex("_id"),
            DEFAULT_ID));
        device.setDisplayName(CursorHelperKt.getStringSafely(cursor,
            cursor.getColumnIndex("display_name"),
            ""));
        device.setPhotoId(CursorHelperKt.getLongSafely(cursor, cursor.getColumnIndex(
            "photo_file_id"), 0L));
        device.setDeviceType(CursorHelperKt.getIntSafely(cursor, cursor.getColumnIndex(
            "device_type"), 0));
        device.setContactLookupKey(CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex(
            "lookup_uri"), ""));
        device.setDate(CursorHelperKt.getLongSafely(cursor, cursor.getColumnIndex(
            "first_discovery_time"), 0L));
        device.setPhotoUri(CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex(
            "photo_uri"), ""));
        device.setNickname(CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex(
            "nickname"), ""));
        device.setShowNickname(CursorHelperKt.getIntSafely(cursor, cursor.getColumnIndex(
            "show_nickname"), 0));
        device.setIsPrivate(CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex(
            "is_private"), ""));

        String phone = CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex(
            "phone_number"), "");
        device.setPhoneNumber(phone);
        int deviceProfile = CursorHelperKt.getIntSafely(cursor, cursor.getColumnIndex(
            "device_profile"), 0);
        device.setDeviceProfile(deviceProfile);
        long contactId = CursorHelperKt.getLongSafely(cursor, cursor.getColumnIndex(
                "contact_id"), DEFAULT_ID);
        device.setContactId(contactId);
        if (deviceProfile > 0) {
            int serviceState = CursorHelperKt.getIntSafely(cursor, cursor.getColumnIndex(
                    "message_service_state"), 0);
            device.setMessageService(serviceState);
            if (MeeTimeMessageUtils.isSupportMeeTimeMessage(serviceState)) {
                phones.add(phone);
                contactsIds.add(String.valueOf(contactId));
            }
        }
        device.setPermissionState(CursorHelperKt.getIntSafely(cursor, cursor.getColumnIndex(
            "permission_configuration_state"), 0));
        device.setHwAccountId(CursorHelperKt.getStringSafely(cursor,
            cursor.getColumnIndex("hw_account_id"),
            ""));

        device.setGender(CursorHelperKt.getIntSafely(cursor, cursor.getColumnIndex(
            "meetime_gender"), -1));
        device.setIsRead(CursorHelperKt.getIntSafely(
            cursor, cursor.getColumnIndex("is_read"), 0));
        device.setDeviceComId(CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex(
            "device_com_id"), ""));
        return device;
    }

    /**
     * Sets the formatted number only when one was found, and otherwise leaves the field as it was.
     */
    private static void setFormatNumber(List<DiscoveredDeviceData> deviceList, Map<String,
        String> formatCursorMap) {
        for (DiscoveredDeviceData device : deviceList) {
            String phone = formatCursorMap.get(device.getContactId() + device.getHwAccountId());
            if (!TextUtils.isEmpty(phone)) {
                device.setFormatPhoneNumber(phone);
            }
        }
    }

    /**
     * For an item with the same apply id and no apply message yet, whose own body is an answer of
     * type 1, copies the follow-up's non-empty apply message into the item. It also re-serializes
     * the item's body so the body column carries the message too.
     */
    private static void setLastMessageWhenAccept(List<DiscoveredDeviceData> datas, NotifyPhoneNumberReq reqBody) {
        for (DiscoveredDeviceData data : datas) {
            if (data == null) {
                continue;
            }
            String applyId = data.getApplyId();
            if (TextUtils.isEmpty(data.getApplyMsg()) && applyId != null
                    && applyId.equals(reqBody.getApplyId())) {
                NotifyPhoneNumberReq bodyReq = GsonUtils.parseObject(data.getBody(),
                        NotifyPhoneNumberReq.class);
                String applyMsg = reqBody.getExtInfo().getApplyMsg();
                if (bodyReq != null && bodyReq.getAnswerType() == 1 && !TextUtils.isEmpty(applyMsg)) {
                    data.setApplyMsg(applyMsg);
                    bodyReq.getExtInfo().setApplyMsg(applyMsg);
                    data.setBody(GsonUtils.parseJsonString(bodyReq));
                }
            }
        }
    }

    /**
     * Fills an empty display name only from a follow-up INVITE, using toName when the account type
     * is 2 and fromName otherwise.
     */
    private static void setNameFromInvite(List<DiscoveredDeviceData> datas, NotifyPhoneNumberReq reqBody,
        int accountType) {
        for (DiscoveredDeviceData data : datas) {
            if (data == null) {
                continue;
            }
            String applyId = data.getApplyId();
            if (TextUtils.isEmpty(data.getDisplayName()) && applyId != null
                    && data.getApplyId().equals(reqBody.getApplyId())
                    && TextUtils.equals("PHONE_NUMBER_INVITE", reqBody.getEventType())) {
                ApplyConfigInfo applyConfigInfo = GsonUtils.parseObject(
                        reqBody.getExtInfo().getApplyConfigInfo(), ApplyConfigInfo.class);
                if (applyConfigInfo != null) {
                    data.setDisplayName(accountType == 2 ? applyConfigInfo.getToName()
                            : applyConfigInfo.getFromName());
                }
            }
        }
    }

    /**
     * Stores the given reference as it is; the list is not copied.
     */
    public static void setsAllDevicesDataList(List<DiscoveredDeviceData> allDevicesDataList) {
        MergeCursorHelper.sAllDevicesDataList = allDevicesDataList;
    }

    public static void setsAllRequestData(List<DiscoveredDeviceData> allRequestData) {
        MergeCursorHelper.sAllRequestData = allRequestData;
    }

    public static void setsRequestShowData(List<DiscoveredDeviceData> requestShowData) {
        MergeCursorHelper.sRequestShowData = requestShowData;
    }

    /**
     * Accepts any int. addRequestDataList treats any value other than DEFAULT or THIRTY as show
     * all.
     */
    public static void setsRequestShowStatus(int requestShowStatus) {
        MergeCursorHelper.sRequestShowStatus = requestShowStatus;
    }

}
