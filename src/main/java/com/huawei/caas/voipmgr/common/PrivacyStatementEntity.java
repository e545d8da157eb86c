/*
 * Holds a privacy statement submission and checks it: BaseEntity's checks must pass, and then one
 * of two sets of fields must be present. Each private check logs a named error through HwLogUtil
 * and returns false, so a failed isValid leaves log lines naming the missing fields.
 */
package com.huawei.caas.voipmgr.common;

import android.text.TextUtils;

import com.huawei.caas.common.utils.HwLogUtil;

/**
 * check privacy statement entity
 *
 */
public class PrivacyStatementEntity extends BaseEntity {
    private static final String TAG = "PrivacyStatementEntity";

    private String privacyInfo;

    private String privacyStatementUpdateTime;

    private String privacyStatementVersion;

    /**
     * As a primitive boolean, an unset value is false, which fails the agreement check.
     */
    private boolean isAgreePrivacyStatement;

    /**
     * Agreement must be true; false is logged and rejected.
     */
    private boolean isAgreePrivacyStatementValid() {
        if (!isAgreePrivacyStatement) {
            HwLogUtil.e(TAG, "Param (isAgreePrivacyStatement) validate"
                    + " fail.It is must be true");
            return false;
        }
        return true;
    }

    /**
     * TextUtils.isEmpty rejects both null and the empty string; the other string checks below use
     * the same rule.
     */
    private boolean isPrivacyInfoValid() {
        if (TextUtils.isEmpty(privacyInfo)) {
            HwLogUtil.e(TAG, "Param (privacyInfo) validate fail."
                    + "It is can not be null or empty");
            return false;
        }
        return true;
    }

    private boolean isPrivacyStatementUpdateTimeValid() {
        if (TextUtils.isEmpty(privacyStatementUpdateTime)) {
            HwLogUtil.e(TAG, "Param (privacyStatementUpdateTime) validate"
                    + " fail.It is can not be null or empty");
            return false;
        }
        return true;
    }

    private boolean isPrivacyStatementVersionValid() {
        if (TextUtils.isEmpty(privacyStatementVersion)) {
            HwLogUtil.e(TAG, "Param (privacyStatementVersion) validate"
                    + " fail.It is can not be null or empty");
            return false;
        }
        return true;
    }

    public String getPrivacyInfo() {
        return privacyInfo;
    }

    public String getPrivacyStatementUpdateTime() {
        return privacyStatementUpdateTime;
    }

    public String getPrivacyStatementVersion() {
        return privacyStatementVersion;
    }

    public boolean isAgreePrivacyStatement() {
        return isAgreePrivacyStatement;
    }

    @Override
    public boolean isValid() {
        // Accepts either agreement plus version plus update time, or update time plus privacy
        // info. Because || runs its right side only when the left side fails, a request that lacks
        // the version but carries privacyInfo still passes after the version error is logged. If
        // the update time is empty, its check can run on both sides and log twice.
        return super.isValid() && ((isAgreePrivacyStatementValid() && isPrivacyStatementVersionValid()
                && isPrivacyStatementUpdateTimeValid())
                || (isPrivacyStatementUpdateTimeValid() && isPrivacyInfoValid()));
    }

    public void setAgreePrivacyStatement(boolean isAgreePrivacyStatement) {
        this.isAgreePrivacyStatement = isAgreePrivacyStatement;
    }

    public void setPrivacyInfo(String privacyInfo) {
        this.privacyInfo = privacyInfo;
    }

    public void setPrivacyStatementUpdateTime(String privacyStatementUpdateTime) {
        this.privacyStatementUpdateTime = privacyStatementUpdateTime;
    }

    public void setPrivacyStatementVersion(String privacyStatementVersion) {
        this.privacyStatementVersion = privacyStatementVersion;
    }

    @Override
    public String toString() {
        return "PrivacyStatementEntity{" + super.toString()
                + ", privacyStatementUpdateTime = " + privacyStatementUpdateTime
                + ", privacyStatementVersion = " + privacyStatementVersion
                + ", isAgreePrivacyStatement = " + isAgreePrivacyStatement
                + ", privacyInfo = " + privacyInfo
                + '}';
    }
}
