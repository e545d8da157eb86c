/*
 * Thread-list model that holds an SMS unread count and one thread item through plain setters and
 * getters. It gets its view type from the factory it is given, which dispatches on this model.
 */
package com.huawei.message.threads.model;

import androidx.annotation.NonNull;

import com.huawei.himsg.model.ThreadItem;
import com.huawei.message.threads.adapter.viewholder.IThreadViewHolderFactory;
import com.huawei.message.threads.logic.ThreadContract;
import com.huawei.message.threads.logic.ThreadPresenter;

/**
 * sms folder model
 */
public class SmsFolderThreadModel extends BaseThreadModel {
    /**
     * Stays 0 until setSmsUnreadNumber is called.
     */
    private int smsUnreadNumber;
    private ThreadItem threadItem;

    @NonNull
    @Override
    public ThreadContract.Model getContract() {
        return null;
    }

    public SmsFolderThreadModel(@NonNull ThreadPresenter mainPresenter) {
        super(mainPresenter);
    }

    public int getSmsUnreadNumber() {
        return smsUnreadNumber;
    }

    public ThreadItem getThreadItem() {
        return threadItem;
    }

    public void setSmsUnreadNumber(int smsUnreadNumber) {
        this.smsUnreadNumber = smsUnreadNumber;
    }

    public void setThreadItem(ThreadItem threadItem) {
        this.threadItem = threadItem;
    }

    @Override
    public int type(IThreadViewHolderFactory factory) {
        // A null factory yields view type 0. Otherwise factory.type(this) chooses the type for
        // this model.
        return factory != null ? factory.type(this) : 0;
    }
}
