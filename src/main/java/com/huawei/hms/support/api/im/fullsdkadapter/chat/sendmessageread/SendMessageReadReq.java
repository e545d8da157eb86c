package com.huawei.hms.support.api.im.fullsdkadapter.chat.sendmessageread;

import com.huawei.hms.support.api.im.impl.JsonBean;

/**
 * An IM bean of the full SDK adapter.
 */
public class SendMessageReadReq extends JsonBean {
    public SendMessageReadReq() {
    }
}
