/*
 * Holds the fixed set of message ids that DelayMsgListener passes on to its handlers. The set is
 * built once, inside a holder-class singleton. isAllowed is true only for the ids put in the
 * constructor.
 */
package com.huawei.hiassistant.platform.framework.commander.monitor;

import android.util.SparseBooleanArray;

/**
 * 消息过滤
 */
public class MessageFilter {
    private SparseBooleanArray allowedIds;

    /**
     * The holder's static field is created by JVM class initialisation on first access, so every
     * caller gets the same instance.
     */
    public static MessageFilter getInstance() {
        return MessageFilter.InstanceHolder.getInstance();
    }

    public boolean isAllowed(int msgId) {
        // For an id that was never put, the default false is returned.
        return allowedIds.get(msgId, false);
    }

    private MessageFilter() {
        // 20 is only an initial capacity hint; the array grows if more ids are put.
        allowedIds = new SparseBooleanArray(20);
        allowedIds.put(105006, true);
        allowedIds.put(106002, true);
        allowedIds.put(208001, true);
        allowedIds.put(101001, true);
        allowedIds.put(107007, true);
        allowedIds.put(102001, true);
        allowedIds.put(107005, true);
        allowedIds.put(307101, true);
        allowedIds.put(302102, true);
        allowedIds.put(107001, true);
        allowedIds.put(107004, true);
        allowedIds.put(307105, true);
        allowedIds.put(205005, true);
        allowedIds.put(105002, true);
        allowedIds.put(107006, true);
        allowedIds.put(106008, true);
        allowedIds.put(105003, true);
        allowedIds.put(107002, true);
        allowedIds.put(108005, true);
    }

    public static class InstanceHolder {
        private static final MessageFilter instance = new MessageFilter();

        public static MessageFilter getInstance() {
            return instance;
        }
    }
}
