/*
 * Pairs a response header with an UpdatePushTokenResBody. Both are created eagerly so that
 * UpdatePushTokenRes can dereference header_ directly.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.updatepushtoken;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ResHeader;
import com.huawei.hms.support.api.im.impl.JsonBean;

public class UpdatePushTokenResMsg extends JsonBean {
    public ResHeader header_ = new ResHeader();
    public UpdatePushTokenResBody body_ = new UpdatePushTokenResBody();
}
