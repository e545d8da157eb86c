/*
 * Sends one trunk's contact changes, where each entry carries its operation type, to the
 * synchronize endpoint. On success it only logs, giving the total and a count for each operation
 * type. When retry is allowed it resends the same instance; otherwise it logs the failure.
 * setContactInfoList copies the list and rebuilds the callback, so it has to be called before
 * sending; index and validateCode are plain fields set by the caller.
 */
package com.huawei.hicontacts.meetime.upload.request;

import android.os.Bundle;

import com.huawei.base.utils.LogUtils;
import com.huawei.hicontacts.meetime.upload.UploadContactInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ContactsSynchronizeRequest extends ClearServerDataBase {
    private static final String REQUEST_INTERFACE_NAME = "privateHiCallContactsSynchronize";

    private static final String URL_SYNC_CONTACTS = "/dsc-contacts-service/v1/privateHiCallContactsSynchronize";

    private static final String TAG = "ContactsSynchronizeRequest";

    /**
     * Copy of the changes to send; the success log reads it to count entries per operation type.
     */
    private List<UploadContactInfo> contactsInfoList;

    /**
     * Trunk index of the batch; in this class it appears only in the success log.
     */
    private int index;

    private String validateCode;

    @Override
    public String getReqName() {
        return REQUEST_INTERFACE_NAME;
    }

    @Override
    public String getUrl() {
        return URL_SYNC_CONTACTS;
    }

    @Override
    public void initCallback() {
        callback = new RequestCallback(this) {
            @Override
            public void success(int code, String message, Bundle extra) {
                LogUtils.info("HiCallContactsSync", TAG + " " + getReqName() + " all success data size = "
                    + contactsInfoList.size());
                // Counts the entries for each operation type. Example: two "add" entries and one
                // "delete" entry give {add=2, delete=1}, which is logged as one line per type.
                Map<String, Long> result = contactsInfoList.stream()
                    .collect(Collectors.groupingBy(UploadContactInfo::getOperationType, Collectors.counting()));
                for (Map.Entry<String, Long> entry : result.entrySet()) {
                    LogUtils.info("HiCallContactsSync", TAG + " " + getReqName() + " send success index = "
                        + ContactsSynchronizeRequest.this.index + " operationType is " + entry.getKey()
                        + " success data size = " + entry.getValue());
                }
            }

            @Override
            public void error(int code, String message) {
                super.error(code, message);
            }
        };
    }

    @Override
    public void retry(boolean shouldRetry) {
        if (shouldRetry) {
            // Resends this same instance with its list, index and validate code unchanged.
            RequestManager.getInstance().sendRequest(this);
            return;
        }
        LogUtils.info("HiCallContactsSync", TAG + " " + getReqName() + " sync upload contact fail");
    }

    public List<UploadContactInfo> getContactInfoList() {
        return contactsInfoList;
    }

    public void setContactInfoList(List<UploadContactInfo> uploadContactInfoList) {
        // Copying, then rebuilding the callback, ties the logged counts to this exact batch.
        contactsInfoList = new ArrayList<>(uploadContactInfoList);
        initCallback();
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getValidateCode() {
        return validateCode;
    }

    public void setValidateCode(String validateCode) {
        this.validateCode = validateCode;
    }
}
