/*
 * Uploads a full contact set for the car side by starting every prepared request at once and
 * counting callbacks until all have answered. Successful responses are parsed into response items
 * and pooled, while failed ones only lower the counter. When the counter hits zero, the pooled
 * items are written through ContactCommonUtils, the success and total counts are read back from
 * ContactMirrorDb, an event is reported and a ReportInfo is returned as JSON.
 * setFullAddRequestList and setMeeTimeContact must run before start, because start reads the list
 * and the tag chosen there.
 */
package com.huawei.hicontacts.meetime.synchronize.subtask;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.meetime.synchronize.common.ContactCommonUtils;
import com.huawei.hicontacts.meetime.synchronize.common.ContactHaEventHelper;
import com.huawei.hicontacts.meetime.synchronize.data.ReportInfo;
import com.huawei.hicontacts.meetime.synchronize.data.ResponseDetail;
import com.huawei.hicontacts.meetime.synchronize.db.ContactMirrorDb;
import com.huawei.hicontacts.meetime.synchronize.listener.ContactSubTaskInterface;
import com.huawei.hicontacts.meetime.synchronize.request.BaseRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 车机全量上传任务
 */
public class ContactCarFullUploadSubTask extends BaseSubTask {
    private static final String TAG = "ContactsSyncNew_" +
        ContactCarFullUploadSubTask.class.getSimpleName();

    /**
     * Items gathered from each successful response, read only once the last callback has arrived.
     */
    private final List<ResponseDetail.ResponseItem> allResponseItemList = new ArrayList<>();

    private final List<BaseRequest> fullAddRequestList = new ArrayList<>();

    /**
     * Callbacks still outstanding; start resets it to the request count, and each callback lowers
     * it by one under the object lock.
     */
    private int requestCount;

    private String carUploadTag;

    /**
     * Chooses both the ContactMirrorDb count queries and which event sendResult reports.
     */
    private boolean isMeeTimeContact;

    public ContactCarFullUploadSubTask(ContactSubTaskInterface contactSubTaskInterface) {
        super(contactSubTaskInterface);
    }

    /**
     * 发送任务完成事件
     *
     */
    private void sendResult() {
        Log.info(TAG, " has finish");
        // If no response produced items, for instance when all requests failed, the subtask fails
        // without touching the database.
        if (allResponseItemList.isEmpty()) {
            Log.info(TAG, carUploadTag + " allResponseItemList is empty");
            contactSubTaskInterface.subTaskFail(carUploadTag,
                "successCount is zero, but allUploadNum is not zero");
            return;
        }
        // 更新数据库
        ContactCommonUtils.updateContactData(allResponseItemList, false);
        int successCount;
        if (isMeeTimeContact) {
            // 查询成功同步MeeTime 联系人数
            successCount = ContactMirrorDb.querySuccessMeeTimeContactCount();
        } else {
            // 查询成功同步联系人数
            successCount = ContactMirrorDb.querySuccessContactCount();
        }

        int allCount;
        if (isMeeTimeContact) {
            // 查询所有MeeTime 联系人数
            allCount = ContactMirrorDb.queryAllMeeTimeContactCount();
        } else {
            // 查询所有联系人数
            allCount = ContactMirrorDb.queryAllCotactCount();
        }
        Log.info(TAG, " allCount = " + allCount + ", successCount = " + successCount);
        if (isMeeTimeContact) {
            ContactHaEventHelper.reportCarMeeTimeSync("execution success", allCount, successCount);
        } else {
            ContactHaEventHelper.reportCarNormalSync("execution success", allCount, successCount);
        }

        // 信息上报
        ReportInfo reportInfo = new ReportInfo();
        reportInfo.setAllUploadNum(allCount);
        reportInfo.setSuccessUploadNum(successCount);

        contactSubTaskInterface.subTaskSuccess(carUploadTag,
            GsonUtils.parseJsonString(reportInfo));
    }

    @Override
    public synchronized void requestFail(String tag, String response) {
        Log.info(TAG, " contact car sync full upload request fail");
        Log.info(TAG, " requestCount = " + requestCount);
        requestCount--;
        // The last callback to arrive triggers sendResult, whichever kind it is; with three
        // requests where one fails, the count goes 3, 2, 1, 0 and the third callback reports.
        if (requestCount == 0) {
            sendResult();
        }
    }

    @Override
    public synchronized void requestSuccess(String tag, String response) {
        Log.info(TAG, " contact car sync full upload request success");
        requestCount--;
        Log.info(TAG, " requestCount = " + requestCount);
        List<ResponseDetail.ResponseItem> responseItemList = GsonUtils.parseArray(response,
            ResponseDetail.ResponseItem.class);
        if (!CollectionHelper.isEmpty(responseItemList)) {
            allResponseItemList.addAll(responseItemList);
        }

        if (requestCount == 0) {
            sendResult();
        }
    }

    /**
     * 设置上传请求
     *
     * @param fullAddRequestList 上传请求集合
     */
    public void setFullAddRequestList(List<BaseRequest> fullAddRequestList) {
        this.fullAddRequestList.addAll(fullAddRequestList);
    }

    public void setMeeTimeContact(boolean meeTimeContact) {
        isMeeTimeContact = meeTimeContact;
        // Sets the tag used in every result this subtask reports.
        carUploadTag = isMeeTimeContact ? "uploadMeeTimeContactSubTask" : "uploadAllContactSubTask";
    }

    public void setRequestCount(int requestCount) {
        this.requestCount = requestCount;
    }

    @Override
    public void start() {
        Log.info(TAG, " contact car sync full upload task start");
        if (fullAddRequestList.isEmpty()) {
            contactSubTaskInterface.subTaskFail(carUploadTag, "upload data is empty");
            return;
        }
        // Overrides any value given through setRequestCount, so the counter matches the requests
        // about to start.
        requestCount = fullAddRequestList.size();
        fullAddRequestList.forEach(BaseRequest::startRequest);
    }
}
