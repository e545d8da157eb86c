package com.huawei.message.threads.ui.threadsbatchdelete;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppHolder;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.message.R;
import com.huawei.message.threads.adapter.RecyclerViewViewHolder;

import java.lang.ref.WeakReference;

/**
 * A thread row of the batch delete list: shows the thread as the thread list does, without the
 * swipe options and long press menu; a tap checks or unchecks it.
 */
class ThreadItemViewHolder extends RecyclerViewViewHolder {
    private final CheckBox mCheckBox;

    private final OnClickCallback mCallback;

    private ThreadItem mThreadItem;

    ThreadItemViewHolder(@NonNull View itemView, WeakReference<Context> contextRef, OnClickCallback callback) {
        super(itemView, contextOf(contextRef), null, null, null);
        mCheckBox = itemView.findViewById(R.id.thread_batch_delete_checkbox);
        mCallback = callback;
        itemView.setOnClickListener(view -> {
            boolean isChecked = !mCheckBox.isChecked();
            updateCheckBoxStatus(isChecked);
            if (mCallback == null) {
                return;
            }
            if (isChecked) {
                mCallback.onSelect(mThreadItem);
            } else {
                mCallback.onUnSelect(mThreadItem);
            }
        });
    }

    private static Context contextOf(WeakReference<Context> contextRef) {
        Context context = contextRef == null ? null : contextRef.get();
        return context == null ? AppHolder.getInstance().getContext() : context;
    }

    /**
     * The thread list's touch, click and menu handlers are left out; only the position is kept.
     */
    @Override
    public void reset(int position) {
        itemView.setPressed(false);
        itemView.setTag(position);
    }

    /**
     * 绑定会话
     *
     * @param threadItem 会话
     * @param position 位置
     * @param isSelected 是否选中
     */
    void bindViewHolder(@NonNull ThreadItem threadItem, int position, boolean isSelected) {
        mThreadItem = threadItem;
        itemView.setTag(position);
        updateCheckBoxStatus(isSelected);
    }

    /**
     * 更新选中状态
     *
     * @param isSelected 是否选中
     */
    void updateCheckBoxStatus(boolean isSelected) {
        mCheckBox.setChecked(isSelected);
    }

    /**
     * Tells the adapter which threads the user checks and unchecks.
     */
    interface OnClickCallback {
        void onSelect(ThreadItem threadItem);

        void onUnSelect(ThreadItem threadItem);
    }
}
