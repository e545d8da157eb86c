/*
 * Holds the friend-settings update result as one string.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.updatetuserfriendsettings;

import com.huawei.hms.support.api.im.impl.JsonBean;

public class UpdateUserFriendSettingsResponseBody extends JsonBean {
    public String userSettingResult_;
}
