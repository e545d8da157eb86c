package com.huawei.hms.support.api.im.entity.config;

import com.huawei.hms.support.api.im.impl.JsonBean;

/**
 * Plain JsonBean holding IM limits; all four ints default to 0 when a field is absent, so callers
 * cannot tell "unset" from an explicit zero.
 */
public class IMConfig extends JsonBean {
    private int editTime_;

    private int maxNumber_;

    private int onlineBGTime_;

    private int retractTime_;

    /**
     * 获取编辑时间
     * @return 编辑时间
     */
    public int getEditTime() {
        return editTime_;
    }
    /**
     * 获取最大群成员数
     * @return 最大群成员数
     */
    public int getMaxNumber() {
        return maxNumber_;
    }
    /**
     * 获取后台在线配置时长
     * @return 后台在线配置时长
     */
    public int getOnlineBGTime() {
        return onlineBGTime_;
    }
    /**
     * 获取撤回消息时间
     * @return 撤回消息时间
     */
    public int getRetractTime() {
        return retractTime_;
    }
    /**
     * 设置编辑时间
     * @param editTime 编辑时间
     */
    public void setEditTime(int editTime) {
        editTime_ = editTime;
    }
    /**
     * 设置最大群成员数
     * @param maxNumber 最大群成员数
     */
    public void setMaxNumber(int maxNumber) {
        maxNumber_ = maxNumber;
    }
    /**
     * 设置后台在线配置时长
     * @param onlineBGTime 后台在线配置时长
     */
    public void setOnlineBGTime(int onlineBGTime) {
        onlineBGTime_ = onlineBGTime;
    }
    /**
     * 设置撤回消息时间
     * @param retractTime 撤回消息时间
     */
    public void setRetractTime(int retractTime) {
        retractTime_ = retractTime;
    }
}
