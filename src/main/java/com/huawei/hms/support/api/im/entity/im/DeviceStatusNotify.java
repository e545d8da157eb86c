package com.huawei.hms.support.api.im.entity.im;

import com.huawei.hms.support.api.im.impl.JsonBean;

/**
 * An IM bean of the full SDK adapter.
 */
public class DeviceStatusNotify extends JsonBean {
    public DeviceStatusNotify() {
    }
}
