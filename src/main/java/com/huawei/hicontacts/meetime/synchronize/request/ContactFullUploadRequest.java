/*
 * Sends a full upload of contact entries to privateAllContactsUpload, built and handled the same
 * way as the incremental add. The body holds the stored account id, the device id and type, and a
 * private copy of the entries. The response bundle is parsed into items. If any items come back,
 * querySuccess receives their JSON; if none do, or the error callback fires, queryFail is called
 * under the name privateAllContactsUpload.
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
 * 全量新增
 **/
public class ContactFullUploadRequest extends BaseRequest {

    private static final String TAG = "ContactsSyncNew_" + ContactFullUploadRequest.class.getSimpleName();

    /**
     * 全量上传地址
     */
    private static final String FULL_UPLOAD_URL = "/dsc-contacts-service/v1/privateAllContactsUpload";

    /**
     * 联系人数据上传对象
     */
    private final List<UploadContactDataInfo> uploadContactDataInfoList = new ArrayList<>();

    /**
     * addAll takes a snapshot of the entries at construction time; passing a null list fails with
     * a NullPointerException.
     */
    public ContactFullUploadRequest(final ContactRequestInterface contactRequestInterface,
            final List<UploadContactDataInfo> uploadContactDataInfo) {
        super(contactRequestInterface);
        uploadContactDataInfoList.addAll(uploadContactDataInfo);
    }

    @Override
    public void error(final int state, final String s) {
        // Passes the service's description straight through as the failure result.
        Log.info(TAG, " Contact full add fail");
        contactRequestInterface.queryFail(getReqName(), s);
    }

    @Override
    public String getReqName() {
        return "privateAllContactsUpload";
    }

    @Override
    public String getRequestJsonString() {
        ContactsUploadRequestData contactsUploadRequestData = new ContactsUploadRequestData();//NOSONAR
        // The account id comes from shared preferences each time the body is built.
        contactsUploadRequestData.setAccountId(
                SharedPreferencesUtils.getHmsInfo(AppHolder.getInstance().getContext()));
        contactsUploadRequestData.setDeviceId(ContactsConstants.DEVICE_ID);
        contactsUploadRequestData.setDeviceType(ContactsConstants.DEVICE_TYPE);
        contactsUploadRequestData.setContactsInfoList(uploadContactDataInfoList);
        return GsonUtils.parseJsonString(contactsUploadRequestData);
    }

    @Override
    public String getUrl() {
        return FULL_UPLOAD_URL;
    }

    @Override
    public void success(final int i, final String s, final Bundle bundle) {
        Log.info(TAG, " Contact Full add success");
        // Parses the bundle, not s; the status string is dropped on success.
        List<ResponseDetail.ResponseItem> responseItemList = ContactCommonUtils.handleResult(bundle);
        if (CollectionHelper.isEmpty(responseItemList)) {
            Log.info(TAG, " responseItemList is empty");
            // A successful call that returns no response items still ends in queryFail with this
            // fixed message.
            contactRequestInterface.queryFail(getReqName(), "responseItemList is empty");
            return;
        }
        // The listener receives the items as JSON text.
        contactRequestInterface.querySuccess(getReqName(), GsonUtils.parseJsonString(responseItemList));
    }
}
