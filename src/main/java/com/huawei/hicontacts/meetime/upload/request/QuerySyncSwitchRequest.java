/*
 * Asks the server for the contact-sync switch and stores the status it reports. parseContactData
 * checks, in order, the Bundle, the "result" string, the parsed object, a non-empty switch list,
 * its first entry and a switch type of 1. It stops with a log at the first check that fails. A
 * status that passes is saved in SharedPreferences under HI_CALL_CONTACT_SYNC_ENABLE and passed to
 * Utils.setUploadContactsStatus; a status of 1 also sets TaskManager's correctSwitchStatus flag.
 */
package com.huawei.hicontacts.meetime.upload.request;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.hicontacts.meetime.upload.TaskManager;
import com.huawei.hicontacts.meetime.upload.Utils;
import com.huawei.hicontacts.meetime.upload.model.ContactSwitchQueryResq;

import java.util.List;

public class QuerySyncSwitchRequest extends ClearServerDataBase {
    private static final String REQUEST_INTERFACE_NAME = "contactsSwitchQuery";

    private static final String QUERY_ALL_CONTACTS_URL = "/dsc-contacts-service/v1/contactsSwitchQuery";

    private static final String TAG = "QuerySyncSwitchRequest";

    /**
     * The only switch type whose status is accepted.
     */
    private static final int SWITCH_TYPE_CONTACT = 1;

    /**
     * Only stored and returned here; parseContactData does not read it.
     */
    private List<Integer> switchTypeList;

    @Override
    public String getReqName() {
        return REQUEST_INTERFACE_NAME;
    }

    @Override
    public String getUrl() {
        return QUERY_ALL_CONTACTS_URL;
    }

    @Override
    public void initCallback() {
        // Only success is overridden, so errors go through the base RequestCallback handling.
        callback = new RequestCallback(this) {
            @Override
            public void success(int code, String message, Bundle extra) {
                LogUtils.info("HiCallContactsSync", TAG + " " + getReqName() + " query sync switch status success");
                parseContactData(extra);
            }
        };
    }

    @Override
    public void retry(boolean shouldRetry) {
        if (shouldRetry) {
            RequestManager.getInstance().sendRequest(this);
            return;
        }
        LogUtils.info("HiCallContactsSync", TAG + " " + getReqName() + " query sync switch status fail");
    }

    public List<Integer> getSwitchTypeList() {
        return switchTypeList;
    }

    public void setSwitchTypeList(List<Integer> switchTypeList) {
        this.switchTypeList = switchTypeList;
    }

    private void parseContactData(Bundle extra) {
        if (extra == null) {
            LogUtils.info("HiCallContactsSync", TAG + " " + getReqName() + " extra is empty");
            return;
        }
        String dataStr = extra.getString("result");
        if (TextUtils.isEmpty(dataStr)) {
            LogUtils.info("HiCallContactsSync", TAG + " " + getReqName() + " dataStr is empty");
            return;
        }
        LogUtils.info("HiCallContactsSync", getReqName() + "dataStr = " + dataStr);
        ContactSwitchQueryResq contactSwitchQueryResq = GsonUtils.parseObject(dataStr, ContactSwitchQueryResq.class);
        if (contactSwitchQueryResq == null) {
            LogUtils.info("HiCallContactsSync", TAG + " " + getReqName() + " contactSwitchQueryResq is empty");
            return;
        }
        if (CollectionHelper.isEmpty(contactSwitchQueryResq.getContactsSwitch())) {
            LogUtils.info("HiCallContactsSync", TAG + " " + getReqName() + " SwitchQueryResult list is empty");
            return;
        }
        // Only the first entry is examined; any further entries are ignored.
        ContactSwitchQueryResq.SwitchQueryResult resultBean =
            contactSwitchQueryResq.getContactsSwitch().get(0);
        if (resultBean == null) {
            LogUtils.info("HiCallContactsSync", TAG + " " + getReqName() + " SwitchQueryResult is empty");
            return;
        }

        if (resultBean.getSwitchType() != SWITCH_TYPE_CONTACT) {
            LogUtils.info("HiCallContactsSync", TAG + " " + getReqName() + " switch type error.");
            return;
        }
        int switchStatus = resultBean.getSwitchStatus();
        LogUtils.info("HiCallContactsSync", TAG + " " + getReqName() + " switchStatus:" + switchStatus);
        // The status is stored as an Integer value.
        SharedPreferencesHelper.put(AppHolder.getInstance().getContext(), "HI_CALL_CONTACT_SYNC_ENABLE",
            Integer.valueOf(switchStatus));
        Utils.setUploadContactsStatus(switchStatus);
        // Any other status leaves correctSwitchStatus as it was; it is never cleared here.
        if (switchStatus == 1) {
            TaskManager.getInstance().correctSwitchStatus.set(true);
        }
    }
}
