/*
 * Empty Payload subclass that adds no fields or methods of its own.
 */
package com.huawei.hiassistant.platform.commonaction.payload.system;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

public class HuaweiAt extends Payload {
}
