/*
 * Keeps, per keyword, a set of notification message ids persisted as a JSON integer array in
 * shared preferences. Adding and removing read the array, change it and write it back only when it
 * actually changed. Clearing returns the stored ids and empties the entry.
 */
package com.huawei.meetime.util;

import android.app.NotificationManager;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * store notification message Id.
 */
public class NotificationHelper {
    private static final String TAG = "NotificationHelper";

    private NotificationHelper() {
    }

    /**
     * add Notification.
     *
     * @param keyword   the keyword
     * @param messageId the messageId
     */
    public static void addNotification(String keyword, int messageId) {
        String messageListStr = SharedPreferencesUtils.getString(AppHolder.getInstance().getContext(), keyword);
        List<Integer> messageList = JsonUtils.fromJsonArray(messageListStr, Integer.class);
        if (messageList == null) {
            messageList = new ArrayList<>();
        }
        // Keeps ids unique: adding 5 to stored [3, 5] writes nothing, while adding 7 stores [3, 5,
        // 7].
        if (!messageList.contains(messageId)) {
            messageList.add(messageId);
            SharedPreferencesUtils.put(AppHolder.getInstance().getContext(),
                keyword, JsonUtils.toJson(messageList));
        }
    }

    /**
     * clear Notification.
     *
     * @param keyword the keyword
     * @return List<Integer> the messageList
     */
    public static ArrayList<Integer> clearNotification(String keyword) {
        ArrayList<Integer> res = new ArrayList<>();
        String messageListStr = SharedPreferencesUtils.getString(AppHolder.getInstance().getContext(), keyword);

        List<Integer> messageList = JsonUtils.fromJsonArray(messageListStr, Integer.class);
        NotificationManager notificationManager = AppHolder.getInstance().getContext()
                .getSystemService(NotificationManager.class);
        // Ids are copied out only when both the parsed list and the NotificationManager exist;
        // otherwise an empty list is returned.
        if (messageList != null && notificationManager != null) {
            for (Integer messageId : messageList) {
                res.add(messageId);
            }
        }

        // Runs in every case, so any ids not returned above are discarded.
        SharedPreferencesUtils.put(AppHolder.getInstance().getContext(), keyword, "");
        return res;
    }

    /**
     * remove Notification.
     *
     * @param keyword   the keyword
     * @param messageId the messageId
     */
    public static void removeNotification(String keyword, int messageId) {
        String messageListStr = SharedPreferencesUtils.getString(AppHolder.getInstance().getContext(), keyword);
        List<Integer> messageList = JsonUtils.fromJsonArray(messageListStr, Integer.class);
        if (messageList == null) {
            return;
        }
        if (messageList.contains(messageId)) {
            // Boxing picks List.remove(Object) so the value is removed; remove(int) would treat 2
            // in [7, 2] as an index and throw.
            messageList.remove(Integer.valueOf(messageId));
            SharedPreferencesUtils.put(AppHolder.getInstance().getContext(),
                keyword, JsonUtils.toJson(messageList));
        }
    }
}
