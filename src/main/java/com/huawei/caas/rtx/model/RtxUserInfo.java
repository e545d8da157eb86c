package com.huawei.caas.rtx.model;

/**
 * Class of RTX User Info
 */
public class RtxUserInfo {

    /**
     * Token types for connecting to CAAS.
     */
    public static final String USER_TOKEN = "user_token";

    /**
     * Room channel tokens of CAAS.
     */
    public static final String ROOM_TOKEN = "room_token";

    /**
     * The call role is left out of the constructor, so it stays 0 until setCallRole is called.
     */
    private String mUserId;
    private String mTokenType;
    private String mToken;
    private long mTokenTimeStamp;
    private int mCallRole;

    /**
     * 用户信息构造函数。
     *
     * @param userId  用户ID
     * @param tokenType  token 类型，常量 USER_TOKEN或ROOM_TOKEN。
     * @param accessToken  访问CAAS的Token字符串。
     * @param tokenTimeStamp Token时间戳
     */
    public RtxUserInfo(String userId, String tokenType, String accessToken, long tokenTimeStamp) {
        this.mUserId = userId;
        // The token type is not checked against USER_TOKEN or ROOM_TOKEN, so any string is
        // accepted.
        this.mTokenType = tokenType;
        // The access token is stored and returned as given, and this class has no toString that
        // would print it.
        this.mToken = accessToken;
        // The timestamp is stored without any unit or range check.
        this.mTokenTimeStamp = tokenTimeStamp;
    }

    /**
     * Obtain the role of the user in a call.
     *
     * @return Role of the call
     */
    public int getCallRole() {
        return mCallRole;
    }

    /**
     * Obtain the access token.
     *
     * @return Access token
     */
    public String getToken() {
        return mToken;
    }

    /**
     * Obtain token timestamp.
     *
     * @return Token timestamp
     */
    public long getTokenTimeStamp() {
        return mTokenTimeStamp;
    }

    /**
     * Obtain the Token type.
     *
     * @return Token 类型
     */
    public String getTokenType() {
        return mTokenType;
    }

    /**
     * Obtain a user ID.
     *
     * @return 用户ID
     */
    public String getUserId() {
        return mUserId;
    }

    /**
     * Set the role of the user in a call.
     *
     * @param callRole Role of the call
     */
    public void setCallRole(int callRole) {
        this.mCallRole = callRole;
    }

    /**
     * Set the access token.
     *
     * @param token Access token
     */
    public void setToken(String token) {
        this.mToken = token;
    }

    /**
     * Set token timestamp.
     *
     * @param tokenTimeStamp Token timestamp
     */
    public void setTokenTimeStamp(long tokenTimeStamp) {
        this.mTokenTimeStamp = tokenTimeStamp;
    }

    /**
     * Set the Token type.
     *
     * @param tokenType Token 类型
     */
    public void setTokenType(String tokenType) {
        this.mTokenType = tokenType;
    }

    /**
     * Set the user ID.
     *
     * @param uid 用户ID
     */
    public void setUserId(String uid) {
        this.mUserId = uid;
    }
}
