package com.huawei.hms.support.api.imclient.module.entity;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.core.aidl.annotation.Packed;

/**
 * Represents the account information.
 */
public class Account implements IMessageEntity {
    @Packed
    private String userId;

    @Packed
    private String accessToken;

    @Packed
    private String AGCToken;

    /**
     * Stays 0 until setAccessToken or setAGCToken runs. After that it holds AT (1) or AGC (2).
     */
    @Packed
    private int tokenType;

    @Packed
    private String pushToken;

    @Packed
    private int pushTokenType;

    @Packed
    private String countryCode;

    @Packed
    private String extraInfo;

    /**
     * Indicates that an access token is used as a credential.
     */
    private static final int AT = 1;

    /**
     * Indicates that an AGC token is used as a credential.
     */
    private static final int AGC = 2;

    /**
     * Creates an {@link Account} instance.
     */
    public Account() {
    }

    /**
     * Creates an {@link Account} instance.
     *
     * @param userId - User ID.
     * @param countryCode - Country code of the user ID.
     */
    public Account(String userId, String countryCode) {
        // This constructor sets no token, so tokenType stays 0.
        this.userId = userId;
        this.countryCode = countryCode;
    }

    /**
     * Obtains an AGC token.
     *
     * @return Returns an AGC token.
     */
    public String getAGCToken() {
        return AGCToken;
    }

    /**
     * Obtains an access token.
     *
     * @return Access token.
     */
    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Obtains a country code of a user.
     *
     * @return Country code.
     */
    public String getCountryCode() {
        return countryCode;
    }

    /**
     * Obtains additional information.
     *
     * @return Additional information.
     */
    public String getExtraInfo() {
        return extraInfo;
    }

    /**
     * Obtains the push token.
     *
     * @return Push token.
     */
    public String getPushToken() {
        return pushToken;
    }

    /**
     * Obtains the push token type.
     *
     * @return Push token type.
     */
    public int getPushTokenType() {
        return pushTokenType;
    }

    /**
     * Obtains the credential type.
     *
     * @return Credential type.
     */
    public int getTokenType() {
        return tokenType;
    }

    /**
     * Obtains a user ID.
     *
     * @return User ID.
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Sets an AGC token.
     *
     * @param agcToken - AGC token.
     */
    public void setAGCToken(String agcToken) {
        // This also sets the credential type to AGC (2). If both token setters are called, the
        // last one decides tokenType, but both token strings stay stored.
        this.AGCToken = agcToken;
        this.tokenType = AGC;
    }

    /**
     * Sets an access token.
     *
     * @param accessToken - Access token.
     */
    public void setAccessToken(String accessToken) {
        // This also sets the credential type to AT (1), replacing AGC if setAGCToken ran earlier.
        // The stored AGC token is kept.
        this.accessToken = accessToken;
        this.tokenType = AT;
    }

    /**
     * Sets a country code of a user.
     *
     * @param countryCode - Country code.
     */
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * Sets additional information.
     *
     * @param extraInfo - Additional information.
     */
    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * Sets the push token.
     *
     * @param pushToken - Push token.
     */
    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    /**
     * Sets the push token type.
     *
     * @param pushTokenType - Push token type.
     */
    public void setPushTokenType(int pushTokenType) {
        this.pushTokenType = pushTokenType;
    }

    /**
     * Sets a user ID.
     *
     * @param userId - User ID.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }
}
