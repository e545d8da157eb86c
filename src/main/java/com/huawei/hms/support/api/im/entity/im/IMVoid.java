package com.huawei.hms.support.api.im.entity.im;

import com.huawei.hms.support.api.im.impl.JsonBean;

/**
 * 空实体
 */
public class IMVoid extends JsonBean {
}
