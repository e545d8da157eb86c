package com.huawei.caas.voipmgr.common;

import android.text.TextUtils;

import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.RegexUtils;

/**
 * 隐私声明版本。
 *
 */
public class RcsPrivacyStatementEntity extends BaseRcsEntity{
    private static final String TAG = "RcsPrivacyStatementEntity";
    // 是否同意隐私声明
    private boolean isAgreePrivacyStatement;

    // 隐私声明的更新时间
    private Long privacyStatementUpdateTime;

    // 隐私声明的版本
    private String privacyStatementVersion;

    /**
     * 判断隐私声明的更新时间是否合法。
     *
     * @param statementUpdateTime 隐私声明的更新时间
     * @return boolean
     */
    private boolean isPrivacyStatementUpdateTimeValid(Long statementUpdateTime) {
        // Null, 0 and negative values are all rejected; only a positive time passes.
        if (statementUpdateTime == null || statementUpdateTime <= 0) {
            HwLogUtil.e(TAG, "Param (statementUpdateTime) validate fail."
                    + "It is can not be zero");
            return  false;
        }
        return true;
    }

    /**
     * 判断隐私声明的版本是否合法。
     *
     * @param statementVersion 隐私声明的版本
     * @return boolean
     */
    private boolean isPrivacyStatementVersionValid(String statementVersion) {
        // Rejects both null and the empty string.
        if (TextUtils.isEmpty(statementVersion)) {
            HwLogUtil.e(TAG, "Param (statementVersion) validate fail."
                    + "It is can not be null or empty");
            return  false;
        }
        return true;
    }

    /**
     * 获取隐私协议版本更新时间。Get statement update time.
     *
     * @return 隐私协议更新时间。Statement update time.
     */
    public Long getPrivacyStatementUpdateTime() {
        return privacyStatementUpdateTime;
    }

    /**
     * 获取隐私协议版本。Get statement version.
     *
     * @return 隐私协议版本。Statement version.
     */
    public String getPrivacyStatementVersion() {
        return privacyStatementVersion;
    }

    /**
     * 是否获取同意隐私协议内容。Get whether agree to privacy statement.
     *
     * @return true同意协议，false不同意协议。Agree is true, otherwise disagree is false.
     */
    public boolean isAgreePrivacyStatement() {
        return isAgreePrivacyStatement;
    }

    /**
     * All four checks must pass. They run in order and stop at the first failure, so at most one
     * of the two private checks logs an error.
     */
    @Override
    public boolean isValid() {
        return RegexUtils.isDeviceIdValid(this.deviceId)
                && RegexUtils.isDeviceType(this.deviceType, true)
                && isPrivacyStatementUpdateTimeValid(privacyStatementUpdateTime)
                && isPrivacyStatementVersionValid(privacyStatementVersion);
    }

    /**
     * 设置是否同意隐私协议内容。Set whether agree to privacy statement.
     *
     * @param agreePrivacyStatement 是否同意隐私协议内容。Set whether agree to privacy statement.
     */
    public void setAgreePrivacyStatement(boolean agreePrivacyStatement) {
        this.isAgreePrivacyStatement = agreePrivacyStatement;
    }

    /**
     * 设置隐私协议版本更新时间。Set statement update time.
     *
     * @param statementUpdateTime 隐私协议更新时间。Statement update time.
     */
    public void setPrivacyStatementUpdateTime(Long statementUpdateTime) {
        this.privacyStatementUpdateTime = statementUpdateTime;
    }

    /**
     * 设置隐私协议版本。Set statement version.
     *
     * @param statementVersion 隐私协议版本。Statement version.
     */
    public void setPrivacyStatementVersion(String statementVersion) {
        this.privacyStatementVersion = statementVersion;
    }

    /**
     * The label says PrivacyStatementEntity, not the class name; anyone searching the logs for
     * this entity should use that label.
     */
    @Override
    public String toString() {
        return "PrivacyStatementEntity{" +
                super.toString() +
                ", isAgreePrivacyStatement = " + isAgreePrivacyStatement +
                ", privacyStatementUpdateTime = " + privacyStatementUpdateTime +
                ", privacyStatementVersion = " + privacyStatementVersion +
                '}';
    }
}
