/*
 * Fetches contact details for a list of cloud index values, sending one request per index all at
 * once and passing isOpenSwitch to each. Every callback lowers the outstanding count, and
 * successful responses are parsed into ContactSyncRequestData and kept. When the count reaches
 * zero, both callback paths fail on an empty list or else return the whole list as JSON under
 * contactQuerySubTask.
 */
package com.huawei.hicontacts.meetime.synchronize.subtask;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.meetime.synchronize.data.ContactSyncRequestData;
import com.huawei.hicontacts.meetime.synchronize.listener.ContactSubTaskInterface;
import com.huawei.hicontacts.meetime.synchronize.request.ContactQueryByIndexRequest;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 联系人信息查询子任务
 *
 */
public class ContactQueryByIndexSubTask extends BaseSubTask {
    private static final String TAG = "ContactsSyncNew_" + ContactQueryByIndexSubTask.class.getSimpleName();
    /**
     * Copied from the constructor argument, so later changes to the caller's list do not affect
     * the requests.
     */
    private final List<Long> indexList = new ArrayList<>();
    private final List<ContactSyncRequestData> syncRequestDataList = new ArrayList<>();
    private final boolean isOpenSwitch;
    private int requestCount;

    public ContactQueryByIndexSubTask(
        @NotNull List<Long> list, ContactSubTaskInterface contactSubTaskInterface, boolean isOpenSwitch) {
        super(contactSubTaskInterface);
        indexList.addAll(list);
        this.isOpenSwitch = isOpenSwitch;
    }

    @Override
    public synchronized void requestFail(String tag, String response) {
        requestCount--;
        Log.info(TAG, " request fail request count = " + requestCount);
        // With indexes 5 and 9, if the request for 5 succeeds and the one for 9 fails, the count
        // goes 2, 1, 0 and this failure callback returns a list of one item.
        if (requestCount == 0) {
            Log.info(TAG, " finish");
            if (CollectionHelper.isEmpty(syncRequestDataList)) {
                contactSubTaskInterface.subTaskFail("contactQuerySubTask", "syncRequestDataList is empty");
                return;
            }
            contactSubTaskInterface.subTaskSuccess("contactQuerySubTask", GsonUtils.parseJsonString(syncRequestDataList));
        }
    }

    @Override
    public synchronized void requestSuccess(String tag, String response) {
        requestCount--;
        Log.info(TAG, " request success request count = " + requestCount);
        // A response that parses to null is counted but adds nothing to the result.
        ContactSyncRequestData requestData = GsonUtils.parseObject(response, ContactSyncRequestData.class);
        if (requestData != null) {
            syncRequestDataList.add(requestData);
        }
        if (requestCount == 0) {
            Log.info(TAG, " finish");
            // Like the failure path, this reports failure when the list is empty.
            if (CollectionHelper.isEmpty(syncRequestDataList)) {
                contactSubTaskInterface.subTaskFail("contactQuerySubTask", "syncRequestDataList is empty");
                return;
            }
            contactSubTaskInterface.subTaskSuccess("contactQuerySubTask", GsonUtils.parseJsonString(syncRequestDataList));
        }
    }

    @Override
    public void start() {
        // Set before any request starts, so an early callback cannot drive the count to zero too
        // soon.
        requestCount = indexList.size();
        indexList.forEach(index -> new ContactQueryByIndexRequest(this,
            Math.toIntExact(index), isOpenSwitch).startRequest());
    }
}
