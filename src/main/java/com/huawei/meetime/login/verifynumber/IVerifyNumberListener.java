package com.huawei.meetime.login.verifynumber;

import java.util.List;

/**
 * 绑定号码回调监听
 */
public interface IVerifyNumberListener {
    /**
     * 开始号码校验
     *
     * @param newNumbers   所有号码
     */
    void startNumberVerify(List<String> newNumbers, List<String> recallList,
                           List<String> hideNumberList, boolean isMyNumber);

    /**
     * 号码校验结束
     *
     * @param verifiedSize    需要验证成功的号码数量
     * @param verifySuccessed 验证成功的号码列表
     */
    void finishNumberVerify(int verifiedSize, List<String> verifySuccessed);

    /**
     * 等待设置用户信息
     */
    void waitSetUserInfo();

    /**
     * 结束activity
     */
    void finishActivity();
}
