package com.huawei.caas.login;

/**
 * Receives login results; the login type and result codes are passed through as plain ints.
 */
public interface ILoginCallback {
    /**
     * 错误回调
     *
     * @param module 模块标识符
     * @param result 结果码
     * @param error 错误描述
     */
    void onError(int module, int result, String error);

    /**
     * 登出http消息返回回调
     *
     * @param loginType 登录类型
     * @param result 结果码
     */
    void onLogout(int loginType, int result);

    /**
     * 登录http消息返回回调
     *
     * @param loginType 登录类型
     * @param result 结果码
     */
    void onLogin(int loginType, int result);

    /**
     * 登录状态改变通知应用层
     *
     * @param loginType 登录类型
     * @param result 结果码
     * @param state 当前登录状态
     */
    void onLoginStateChange(int loginType, int result, int state);

    /**
     * heart beat timeout
     */
    void onHeartBeatTimeout();
}
