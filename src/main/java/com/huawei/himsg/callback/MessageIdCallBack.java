package com.huawei.himsg.callback;

/**
 * msgId返回callback
 *
 */
public interface MessageIdCallBack {
    /**
     * @param minMessageId 最小的messageId
     */
    void onGetMinMsgId(long minMessageId);

}
