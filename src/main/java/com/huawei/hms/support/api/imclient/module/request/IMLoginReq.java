/*
 * Holds login options on top of ImKitBaseReq: whether to check online state, whether to run a
 * business check, a login type, a push token and relation flags. Each of the four constructors
 * first resets the first three options to true, false and 1. It then applies only the arguments it
 * takes, so any option not passed keeps that default.
 */
package com.huawei.hms.support.api.imclient.module.request;

import com.huawei.hms.core.aidl.annotation.Packed;
import com.huawei.hms.support.api.common.request.ImKitBaseReq;

public class IMLoginReq extends ImKitBaseReq {
    @Packed
    private boolean isBusinessCheck;
    @Packed
    private boolean isCheckOnline;
    @Packed
    private int loginType;
    @Packed
    private String pushToken;
    @Packed
    private String verifyRelationFlags;

    public IMLoginReq() {
        this.isCheckOnline = true;
        this.isBusinessCheck = false;
        this.loginType = 1;
    }

    /**
     * Here pushToken comes second, between the two booleans. loginType stays 1 and
     * verifyRelationFlags stays null.
     */
    public IMLoginReq(boolean isCheckOnline, String pushToken, boolean isBusinessCheck) {
        this.isCheckOnline = true;
        this.isBusinessCheck = false;
        this.loginType = 1;
        this.isCheckOnline = isCheckOnline;
        this.pushToken = pushToken;
        this.isBusinessCheck = isBusinessCheck;
    }

    /**
     * The order differs here: both booleans come first, then pushToken, then loginType. For
     * example, (false, true, "t", 2) gives isCheckOnline false, isBusinessCheck true, pushToken
     * "t" and loginType 2.
     */
    public IMLoginReq(boolean isCheckOnline, boolean isBusinessCheck, String pushToken, int loginType) {
        this.isCheckOnline = true;
        this.isBusinessCheck = false;
        this.loginType = 1;
        this.isCheckOnline = isCheckOnline;
        this.pushToken = pushToken;
        this.isBusinessCheck = isBusinessCheck;
        this.loginType = loginType;
    }

    /**
     * Uses the same order as the three-argument form, with verifyRelationFlags added at the end;
     * loginType stays 1.
     */
    public IMLoginReq(boolean isCheckOnline, String pushToken, boolean isBusinessCheck, String verifyRelationFlags) {
        this.isCheckOnline = true;
        this.isBusinessCheck = false;
        this.loginType = 1;
        this.isCheckOnline = isCheckOnline;
        this.pushToken = pushToken;
        this.isBusinessCheck = isBusinessCheck;
        this.verifyRelationFlags = verifyRelationFlags;
    }

    public int getLoginType() {
        return this.loginType;
    }

    public String getPushToken() {
        return this.pushToken;
    }

    public String getVerifyRelationFlags() {
        return this.verifyRelationFlags;
    }

    public boolean isBusinessCheck() {
        return this.isBusinessCheck;
    }

    public boolean isCheckOnline() {
        return this.isCheckOnline;
    }

    public void setBusinessCheck(boolean isBusinessCheck) {
        this.isBusinessCheck = isBusinessCheck;
    }

    public void setCheckOnline(boolean isCheckOnline) {
        this.isCheckOnline = isCheckOnline;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public void setVerifyRelationFlags(String verifyRelationFlags) {
        this.verifyRelationFlags = verifyRelationFlags;
    }
}
