/*
 * Single-method callback that receives a batch of ReadMessage entries.
 */
package com.huawei.hms.support.api.im.entity.im;

import java.util.List;

public interface ReadMessageCallback {
    public void onReceive(List<ReadMessage> readMessageList);
}
