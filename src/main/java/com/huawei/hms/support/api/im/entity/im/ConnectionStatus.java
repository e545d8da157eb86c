/*
 * Holds a connection state report: the status, the login failure reason, offline info, the revoke
 * configuration and whether the token is invalid. Each field is read and written on its own, with
 * no checks between them.
 */
package com.huawei.hms.support.api.im.entity.im;

import com.huawei.hms.support.api.im.impl.JsonBean;

public class ConnectionStatus extends JsonBean {
    /**
     * Left at 0 unless set.
     */
    private int loginFailReason_;
    private OfflineInfo offlineInfo_;
    private RevokeConfig revokeConfig_;
    private int status_;
    private boolean isTokenInvalid_;

    /**
     * 获取登录失败原因
     * @return 登录失败原因
     */
    public int getLoginFailReason() {
        return loginFailReason_;
    }

    /**
     * 获取离线通知消息
     * @return 离线通知消息
     */
    public OfflineInfo getOfflineInfo() {
        return offlineInfo_;
    }

    /**
     * 获取撤回配置
     * @return RevokeConfig
     */
    public RevokeConfig getRevokeConfig() {
        return revokeConfig_;
    }

    /**
     * 获取登录状态
     * @return 登录状态
     */
    public int getStatus() {
        return status_;
    }

    /**
     * False until setTokenInvalid(true) is called.
     */
    public boolean isTokenInvalid() {
        return isTokenInvalid_;
    }

    /**
     * 设置登录失败原因
     * @param loginFailReason 登录失败原因
     */
    public void setLoginFailReason(int loginFailReason) {
        loginFailReason_ = loginFailReason;
    }

    /**
     * 设置离线通知消息
     * @param offlineInfo 离线通知消息
     */
    public void setOfflineInfo(OfflineInfo offlineInfo) {
        this.offlineInfo_ = offlineInfo;
    }

    /**
     * The parameter has the same name as the field, so the this. qualifier is what makes the
     * assignment reach the field.
     */
    public void setRevokeConfig(RevokeConfig revokeConfig_) {
        this.revokeConfig_ = revokeConfig_;
    }

    /**
     * 设置登录状态
     * @param status 登录状态
     */
    public void setStatus(int status) {
        status_ = status;
    }

    public void setTokenInvalid(boolean tokenInvalid) {
        isTokenInvalid_ = tokenInvalid;
    }
}
