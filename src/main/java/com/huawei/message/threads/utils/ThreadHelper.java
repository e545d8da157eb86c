package com.huawei.message.threads.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.hicontacts.faform.NotifyFa;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.utils.MessageDateUtils;

import java.util.List;

/**
 * 会话列表助手: the delete state shared by the thread list and the stranger list (a long deletion is
 * in progress; the list must be reloaded when it ends), the date text of the thread items, and the
 * clean-up after a thread is deleted.
 */
public class ThreadHelper {
    private static final String TAG = "ThreadHelper";

    private static final int DATE_TEXT_TYPE = 2;

    private static final ThreadHelper INSTANCE = new ThreadHelper();

    private volatile boolean mIsDeleteThread;

    private volatile boolean mIsNeedUpdateThread;

    private String mDateLanguage;

    private ThreadHelper() {
    }

    public static ThreadHelper getInstance() {
        return INSTANCE;
    }

    public boolean isDeleteThread() {
        return mIsDeleteThread;
    }

    public void setDeleteThread(boolean isDeleteThread) {
        mIsDeleteThread = isDeleteThread;
    }

    public boolean isNeedUpdateThread() {
        return mIsNeedUpdateThread;
    }

    public void setNeedUpdateThread(boolean isNeedUpdateThread) {
        mIsNeedUpdateThread = isNeedUpdateThread;
    }

    /**
     * Rewrites the date text of the items when the language differs from the one the texts were
     * made in.
     *
     * @param language 当前语言
     * @param threadItems 会话列表
     */
    public synchronized void updateMessageDateText(String language, List<ThreadItem> threadItems) {
        if (TextUtils.equals(language, mDateLanguage) || threadItems == null) {
            return;
        }
        mDateLanguage = language;
        Context context = AppHolder.getInstance().getContext();
        for (ThreadItem threadItem : threadItems) {
            Long date = threadItem == null ? null : threadItem.getDate();
            if (date != null && date > 0) {
                threadItem.setNewestMessageDateText(MessageDateUtils.getTextFormatTime(context, date, DATE_TEXT_TYPE));
            }
        }
    }

    /**
     * Centers a text of one line and starts the lines of a longer one at the start edge.
     *
     * @param textView 文本控件
     */
    public static void setTextViewGravity(TextView textView) {
        if (textView == null) {
            return;
        }
        textView.post(() -> textView.setGravity(textView.getLineCount() > 1
                ? Gravity.START | Gravity.CENTER_VERTICAL : Gravity.CENTER));
    }

    /**
     * Clean-up after a thread is deleted: the service forms (FA) that show MeeTime data are told to
     * sync again, so that no form keeps showing the deleted chat.
     *
     * @param context 上下文
     * @param data 删除的会话数据
     */
    public static void deleteFaEtc(Context context, FaThreadData data) {
        if (context == null || data == null) {
            return;
        }
        LogUtils.info(TAG, "deleteFaEtc threadId: " + data.getThreadId());
        NotifyFa.notifySendBaseData(context);
    }

    /**
     * 删除的会话数据, taken before the deletion because the thread item is gone afterwards
     */
    public static class FaThreadData {
        private final long threadId;

        private final String groupId;

        private final long contactId;

        private final String accountId;

        /**
         * 构造方法
         *
         * @param threadId 会话id
         * @param groupId 群组id, empty for a single chat
         * @param contactId 联系人id, 0 without one
         * @param accountId 账号id
         */
        public FaThreadData(long threadId, String groupId, long contactId, String accountId) {
            this.threadId = threadId;
            this.groupId = groupId;
            this.contactId = contactId;
            this.accountId = accountId;
        }

        public long getThreadId() {
            return threadId;
        }

        public String getGroupId() {
            return groupId;
        }

        public long getContactId() {
            return contactId;
        }

        public String getAccountId() {
            return accountId;
        }
    }
}
