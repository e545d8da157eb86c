/*
 * Holds process-wide message settings in a singleton that is created on first use. Its one setting
 * maps Long keys to Integer tags, and EMPTY_MSG_TAG is one defined tag value.
 */
package com.huawei.himsg.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 消息配置，全局单例
 *
 */
public class MessageConfig {

    public static final int EMPTY_MSG_TAG = 1;

    private static MessageConfig sMessageConfig;

    private Map<Long, Integer> emptyMsgTagMap = new ConcurrentHashMap<>();

    private MessageConfig() {
    }

    /**
     * 获取单例操作
     *
     * @return 返回单例对象
     */
    public static synchronized MessageConfig getInstance() {
        // Because getInstance is synchronized, concurrent first calls create only one instance.
        if (sMessageConfig == null) {
            sMessageConfig = new MessageConfig();
        }
        return sMessageConfig;
    }

    public Map<Long, Integer> getEmptyMsgTagMap() {
        return emptyMsgTagMap;
    }

    public void setEmptyMsgTagMap(Map<Long, Integer> emptyMsgTagMap) {
        this.emptyMsgTagMap = emptyMsgTagMap;
    }
}
