package com.huawei.hms.support.api.im.entity.sns;

import com.huawei.hms.support.api.im.impl.JsonBean;

/**
 * An IM bean of the full SDK adapter.
 */
public class DelGroupNotify extends JsonBean {
    public DelGroupNotify() {
    }
}
