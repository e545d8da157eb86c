/*
 * Queries device switch status for the switch types set beforehand through setSwitchTypeList.
 * start sends one DeviceStatusQueryRequest with that list, and the request's success or failure
 * callback ends the task through uploadDefaultAccount. Only a successful run posts a state event;
 * a failed one just reports and logs.
 */
package com.huawei.hicontacts.meetime.synchronize.task;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.meetime.synchronize.common.ContactHaEventHelper;
import com.huawei.hicontacts.meetime.synchronize.common.ContactTaskPriority;
import com.huawei.hicontacts.meetime.synchronize.event.StateChangedEvent;
import com.huawei.hicontacts.meetime.synchronize.request.DeviceStatusQueryRequest;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DeviceStatusQueryTask extends BaseTask {
    private static final String TAG = "ContactsSyncNew_" + DeviceStatusQueryTask.class.getSimpleName();

    private List<Integer> switchTypeList;

    public DeviceStatusQueryTask() {
        super(ContactTaskPriority.DEVICES_STATUS_QUERY);
    }

    @Override
    public void start() {
        Log.info(TAG, " start");
        // A null or empty list, including one never set, fails the task before any request is
        // made.
        if (CollectionHelper.isEmpty(switchTypeList)) {
            Log.info(TAG, " switchTypeList is empty");
            uploadDefaultAccount(false, false, "switchTypeList is empty");
            return;
        }
        DeviceStatusQueryRequest deviceStatusQueryRequest = new DeviceStatusQueryRequest(this);
        deviceStatusQueryRequest.setSwitchTypeList(switchTypeList);
        deviceStatusQueryRequest.startRequest();
    }

    @Override
    public void requestSuccess(String requestName, String msg) {
        // The request name is not checked, so any successful request ends the task as a success.
        uploadDefaultAccount(false, true, null);
    }

    @Override
    public void requestFail(String requestName, String msg) {
        uploadDefaultAccount(false, false, msg);
    }

    @Override
    public void taskSuccess() {
        Log.info(TAG, " execution succeed");
        ContactHaEventHelper.reportDeviceStatus("execution succeed");
        EventBus.getDefault().post(new StateChangedEvent(257));
    }

    @Override
    public void taskFail(String msg) {
        ContactHaEventHelper.reportDeviceStatus("execution fail:" + msg);
        Log.info(TAG, " execution failed");
    }

    public List<Integer> getSwitchTypeList() {
        return switchTypeList;
    }

    /**
     * Must be called before start; the reference is kept as given, so later changes to the
     * caller's list are seen.
     */
    public void setSwitchTypeList(List<Integer> switchTypeList) {
        this.switchTypeList = switchTypeList;
    }
}
