/*
 * Holds the device id field of the push-token update reply body.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.updatepushtoken;

import com.huawei.hms.support.api.im.impl.JsonBean;

public class UpdatePushTokenResBody extends JsonBean{
    public String deviceID_;

    public UpdatePushTokenResBody() {
        super();
    }
}
