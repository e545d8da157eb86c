package com.huawei.himsg.callback;

import com.huawei.himsg.model.User;

import java.util.List;

/**
 * 联系人查询回调
 */
public interface IContactsQueryCallback {

    /**
     * 查询成功回调
     *
     * @param userInfoList 查询到的用户信息
     */
    void onQuerySuccess(List<User> userInfoList);

    /**
     * 查询失败回调
     *
     * @param errCode 错误码
     */
    void onQueryFailure(int errCode);
}
