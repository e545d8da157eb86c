/*
 * Tells the contacts sync service that the user turned a sync switch on or off, and relays the
 * reply to an optional callback. getRequestJsonString builds the body through buildRequestBody
 * from the account id, the fixed device id and type, switchType and the on or off state. The body
 * gains version and scenario fields only when not working on the old scheme. setSwitchType must
 * run before the body is built for its value to be sent.
 */
package com.huawei.hicontacts.meetime.synchronize.request;

import android.os.Bundle;

import com.huawei.base.utils.AppHolder;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.meetime.synchronize.common.ContactsConstants;
import com.huawei.hicontacts.meetime.synchronize.data.ContactSwitchUpdateReq;
import com.huawei.hicontacts.meetime.synchronize.listener.ContactRequestInterface;
import com.huawei.meetime.util.SharedPreferencesUtils;

/**
 * 用户更新联系人信息同步开关的请求
 */
public class ContactUploadSwitchRequest extends BaseRequest {
    private static final String TAG = "ContactsSyncNew_" + ContactUploadSwitchRequest.class.getSimpleName();

    private static final String UPLOAD_SYNC_SWITCH = "/dsc-contacts-service/v1/contactsSwitchUpdate";

    private final boolean isSwitchEnable;
    private final boolean isOperaOldSchemeSwitch;
    /**
     * Defaults to 1. This is the only mutable field and is read each time buildRequestBody runs.
     */
    private int switchType = 1;

    /**
     * get instance with contactRequestCallback.
     *
     * @param contactRequestInterface request callback interface object
     */
    public ContactUploadSwitchRequest(ContactRequestInterface contactRequestInterface, boolean isSwitchEnable,
        boolean isOperaOldSchemeSwitch) {
        super(contactRequestInterface);
        this.isSwitchEnable = isSwitchEnable;
        this.isOperaOldSchemeSwitch = isOperaOldSchemeSwitch;
    }

    private String buildRequestBody() {
        ContactSwitchUpdateReq requestData = new ContactSwitchUpdateReq();
        requestData.setAccountId(SharedPreferencesUtils.getHmsInfo(AppHolder.getInstance().getContext()));
        requestData.setDeviceId(ContactsConstants.DEVICE_ID);
        requestData.setDeviceType(ContactsConstants.DEVICE_TYPE);
        requestData.setSwitchType(switchType);
        // The boolean is sent as 1 for enabled and 0 for disabled.
        requestData.setSwitchStatus(isSwitchEnable ? 1 : 0);
        // For the new scheme, newVersion "1" and scenario "NICK_NAME_UPDATE" are added. Old-scheme
        // requests leave both unset.
        if (!isOperaOldSchemeSwitch) {
            requestData.setNewVersion(String.valueOf(1));
            requestData.setScenario("NICK_NAME_UPDATE");
        }
        return GsonUtils.parseJsonString(requestData);
    }

    @Override
    public void error(int errorCode, String result) {
        Log.info(TAG, " request fail");
        // A null callback is allowed, and the failure is then only logged.
        if (contactRequestInterface != null) {
            contactRequestInterface.queryFail(getReqName(), result);
        }
    }

    @Override
    public String getReqName() {
        return "contactsSwitchUpdate";
    }

    @Override
    public String getRequestJsonString() {
        return buildRequestBody();
    }

    @Override
    public String getUrl() {
        return UPLOAD_SYNC_SWITCH;
    }

    public void setSwitchType(int switchType) {
        this.switchType = switchType;
    }

    @Override
    public void success(int errorCode, String result, Bundle resultData) {
        Log.info(TAG, " request success");
        // With a null callback the success is only logged. Otherwise the raw result string is
        // passed through unchanged.
        if (contactRequestInterface != null) {
            contactRequestInterface.querySuccess(getReqName(), result);
        }
    }
}
