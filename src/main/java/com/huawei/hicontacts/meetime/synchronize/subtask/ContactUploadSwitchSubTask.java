/*
 * Sends one switch upload request built from the enable flag, the old-scheme flag and the switch
 * type. Its success or failure is passed straight to the listener under the tag
 * "uploadSyncSwitchStatus", with the response data on success and the failure reason on failure.
 */
package com.huawei.hicontacts.meetime.synchronize.subtask;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.meetime.synchronize.listener.ContactSubTaskInterface;
import com.huawei.hicontacts.meetime.synchronize.request.ContactUploadSwitchRequest;

/**
 * 实现ContactUploadSwitchSubTask类，上传同步开关子任务
 */
public class ContactUploadSwitchSubTask extends BaseSubTask {
    private static final String TAG = "ContactsSyncNew_" + ContactUploadSwitchSubTask.class.getSimpleName();

    private final boolean isSwitchEnable;

    private final boolean isOperaOldSchemeSwitch;

    private int switchType;

    public ContactUploadSwitchSubTask(ContactSubTaskInterface contactSubTaskInterface, boolean isSwitchEnable, boolean isOperaOldSchemeSwitch, int switchType) {
        super(contactSubTaskInterface);
        this.isSwitchEnable = isSwitchEnable;
        this.isOperaOldSchemeSwitch = isOperaOldSchemeSwitch;
        this.switchType = switchType;
    }

    @Override
    public void start() {
        Log.info(TAG, " upload switch subtask start");
        ContactUploadSwitchRequest contactUploadSwitchRequest = new ContactUploadSwitchRequest(this, isSwitchEnable, isOperaOldSchemeSwitch);
        // The switch type is set before startRequest, so the request carries it when it is sent.
        contactUploadSwitchRequest.setSwitchType(switchType);
        contactUploadSwitchRequest.startRequest();
    }

    @Override
    public void requestSuccess(String tag, String responseData) {
        Log.info(TAG, " upload sync switch success");
        contactSubTaskInterface.subTaskSuccess("uploadSyncSwitchStatus", responseData);
    }

    @Override
    public void requestFail(String tag, String failReason) {
        Log.info(TAG, " upload sync switch fail");
        contactSubTaskInterface.subTaskFail("uploadSyncSwitchStatus", failReason);
    }
}
