/*
 * Sends one "update" ContactAccountIdRequest with the account changes given to the constructor,
 * and finishes through uploadDefaultAccount from that request's callbacks. taskSuccess and
 * taskFail only send an HA event and log.
 */
package com.huawei.hicontacts.meetime.synchronize.task;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.meetime.synchronize.common.ContactHaEventHelper;
import com.huawei.hicontacts.meetime.synchronize.common.ContactTaskPriority;
import com.huawei.hicontacts.meetime.synchronize.data.ContactDefaultAccountRequestData;
import com.huawei.hicontacts.meetime.synchronize.request.ContactAccountIdRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Default account modify synchronize task.
 *
 */
public class ContactsDefaultAccountTask extends BaseTask {
    private static final String TAG = "ContactsSyncNew_" + ContactsDefaultAccountTask.class.getSimpleName();
    /**
     * Filled by addAll in the constructor, so later changes to the caller's list do not reach this
     * task; a null list throws there.
     */
    private List<ContactDefaultAccountRequestData> accountRequestDataList = new ArrayList<>();

    public ContactsDefaultAccountTask(List<ContactDefaultAccountRequestData> accountChangedDataList) {
        super(ContactTaskPriority.DEFAULT_ACCOUNT_CHANGE);
        accountRequestDataList.addAll(accountChangedDataList);
    }

    /**
     * accountOption is ignored; any failure finishes with both flags false and the error text.
     */
    @Override
    public void requestFail(String accountOption, String error) {
        uploadDefaultAccount(false, false, error);
    }

    @Override
    public void requestSuccess(String accountOption, String response) {
        uploadDefaultAccount(false, true, null);
    }

    @Override
    public void start() {
        Log.info(TAG, " start");
        // An empty list finishes as a failure without sending a request.
        if (CollectionHelper.isEmpty(accountRequestDataList)) {
            Log.info(TAG, " contactDefaultAccountRequestDataList is empty");
            uploadDefaultAccount(false, false, "contactDefaultAccountRequestDataList is empty");
            return;
        }
        ContactAccountIdRequest request = new ContactAccountIdRequest(this, accountRequestDataList, "update");
        request.startRequest();
    }

    @Override
    public void taskFail(String errMsg) {
        ContactHaEventHelper.reportTask(TAG, "execution fail:" + errMsg);
        Log.info(TAG, " execution fail");
    }

    @Override
    public void taskSuccess() {
        ContactHaEventHelper.reportTask(TAG, "execution succeed:");
        Log.info(TAG, " execution succeed");
    }
}
