/*
 * Sends a list of BindInfo entries to update the account each contact is bound to; the only
 * response handling is a success log that includes operationType. setContactsInfoList copies the
 * list and rebuilds the callback.
 */
package com.huawei.hicontacts.meetime.upload.request;

import android.os.Bundle;

import com.huawei.base.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Update contact bound account id request
 *
 */
public class ContactsModifyAccountIdRequest extends RequestBase {
    private static final String TAG = ContactsModifyAccountIdRequest.class.getSimpleName();

    private static final String REQUEST_INTERFACE_NAME = "contactsIdBindAccountUpdate";

    private static final String URL_MODIFY_CONTACTS = "/dsc-contacts-service/v1/contactsIdBindAccountUpdate";

    /**
     * Null until setOperationType runs; the success callback reads the field when it fires, so it
     * may be set before or after setContactsInfoList.
     */
    private String operationType = null;

    private List<BindInfo> contactsInfoList;

    public ContactsModifyAccountIdRequest() {
        super();
    }

    public List<BindInfo> getContactsInfoList() {
        return contactsInfoList;
    }

    public String getOperationType() {
        return operationType;
    }

    @Override
    public String getReqName() {
        return REQUEST_INTERFACE_NAME;
    }

    @Override
    public String getUrl() {
        return URL_MODIFY_CONTACTS;
    }

    @Override
    public void initCallback() {
        callback =
                new RequestCallback(this) {
                    @Override
                    public void success(int code, String operateCode, Bundle bundle) {
                        LogUtils.info("HiCallContactsSync",
                                TAG
                                        + " "
                                        + ContactsModifyAccountIdRequest.this.getReqName()
                                        + " success, OperationType: " + operationType);
                    }
                };
    }

    public void setContactsInfoList(List<BindInfo> contactsInfoList) {
        // Copying keeps the caller's later edits out of this request; a null argument throws from
        // the ArrayList constructor.
        this.contactsInfoList = new ArrayList<>(contactsInfoList);
        initCallback();
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }
}
