/*
 * Sends the update that binds contact ids to an account. The JSON carries the stored account id,
 * the device id and type, the given operation type and the contact list. On success the raw status
 * string s goes to querySuccess; on any error its description goes to queryFail. Both calls use
 * the fixed name contactsIdBindAccountUpdate.
 */
package com.huawei.hicontacts.meetime.synchronize.request;

import android.os.Bundle;

import com.huawei.base.utils.AppHolder;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.meetime.synchronize.common.ContactsConstants;
import com.huawei.hicontacts.meetime.synchronize.data.ContactAccountIdRequestData;
import com.huawei.hicontacts.meetime.synchronize.data.ContactDefaultAccountRequestData;
import com.huawei.hicontacts.meetime.synchronize.listener.ContactRequestInterface;
import com.huawei.meetime.util.SharedPreferencesUtils;

import java.util.List;

/**
 * 联系人默认账户绑定请求
 **/
public class ContactAccountIdRequest extends BaseRequest {
    private static final String TAG = "ContactsSyncNew_" + ContactAccountIdRequest.class.getSimpleName();

    /**
     * 默认账户URL
     */
    private static final String DEFAULT_ACCOUNT_URL = "/dsc-contacts-service/v1/contactsIdBindAccountUpdate";

    /**
     * 联系人信息列表
     */
    private List<ContactDefaultAccountRequestData> contactsInfoList;

    /**
     * 操作类型
     */
    private String operationType;

    /**
     * Keeps the caller's list reference rather than a copy, so changes made to that list before
     * the JSON is built show up in the request.
     */
    public ContactAccountIdRequest(final ContactRequestInterface contactRequestInterface,
            final List<ContactDefaultAccountRequestData> contactsInfoList,
            final String operationType) {
        super(contactRequestInterface);
        this.contactsInfoList = contactsInfoList;
        this.operationType = operationType;
    }

    @Override
    public void error(final int errorCode, final String description) {
        Log.info(TAG, " is fail");
        contactRequestInterface.queryFail(getReqName(), description);
    }

    @Override
    public String getReqName() {
        return "contactsIdBindAccountUpdate";
    }

    /**
     * Builds a fresh body on each call and reads the account id from shared preferences at that
     * moment, so a changed account is picked up.
     */
    @Override
    public String getRequestJsonString() {
        ContactAccountIdRequestData contactAccountIdRequestData
                = new ContactAccountIdRequestData();
        contactAccountIdRequestData.setAccountId(
                SharedPreferencesUtils.getHmsInfo(AppHolder.getInstance().getContext()));
        contactAccountIdRequestData.setDeviceId(ContactsConstants.DEVICE_ID);
        contactAccountIdRequestData.setDeviceType(ContactsConstants.DEVICE_TYPE);
        contactAccountIdRequestData.setOperationType(operationType);
        contactAccountIdRequestData.setContactsInfoList(contactsInfoList);
        // Serializes the whole data object with GsonUtils into the string that startRequest sends.
        return GsonUtils.parseJsonString(contactAccountIdRequestData);
    }

    @Override
    public String getUrl() {
        return DEFAULT_ACCOUNT_URL;
    }

    /**
     * The bundle is ignored here; only the status string reaches the listener.
     */
    @Override
    public void success(final int i, final String s, final Bundle bundle) {
        Log.info(TAG, " is success");
        contactRequestInterface.querySuccess(getReqName(), s);
    }
}
