package com.huawei.message.personification.harmony;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.utils.ThreadUtils;
import com.huawei.message.threads.logic.ThreadPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The thread list's device entry: device threads moved into the sub entry (thread tag
 * THREAD_TAG_SUB_ENTRY) are shown in the main list as one entry row and listed in full on the
 * device entry screen.
 */
public final class HarmonyDeviceEntryUtils {
    private static final String TAG = "HarmonyDeviceEntryUtils";
    private static final HarmonyDeviceEntryUtils INSTANCE = new HarmonyDeviceEntryUtils();

    private HarmonyDeviceEntryUtils() {
    }

    public static HarmonyDeviceEntryUtils getInstance() {
        return INSTANCE;
    }

    /**
     * The threads of the device entry screen.
     *
     * @param threadList device threads with their properties
     * @param threadType entry type of the screen (2: devices)
     * @return the threads moved into the sub entry, in the given order
     */
    public static List<ThreadItem> getHarmonyEntryMsg(List<ThreadItem> threadList, int threadType) {
        List<ThreadItem> entryList = new ArrayList<>();
        if (threadList == null) {
            return entryList;
        }
        for (ThreadItem threadItem : threadList) {
            if (isInDeviceEntry(threadItem)) {
                entryList.add(threadItem);
            }
        }
        LogUtils.info(TAG, "getHarmonyEntryMsg type:" + threadType + ", size:" + entryList.size());
        return entryList;
    }

    /**
     * Replaces the sub entry's device threads by one entry row (id THREAD_ID_HARMONY_DEVICE) that
     * shows the newest of them and sums their counts; the row is read only when all of them are.
     *
     * @param threadList threads of the main list
     * @return the main list with the entry row in place of those threads
     */
    public List<ThreadItem> mergeHarmonyDeviceMsg(List<ThreadItem> threadList) {
        List<ThreadItem> result = new ArrayList<>();
        if (threadList == null) {
            return result;
        }
        ThreadItem newest = null;
        int messageCount = 0;
        int unreadCount = 0;
        int isRead = 1;
        for (ThreadItem threadItem : threadList) {
            if (!isInDeviceEntry(threadItem)) {
                result.add(threadItem);
                continue;
            }
            if (newest == null || valueOf(threadItem.getDate()) > valueOf(newest.getDate())) {
                newest = threadItem;
            }
            messageCount += valueOf(threadItem.getMessageCount());
            unreadCount += valueOf(threadItem.getUnreadMessageCount());
            isRead = isRead & (int) valueOf(threadItem.getRead());
        }
        if (newest != null) {
            ThreadItem entry = newest.clone();
            entry.setId(ThreadPresenter.THREAD_ID_HARMONY_DEVICE);
            entry.setMessageCount(messageCount);
            entry.setUnreadMessageCount(unreadCount);
            entry.setRead(isRead);
            entry.setThreadSubEntry();
            result.add(entry);
        }
        return result;
    }

    private static boolean isInDeviceEntry(ThreadItem threadItem) {
        return threadItem != null && ThreadUtils.isDeviceThread(threadItem.getType())
                && ThreadUtils.getSubEntry(threadItem.getGroupTag());
    }

    private static long valueOf(Number value) {
        return value == null ? 0L : value.longValue();
    }
}
