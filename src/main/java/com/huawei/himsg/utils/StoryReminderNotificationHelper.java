/*
 * Keeps two on/off settings, for story reminders and for moment reminders, cached in memory as
 * ints and backed by shared preferences under fixed keys. Each is-method loads its preference only
 * while its cached field holds the -1 sentinel, then answers from the cache. Each setter updates
 * the cache and writes the value through to preferences. clearCache sets both fields back to the
 * sentinel, so the next read of each setting goes to preferences again.
 */
package com.huawei.himsg.utils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SharedPreferencesHelper;

/**
 * Managing story and moment reminder notification.
 */
public class StoryReminderNotificationHelper {
    private static final String TAG = StoryReminderNotificationHelper.class.getSimpleName();

    /**
     * -1 marks a field that has not been loaded yet, and it is also the default passed to the
     * preference read, so a missing key comes back as -1.
     */
    private static final int INVALID_VALUE = -1;
    private static final int DISABLE_VALUE = 0;
    private static final int ENABLE_VALUE = 1;

    private int storyReminderNotificationStatus = INVALID_VALUE;
    private int momentReminderNotificationStatus = INVALID_VALUE;

    /**
     * Created when the class loads, so getInstance hands out this same object.
     */
    private static volatile StoryReminderNotificationHelper sInstance = new StoryReminderNotificationHelper();

    private StoryReminderNotificationHelper() {
    }

    /**
     * Get Current Instance
     *
     * @return instance
     */
    public static synchronized StoryReminderNotificationHelper getInstance() {
        if (sInstance == null) {
            sInstance = new StoryReminderNotificationHelper();
        }
        return sInstance;
    }

    /**
     * clear cache notification status.
     */
    public void clearCache() {
        // Once reset, the next call to each is-method reads shared preferences again instead of
        // trusting the old cached value.
        storyReminderNotificationStatus = INVALID_VALUE;
        momentReminderNotificationStatus = INVALID_VALUE;
    }

    /**
     * Reminder notification settings
     *
     * @return status
     */
    public boolean isMomentReminderNotificationEnable() {
        // A loaded value is answered without touching preferences, and anything except 0 reads as
        // enabled, including 1 or an unexpected number.
        if (momentReminderNotificationStatus != INVALID_VALUE) {
            return DISABLE_VALUE != momentReminderNotificationStatus;
        } else {
            // If the key was never written, the read returns -1, which is cached as -1. Every
            // later call therefore re-reads preferences until a setter stores 0 or 1, and since -1
            // is not 0 the answer is true.
            momentReminderNotificationStatus = SharedPreferencesHelper.getInt(
                AppHolder.getInstance().getContext(), "new_moment_notification_reminder", INVALID_VALUE);
            LogUtils.info(TAG, "get moment reminder notification status from sp:"
                + momentReminderNotificationStatus);
            return DISABLE_VALUE != momentReminderNotificationStatus;
        }
    }

    /**
     * Story reminder notification settings
     *
     * @return status
     */
    public boolean isStoryReminderNotificationEnable() {
        // Same cache-then-preference logic as the moment setting, using its own field and key.
        if (storyReminderNotificationStatus != INVALID_VALUE) {
            return DISABLE_VALUE != storyReminderNotificationStatus;
        } else {
            storyReminderNotificationStatus = SharedPreferencesHelper.getInt(
                AppHolder.getInstance().getContext(), "new_story_notification_reminder", INVALID_VALUE);
            LogUtils.info(TAG, "get story reminder notification status from sp:"
                + storyReminderNotificationStatus);
            return DISABLE_VALUE != storyReminderNotificationStatus;
        }
    }

    /**
     * Reminder notification settings
     *
     * @param isEnable status
     */
    public void setMomentReminderNotificationEnable(boolean isEnable) {
        // The cache is updated before the write, so later reads return the new value without
        // reloading it.
        momentReminderNotificationStatus = isEnable ? ENABLE_VALUE : DISABLE_VALUE;
        LogUtils.info(TAG, "set moment reminder notification mode status to sp:"
            + momentReminderNotificationStatus);
        SharedPreferencesHelper.put(
            AppHolder.getInstance().getContext(),
            "new_moment_notification_reminder", momentReminderNotificationStatus);
    }

    /**
     * Story reminder notification settings
     *
     * @param isEnable status
     */
    public void setStoryReminderNotificationEnable(boolean isEnable) {
        // The boolean maps to 1 or 0, so a stored story setting is never the -1 sentinel.
        storyReminderNotificationStatus = isEnable ? ENABLE_VALUE : DISABLE_VALUE;
        LogUtils.info(TAG, "set story reminder notification mode status to sp:"
            + storyReminderNotificationStatus);
        SharedPreferencesHelper.put(
            AppHolder.getInstance().getContext(),
            "new_story_notification_reminder", storyReminderNotificationStatus);
    }
}
