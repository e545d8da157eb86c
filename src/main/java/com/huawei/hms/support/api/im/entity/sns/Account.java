package com.huawei.hms.support.api.im.entity.sns;

import com.huawei.hms.support.api.im.impl.JsonBean;

/**
 * 账号实体类
 */
public class Account extends JsonBean {
    /**
     * The meaning of the token depends on tokenType_, whose values come from TokenType.
     */
    private String accessToken_;

    private String userId_;

    /**
     * Holds a TokenType value: 1 for AT, 2 for AGC; it is 0 until set.
     */
    private int tokenType_;

    private String extraInfo_;

    private String countryCode_;

    private String pushToken_;

    /**
     * Starts at 0 before any push token type is set.
     */
    private int pushTokenType_ = 0;

    /**
     * Get Token
     *
     * @return String
     */
    public String getAccessToken() {
        return accessToken_;
    }

    /**
     * Get Code
     *
     * @return String
     */
    public String getCountryCode() {
        return countryCode_;
    }

    /**
     * Get Extra Info
     *
     * @return String
     */
    public String getExtraInfo() {
        return extraInfo_;
    }

    /**
     * Get Push Token
     *
     * @return String
     */
    public String getPushToken() {
        return pushToken_;
    }

    /**
     * Get Push Token Type
     *
     * @return int
     */
    public int getPushTokenType() {
        return pushTokenType_;
    }

    /**
     * Get Token Type
     *
     * @return int
     */
    public int getTokenType() {
        return tokenType_;
    }

    /**
     * Get User Id
     *
     * @return String
     */
    public String getUserId() {
        return userId_;
    }

    /**
     * Set Account Token
     *
     * @param accessToken 账号Token
     */
    public void setAccessToken(String accessToken) {
        accessToken_ = accessToken;
    }

    /**
     * Set Country Code
     *
     * @param countryCode 国家码
     */
    public void setCountryCode(String countryCode) {
        countryCode_ = countryCode;
    }

    /**
     * Set Extra Info
     *
     * @param extraInfo 额外信息
     */
    public void setExtraInfo(String extraInfo) {
        extraInfo_ = extraInfo;
    }

    /**
     * Set Push Token
     *
     * @param pushToken token
     */
    public void setPushToken(String pushToken) {
        pushToken_ = pushToken;
    }

    /**
     * Set Push Token Type
     *
     * @param pushTokenType 类型
     */
    public void setPushTokenType(int pushTokenType) {
        pushTokenType_ = pushTokenType;
    }

    /**
     * Set Token Type
     *
     * @param tokenType 类型
     */
    public void setTokenType(int tokenType) {
        tokenType_ = tokenType;
    }

    /**
     * Set UserId
     *
     * @param userId 账号Id
     */
    public void setUserId(String userId) {
        userId_ = userId;
    }

    /**
     * Token类型
     */
    public enum TokenType {
        /**
         * The int codes are what tokenType_ stores, so changing them changes stored and sent
         * values.
         */
        AT(1),
        AGC(2);

        private int type;

        TokenType(int value) {
            this.type = value;
        }

        /**
         * Use this value with setTokenType, not ordinal(), which starts at 0.
         */
        public int getType() {
            return type;
        }
    }
}
