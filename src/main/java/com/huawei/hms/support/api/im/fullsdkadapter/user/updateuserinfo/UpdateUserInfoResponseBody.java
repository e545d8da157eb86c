/*
 * Reply body of the user-info update, holding only the integer read by getResult.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.updateuserinfo;

import com.huawei.hms.support.api.im.impl.JsonBean;

public class UpdateUserInfoResponseBody extends JsonBean {
    public int result_;
}
