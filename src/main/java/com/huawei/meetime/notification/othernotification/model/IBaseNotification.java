/*
 * Contract for a notification the channel manager can post: it names itself, supplies its post id,
 * builds a builder for a given channel, and may veto display.
 */
package com.huawei.meetime.notification.othernotification.model;

import android.content.Context;

import androidx.core.app.NotificationCompat;

import java.util.Optional;

/**
 * other notifications基类
 */
public interface IBaseNotification {
    /**
     * notification名字
     */
    String getName();

    /**
     * 获取当前notification唯一识别Id
     *
     * @return 通知Id
     */
    int getNoficationId();

    /**
     * 创建通知构建器，失败时为空
     */
    Optional<NotificationCompat.Builder> create(Context context, String channelId);

    /**
     * 当前notification是否允许展示，不需要实现
     *
     * @return 是否允许展示
     */
    default boolean isAllowNotify() {
        return true;
    }
}
