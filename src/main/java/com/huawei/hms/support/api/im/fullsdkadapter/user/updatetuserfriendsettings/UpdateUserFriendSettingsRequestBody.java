/*
 * Carries the friend settings to update, all as strings: user id, remark name, set flag, stick
 * flag and stick time.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.updatetuserfriendsettings;

import com.huawei.hms.support.api.im.fullsdkadapter.base.RequestBody;

public class UpdateUserFriendSettingsRequestBody extends RequestBody {
    public String userId_;
    public String remarkName_;
    public String setFlag_;
    public String stickFlag_;
    public String stickTime_;
}
