/*
 * Uploads a batch of contacts. When the request is built with needSetUploadCount true, it adds the
 * batch size to TaskManager's success or failure tally depending on the outcome.
 * setContactInfoList copies the list and rebuilds the callback, so it has to be called before
 * sending; the callbacks read the size of that copy.
 */
package com.huawei.hicontacts.meetime.upload.request;

import android.os.Bundle;

import com.huawei.base.utils.LogUtils;
import com.huawei.hicontacts.meetime.upload.TaskManager;
import com.huawei.hicontacts.meetime.upload.UploadContactInfo;

import java.util.ArrayList;
import java.util.List;

public class ContactsSyncRequest extends RequestBase {
    private static final String REQUEST_INTERFACE_NAME = "privateHiCallContactsAdd";

    private static final String URL_UPLOAD_CONTACTS = "/dsc-contacts-service/v1/privateHiCallContactsAdd";

    private static final String TAG = "ContactsSyncRequest";

    private List<UploadContactInfo> contactsInfoList;

    /**
     * When false, neither outcome touches TaskManager's upload counts.
     */
    private final boolean mNeedSetUploadCount;

    public ContactsSyncRequest(boolean needSetUploadCount) {
        super();
        mNeedSetUploadCount = needSetUploadCount;
    }

    @Override
    public String getReqName() {
        return REQUEST_INTERFACE_NAME;
    }

    @Override
    public String getUrl() {
        return URL_UPLOAD_CONTACTS;
    }

    @Override
    public void initCallback() {
        callback = new RequestCallback(this) {
            @Override
            public void success(int code, String message, Bundle extra) {
                LogUtils.info("HiCallContactsSync", TAG + " " + getReqName() + " upload success, upload size = "
                    + contactsInfoList.size());
                // 累加已经上传成功的数目
                if (mNeedSetUploadCount) {
                    // Counts the whole batch at once, not entry by entry.
                    TaskManager.getInstance().increaseUploadCount(true, contactsInfoList.size());
                }
            }

            @Override
            public void error(int code, String message) {
                // 累加已经上传失败的数目
                if (mNeedSetUploadCount) {
                    // The failure is tallied before the base error handling runs.
                    TaskManager.getInstance().increaseUploadCount(false, contactsInfoList.size());
                }
                super.error(code, message);
            }
        };
    }

    public List<UploadContactInfo> getContactInfoList() {
        return contactsInfoList;
    }

    public void setContactInfoList(List<UploadContactInfo> uploadContactInfoList) {
        // The copy keeps the counted size fixed even if the caller later changes its own list, and
        // initCallback is called again so the callback belongs to this batch.
        contactsInfoList = new ArrayList<>(uploadContactInfoList);
        initCallback();
    }
}
