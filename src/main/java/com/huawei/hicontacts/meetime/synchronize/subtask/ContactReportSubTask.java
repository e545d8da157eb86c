/*
 * Sends one upload report built from a ReportInfo, a scenario and a switch type, and forwards the
 * request's outcome to contactSubTaskInterface with the response unchanged.
 */
package com.huawei.hicontacts.meetime.synchronize.subtask;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.meetime.synchronize.data.ReportInfo;
import com.huawei.hicontacts.meetime.synchronize.listener.ContactSubTaskInterface;
import com.huawei.hicontacts.meetime.synchronize.request.ContactUploadReportRequest;

/**
 * MeeTime上传报告子任务
 *
 */
public class ContactReportSubTask extends BaseSubTask {
    private static final String TAG = "ContactsSyncNew" +
        ContactReportSubTask.class.getSimpleName();

    private final String scenario;

    private final int switchType;

    private final ReportInfo reportInfo;

    /**
     * Chosen once in the constructor from isMeeTimeReport and attached to both success and failure
     * results, so the caller can tell the MeeTime report from the full one.
     */
    private final String reportTag;

    public ContactReportSubTask(ContactSubTaskInterface contactSubTaskInterface, String scenario,
        int switchType, ReportInfo reportInfo, boolean isMeeTimeReport) {
        super(contactSubTaskInterface);
        this.scenario = scenario;
        this.switchType = switchType;
        this.reportInfo = reportInfo;
        reportTag = isMeeTimeReport ? "uploadMeeTimeReportSubTask" : "uploadALLReportSubTask";
    }

    @Override
    public void requestFail(String tag, String response) {
        Log.info(TAG, " report update fail");
        contactSubTaskInterface.subTaskFail(reportTag, response);
    }

    @Override
    public void requestSuccess(String tag, String response) {
        Log.info(TAG, " report update success");
        contactSubTaskInterface.subTaskSuccess(reportTag, response);
    }

    @Override
    public void start() {
        Log.info(TAG, " report sub task start ");
        // A new request is built on each call, so calling start twice sends the report twice and
        // yields two results.
        new ContactUploadReportRequest(this, scenario, switchType, reportInfo).startRequest();
    }
}
