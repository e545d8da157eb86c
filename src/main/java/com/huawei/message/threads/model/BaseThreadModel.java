package com.huawei.message.threads.model;

import androidx.annotation.NonNull;

import com.huawei.base.mvp.BaseModel;
import com.huawei.message.threads.adapter.viewholder.IThreadViewHolderFactory;
import com.huawei.message.threads.logic.ThreadContract;
import com.huawei.message.threads.logic.ThreadPresenter;

/**
 * Base of the models bound to the special rows of the thread list (such as the SMS folder): the
 * row's date, and the view type the holder factory gives it.
 */
public abstract class BaseThreadModel extends BaseModel<ThreadPresenter, ThreadContract.Model> {
    private long date;

    public BaseThreadModel(@NonNull ThreadPresenter mainPresenter) {
        super(mainPresenter);
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    /**
     * The view type of the row.
     *
     * @param factory the view holder factory
     * @return view type
     */
    public abstract int type(IThreadViewHolderFactory factory);
}
