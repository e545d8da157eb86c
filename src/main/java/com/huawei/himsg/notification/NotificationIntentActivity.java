/*
 * Short-lived activity: on create it reads the intent's action and, only for the click or reply
 * action, copies the whole intent, clears its action, points it at the chat activity and starts
 * it. In every case it then finishes, so it never stays on screen.
 */
package com.huawei.himsg.notification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.notification.model.NotificationConstants;

/**
 * The screen a message notification's tap or reply action starts: it hands the notification's
 * extras (thread, sender, group, notify_action) to the chat screen and closes.
 */
public class NotificationIntentActivity extends Activity {
    private static final String TAG = "NotificationIntentActivity";

    private static final String ACTION_CLICK = "com.huawei.himsg.notification.action.CLICK";

    private static final String ACTION_REPLY = "com.huawei.himsg.notification.action.REPLY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A null intent gives a null action, which matches neither constant and so goes straight
        // to finish.
        String action = intent == null ? null : intent.getAction();
        LogUtils.info(TAG, "onCreate action: " + action);
        if (ACTION_CLICK.equals(action) || ACTION_REPLY.equals(action)) {
            // The copy carries over every extra of the notification's intent, so the chat gets
            // them unchanged.
            Intent chatIntent = new Intent(intent);
            // The chat screen gets the extras without the click or reply action string.
            chatIntent.setAction(null);
            chatIntent.setClassName(this, NotificationConstants.CHAT_ACTIVITY);
            // CLEAR_TOP with SINGLE_TOP reuses a chat instance already on top of its task,
            // delivering the intent to it instead of stacking a second chat screen.
            chatIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            ActivityHelper.startActivity(this, chatIntent);
        }
        finish();
    }
}
