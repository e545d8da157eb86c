package com.huawei.user.avatar;

/**
 * self callback for query
 *
 */
public interface ISelfAccountCallBack {
    /**
     * onQuerySuccess callback
     *
     * @param userId       userId
     * @param openId       openId
     * @param modifiedTime modifiedTime
     */
    void onQuerySuccess(String userId, String openId, long modifiedTime);

    /**
     * onQueryFailure callback
     *
     * @param error error
     */
    void onQueryFailure(int error);
}
