package com.huawei.meetime.notification.push.systempushmessage;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.huawei.base.utils.LogUtils;
import com.huawei.meetime.notification.channel.OtherNotificationChannelManager;
import com.huawei.meetime.notification.othernotification.model.SystemPushMessageTextNotification;
import com.huawei.meetime.notification.push.systempushmessage.model.SystemPushMessageText;

/**
 * 系统推送信息管理: shows the system messages that arrive by push as notifications.
 */
public class SystemPushMessageManager {
    private static final String TAG = "SystemPushMessageManager";

    private static final SystemPushMessageManager INSTANCE = new SystemPushMessageManager();

    private SystemPushMessageManager() {
    }

    public static SystemPushMessageManager getInstance() {
        return INSTANCE;
    }

    /**
     * Handles one system push message: its content is the message's JSON text (title and body),
     * the type says what kind of message it is.
     *
     * @param content the message, as JSON
     * @param type the message type
     */
    public void dealSystemPushMessage(String content, String type) {
        if (TextUtils.isEmpty(content)) {
            LogUtils.error(TAG, "system push message is empty, type: " + type);
            return;
        }
        SystemPushMessageText text;
        try {
            text = new Gson().fromJson(content, SystemPushMessageText.class);
        } catch (JsonSyntaxException e) {
            LogUtils.error(TAG, "system push message is not json, type: " + type);
            return;
        }
        if (text == null || TextUtils.isEmpty(text.getTitle())) {
            LogUtils.error(TAG, "system push message has no title, type: " + type);
            return;
        }
        OtherNotificationChannelManager.getInstance().show(new SystemPushMessageTextNotification(text));
    }
}
