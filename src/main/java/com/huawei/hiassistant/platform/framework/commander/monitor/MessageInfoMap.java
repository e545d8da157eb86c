/*
 * Maps message ids to a type string and a code string, which TraceMsgListener uses to build the
 * log prefix. The map is filled once in the private constructor and shared through a holder-class
 * singleton. Type "I" and "E" entries carry an empty code, while type "B" entries carry a code
 * such as "5.1".
 */
package com.huawei.hiassistant.platform.framework.commander.monitor;

import android.util.SparseArray;

/**
 * 消息参数映射
 */
class MessageInfoMap {
    private SparseArray<MessageInfo2> messageInfos;

    public static MessageInfoMap getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Non-static inner class with a private constructor, so its instances are created only inside
     * MessageInfoMap, all of them in the constructor below.
     */
    public class MessageInfo2 {
        String type;
        String code;

        private MessageInfo2(String type, String code) {
            this.type = type;
            this.code = code;
        }

        public String getType() {
            return type;
        }

        public String getCode() {
            return code;
        }
    }

    public static class InstanceHolder {
        private static final MessageInfoMap instance = new MessageInfoMap();

        public static MessageInfoMap getInstance() {
            return instance;
        }
    }

    /**
     * Returns null for an unmapped id, and TraceMsgListener then ignores that message.
     */
    public MessageInfo2 getInfo(int msgId) {
        return messageInfos.get(msgId);
    }

    private MessageInfoMap() {
        messageInfos = new SparseArray<>(20);
        // Several ids share one code: 102001 and 107005 both map to "3", and 302102 and 107001
        // both map to "4".
        messageInfos.put(106001, new MessageInfo2("I", ""));
        messageInfos.put(105006, new MessageInfo2("E", ""));
        messageInfos.put(106002, new MessageInfo2("E", ""));
        messageInfos.put(208001, new MessageInfo2("B", "1"));
        messageInfos.put(101001, new MessageInfo2("B", "2"));
        messageInfos.put(107007, new MessageInfo2("B", "2.1"));
        messageInfos.put(102001, new MessageInfo2("B", "3"));
        messageInfos.put(107005, new MessageInfo2("B", "3"));
        messageInfos.put(302102, new MessageInfo2("B", "4"));
        messageInfos.put(107001, new MessageInfo2("B", "4"));
        messageInfos.put(107004, new MessageInfo2("B", "4.1"));
        messageInfos.put(307105, new MessageInfo2("B", "5"));
        messageInfos.put(205005, new MessageInfo2("B", "5.1"));
        messageInfos.put(105002, new MessageInfo2("B", "5.2"));
        messageInfos.put(107006, new MessageInfo2("B", "5.3"));
        messageInfos.put(106008, new MessageInfo2("B", "5.4"));
        messageInfos.put(105003, new MessageInfo2("B", "5.5"));
        messageInfos.put(107002, new MessageInfo2("B", "5.6"));
    }
}
