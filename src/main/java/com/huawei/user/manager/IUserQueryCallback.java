/*
 * Callback for contact profile queries: either a failure code and reason, or the converted
 * UserInfo list.
 */
package com.huawei.user.manager;

import com.huawei.user.model.UserInfo;

import java.util.List;

public interface IUserQueryCallback
{
    void onFailure(int code, String reason);

    void onSuccess(int statusCode, List<UserInfo> userInfos);
}
