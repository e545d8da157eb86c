/*
 * Tests and sets the pinned-to-top flag of a thread item, which is one bit of its group tag.
 * processDefaultPinnedTopThreadItem builds a bare item and hands it to processSetTopAndUpdateDb.
 * That method stamps the stick time and tag through setThreadDefaultPinnedTop, then persists the
 * item through ThreadDbManager.
 */
package com.huawei.himsg.utils.threadutils;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.manager.ThreadDbManager;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.utils.GroupUtils;
import com.huawei.meetime.util.CaasUtil;

/**
 * 会话置顶处理工具类
 */
public class ThreadProcessUtils {
    /**
     * Log TAG
     */
    private static final String TAG = "ThreadProcessUtils";
    /**
     * contactListTag 为 IS_THREAD_STICK_YES 为置顶，0 为不置顶
     */
    public static final int IS_THREAD_STICK_YES = 2;

    /**
     * 判断 threadItem 是否为置顶状态
     *
     * @param threadItem 会话项
     * @return boolean
     */
    public static boolean isItemPinnedTop(ThreadItem threadItem) {
        if (threadItem == null) {
            return false;
        }
        // A missing tag counts as not pinned, so the bit test below never unboxes a null value.
        if (threadItem.getGroupTag() == null) {
            return false;
        }
        // Only the stick bit is tested and other bits are ignored. Tag 3 gives 3 & 2 = 2, so it is
        // pinned; tag 1 gives 0, so it is not pinned.
        boolean result = (threadItem.getGroupTag() & IS_THREAD_STICK_YES) == IS_THREAD_STICK_YES;
        LogUtils.info(TAG, "isSetPinnedTop isItemPinnedTop:" + result);
        return result;
    }

    /**
     * 处理默认联系人置顶的会话项
     *
     * @param threadId 会话id
     */
    public static void processDefaultPinnedTopThreadItem(long threadId) {
        // Only the id and the current server time are set here; the tag and stick time are filled
        // in by processSetTopAndUpdateDb.
        ThreadItem defaultItem = new ThreadItem();
        defaultItem.setId(threadId);
        defaultItem.setDate(CaasUtil.getCurServerTime());
        processSetTopAndUpdateDb(defaultItem);
    }

    /**
     * 设置会话置顶并更新数据库
     *
     * @param threadItem 会话项
     */
    public static void processSetTopAndUpdateDb(ThreadItem threadItem) {
        // The flags are set first so that the item handed to the database already carries the
        // pinned tag and the stick time.
        setThreadDefaultPinnedTop(threadItem);
        ThreadDbManager.updateThreadItemDateIntoDb(threadItem);
    }

    /**
     * 设置置顶
     *
     * @param threadItem  会话项
     * @return threadItem
     */
    public static ThreadItem setThreadDefaultPinnedTop(ThreadItem threadItem) {
        if (threadItem == null) {
            return null;
        }
        threadItem.setStickTime(CaasUtil.getCurServerTime());
        threadItem.setGroupTag(GroupUtils.setStickTop(threadItem.getGroupTag(), true));
        return threadItem;
    }
}
