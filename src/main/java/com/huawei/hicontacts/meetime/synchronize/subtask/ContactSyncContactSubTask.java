/*
 * Uploads contact sync data in requests of at most 100 contacts each, then, once every request has
 * answered, reconciles the local mirror rows that are still marked as not uploaded.
 * postSyncRequest builds and starts all requests and records how many there are in requestCount.
 * Each success or failure callback decrements that count under the object lock, and success
 * callbacks also add their parsed response items to allResponseItemList. The callback that brings
 * the count to zero runs handlerResponseData. It matches the collected items by phone number,
 * deletes or resets the matching rows, and reports to the listener under the tag
 * "syncContactSubTask". The request and response lists accumulate, so start is meant to run once
 * per instance.
 */
package com.huawei.hicontacts.meetime.synchronize.subtask;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.meetime.synchronize.common.ContactHaEventHelper;
import com.huawei.hicontacts.meetime.synchronize.data.ContactSyncRequestData;
import com.huawei.hicontacts.meetime.synchronize.data.ResponseDetail;
import com.huawei.hicontacts.meetime.synchronize.data.UploadContactDataInfo;
import com.huawei.hicontacts.meetime.synchronize.db.ContactMirrorDb;
import com.huawei.hicontacts.meetime.synchronize.listener.ContactSubTaskInterface;
import com.huawei.hicontacts.meetime.synchronize.model.ContactMirror;
import com.huawei.hicontacts.meetime.synchronize.request.BaseRequest;
import com.huawei.hicontacts.meetime.synchronize.request.ContactPeriodicCheckSyncRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 实现ContactSyncContactSubTask类，批量同步联系人信息网络任务
 */
public class ContactSyncContactSubTask extends BaseSubTask {
    private static final String TAG = "ContactsSyncNew_" + ContactSyncContactSubTask.class.getSimpleName();

    private final List<ContactSyncRequestData> contactSyncRequestDataList = new ArrayList<>();

    private final List<ResponseDetail.ResponseItem> allResponseItemList = new ArrayList<>();

    private final List<ContactPeriodicCheckSyncRequest> periodicCheckSyncRequestList = new ArrayList<>();

    private final boolean isOpenSwitch;

    /**
     * Number of chunk requests still waiting for a callback; it is set in postSyncRequest and
     * decremented in both callbacks.
     */
    private int requestCount;

    public ContactSyncContactSubTask(ContactSubTaskInterface contactSubTaskInterface, List<ContactSyncRequestData> syncRequestDataList, boolean isOpenSwitch) {
        super(contactSubTaskInterface);
        contactSyncRequestDataList.addAll(syncRequestDataList);
        this.isOpenSwitch = isOpenSwitch;
    }

    private void handlerResponseData() {
        // Every callback except the one that brings the count to zero returns here, so
        // reconciliation runs once, after the last answer.
        if (requestCount > 0) {
            return;
        }
        Log.info(TAG, " has finish");
        List<ContactMirror> noUpContactList = ContactMirrorDb.queryNoUpContactData();
        Log.info(TAG, " noUpContact size = " + noUpContactList.size());
        Log.info(TAG, " allResponseList size = " + allResponseItemList.size());
        // Also reached when every request failed, because failures add no items.
        if (CollectionHelper.isEmpty(allResponseItemList)) {
            contactSubTaskInterface.subTaskFail("syncContactSubTask", "allResponseItemList is empty");
            return;
        }
        List<ContactMirror> deleteNoUpContactList = new ArrayList<>();
        List<ContactMirror> addNoUpContactList = new ArrayList<>();
        // Groups pending rows by phone number, so each key holds every pending row with that
        // number.
        Map<String, List<ContactMirror>> map = noUpContactList.stream().collect(Collectors.groupingBy(ContactMirror::getPhoneNumber));

        allResponseItemList.forEach(responseItem -> {
            // Response items whose number has no pending row are skipped.
            if (!map.containsKey(responseItem.getPhoneNumber())) {
                return;
            }
            // The whole group follows the operation type of its first row.
            List<ContactMirror> tempList = map.get(responseItem.getPhoneNumber());
            // 操作类型2表示删除
            if (tempList.get(0).getOperationType() == 2) {
                deleteNoUpContactList.addAll(tempList);
            } else {
                addNoUpContactList.addAll(tempList);
            }
        });
        if (!deleteNoUpContactList.isEmpty()) {
            ContactMirrorDb.deleteList(deleteNoUpContactList);
        }
        if (!addNoUpContactList.isEmpty()) {
            // 上传成功后重置操作类型和修改时间
            addNoUpContactList.forEach(tempContact -> {
                tempContact.setOperationType(0);
                tempContact.setLastModifyTime(null);
            });
            // Writes the reset rows back as one batch.
            ContactMirrorDb.addContactMirrorBatch(addNoUpContactList);
        }
        sendResult();
    }

    private void postSyncRequest() {
        contactSyncRequestDataList.forEach(contactSyncRequestData -> {
            if (contactSyncRequestData == null) {
                return;
            }
            // Counts contacts not yet placed in a chunk; for 250 contacts the chunks cover 0–100,
            // 100–200 and 200–250.
            int leftCount = contactSyncRequestData.getContactsInfoList().size();
            int startIndex = 0;
            // 每个请求最多携带100个联系人
            while (startIndex < contactSyncRequestData.getContactsInfoList().size()) {
                int currentCount = Math.min(leftCount, 100);
                // The end index never exceeds the list size, because currentCount is at most
                // leftCount.
                List<UploadContactDataInfo> uploadContactDataInfoList = contactSyncRequestData.getContactsInfoList().subList(startIndex, startIndex + currentCount);
                startIndex = startIndex + currentCount;
                leftCount = leftCount - currentCount;
                // Each chunk request copies the parent's index and validate code and carries only
                // its own slice of contacts.
                ContactSyncRequestData uploadRequestData = new ContactSyncRequestData();
                uploadRequestData.setIndex(contactSyncRequestData.getIndex());
                uploadRequestData.setContactsInfoList(uploadContactDataInfoList);
                uploadRequestData.setValidateCode(contactSyncRequestData.getValidateCode());
                ContactPeriodicCheckSyncRequest contactSyncRequest = new ContactPeriodicCheckSyncRequest(this, uploadRequestData);
                periodicCheckSyncRequestList.add(contactSyncRequest);
            }
        });
        // The total is set before any request starts, so a callback that arrives while requests
        // are still being started cannot bring the count to zero too early.
        requestCount = periodicCheckSyncRequestList.size();
        Log.info(TAG, " requestCount = " + requestCount);
        periodicCheckSyncRequestList.forEach(BaseRequest::startRequest);
    }

    @Override
    public void start() {
        Log.info(TAG, " contact sync contact sub task start");
        postSyncRequest();
    }

    @Override
    public synchronized void requestSuccess(String tag, String responseData) {
        // Each answered request counts toward completion whether or not its response holds items.
        requestCount--;
        Log.info(TAG, " sync data success request count = " + requestCount);
        List<ResponseDetail.ResponseItem> responseItemList = GsonUtils.parseArray(responseData, ResponseDetail.ResponseItem.class);
        // Only non-empty parsed lists are added.
        if(!CollectionHelper.isEmpty(responseItemList)) {
            allResponseItemList.addAll(responseItemList);
        }
        handlerResponseData();
    }

    @Override
    public synchronized void requestFail(String tag, String failReason) {
        // A failed request adds no response items but still counts toward completion.
        requestCount--;
        Log.info(TAG, " sync data fail request count = " + requestCount);
        handlerResponseData();
    }

    private void sendResult() {
        // The event is reported only when isOpenSwitch is false, giving the number of request data
        // entries and the number of response items.
        if (!isOpenSwitch) {
            ContactHaEventHelper.reportSyncContact("execution success", contactSyncRequestDataList.size(), allResponseItemList.size(), false);
        }
        contactSubTaskInterface.subTaskSuccess("syncContactSubTask", "");
    }
}
