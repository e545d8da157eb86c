/*
 * Base class for sync tasks. It acts both as the callback for requests and as the listener for
 * subtasks, and it ends each task by counting down a one-shot latch that releases waitComplete.
 * Its shared closing step is the default-account upload. uploadDefaultAccount either finishes the
 * task at once, or starts a "contactsIdBindAccountQuery" request. When that query succeeds, its
 * response is turned into account requests, which are all started and tracked in
 * accountRequestCount; the last update callback to answer, whether it succeeded or failed,
 * finishes the task. Subclasses supply start and may override the request, subtask and task hooks.
 */
package com.huawei.hicontacts.meetime.synchronize.task;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.meetime.synchronize.common.ContactTaskPriority;
import com.huawei.hicontacts.meetime.synchronize.common.ContactsIdBindUploadHelper;
import com.huawei.hicontacts.meetime.synchronize.listener.ContactRequestInterface;
import com.huawei.hicontacts.meetime.synchronize.listener.ContactSubTaskInterface;
import com.huawei.hicontacts.meetime.synchronize.request.BaseRequest;
import com.huawei.hicontacts.meetime.synchronize.request.ContactAccountIdRequest;
import com.huawei.hicontacts.meetime.synchronize.request.ContactsIdBindAccountQueryRequest;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 实现BaseTask类
 */
public abstract class BaseTask implements ContactRequestInterface, ContactSubTaskInterface {
    /**
     * Created with a count of one, so the first countDown releases every waitComplete caller;
     * later countDown calls change nothing.
     */
    protected CountDownLatch countDownLatch = new CountDownLatch(1);

    private final ContactTaskPriority priority;

    /**
     * Set to true by cancel().
     */
    protected boolean hasHighPriorityTask = false;

    /**
     * Number of "contactsIdBindAccountUpdate" requests still waiting for a callback.
     */
    private AtomicInteger accountRequestCount = new AtomicInteger();

    public BaseTask(ContactTaskPriority priority) {
        this.priority = priority;
    }

    public abstract void start();

    @Override
    public void querySuccess(String tag, String responseData) {
        // The subclass hook runs first for every tag, before this class handles its own tags.
        requestSuccess(tag, responseData);
        if(tag.equals("contactsIdBindAccountUpdate")) {
            // decrementAndGet makes sure only the callback that reaches zero finishes the task and
            // releases the latch.
            if(accountRequestCount.decrementAndGet() == 0) {
                taskSuccess();
                countDownLatch.countDown();
            }
        }
        if(tag.equals("contactsIdBindAccountQuery")) {
            Log.info("ContactsSyncNew", tag + " success");
            // The helper builds the account requests from the query response, with this task as
            // their callback.
            List<ContactAccountIdRequest> contactAccountIdRequests = ContactsIdBindUploadHelper.getContactAccountIdRequestList(responseData, this);
            startDefaultAccountUpload(contactAccountIdRequests);

        }
    }

    public void requestSuccess(String tag, String responseData) { }

    @Override
    public void queryFail(String tag, String failReason) {
        requestFail(tag, failReason);
        if(tag.equals("contactsIdBindAccountUpdate")) {
            if(accountRequestCount.decrementAndGet() == 0) {
                taskSuccess();
                countDownLatch.countDown();
            }
        }
        if(tag.equals("contactsIdBindAccountQuery")) {
            Log.info("ContactsSyncNew", tag + " fail");
            // A failed account query still ends the task through taskSuccess, not taskFail.
            taskSuccess();
            countDownLatch.countDown();
        }
    }

    public void requestFail(String tag, String failReason) { }

    public void taskSuccess() { }

    public void taskFail(String failReason) { }

    /**
     * When queryDefaultAccount is true, the task ends later, from the query callbacks; otherwise
     * isSuccess chooses taskSuccess or taskFail, and the latch is released here.
     */
    public void uploadDefaultAccount(boolean queryDefaultAccount, boolean isSuccess, String reason) {
        if(queryDefaultAccount) {
            Log.info("ContactsSyncNew", "start query default account data");
            new ContactsIdBindAccountQueryRequest(this, null).startRequest();
        } else {
            if(isSuccess) {
                taskSuccess();
            } else {
                taskFail(reason);
            }
            countDownLatch.countDown();
        }
    }

    private void startDefaultAccountUpload(List<ContactAccountIdRequest> contactAccountIdRequests) {
        // With no requests, no update callbacks would ever arrive, so the task is finished here.
        if(CollectionHelper.isEmpty(contactAccountIdRequests)) {
            Log.info("ContactsSyncNew", " contactAccountIdRequests is empty");
            taskSuccess();
            countDownLatch.countDown();
            return;
        }
        // The count is set before any request starts, so a callback that arrives early cannot
        // reach zero too soon.
        accountRequestCount.set(contactAccountIdRequests.size());
        contactAccountIdRequests.forEach(BaseRequest::startRequest);
    }

    public void cancel() {
        hasHighPriorityTask = true;
    }

    public void waitComplete() {
        try {
            // Blocks until the latch reaches zero; an interrupt is only logged, and the method
            // returns without waiting further.
            countDownLatch.await();
        } catch (InterruptedException e) {
            Log.info("ContactsSyncNew", "InterruptedException");
        }
    }

    public long getCreateTime() {
        return System.currentTimeMillis();
    }

    /**
     * Returns the index of the priority given at construction.
     */
    public int getPriority() {
        return priority.getIndex();
    }

    @Override
    public void subTaskSuccess(String tag, String data) { }

    @Override
    public void subTaskFail(String tag, String failReason) { }
}
