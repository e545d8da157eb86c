/*
 * Pairs a response header with an UpdateUserFriendSettingsResponseBody. Both are created eagerly
 * so the response's getters can dereference them.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.updatetuserfriendsettings;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ResHeader;
import com.huawei.hms.support.api.im.impl.JsonBean;

public class UpdateUserFriendSettingsResponseMsg extends JsonBean {
    public ResHeader header_ = new ResHeader();
    public UpdateUserFriendSettingsResponseBody body_ = new UpdateUserFriendSettingsResponseBody();
}
