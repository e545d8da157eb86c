/*
 * Body fields for the user-info update, filled by UpdateUserInfoRequest from a UserUpdateInfo.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.updateuserinfo;

import com.huawei.hms.support.api.im.fullsdkadapter.base.RequestBody;

public class UpdateUserInfoRequestBody extends RequestBody {
    public String flag_;
    public String extInfo_;

}
