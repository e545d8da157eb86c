/*
 * Builds the "sns.updateUserFriendSettings" request by copying five values from a UserSetting into
 * the body, then adding the caller's package and module.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.updatetuserfriendsettings;

import com.huawei.hms.support.api.im.entity.sns.UserSetting;
import com.huawei.hms.support.api.im.fullsdkadapter.base.ReqHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Request;

public class UpdateUserFriendSettingsRequest extends Request {
    UpdateUserFriendSettingsRequestBody body_ = new UpdateUserFriendSettingsRequestBody();
    public UpdateUserFriendSettingsRequest(UserSetting userSettings,String packageName, String moudleName){
        header_ = new ReqHeader("sns.updateUserFriendSettings",true);
        // userSettings must not be null. A null value makes this first getter call throw
        // NullPointerException before the body is filled.
        body_.userId_ = userSettings.getUserId();
        body_.remarkName_ = userSettings.getRemarkName();
        body_.setFlag_ = userSettings.getSetFlag();
        body_.stickFlag_ = userSettings.getStickFlag();
        body_.stickTime_ = userSettings.getStickTime();
        body_.packageName_ = packageName;
        body_.moduleName_ = moudleName;

    }
}
