/*
 * Asks the server to delete the contacts set through setContactsInfoList and, on success, turns
 * the reported deletions into local bind-info changes. handleResult parses the bundle's "result"
 * string into ResponseDetail, looks up a contact id and account id for each deleted phone number
 * through DbContactSyncInfo, and posts one BindInfoChangedEvent with operation type "delete"
 * carrying every match. setContactsInfoList copies the list and rebuilds the callback, and it must
 * run before a success arrives because the success log reads the list's size.
 */
package com.huawei.hicontacts.meetime.upload.request;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.hicontacts.meetime.upload.db.DbContactSyncInfo;
import com.huawei.hicontacts.meetime.upload.event.BindInfoChangedEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Delete contacts from server request
 *
 */
public class ContactsDelRequest extends RequestBase {
    private static final String TAG = ContactsDelRequest.class.getSimpleName();

    private static final String REQUEST_INTERFACE_NAME = "privateHiCallContactsDelete";

    private static final String URL_DEL_CONTACTS =
            "/dsc-contacts-service/v1/privateHiCallContactsDelete";

    private List<DelContactInfo> contactsInfoList;

    public ContactsDelRequest() {
        super();
    }

    /**
     * Returns silently on an empty result string, a null parse or no matches; only a null bundle
     * or a null result list is logged. Example: three deleted entries of which two phone numbers
     * resolve locally yield one event holding two BindInfo objects.
     */
    private void handleResult(Bundle bundle) {
        if (bundle == null) {
            LogUtils.info("HiCallContactsSync", TAG + " " + getReqName() + " invalid data from server");
            return;
        }
        final String result = bundle.getString("result");
        if (TextUtils.isEmpty(result)) {
            return;
        }
        ResponseDetail responseDetail = GsonUtils.parseObject(result, ResponseDetail.class);
        if (responseDetail == null) {
            return;
        }
        List<ResponseDetail.ResponseItem> deletedList = responseDetail.getResultList();
        if (deletedList == null) {
            LogUtils.info(
                    "HiCallContactsSync", TAG + " " + getReqName() + " invalid data from result list");
            return;
        }
        List<BindInfo> bindInfoList = new ArrayList<>();
        deletedList.forEach(deleted -> {
                    // Numbers with no local record give an empty Optional and are skipped without
                    // a log.
                    DbContactSyncInfo.getAccountIdByPhoneNumber(deleted.getPhoneNumber())
                            .ifPresent(info -> bindInfoList.add(
                                    new BindInfo(info.getContactId(), info.getAccountId())));
                });
        // No event is posted for an empty match list.
        if (bindInfoList.isEmpty()) {
            return;
        }
        BindInfoChangedEvent bindInfoChangeEvent = new BindInfoChangedEvent();
        bindInfoChangeEvent.setBindInfoList(bindInfoList);
        bindInfoChangeEvent.setOperationType("delete");
        EventBus.getDefault().post(bindInfoChangeEvent);
    }

    public List<DelContactInfo> getContactsInfoList() {
        return contactsInfoList;
    }

    @Override
    public String getReqName() {
        return REQUEST_INTERFACE_NAME;
    }

    @Override
    public String getUrl() {
        return URL_DEL_CONTACTS;
    }

    @Override
    public void initCallback() {
        callback =
                new RequestCallback(this) {
                    @Override
                    public void success(int code, String operateCode, Bundle bundle) {
                        LogUtils.info(
                                "HiCallContactsSync",
                                TAG
                                        + " "
                                        + ContactsDelRequest.this.getReqName()
                                        + " success, del size = "
                                    	+ contactsInfoList.size());
                        handleResult(bundle);
                    }
                };
    }

    /**
     * Copies the input so later edits by the caller do not alter this request; a null list throws
     * from the ArrayList constructor. The callback is rebuilt on each call.
     */
    public void setContactsInfoList(List<DelContactInfo> contactsInfoList) {
        this.contactsInfoList = new ArrayList<>(contactsInfoList);
        initCallback();
    }

    /**
     * Entries are held for the request but not read by this class, which only logs the list's
     * size.
     */
    public static class DelContactInfo {
        private String accountId;

        private long index;

        private String phoneNumber;

        public String getAccountId() {
        	return accountId;
        }

        public long getIndex() {
            return index;
        }

        public String getPhoneNumber() {
        	return phoneNumber;
        }

        public void setAccountId(String accountId) {
        	this.accountId = accountId;
        }

        public void setIndex(long index) {
            this.index = index;
        }

        public void setPhoneNumber(String phoneNumber) {
        	this.phoneNumber = phoneNumber;
        }
    }
}
