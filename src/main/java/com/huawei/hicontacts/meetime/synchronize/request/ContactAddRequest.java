/*
 * Uploads added contacts to the privateAllContactsAdd endpoint. The constructor copies the given
 * entries into its own list, and getRequestJsonString wraps them with the account id, device id
 * and device type. On reply, success parses the response bundle into response items. A non-empty
 * item list goes to querySuccess as JSON; an empty one, or any error, goes to queryFail under the
 * same request name.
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
 * 联系人新增
 **/
public class ContactAddRequest extends BaseRequest {

    private static final String TAG = "ContactsSyncNew_" + ContactAddRequest.class.getSimpleName();

    /**
     * 增量新增数据接口路由
     */
    private static final String INCREASE_ADD_URL = "/dsc-contacts-service/v1/privateAllContactsAdd";

    /**
     * 联系人数据上传对象
     */
    private final List<UploadContactDataInfo> uploadContactDataInfoList = new ArrayList<>();

    /**
     * Copies the entries with addAll, so later edits to the caller's list do not change what is
     * sent; a null list throws here.
     */
    public ContactAddRequest(final ContactRequestInterface contactRequestInterface,//NOSONAR
            final List<UploadContactDataInfo> uploadContactDataInfo) {
        super(contactRequestInterface);
        uploadContactDataInfoList.addAll(uploadContactDataInfo);
    }

    @Override
    public void error(final int state, final String s) {
        Log.info(TAG, " request fail");
        contactRequestInterface.queryFail(getReqName(), s);
    }

    @Override
    public String getReqName() {
        return "privateAllContactsAdd";
    }

    @Override
    public String getRequestJsonString() {
        ContactsUploadRequestData contactsUploadRequestData = new ContactsUploadRequestData();//NOSONAR
        // The account id is read when the JSON is built, not when the request is constructed.
        contactsUploadRequestData.setAccountId(
                SharedPreferencesUtils.getHmsInfo(AppHolder.getInstance().getContext()));
        contactsUploadRequestData.setDeviceId(ContactsConstants.DEVICE_ID);
        contactsUploadRequestData.setDeviceType(ContactsConstants.DEVICE_TYPE);
        contactsUploadRequestData.setContactsInfoList(uploadContactDataInfoList);
        return GsonUtils.parseJsonString(contactsUploadRequestData);
    }

    @Override
    public String getUrl() {
        return INCREASE_ADD_URL;
    }

    @Override
    public void success(final int i, final String s, final Bundle bundle) {
        Log.info(TAG, " request success");
        // The response detail is taken from the bundle, not from the string s, which this method
        // does not forward.
        List<ResponseDetail.ResponseItem> responseItemList = ContactCommonUtils.handleResult(
                bundle);
        if (CollectionHelper.isEmpty(responseItemList)) {
            Log.info(TAG, " responseItemList is empty");
            // An empty item list is reported as a failure even though the call itself returned
            // status 0.
            contactRequestInterface.queryFail(getReqName(), "responseItemList is empty");
            return;
        }
        // Re-serializes the item list, so the listener receives JSON text rather than objects.
        contactRequestInterface.querySuccess(getReqName(),
                GsonUtils.parseJsonString(responseItemList));
    }
}
