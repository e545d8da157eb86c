/*
 * Uploads contact changes since the last sync by running up to three sub-tasks: one for added
 * contacts, one for modified and one for deleted. A sub-task is launched only when its built
 * request list is non-empty. start builds the lists and launches the sub-tasks, and each one
 * answers through subTaskSuccess or subTaskFail. handleResult counts those answers in two shared
 * atomic counters until every launched sub-task has answered. When any succeeded, the stored
 * server full-sync status decides whether the task finishes at once or first starts a report
 * sub-task carrying mirror-table counts, whose callback makes the final uploadDefaultAccount call.
 */
package com.huawei.hicontacts.meetime.synchronize.task;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.meetime.synchronize.UploadChangeContactDataManager;
import com.huawei.hicontacts.meetime.synchronize.common.ContactCommonUtils;
import com.huawei.hicontacts.meetime.synchronize.common.ContactHaEventHelper;
import com.huawei.hicontacts.meetime.synchronize.common.ContactTaskPriority;
import com.huawei.hicontacts.meetime.synchronize.data.ContactRequestListData;
import com.huawei.hicontacts.meetime.synchronize.data.ReportInfo;
import com.huawei.hicontacts.meetime.synchronize.db.ContactMirrorDb;
import com.huawei.hicontacts.meetime.synchronize.db.ContactSyncStatusDb;
import com.huawei.hicontacts.meetime.synchronize.event.StateChangedEvent;
import com.huawei.hicontacts.meetime.synchronize.listener.ContactSubTaskInterface;
import com.huawei.hicontacts.meetime.synchronize.model.ContactSyncStatus;
import com.huawei.hicontacts.meetime.synchronize.subtask.BaseSubTask;
import com.huawei.hicontacts.meetime.synchronize.subtask.ContactIncreaseAddSubTask;
import com.huawei.hicontacts.meetime.synchronize.subtask.ContactIncreaseDeleteSubTask;
import com.huawei.hicontacts.meetime.synchronize.subtask.ContactIncreaseModifySubTask;
import com.huawei.hicontacts.meetime.synchronize.subtask.ContactReportSubTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

public class ContactsIncreaseUploadTask extends BaseTask implements ContactSubTaskInterface {
    private static final String TAG = "ContactsSyncNew_" + ContactsIncreaseUploadTask.class.getSimpleName();

    /**
     * Their sum is compared with subTaskList.size() to tell when every launched sub-task has
     * answered; they are never reset, so each instance serves a single run.
     */
    private final AtomicInteger increaseSuccessSubTaskCount = new AtomicInteger(0);
    private final AtomicInteger increaseFailSubTaskCount = new AtomicInteger(0);
    /**
     * Holds only the sub-tasks that had work; its size is the number of answers handleResult waits
     * for.
     */
    private final List<BaseSubTask> subTaskList = new ArrayList<>();
    /**
     * Set when any built request list reports MeeTime data; passed as the first
     * uploadDefaultAccount argument when a successful run finishes without a report.
     */
    private boolean hasMeeTimeContactChange = false;

    public ContactsIncreaseUploadTask() {
        super(ContactTaskPriority.INCREASE_UPLOAD);
    }

    @Override
    public void start() {
        Log.info(TAG, " start");
        // 初始化
        UploadChangeContactDataManager.getInstance().getContactInfo(false, false);
        // 新加的联系人
        ContactIncreaseAddSubTask increaseAddSubTask = new ContactIncreaseAddSubTask(this);
        // The sub-task is created first so its callback can be attached to the requests being
        // built; if the list comes back empty the sub-task is dropped and never started.
        ContactRequestListData addRequestListData = ContactCommonUtils.buildChangeDataRequest(1,
            increaseAddSubTask.getRequestCallBack());
        if (!CollectionHelper.isEmpty(addRequestListData.getRequestList())) {
            Log.info(TAG, " addRequestList size = " + addRequestListData.getRequestList().size());
            increaseAddSubTask.setAddRequestList(addRequestListData.getRequestList());
            if (addRequestListData.isHasMeeTimeData()) {
                hasMeeTimeContactChange = true;
            }
            subTaskList.add(increaseAddSubTask);
        }
        // 修改的联系人
        ContactIncreaseModifySubTask increaseModifySubTask = new ContactIncreaseModifySubTask(this);
        ContactRequestListData modifyRequestListData = ContactCommonUtils.buildChangeDataRequest(3,
            increaseModifySubTask.getRequestCallBack());
        if (!CollectionHelper.isEmpty(modifyRequestListData.getRequestList())) {
            Log.info(TAG, " modifyRequestList size = " + modifyRequestListData.getRequestList().size());
            increaseModifySubTask.setModifyRequestList(modifyRequestListData.getRequestList());
            if (modifyRequestListData.isHasMeeTimeData()) {
                hasMeeTimeContactChange = true;
            }
            subTaskList.add(increaseModifySubTask);
        }
        // 删除的联系人
        ContactIncreaseDeleteSubTask increaseDeleteSubTask = new ContactIncreaseDeleteSubTask(this);
        ContactRequestListData deleteRequestListData = ContactCommonUtils
            .buildDeleteRequest(increaseDeleteSubTask.getRequestCallBack());
        if (!CollectionHelper.isEmpty(deleteRequestListData.getRequestList())) {
            Log.info(TAG, " deleteRequestList size = " + deleteRequestListData.getRequestList().size());
            increaseDeleteSubTask.setDeleteRequestList(deleteRequestListData.getRequestList());
            if (deleteRequestListData.isHasMeeTimeData()) {
                hasMeeTimeContactChange = true;
            }
            subTaskList.add(increaseDeleteSubTask);
        }
        // Nothing changed, so the task ends at once with the second argument true: an empty run
        // counts as success rather than failure.
        if (subTaskList.isEmpty()) {
            Log.info(TAG, " no need sync data");
            uploadDefaultAccount(false, true, "no need sync data");
            return;
        }
        // All sub-tasks are added before any starts because handleResult reads subTaskList.size();
        // starting one while the list was still growing could let an early answer match a smaller
        // size and finish the run too soon.
        subTaskList.forEach(BaseSubTask::start);
    }

    @Override
    public void subTaskSuccess(String subTaskName, String msg) {
        Log.info(TAG, subTaskName + " finish");
        // Only the three increase sub-tasks feed the counters; the report sub-task name ends the
        // run directly, and any other name is ignored.
        switch (subTaskName) {
            case "increaseAddSubTask":
            case "increaseModifySubTask":
            case "increaseDeleteSubTask":
                handleResult(true, null);
                break;
            case "uploadALLReportSubTask":
                Log.info(TAG, " finish");
                // The report upload succeeded, so the run finishes with both flags true.
                uploadDefaultAccount(true, true, null);
                break;
            default:
                break;
        }
    }

    @Override
    public void subTaskFail(String subTaskName, String msg) {
        Log.info(TAG, subTaskName + " fail");
        switch (subTaskName) {
            case "increaseAddSubTask":
            case "increaseModifySubTask":
            case "increaseDeleteSubTask":
                handleResult(false, msg);
                break;
            case "uploadALLReportSubTask":
                Log.info(TAG, " finish");
                // A failed report fails the whole run even though some contact changes were
                // uploaded.
                uploadDefaultAccount(false, false, msg);
                break;
            default:
                break;
        }
    }

    @Override
    public void taskSuccess() {
        Log.info(TAG, " execution succeed");
        ContactHaEventHelper.reportTask(TAG, "execution succeed");
        EventBus.getDefault().post(new StateChangedEvent(273));
    }

    @Override
    public void taskFail(String msg) {
        Log.info(TAG, " execution failed");
        ContactHaEventHelper.reportTask(TAG, "execution fail:" + msg);
        // A failure posts the state event only while full sync is open; otherwise it just logs and
        // reports.
        if (ContactCommonUtils.getFullSyncStatusIsOpen()) {
            EventBus.getDefault().post(new StateChangedEvent(273));
        }
    }

    private void handleResult(boolean result, String msg) {
        if (result) {
            increaseSuccessSubTaskCount.incrementAndGet();
        } else {
            increaseFailSubTaskCount.incrementAndGet();
        }
        // Waits until every launched sub-task has answered. Example: with three sub-tasks, the
        // first two calls return here and the third, with sum 3, goes on.
        if (increaseSuccessSubTaskCount.get() + increaseFailSubTaskCount.get() < subTaskList.size()) {
            return;
        }

        int failCount = increaseFailSubTaskCount.get();
        // Every sub-task failed, and msg is the message of this last answer; when the last answer
        // was a success, the msg passed on below is null.
        if (failCount == subTaskList.size()) {
            uploadDefaultAccount(false, false, msg);
        } else {
            // Example: add and modify succeed and delete fails, so failCount is 1 of 3 and the
            // stored status decides the path; an absent status takes the report path.
            Optional<ContactSyncStatus> status = ContactSyncStatusDb.getContactSyncStatus();
            // 首次全量如果是部分成功的要上报
            if (status.isPresent() && status.get().getServerFullSyncStatus() == 1) {
                Log.info(TAG, " full upload success no need upload report");
                uploadDefaultAccount(hasMeeTimeContactChange, true, msg);
            } else {
                Log.info(TAG, " full upload fail need upload report");
                int allCount = ContactMirrorDb.queryAllCotactCount();
                Log.info(TAG, " allCount = " + allCount);
                int successCount = ContactMirrorDb.querySuccessContactCount();
                // The mirror table holds contacts but none counted as uploaded, so the run fails
                // instead of reporting; with allCount 0 the report still goes out as 0 of 0.
                if (successCount == 0 && allCount != 0) {
                    Log.info(TAG, " full upload fail need upload report but mirror table success count is zero");
                    uploadDefaultAccount(false, false, msg);
                    return;
                }
                Log.info(TAG, " successCount = " + successCount);
                ReportInfo reportInfo = new ReportInfo();
                reportInfo.setSuccessUploadNum(successCount);
                reportInfo.setAllUploadNum(allCount);
                // This method does not finish the run on this path; the uploadALLReportSubTask
                // cases in the callbacks make the final call.
                ContactReportSubTask reportSubTask = new ContactReportSubTask(this, "ALL_CONTACT_UPLOAD",
                    2, reportInfo, false);
                reportSubTask.start();
            }
        }
    }
}
