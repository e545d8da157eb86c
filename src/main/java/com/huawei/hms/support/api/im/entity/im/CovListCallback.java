/*
 * Receives conversations in batches through onReceiveCovList, then onFinished once every list has
 * been received.
 */
package com.huawei.hms.support.api.im.entity.im;

import java.util.List;

public interface CovListCallback {
    /**
     * 接收多条好友的会话列表
     * @param covList 会话列表
     */
    void onReceiveCovList(List<Conversation> covList);

    /**
     * 所有的会话列表接收完毕
     */
    void onFinished();
}
