/*
 * Runs the periodic consistency check as a chain of subtasks, moving on by the tag each subtask
 * reports. start asks UploadChangeContactDataManager for contact info and then starts the code
 * query. An empty index list from the code query means the cloud matches local data, so the task
 * finishes and the mirror operation types are reset. Otherwise those indexes are queried, and the
 * returned request data is synced by ContactSyncContactSubTask. After a successful sync comes the
 * default-account query and update in BaseTask. Any subtask failure is reported and ends the task
 * through taskFail.
 */
package com.huawei.hicontacts.meetime.synchronize.task;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.meetime.synchronize.UploadChangeContactDataManager;
import com.huawei.hicontacts.meetime.synchronize.common.ContactCommonUtils;
import com.huawei.hicontacts.meetime.synchronize.common.ContactHaEventHelper;
import com.huawei.hicontacts.meetime.synchronize.common.ContactTaskPriority;
import com.huawei.hicontacts.meetime.synchronize.data.ContactSyncRequestData;
import com.huawei.hicontacts.meetime.synchronize.db.ContactMirrorDb;
import com.huawei.hicontacts.meetime.synchronize.event.StateChangedEvent;
import com.huawei.hicontacts.meetime.synchronize.subtask.ContactCodeQuerySubTask;
import com.huawei.hicontacts.meetime.synchronize.subtask.ContactQueryByIndexSubTask;
import com.huawei.hicontacts.meetime.synchronize.subtask.ContactSyncContactSubTask;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 实现ContactPeriodicCheckTask类，联系人定时检测任务类
 */
public class ContactPeriodicCheckTask extends BaseTask {
    private static final String TAG = "ContactsSyncNew_" + ContactPeriodicCheckTask.class.getSimpleName();

    public ContactPeriodicCheckTask() {
        super(ContactTaskPriority.PERIODIC_CHECK);
    }

    @Override
    public void start() {
        Log.info(TAG, " start");
        UploadChangeContactDataManager.getInstance().getContactInfo(false, false);
        new ContactCodeQuerySubTask(this).start();
    }

    @Override
    public void subTaskSuccess(String tag, String responseData) {
        Log.info(TAG, " " + tag + " get data success");
        switch (tag) {
            case "codeQuerySubTask":
                // The code query returns the contact indexes that need checking.
                List<Long> contactIndexList = GsonUtils.parseArray(responseData, Long.class);
                if (CollectionHelper.isEmpty(contactIndexList)) {
                    Log.info(TAG, " cloud is consistent with the local");
                    ContactHaEventHelper.reportSyncCodeQuery("execution success:", 0, false);
                    // This calls taskSuccess and releases the latch before resetOperationType runs
                    // below.
                    uploadDefaultAccount(false, true, null);
                    ContactMirrorDb.resetOperationType();
                    return;
                }
                ContactHaEventHelper.reportSyncCodeQuery("execution success:", contactIndexList.size(), false);
                new ContactQueryByIndexSubTask(contactIndexList, this, false).start();
                break;
            case "contactQuerySubTask":
                List<ContactSyncRequestData> contactSyncRequestDataList = GsonUtils.parseArray(responseData, ContactSyncRequestData.class);
                // isOpenSwitch is false here, so the sync subtask reports its own analytics event
                // on success.
                new ContactSyncContactSubTask(this, contactSyncRequestDataList, false).start();
                break;
            case "syncContactSubTask":
                // Passing true starts the default-account query instead of finishing the task now,
                // so the task ends from that query's callbacks.
                uploadDefaultAccount(true, true, null);
                break;
            default:
                break;
        }
    }

    @Override
    public void subTaskFail(String tag, String failReason) {
        Log.info(TAG, " " + tag + " get data fail");
        switch (tag) {
            case "codeQuerySubTask":
                ContactHaEventHelper.reportSyncCodeQuery("execution fail:" + failReason, 0, false);
                break;
            case "syncContactSubTask":
                ContactHaEventHelper.reportSyncContact("execution fail:" + failReason, 0, 0, false);
                break;
            default:
                break;
        }
        // Every subtask failure, whatever its tag, ends the task through taskFail with the reason;
        // only two tags also report an analytics event.
        uploadDefaultAccount(false, false, failReason);
    }

    @Override
    public void taskSuccess() {
        Log.info(TAG, " execution succeed");
        ContactHaEventHelper.reportTask(TAG, "execution succeed");
        EventBus.getDefault().post(new StateChangedEvent(273));
    }

    @Override
    public void taskFail(String failReason) {
        Log.info(TAG, " execution fail");
        ContactHaEventHelper.reportTask(TAG, failReason);
        // On failure, the state event is posted only when the full sync status is open;
        // taskSuccess always posts it.
        if (ContactCommonUtils.getFullSyncStatusIsOpen()) {
            EventBus.getDefault().post(new StateChangedEvent(273));
        }
    }

}
