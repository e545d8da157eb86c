/*
 * Posts a caller-built ContactSyncRequestData to the synchronize endpoint and relays the outcome
 * to a ContactRequestInterface callback. Before serialization, getRequestJsonString stamps the
 * account id and the fixed device id and type onto that object. success reduces the reply to
 * response items and treats an empty list as failure, while error forwards the server text
 * unchanged.
 */
package com.huawei.hicontacts.meetime.synchronize.request;

import android.os.Bundle;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.meetime.synchronize.common.ContactCommonUtils;
import com.huawei.hicontacts.meetime.synchronize.common.ContactsConstants;
import com.huawei.hicontacts.meetime.synchronize.data.ContactSyncRequestData;
import com.huawei.hicontacts.meetime.synchronize.data.ResponseDetail;
import com.huawei.hicontacts.meetime.synchronize.listener.ContactRequestInterface;
import com.huawei.meetime.util.SharedPreferencesUtils;

import java.util.List;

/**
 * 定期检查联系人同步请求
 */
public class ContactPeriodicCheckSyncRequest extends BaseRequest {
    private static final String TAG = "ContactsSyncNew_" + ContactPeriodicCheckSyncRequest.class.getSimpleName();

    private static final String URL_SYNC_CONTACTS = "/dsc-contacts-service/v1/privateAllContactsSynchronize";

    /**
     * The caller's object is held by reference, not copied. getRequestJsonString writes account
     * and device fields into this same instance, so the caller's object is changed too.
     */
    private final ContactSyncRequestData contactSyncRequestData;

    /**
     * Request initiator and callback object
     *
     * @param contactRequestInterface contact Request Interface
     */
    public ContactPeriodicCheckSyncRequest(ContactRequestInterface contactRequestInterface,
        ContactSyncRequestData contactSyncRequestData) {
        super(contactRequestInterface);
        this.contactSyncRequestData = contactSyncRequestData;
    }

    @Override
    public void error(int errorCode, String result) {
        Log.info(TAG, " request fail");
        contactRequestInterface.queryFail(getReqName(), result);
    }

    @Override
    public String getReqName() {
        return "privateAllContactsSynchronize";
    }

    @Override
    public String getRequestJsonString() {
        // Identity fields are filled at serialization time, so the account id is read from shared
        // preferences on each call, not at construction.
        contactSyncRequestData.setAccountId(SharedPreferencesUtils.getHmsInfo(AppHolder.getInstance().getContext()));
        contactSyncRequestData.setDeviceId(ContactsConstants.DEVICE_ID);
        contactSyncRequestData.setDeviceType(ContactsConstants.DEVICE_TYPE);
        return GsonUtils.parseJsonString(contactSyncRequestData);
    }

    @Override
    public String getUrl() {
        return URL_SYNC_CONTACTS;
    }

    @Override
    public void success(int errorCode, String result, Bundle resultData) {
        Log.info(TAG, " request success");
        List<ResponseDetail.ResponseItem> responseItemList = ContactCommonUtils.handleResult(resultData);
        // An empty item list is reported with queryFail and a fixed message. The callback never
        // gets an empty success.
        if (CollectionHelper.isEmpty(responseItemList)) {
            Log.info(TAG, " responseItemList is empty");
            contactRequestInterface.queryFail(getReqName(), "responseItemList is empty");
            return;
        }
        // Listeners receive the response items serialized again to JSON.
        contactRequestInterface.querySuccess(getReqName(), GsonUtils.parseJsonString(responseItemList));
    }
}
