/*
 * Fetches the server's copy of one contact chunk, selected by index, and diffs it against the
 * local mirror rows that fall in the same chunk. The resulting add, modify and delete list goes to
 * the callback as ContactSyncRequestData JSON. getRequestJsonString asks the server only for that
 * index. success parses the reply, startFindDiffData fills toBeUpdated, and sendResultData reports
 * it and logs an HA event. toBeUpdated is never cleared, so a second success on the same instance
 * would append to the first results.
 */
package com.huawei.hicontacts.meetime.synchronize.request;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.meetime.synchronize.common.ContactCommonUtils;
import com.huawei.hicontacts.meetime.synchronize.common.ContactHaEventHelper;
import com.huawei.hicontacts.meetime.synchronize.common.ContactsConstants;
import com.huawei.hicontacts.meetime.synchronize.common.StringUtils;
import com.huawei.hicontacts.meetime.synchronize.data.ContactQueryResponseData;
import com.huawei.hicontacts.meetime.synchronize.data.ContactSyncRequestData;
import com.huawei.hicontacts.meetime.synchronize.data.ContactsQueryRequestData;
import com.huawei.hicontacts.meetime.synchronize.data.UploadContactDataInfo;
import com.huawei.hicontacts.meetime.synchronize.db.ContactMirrorDb;
import com.huawei.hicontacts.meetime.synchronize.db.ContactTrunkInfoDb;
import com.huawei.hicontacts.meetime.synchronize.listener.ContactRequestInterface;
import com.huawei.hicontacts.meetime.synchronize.model.ContactMirror;
import com.huawei.hicontacts.meetime.synchronize.model.ContactTrunkInfo;
import com.huawei.meetime.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * 根据分片index查询联系人同步信息请求
 */
public class ContactQueryByIndexRequest extends BaseRequest {
    private static final String TAG = "ContactsSyncNew_" + ContactQueryByIndexRequest.class.getSimpleName();

    private static final String URL_CONTACTS_QUERY = "/dsc-contacts-service/v1/privateAllContactsQuery";

    // 同步请求索引
    private final int index;

    /**
     * Collects every entry marked with an operation type during one diff pass. Its size is also
     * reported in each HA event, including failures, where it may still be zero.
     */
    private final List<UploadContactDataInfo> toBeUpdated = new ArrayList<>();

    /**
     * Used only as a field of the HA sync-query reports.
     */
    private final boolean isOpenSwitch;

    /**
     * Request initiator and callback object
     *
     * @param contactRequestInterface contact Request Interface
     * @param index chunk number
     */
    public ContactQueryByIndexRequest(ContactRequestInterface contactRequestInterface, int index,
        boolean isOpenSwitch) {
        super(contactRequestInterface);
        this.index = index;
        this.isOpenSwitch = isOpenSwitch;
    }

    /**
     * Each entry of queryDataList whose phone number appears in phoneList gets opType and is
     * appended to toBeUpdated. Only entries that are not deletes get the chunk index and a
     * recomputed abstract. Example: phoneList [A] and entries A and B add only A. Two entries with
     * the same number would both be added.
     */
    private void findChangeData(List<String> phoneList, List<UploadContactDataInfo> queryDataList, String opType) {
        if (CollectionHelper.isEmpty(phoneList)) {
            return;
        }
        queryDataList.forEach(uploadContactDataInfo -> {
            if (phoneList.contains(uploadContactDataInfo.getPhoneNumber())) {
                uploadContactDataInfo.setOperationType(opType);
                if (!opType.equals("delete")) {
                    uploadContactDataInfo.setIndex(index);
                    uploadContactDataInfo.calcAbstractInfo();
                }
                toBeUpdated.add(uploadContactDataInfo);
            }
        });
    }

    /**
     * Both lists are turned into key-to-value maps, and the keys are then matched against phone
     * numbers in findChangeData. Example: server {A:h1, B:h2} and local {B:h3, C:h4} give delete
     * A, modify B and add C. Equal values mean no change.
     */
    private void findIndexDiffData(List<UploadContactDataInfo> serverContactsInfo, List<UploadContactDataInfo> local) {
        Map<String, String> map = ContactCommonUtils.buildContactMap(local);
        Map<String, String> cloudServerContactsInfo = ContactCommonUtils.buildContactMap(serverContactsInfo);
        List<String> hasDeleteContactData = new ArrayList<>();
        List<String> hasChangeContactData = new ArrayList<>();
        List<String> hasAddContactData = new ArrayList<>();
        for (Map.Entry<String, String> entry : cloudServerContactsInfo.entrySet()) {
            if (!map.containsKey(entry.getKey())) {
                hasDeleteContactData.add(entry.getKey());
                continue;
            }
            // TextUtils.equals treats two null values as equal, so an entry whose value is null on
            // both sides is not counted as modified.
            if (TextUtils.equals(entry.getValue(), map.get(entry.getKey()))) {
                continue;
            }
            hasChangeContactData.add(entry.getKey());
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (cloudServerContactsInfo.containsKey(entry.getKey())) {
                continue;
            }
            hasAddContactData.add(entry.getKey());
        }
        Log.info(TAG, " index = " + index + " hasDeleteContactData size = " + hasDeleteContactData.size());
        // Deletions are taken from the server list because those numbers no longer exist locally.
        // Modifications and additions come from the local list so the current local values are
        // sent.
        findChangeData(hasDeleteContactData, serverContactsInfo, "delete");
        Log.info(TAG, " index = " + index + " hasChangeContactData size = " + hasChangeContactData.size());
        findChangeData(hasChangeContactData, local, "modify");
        Log.info(TAG, " index = " + index + " hasAddContactData size = " + hasAddContactData.size());
        findChangeData(hasAddContactData, local, "add");
    }

    /**
     * Returns empty for a null bundle or a missing or empty "result" string. Otherwise the string
     * is parsed with Gson into ContactQueryResponseData.
     */
    private Optional<ContactQueryResponseData> getDataFromBundle(Bundle bundle) {
        if (bundle == null) {
            return Optional.empty();
        }
        String responseData = bundle.getString("result");
        if (TextUtils.isEmpty(responseData)) {
            return Optional.empty();
        }
        return Optional.of(GsonUtils.parseObject(responseData, ContactQueryResponseData.class));
    }

    private void sendResultData() {
        // This branch is also reached when both sides were empty or nothing differed, and the
        // callback then gets queryFail.
        if (toBeUpdated.isEmpty()) {
            Log.error(TAG, " toBeUpdated is empty");
            ContactHaEventHelper.reportSyncContactQuery("execution fail:toBeUpdated is empty", index,
                toBeUpdated.size(), isOpenSwitch);
            contactRequestInterface.queryFail(getReqName(), "toBeUpdated is empty");
            return;
        }
        Log.info(TAG, " toBeUpdated size = " + toBeUpdated.size());
        ContactHaEventHelper.reportSyncContactQuery("execution success", index, toBeUpdated.size(), isOpenSwitch);
        ContactSyncRequestData contactSyncRequestData = new ContactSyncRequestData();
        // The validate code is the checksum stored for this chunk in ContactTrunkInfoDb, or an
        // empty string when no trunk row exists.
        ContactTrunkInfo contactTrunkInfo = ContactTrunkInfoDb.queryTrunkInfo(index);
        contactSyncRequestData.setValidateCode(contactTrunkInfo == null ? "" : contactTrunkInfo.getChecksum());
        contactSyncRequestData.setContactsInfoList(toBeUpdated);
        contactSyncRequestData.setIndex(index);
        contactRequestInterface.querySuccess(getReqName(), GsonUtils.parseJsonString(contactSyncRequestData));
    }

    private void startFindDiffData(List<UploadContactDataInfo> serverContactsInfo) {
        List<ContactMirror> contactMirrorList = ContactMirrorDb.queryAllContactsData();
        // The whole mirror table is loaded and then filtered in memory down to the rows whose
        // phone number maps to this chunk.
        List<ContactMirror> localChunkNumberData = contactMirrorList.stream()
            .filter(contactMirror -> StringUtils.getChunkNumber(contactMirror.getPhoneNumber()) == index)
            .collect(Collectors.toList());
        Log.info(TAG, " contactMirrorList size = " + contactMirrorList.size());
        List<UploadContactDataInfo> local = ContactCommonUtils.buildContactUploadList(localChunkNumberData);
        // With no server data, every local row becomes an "add" for this index. If both sides are
        // empty, nothing is queued and sendResultData then reports failure.
        if (CollectionHelper.isEmpty(serverContactsInfo)) {
            if (CollectionHelper.isEmpty(local)) {
                Log.error(TAG, " index = " + index + " find need check index but local and cloud data all empty");
                return;
            }
            local.forEach(uploadContactInfo -> {
                uploadContactInfo.setOperationType("add");
                uploadContactInfo.setIndex(index);
            });
            Log.info(TAG, " index = " + index + " serverContactsInfo is empty need add all local data");
            toBeUpdated.addAll(local);
            return;
        }
        // With no local rows, every server entry is marked "delete" as is. Its index and abstract
        // are left untouched, matching the delete handling in findChangeData.
        if (CollectionHelper.isEmpty(local)) {
            serverContactsInfo.forEach(contactData -> {
                contactData.setOperationType("delete");
            });
            Log.info(TAG, " index = " + index + " local is empty delete all server data");
            toBeUpdated.addAll(serverContactsInfo);
            return;
        }
        findIndexDiffData(serverContactsInfo, local);
    }

    @Override
    public void error(int errorCode, String result) {
        Log.info(TAG, " request fail");
        // The HA report carries the server's error text and the current toBeUpdated size.
        ContactHaEventHelper.reportSyncContactQuery("execution fail:" + result, index, toBeUpdated.size(),
            isOpenSwitch);
        contactRequestInterface.queryFail(getReqName(), result);
    }

    @Override
    public String getReqName() {
        return "privateAllContactsQuery";
    }

    @Override
    public String getRequestJsonString() {
        ContactsQueryRequestData requestData = new ContactsQueryRequestData();
        requestData.setAccountId(SharedPreferencesUtils.getHmsInfo(AppHolder.getInstance().getContext()));
        requestData.setDeviceId(ContactsConstants.DEVICE_ID);
        requestData.setDeviceType(ContactsConstants.DEVICE_TYPE);
        // The query body carries only the chunk index besides the identity fields, so the server
        // returns that single chunk.
        requestData.setIndex(index);
        return GsonUtils.parseJsonString(requestData);
    }

    @Override
    public String getUrl() {
        return URL_CONTACTS_QUERY;
    }

    @Override
    public void success(int errorCode, String result, Bundle resultData) {
        Log.info(TAG, " request success");
        Optional<ContactQueryResponseData> dataOpt = getDataFromBundle(resultData);
        // A missing or empty reply is logged to HA and sent to queryFail without any diff being
        // run.
        if (!dataOpt.isPresent()) {
            Log.info(TAG, " queryResponseData is null");
            ContactHaEventHelper.reportSyncContactQuery("execution fail : queryResponseData is null", index,
                toBeUpdated.size(), isOpenSwitch);
            contactRequestInterface.queryFail(getReqName(), "queryResponseData is nul");
            return;
        }
        ContactQueryResponseData queryResponseData = dataOpt.get();
        // The diff must finish before sendResultData, because that method reads toBeUpdated and
        // the trunk checksum to build the payload.
        startFindDiffData(queryResponseData.getContactsInfoList());
        sendResultData();
    }
}
