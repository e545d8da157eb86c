/*
 * Uploads a batch of changed contact entries to the contacts sync service's modify endpoint and
 * passes the result to a ContactRequestInterface callback. The constructor snapshots the entries.
 * getRequestJsonString builds the body from them plus the account id and the constant device id
 * and type. success and error each translate the service outcome into exactly one querySuccess or
 * queryFail call named by getReqName.
 */
package com.huawei.hicontacts.meetime.synchronize.request;

import android.os.Bundle;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.meetime.synchronize.common.ContactCommonUtils;
import com.huawei.hicontacts.meetime.synchronize.common.ContactsConstants;
import com.huawei.hicontacts.meetime.synchronize.data.ContactsUploadRequestData;
import com.huawei.hicontacts.meetime.synchronize.data.ResponseDetail;
import com.huawei.hicontacts.meetime.synchronize.data.UploadContactDataInfo;
import com.huawei.hicontacts.meetime.synchronize.listener.ContactRequestInterface;
import com.huawei.meetime.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 增量更新联系人信息请求
 */
public class ContactIncreaseModifyRequest extends BaseRequest {
    private static final String TAG = "ContactsSyncNew_" + ContactIncreaseModifyRequest.class.getSimpleName();

    private static final String URL_MODIFY_CONTACTS = "/dsc-contacts-service/v1/privateAllContactsModify";

    /**
     * This is a private copy taken at construction. Only the list structure is copied; each
     * UploadContactDataInfo is still the caller's object, so changes to its fields made before
     * serialization still appear in the body.
     */
    private final List<UploadContactDataInfo> uploadContactDataInfoList = new ArrayList<>();

    /**
     * Request initiator and callback object
     *
     * @param contactRequestInterface contact Request Interface
     */
    public ContactIncreaseModifyRequest(ContactRequestInterface contactRequestInterface,
        List<UploadContactDataInfo> uploadContactDataInfoList) {
        super(contactRequestInterface);
        // A null list makes addAll throw NullPointerException, so an empty list is the way to send
        // no entries.
        this.uploadContactDataInfoList.addAll(uploadContactDataInfoList);
    }

    @Override
    public void error(int errorCode, String result) {
        Log.info(TAG, " request fail");
        contactRequestInterface.queryFail(getReqName(), result);
    }

    @Override
    public String getReqName() {
        return "privateAllContactsModify";
    }

    @Override
    public String getRequestJsonString() {
        ContactsUploadRequestData requestData = new ContactsUploadRequestData();
        requestData.setAccountId(SharedPreferencesUtils.getHmsInfo(AppHolder.getInstance().getContext()));
        requestData.setDeviceId(ContactsConstants.DEVICE_ID);
        requestData.setDeviceType(ContactsConstants.DEVICE_TYPE);
        requestData.setContactsInfoList(uploadContactDataInfoList);
        return GsonUtils.parseJsonString(requestData);
    }

    @Override
    public String getUrl() {
        return URL_MODIFY_CONTACTS;
    }

    @Override
    public void success(int errorCode, String result, Bundle resultData) {
        Log.info(TAG, " request success");
        List<ResponseDetail.ResponseItem> responseItemList = ContactCommonUtils.handleResult(resultData);
        // A reply that yields no response items counts as a failure, with a fixed message in place
        // of the server text.
        if (CollectionHelper.isEmpty(responseItemList)) {
            Log.info(TAG, " responseItemList is empty");
            contactRequestInterface.queryFail(getReqName(), "responseItemList is empty");
            return;
        }
        // On success the payload is the item list serialized again to JSON, so listeners parse
        // ResponseDetail.ResponseItem entries instead of the raw result.
        contactRequestInterface.querySuccess(getReqName(), GsonUtils.parseJsonString(responseItemList));
    }
}
