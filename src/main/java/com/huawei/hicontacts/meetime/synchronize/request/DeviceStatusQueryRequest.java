/*
 * Queries the server for the state of contact-sync switches and stores the answer locally. The
 * request body carries the account, the device id and type, and the switch types set through
 * setSwitchTypeList. On success the "result" JSON is parsed into ContactsSwitchResponseData. Each
 * entry updates one ContactSyncStatus record, loaded from ContactSyncStatusDb or newly created,
 * and that record is saved once after all entries are applied. Each problem on the way ends in
 * queryFail: no Bundle, an empty result, JSON that does not parse, or an empty switch list. Only a
 * fully applied response ends in querySuccess.
 */
package com.huawei.hicontacts.meetime.synchronize.request;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.meetime.synchronize.common.ContactsConstants;
import com.huawei.hicontacts.meetime.synchronize.data.ContactsSwitchRequestData;
import com.huawei.hicontacts.meetime.synchronize.data.ContactsSwitchResponseData;
import com.huawei.hicontacts.meetime.synchronize.db.ContactSyncStatusDb;
import com.huawei.hicontacts.meetime.synchronize.listener.ContactRequestInterface;
import com.huawei.hicontacts.meetime.synchronize.model.ContactSyncStatus;
import com.huawei.hicontacts.meetime.upload.Utils;
import com.huawei.meetime.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人同步状态查询请求
 */
public class DeviceStatusQueryRequest extends BaseRequest {
    private static final String TAG = "ContactsSyncNew_" + DeviceStatusQueryRequest.class.getSimpleName();

    private static final String URL_DEVICE_STATUS = "/dsc-contacts-service/v1/contactsSwitchQuery";

    /**
     * Starts empty, so unless a list is set the request body carries no switch types.
     */
    private List<Integer> switchTypeList = new ArrayList<>();

    public DeviceStatusQueryRequest(ContactRequestInterface contactRequestInterface) {
        super(contactRequestInterface);
    }

    /**
     * Checks the response step by step and returns at the first failure, each with its own
     * queryFail message. The stored status is written only when the response holds at least one
     * switch entry.
     */
    private void updateContactSwitchStatus(Bundle extra, String errorMessage) {
        if (extra == null) {
            Log.info(TAG, " extra is null");
            contactRequestInterface.queryFail(getReqName(), "extra is null");
            return;
        }
        String dataStr = extra.getString("result");

        if (TextUtils.isEmpty(dataStr)) {
            Log.info(TAG, " dataStr is empty");
            contactRequestInterface.queryFail(getReqName(), "dataStr is empty");
            return;
        }

        ContactsSwitchResponseData switchResponseData = GsonUtils.parseObject(dataStr, ContactsSwitchResponseData.class);

        if (switchResponseData == null) {
            Log.info(TAG, " switchResponseData is null");
            contactRequestInterface.queryFail(getReqName(), "switchResponseData is null");
            return;
        }

        List<ContactsSwitchResponseData.ContactsSwitch> responseItemList = switchResponseData.getContactsSwitch();
        if (CollectionHelper.isEmpty(responseItemList)) {
            Log.info(TAG, " responseItemList is null");
            contactRequestInterface.queryFail(getReqName(), "responseItemList is null");
            return;
        }

        // The existing record is reused, so fields this response does not touch keep their stored
        // values; the device id is always overwritten with the current constant.
        ContactSyncStatus contactSyncStatus = ContactSyncStatusDb.getContactSyncStatus().orElseGet(ContactSyncStatus::new);
        contactSyncStatus.setDeviceId(ContactsConstants.DEVICE_ID);
        for (ContactsSwitchResponseData.ContactsSwitch responseItem : responseItemList) {
            int switchType = responseItem.getSwitchType();

            int switchStatus = responseItem.getSwitchStatus();
            // A type 1 entry writes its status to three places: the status record, the upload flag
            // in Utils and the HI_CALL_CONTACT_SYNC_ENABLE preference. A status of 1 also stamps
            // the current time as the last open time; any other status leaves the earlier time in
            // place. Type 2 sets only the server full-sync status, and other types are ignored. If
            // a type repeats in the list, its last entry wins.
            switch (switchType) {
                case 1:
                    contactSyncStatus.setSyncSwitchStatus(switchStatus);
                    Utils.setUploadContactsStatus(switchStatus);
                    SharedPreferencesHelper.put(AppHolder.getInstance().getContext(), "HI_CALL_CONTACT_SYNC_ENABLE", switchStatus);
                    if (switchStatus == 1) {
                        contactSyncStatus.setSyncSwitchLastOpenTime(System.currentTimeMillis());
                    }
                    break;
                case 2:
                    contactSyncStatus.setServerFullSyncStatus(switchStatus);
                    break;

                default:
                    // no op

                    break;
            }
        }

        // Saved once after the loop; the errorMessage received from the transport is passed on as
        // the success payload, not the parsed data.
        ContactSyncStatusDb.addContactSyncStatus(contactSyncStatus);
        contactRequestInterface.querySuccess(getReqName(), errorMessage);
    }

    @Override
    public void error(int errorCode, String errorMessage) {
        contactRequestInterface.queryFail(getReqName(), errorMessage);
    }

    @Override
    public String getReqName() {
        return "contactsSwitchQuery";
    }

    @Override
    public String getRequestJsonString() {
        ContactsSwitchRequestData switchRequestData = new ContactsSwitchRequestData();
        switchRequestData.setAccountId(SharedPreferencesUtils.getHmsInfo(AppHolder.getInstance().getContext()));
        switchRequestData.setDeviceId(ContactsConstants.DEVICE_ID);
        switchRequestData.setDeviceType(ContactsConstants.DEVICE_TYPE);

        switchRequestData.setSwitchTypeList(switchTypeList);

        String jsonString = GsonUtils.parseJsonString(switchRequestData);
        return jsonString;
    }

    public List<Integer> getSwitchTypeList() {
        return switchTypeList;
    }

    @Override
    public String getUrl() {
        return URL_DEVICE_STATUS;
    }

    /**
     * Replaces the list by reference; it only takes effect if set before the request body is
     * built.
     */
    public void setSwitchTypeList(List<Integer> switchTypeList) {
        this.switchTypeList = switchTypeList;
    }

    @Override
    public void success(int errorCode, String errorMessage, Bundle extra) {
        updateContactSwitchStatus(extra, errorMessage);
    }
}
