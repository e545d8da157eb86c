/*
 * Builds one server request that sends the signed-in account, the fixed device id and type, and a
 * caller-supplied list of contact id items to the contactsIdBindAccountQuery endpoint. The
 * listener passed in gets the outcome under the name from getReqName: querySuccess with the raw
 * "result" string from the response Bundle, or queryFail with a message when the call fails or no
 * Bundle comes back.
 */
package com.huawei.hicontacts.meetime.synchronize.request;

import android.os.Bundle;

import com.huawei.base.utils.AppHolder;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.meetime.synchronize.common.ContactsConstants;
import com.huawei.hicontacts.meetime.synchronize.data.ContactIdItem;
import com.huawei.hicontacts.meetime.synchronize.data.ContactsIdBindAccountQueryRequestData;
import com.huawei.hicontacts.meetime.synchronize.listener.ContactRequestInterface;
import com.huawei.meetime.util.SharedPreferencesUtils;

import java.util.List;

/**
 * 联系人ID绑定账号查询请求
 */
public class ContactsIdBindAccountQueryRequest extends BaseRequest {
    private static final String TAG = "ContactsSyncNew_" + ContactsIdBindAccountQueryRequest.class.getSimpleName();

    private static final String URL_UPLOAD_REPORT = "/dsc-contacts-service/v1/contactsIdBindAccountQuery";

    /**
     * Held by reference and serialized as-is each time getRequestJsonString runs, so changes the
     * caller makes to this list afterwards show up in the body.
     */
    private final List<ContactIdItem> contactIdList;

    public ContactsIdBindAccountQueryRequest(ContactRequestInterface contactRequestInterface, List<ContactIdItem> contactIdList) {
        super(contactRequestInterface);
        this.contactIdList = contactIdList;
    }

    @Override
    public void error(int errorCode, String errorMessage) {
        Log.info(TAG, " is fail");
        contactRequestInterface.queryFail(getReqName(), errorMessage);
    }

    @Override
    public String getReqName() {
        return "contactsIdBindAccountQuery";
    }

    @Override
    public String getRequestJsonString() {
        ContactsIdBindAccountQueryRequestData contactsIdBindAccountQueryRequestData = new ContactsIdBindAccountQueryRequestData();
        // The account id is read from shared preferences when the body is built, not at
        // construction, so it reflects the value stored at that moment.
        contactsIdBindAccountQueryRequestData.setAccountId(SharedPreferencesUtils.getHmsInfo(AppHolder.getInstance().getContext()));
        contactsIdBindAccountQueryRequestData.setDeviceId(ContactsConstants.DEVICE_ID);
        contactsIdBindAccountQueryRequestData.setDeviceType(ContactsConstants.DEVICE_TYPE);

        contactsIdBindAccountQueryRequestData.setContactIdList(contactIdList);

        String jsonString = GsonUtils.parseJsonString(contactsIdBindAccountQueryRequestData);
        return jsonString;
    }

    @Override
    public String getUrl() {
        return URL_UPLOAD_REPORT;
    }

    @Override
    public void success(int errorCode, String errorMessage, Bundle extra) {
        Log.info(TAG, " is success");

        // A missing Bundle is reported as a failure even though the call itself succeeded, so the
        // listener still gets exactly one of querySuccess or queryFail.
        if (extra == null) {
            Log.info(TAG, " extra is null");
            contactRequestInterface.queryFail(getReqName(), "extra is null");
            return;
        }
        String dataStr = extra.getString("result");

        // The string is forwarded unparsed and is null if the Bundle has no "result" key; parsing
        // is left to the listener.
        contactRequestInterface.querySuccess(getReqName(), dataStr);
    }
}
