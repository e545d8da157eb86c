/*
 * Builds a "sns.getUserFriendSettings" request. The constructor sets the header and fills a
 * separate GetUserFriendSettingsRequestBody with the user ID and the package and module names;
 * that body is created along with the request.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.getuserfriendsettings;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ReqHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Request;

// 获取好友关系设置请求actionName：sns.getUserFriendSettings
public class GetUserFriendSettingsRequest extends Request {
    GetUserFriendSettingsRequestBody body_ = new GetUserFriendSettingsRequestBody();

    public GetUserFriendSettingsRequest(String userId, String packageName, String moduleName) {
        header_ = new ReqHeader("sns.getUserFriendSettings", true);
        body_.userId_ = userId;
        body_.packageName_ = packageName;
        body_.moduleName_ = moduleName;
    }
}
