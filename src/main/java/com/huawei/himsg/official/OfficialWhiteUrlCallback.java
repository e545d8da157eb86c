package com.huawei.himsg.official;

/**
 * Both methods have empty defaults, so callers override only the outcome they need.
 */
public interface OfficialWhiteUrlCallback {
    /**
     * onSuccess 成功获取白名单url时
     *
     * @param whiteUrl 白名单url
     */
    default void onSuccess(String whiteUrl) {
    }

    /**
     * onFailure 获取白名单url失败时
     */
    default void onFailure() {
    }
}
