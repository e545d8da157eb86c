/*
 * Reports the result of a contact upload to the service, with a scenario, a switch type and a
 * ReportInfo. On success it records the matching flag in the local ContactSyncStatus table before
 * notifying the callback. getRequestJsonString first copies the full-upload retry time and count
 * from shared preferences into the ReportInfo, then serializes it with the account, device,
 * scenario and switch type. error simply forwards the server text to queryFail.
 */
package com.huawei.hicontacts.meetime.synchronize.request;

import android.os.Bundle;

import com.huawei.base.utils.AppHolder;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.meetime.synchronize.common.ContactsConstants;
import com.huawei.hicontacts.meetime.synchronize.common.ContactsSyncSpHelperKt;
import com.huawei.hicontacts.meetime.synchronize.common.FullUploadRetryCounter;
import com.huawei.hicontacts.meetime.synchronize.data.ContactUploadReportRequestData;
import com.huawei.hicontacts.meetime.synchronize.data.ReportInfo;
import com.huawei.hicontacts.meetime.synchronize.db.ContactSyncStatusDb;
import com.huawei.hicontacts.meetime.synchronize.listener.ContactRequestInterface;
import com.huawei.hicontacts.meetime.synchronize.model.ContactSyncStatus;
import com.huawei.meetime.util.SharedPreferencesUtils;

/**
 * 联系人上报数据请求
 */
public class ContactUploadReportRequest extends BaseRequest {
    private static final String TAG = "ContactsSyncNew_" + ContactUploadReportRequest.class.getSimpleName();

    private static final String URL_UPLOAD_REPORT = "/dsc-contacts-service/v1/contactsUploadReport";

    /**
     * Scenario label that is sent unchanged in the request body.
     */
    private final String scenario;

    /**
     * Sent in the body, and also chooses in handleResult which status flag is set after success.
     */
    private final int switchType;

    /**
     * The caller's object. getRequestJsonString writes the retry fields into it, so the caller
     * sees those values afterwards.
     */
    private final ReportInfo reportInfo;

    /**
     * 联系人同步上报请求
     *
     * @param contactRequestInterface 请求回调接口
     * @param scenario 场景
     * @param switchType 开关类型
     * @param reportInfo 上报数据信息
     */
    public ContactUploadReportRequest(ContactRequestInterface contactRequestInterface, String scenario,
        int switchType, ReportInfo reportInfo) {
        super(contactRequestInterface);
        this.scenario = scenario;
        this.switchType = switchType;
        this.reportInfo = reportInfo;
    }

    /**
     * Loads the stored status, or a new default when none exists. Type 1 sets the sync switch
     * status to 1, and type 2 sets the server full sync status to 1. Any other type saves the
     * status without changing either flag, which still writes a default row if none existed.
     */
    private void handleResult() {
        // while request success changed switch status
        ContactSyncStatus contactSyncStatus = ContactSyncStatusDb.getContactSyncStatus()
            .orElseGet(ContactSyncStatus::new);
        switch (switchType) {
            case 1:
                contactSyncStatus.setSyncSwitchStatus(1);
                break;
            case 2:
                contactSyncStatus.setServerFullSyncStatus(1);
                break;
            default:
                break;
        }
        ContactSyncStatusDb.addContactSyncStatus(contactSyncStatus);
    }

    @Override
    public void error(int errorCode, String result) {
        Log.info(TAG, " upload report fail");
        contactRequestInterface.queryFail(getReqName(), result);
    }

    @Override
    public String getReqName() {
        return "privateAllContactsDelete";
    }

    @Override
    public String getRequestJsonString() {
        ContactUploadReportRequestData uploadReportRequestData = new ContactUploadReportRequestData();
        // The retry counter is read each time the body is built, so the report carries the values
        // stored at send time.
        FullUploadRetryCounter uploadRetryCounter = ContactsSyncSpHelperKt.getFullUploadRetryCounter(
            AppHolder.getInstance().getContext());
        reportInfo.setRetryTime(uploadRetryCounter.getRetryTime());
        reportInfo.setRetryNum(uploadRetryCounter.getRetryNum());
        uploadReportRequestData.setAccountId(SharedPreferencesUtils.getHmsInfo(AppHolder.getInstance().getContext()));
        uploadReportRequestData.setDeviceId(ContactsConstants.DEVICE_ID);
        uploadReportRequestData.setDeviceType(ContactsConstants.DEVICE_TYPE);
        uploadReportRequestData.setScenario(scenario);
        uploadReportRequestData.setSwitchType(switchType);
        uploadReportRequestData.setReportInfo(reportInfo);
        return GsonUtils.parseJsonString(uploadReportRequestData);
    }

    @Override
    public String getUrl() {
        return URL_UPLOAD_REPORT;
    }

    @Override
    public void success(int errorCode, String result, Bundle resultData) {
        Log.info(TAG, " upload report success");
        // The status row is written before querySuccess, so it is already updated when the
        // callback runs.
        handleResult();
        contactRequestInterface.querySuccess(getReqName(), result);
    }
}
