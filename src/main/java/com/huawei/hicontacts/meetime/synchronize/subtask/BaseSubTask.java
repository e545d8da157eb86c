/*
 * Base for the sync subtasks: it serves as its own request callback, routing queryFail and
 * querySuccess to the subclass hooks requestFail and requestSuccess, while start launches the work
 * and each subclass reports its outcome through the shared contactSubTaskInterface.
 */
package com.huawei.hicontacts.meetime.synchronize.subtask;

import com.huawei.hicontacts.meetime.synchronize.listener.ContactRequestInterface;
import com.huawei.hicontacts.meetime.synchronize.listener.ContactSubTaskInterface;

/**
 * MeeTime同步基类任务协助
 *
 */
public abstract class BaseSubTask implements ContactRequestInterface {
    protected ContactSubTaskInterface contactSubTaskInterface;

    public BaseSubTask(ContactSubTaskInterface contactSubTaskInterface) {
        this.contactSubTaskInterface = contactSubTaskInterface;
    }

    /**
     * Returns this instance, so requests built with it call back into requestFail or
     * requestSuccess.
     */
    public ContactRequestInterface getRequestCallBack() {
        return this;
    }

    @Override
    public void queryFail(String tag, String response) {
        requestFail(tag, response);
    }

    @Override
    public void querySuccess(String tag, String response) {
        requestSuccess(tag, response);
    }

    public abstract void requestFail(String tag, String response);

    public abstract void requestSuccess(String tag, String response);

    public abstract void start();
}
