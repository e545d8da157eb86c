/*
 * Adds no fields to Session; the copy constructor hands the other header straight to Session's
 * copy constructor.
 */
package com.huawei.hiassistant.platform.base.bean;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;

public class CommonHeader extends Session {
    public CommonHeader(CommonHeader header) {
        super(header);
    }

    public CommonHeader() {
    }
}
