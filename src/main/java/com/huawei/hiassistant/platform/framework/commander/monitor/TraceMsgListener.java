/*
 * Sets the KitLog prefix from the message ids it receives. onReceive looks up the id in
 * MessageInfoMap, ignores unmapped ids, updates the counters or the session prefix, then sets the
 * prefix and logs the message name. infoCount, errorCount and sessionPrefix persist across calls
 * on the same instance and are never reset.
 */
package com.huawei.hiassistant.platform.framework.commander.monitor;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.msg.MessageSparse;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.framework.bus.msg.MessageListenerInterface;

import java.util.Locale;

/**
 * 根据消息设置日志追踪前缀
 */
public class TraceMsgListener implements MessageListenerInterface {
    private static final String TAG = "TraceMsgListener";

    /**
     * Counts, since this listener was created, the messages that map to type "I" and type "E";
     * they appear in those prefixes.
     */
    private int infoCount = 0;
    private int errorCount = 0;
    private String sessionPrefix = "";

    private boolean initialized = false;

    @Override
    public void onReceive(int msgId) {
        MessageInfoMap.MessageInfo2 messageInfo = MessageInfoMap.getInstance().getInfo(msgId);
        if (null == messageInfo) {
            return;
        }
        // Counters are bumped before applyLogPrefix, so the prefix already counts the current
        // message; the first 106002 yields "T:{E:1}".
        switch (msgId) {
            case 105006:
                errorCount++;
                break;
            case 106001:
                infoCount++;
                break;
            case 106002:
                errorCount++;
                break;
            case 208001:
                // The session prefix is refreshed before the prefix is built, so the 208001
                // message itself already carries the new session.
                updateSessionPrefix();
                break;
        }
        applyLogPrefix(messageInfo);
        KitLog.debug(TAG, "msgName: {}", MessageSparse.getName(msgId));
    }

    private void applyLogPrefix(MessageInfoMap.MessageInfo2 messageInfo) {
        String prefix = "";
        if (TextUtils.equals(messageInfo.getType(), "I")) {
            prefix = String.format(Locale.ENGLISH, "T:{%s:%d}", messageInfo.getType(), infoCount);
        } else if (TextUtils.equals(messageInfo.getType(), "E")) {
            prefix = String.format(Locale.ENGLISH, "T:{%s:%d}", messageInfo.getType(), errorCount);
        } else {
            // For type "B", a session prefix "abc", dialog 4, interaction 7 and code "5.1" give
            // "T:{B:abc-4-7,5.1}".
            prefix = String.format(Locale.ENGLISH, "T:{%s:%s-%d-%d,%s}", messageInfo.getType(),
                sessionPrefix, BusinessFlowId.getInstance().getDialogId(),
                BusinessFlowId.getInstance().getInteractionId(), messageInfo.getCode());
        }
        KitLog.setLogPrefix(prefix);
    }

    private void updateSessionPrefix() {
        String sessionId = BusinessFlowId.getInstance().getSessionId();
        // Keeps the first three characters of the session id; a shorter id gives an empty prefix.
        if (sessionId.length() >= 3) {
            sessionPrefix = sessionId.substring(0, 3);
        } else {
            sessionPrefix = "";
        }
    }
}
