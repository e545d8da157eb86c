/*
 * Sends a list of UploadContactInfo entries to the server's modify endpoint; success only logs,
 * and error passes straight to RequestCallback's own handling. setContactsInfoList copies the list
 * and rebuilds the callback each time.
 */
package com.huawei.hicontacts.meetime.upload.request;

import android.os.Bundle;

import com.huawei.base.utils.LogUtils;
import com.huawei.hicontacts.meetime.upload.UploadContactInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Upload contact info to server request
 *
 */
public class ContactsModifyRequest extends RequestBase {
    private static final String TAG = ContactsModifyRequest.class.getSimpleName();

    private static final String REQUEST_INTERFACE_NAME = "privateHiCallContactsModify";

    private static final String URL_MODIFY_CONTACTS =
            "/dsc-contacts-service/v1/privateHiCallContactsModify";

    private List<UploadContactInfo> contactsInfoList;

    public ContactsModifyRequest() {
        super();
    }

    public List<UploadContactInfo> getContactsInfoList() {
        return contactsInfoList;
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
                    // Forwards unchanged, so errors are handled exactly as the base
                    // RequestCallback does.
                    @Override
                    public void error(int code, String subCode) {
                        super.error(code, subCode);
                    }

                    @Override
                    public void success(int code, String operateCode, Bundle bundle) {
                        LogUtils.info("HiCallContactsSync",
                                TAG
                                        + " "
                                        + ContactsModifyRequest.this.getReqName()
                                        + " success");
                    }
                };
    }

    /**
     * Replacing the list also replaces the callback with a fresh one; a null list throws from the
     * ArrayList constructor, and the copy isolates this request from the caller's later edits.
     */
    public void setContactsInfoList(List<UploadContactInfo> contactsInfoList) {
        this.contactsInfoList = new ArrayList<>(contactsInfoList);
        initCallback();
    }
}
