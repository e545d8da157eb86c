/*
 * Uploads every mirror contact. The contacts are cut into ContactAddRequests of up to 100
 * contacts, and the requests are grouped into batches of 20. Only one batch is in flight at a
 * time: each request callback goes to startNextRequestList, which starts the next batch after the
 * current batch has fully answered. Response items are collected and written to the mirror table
 * once more than 5000 build up, and again at the end. Then a report sub-task sends the mirror
 * counts, and its result finishes the task through uploadDefaultAccount. A higher-priority task
 * stops the upload between batches.
 */
package com.huawei.hicontacts.meetime.synchronize.task;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.meetime.synchronize.UploadChangeContactDataManager;
import com.huawei.hicontacts.meetime.synchronize.common.ContactCommonUtils;
import com.huawei.hicontacts.meetime.synchronize.common.ContactHaEventHelper;
import com.huawei.hicontacts.meetime.synchronize.common.ContactTaskPriority;
import com.huawei.hicontacts.meetime.synchronize.data.ReportInfo;
import com.huawei.hicontacts.meetime.synchronize.data.ResponseDetail;
import com.huawei.hicontacts.meetime.synchronize.db.ContactMirrorDb;
import com.huawei.hicontacts.meetime.synchronize.event.StateChangedEvent;
import com.huawei.hicontacts.meetime.synchronize.listener.ContactRequestInterface;
import com.huawei.hicontacts.meetime.synchronize.listener.ContactSubTaskInterface;
import com.huawei.hicontacts.meetime.synchronize.request.BaseRequest;
import com.huawei.hicontacts.meetime.synchronize.request.ContactAddRequest;
import com.huawei.hicontacts.meetime.synchronize.subtask.ContactReportSubTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

/**
 * Full upload task.
 *
 */
public class ContactsFullUploadTask extends BaseTask implements ContactSubTaskInterface {
    private static final String TAG = "ContactsSyncNew_" + ContactsFullUploadTask.class.getSimpleName();
    /**
     * Queue of batches whose head is the batch in flight; the head is removed only after all of
     * its requests have answered.
     */
    private final LinkedList<List<BaseRequest>> defaultRequestList = new LinkedList<>();
    /**
     * The size check, flush and clear in requestSuccess run inside a block synchronized on this
     * list, so concurrent callbacks cannot flush the same items twice.
     */
    private final List<ResponseDetail.ResponseItem> responseItemList = Collections.synchronizedList(new ArrayList<>());
    private static final int DEFAULT_ARRAY_SIZE = 20;
    private static final int CONTACT_THRESHOLD_COUNT = 5000;
    /**
     * Requests in the current batch that have not answered yet.
     */
    private AtomicInteger onPeriodRequestSize = new AtomicInteger();
    /**
     * Set only by startReportSubTask and sent in the HA report; it stays 0 if the task ends before
     * the report.
     */
    private int successCount = 0;
    private int allCount = 0;

    public ContactsFullUploadTask() {
        super(ContactTaskPriority.FULL_UPLOAD);
    }

    /**
     * For example, 2050 mirror contacts give 21 requests: 20 of 100 contacts and one of 50. An
     * empty list means there is nothing to upload.
     */
    private List<BaseRequest> getAllUploadContactList(ContactRequestInterface contactRequestCallback) {
        List<BaseRequest> contactAllUploadRequestList = new ArrayList<>();
        // data processed by contact mirror.
        List contactMirrorList = ContactMirrorDb.queryUploadContactsData();
        List uploadContactInfoList = ContactCommonUtils
                .buildContactUploadList(contactMirrorList);
        if (CollectionHelper.isEmpty(uploadContactInfoList)) {
            Log.info(TAG, " uploadContactInfoList is empty");
            return contactAllUploadRequestList;
        }
        Log.info(TAG, " uploadContactInfoList size = " + uploadContactInfoList.size());
        int remainderSize = uploadContactInfoList.size();
        // split contact info.
        for (int i = 0; i < uploadContactInfoList.size();) {
            // Each request can only carry a maximum of 100 contacts, which is split
            int chooseNums = Math.min(remainderSize, 100);
            List chooseData = uploadContactInfoList.subList(i, i + chooseNums);
            i += chooseNums;
            remainderSize -= chooseNums;
            contactAllUploadRequestList.add(new ContactAddRequest(contactRequestCallback, chooseData));
        }

        return contactAllUploadRequestList;
    }

    /**
     * Synchronized so that the decrement, the check and the move to the next batch run for one
     * callback at a time. In a batch of 20, the first 19 answers return early and the 20th drops
     * the head batch. The inherited hasHighPriorityTask is checked only here, between batches, and
     * the items collected so far are written before the task stops.
     */
    private synchronized void startNextRequestList() {
        onPeriodRequestSize.decrementAndGet();
        if (onPeriodRequestSize.get() > 0) {
            return;
        }
        defaultRequestList.removeFirst();
        // high priority task is obtained, and the current task is terminated
        if (hasHighPriorityTask) {
            ContactCommonUtils.updateContactData(responseItemList, false);
            uploadDefaultAccount(false, false, "hasHighPriorityTask");
            Log.info(TAG, " full upload task stop , hasHighPriorityTask");
            return;
        }
        if (CollectionHelper.isEmpty(defaultRequestList)) {
            // update data to mirror table
            ContactCommonUtils.updateContactData(responseItemList, false);
            Log.info(TAG, " full upload contact finish");
            startReportSubTask();
        } else {
            // get the next group of tasks to request.
            List<BaseRequest> requestList = defaultRequestList.getFirst();
            requestList.forEach(BaseRequest::startRequest);
            onPeriodRequestSize.set(requestList.size());
        }
    }

    /**
     * If contacts exist but none succeeded, the task ends as a failure without a report. With no
     * contacts at all, a 0 of 0 report is still sent.
     */
    private void startReportSubTask() {
        allCount = ContactMirrorDb.queryAllCotactCount();
        Log.info(TAG, " allCount = " + allCount);
        successCount = ContactMirrorDb.querySuccessContactCount();
        if (successCount == 0 && allCount != 0) {
            Log.info(TAG, " full upload fail need upload report , but mirror table success count is zero");
            uploadDefaultAccount(false, false, "full upload fail need upload report , but mirror table success count is zero");
            return;
        }
        Log.info(TAG, " successCount = " + successCount);
        ReportInfo reportInfo = new ReportInfo();
        reportInfo.setSuccessUploadNum(successCount);
        reportInfo.setAllUploadNum(allCount);
        ContactReportSubTask contactReportSubTask = new ContactReportSubTask(
                this, "ALL_CONTACT_UPLOAD",
                2, reportInfo, false);
        contactReportSubTask.start();
    }

    /**
     * Failed requests still count toward finishing the batch, so one failure does not stall the
     * upload; they add no response items.
     */
    @Override
    public void requestFail(String requestCode, String error) {
        if (requestCode.equals("privateAllContactsUpload")
                || requestCode.equals("privateAllContactsAdd")) {
            startNextRequestList();
        }
    }

    @Override
    public void requestSuccess(String requestCode, String response) {
        if (requestCode.equals("privateAllContactsUpload")
                || requestCode.equals("privateAllContactsAdd")) {
            List<ResponseDetail.ResponseItem> responseItems = GsonUtils.parseArray(response, ResponseDetail.ResponseItem.class);
            synchronized (responseItemList) {
                responseItemList.addAll(responseItems);
                // responseList length more than 5000, execute store data processing
                if (responseItemList.size() > CONTACT_THRESHOLD_COUNT) {
                    ContactCommonUtils.updateContactData(responseItemList, false);
                    responseItemList.clear();
                }
            }
            // start next group request
            startNextRequestList();
        }
    }

    @Override
    public void start() {
        Log.info(TAG, " start");
        UploadChangeContactDataManager.getInstance().getContactInfo(false, false);
        List<BaseRequest> allUploadContactList = getAllUploadContactList(this);
        if (CollectionHelper.isEmpty(allUploadContactList)) {
            Log.info(TAG, " contactFullUploadRequestList is empty");
            startReportSubTask();
            return;
        }
        int remainderSize = allUploadContactList.size();

        // Request within 20 request groups
        for (int i = 0; i < allUploadContactList.size();) {
            int chooseNums = Math.min(remainderSize, DEFAULT_ARRAY_SIZE);
            List<BaseRequest> perRequestList = allUploadContactList.subList(i, i + chooseNums);
            i += chooseNums;
            remainderSize -= chooseNums;
            defaultRequestList.add(perRequestList);
        }

        // request callback notice
        List<BaseRequest> requestList = defaultRequestList.getFirst();
        int firstRequestListSize = requestList.size();
        if (firstRequestListSize > 0) {
            // The counter is set before the requests start, so each callback decrements from the
            // batch size.
            onPeriodRequestSize.set(firstRequestListSize);
            requestList.forEach(BaseRequest::startRequest);
        }
    }

    /**
     * Only the report sub-task's result matters here; failure finishes with both flags false and
     * the message.
     */
    @Override
    public void subTaskFail(String subTaskName, String failMsg) {
        if (subTaskName.equals("uploadALLReportSubTask")) {
            Log.info(TAG, " " + subTaskName + " taskFail");
            uploadDefaultAccount(false, false, failMsg);
        }
    }

    @Override
    public void subTaskSuccess(String subTaskName, String successMsg) {
        if (subTaskName.equals("uploadALLReportSubTask")) {
            Log.info(TAG, " " + subTaskName + " taskSuccess");
            uploadDefaultAccount(true, true, null);
        }
    }

    @Override
    public void taskFail(String errMsg) {
        Log.info(TAG, " execution fail");
        ContactHaEventHelper.reportFullUpload("execution fail:" + errMsg, allCount, successCount);
        EventBus.getDefault().post(new StateChangedEvent(274));
    }

    @Override
    public void taskSuccess() {
        Log.info(TAG, " execution succeed");
        ContactHaEventHelper.reportFullUpload("execution succeed", allCount, successCount);
        EventBus.getDefault().post(new StateChangedEvent(273));
    }
}
