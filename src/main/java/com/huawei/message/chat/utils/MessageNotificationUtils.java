/*
 * Removes all new-message notifications for the fixed key, but only when the display needs split
 * screen and the split-screen helper reports index 1.
 */
package com.huawei.message.chat.utils;

import android.content.Context;

import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.himsg.notification.SendNotificationHelper;
import com.huawei.message.threads.logic.ThreadSplitScreenHelper;

public class MessageNotificationUtils {
    public static void removeNotification(Context context) {
        if (DisplayShareUtils.isNeedSplitScreen(context)
                && ThreadSplitScreenHelper.getCurrentIndex() == 1) {
            SendNotificationHelper.removeAllMsgNotification("com.huawei.himessage.newmsg");
        }
    }
}
