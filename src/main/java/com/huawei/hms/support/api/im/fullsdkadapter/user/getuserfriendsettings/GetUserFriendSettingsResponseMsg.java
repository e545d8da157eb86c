/*
 * Pairs the reply header with its body. Both start non-null, so GetUserFriendSettingsResponse's
 * chained reads do not fail on a freshly built message.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.getuserfriendsettings;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ResHeader;
import com.huawei.hms.support.api.im.impl.JsonBean;

/**
 * 获取好友关系设置返回信息
 * actionName：sns.getUserFriendSettings
 */
public class GetUserFriendSettingsResponseMsg extends JsonBean {
    public ResHeader header_ = new ResHeader();
    public GetUserFriendSettingsResponseBody body_ = new GetUserFriendSettingsResponseBody();
}
