/*
 * Receives one parsed MessageItem; IMMessageNativeCallBack calls onResult once per native message.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.chat.callback;

import com.huawei.hms.support.api.im.entity.im.MessageItem;

public interface IMBaseCallBack {
    void onResult(MessageItem messageItem);
}
