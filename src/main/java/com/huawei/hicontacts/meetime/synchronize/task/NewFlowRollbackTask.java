/*
 * Runs a single ContactUploadSwitchSubTask, built with both flags false and type 2, and ends the
 * task from its callback. Any success ends the task with the second uploadDefaultAccount argument
 * true, and any failure ends it with false and the message. Only success posts a state event.
 */
package com.huawei.hicontacts.meetime.synchronize.task;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.meetime.synchronize.common.ContactTaskPriority;
import com.huawei.hicontacts.meetime.synchronize.event.StateChangedEvent;
import com.huawei.hicontacts.meetime.synchronize.subtask.ContactUploadSwitchSubTask;

import org.greenrobot.eventbus.EventBus;

public class NewFlowRollbackTask extends BaseTask {
    private static final String TAG = "ContactsSyncNew_" + DeviceStatusQueryTask.class.getSimpleName();

    public NewFlowRollbackTask() {
        super(ContactTaskPriority.NEW_FLOW_ROLLBACK);
    }

    @Override
    public void start() {
        Log.info(TAG, " start");
        ContactUploadSwitchSubTask contactUploadSwitchSubTask = new ContactUploadSwitchSubTask(this, false,
            false, 2);
        contactUploadSwitchSubTask.start();
    }

    @Override
    public void subTaskSuccess(String subTaskName, String msg) {
        // The sub-task name is not checked, since this task starts only one sub-task.
        uploadDefaultAccount(false, true, null);
    }

    @Override
    public void subTaskFail(String subTaskName, String msg) {
        uploadDefaultAccount(false, false, msg);
    }

    @Override
    public void taskSuccess() {
        Log.info(TAG, " execution succeed");
        EventBus.getDefault().post(new StateChangedEvent(277));
    }

    @Override
    public void taskFail(String msg) {
        Log.info(TAG, " execution fail");
    }
}
