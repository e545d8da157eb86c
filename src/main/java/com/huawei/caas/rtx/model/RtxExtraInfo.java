package com.huawei.caas.rtx.model;

import android.text.TextUtils;

import java.util.List;

/**
 * Class of RTX extra info
 */
public class RtxExtraInfo {
    /**
     * These are bit flags combined by addOptionsFlag, so each new flag needs its own power of two.
     */
    public static final int OPTIONS_FLAG_VIDEO_NO_NEED_UPSTREAM = 1;
    public static final int OPTIONS_FLAG_VIDEO_NO_NEED_DOWNSTREAM = 1 << 1;

    private List<String> mRtnUserIdList;
    private List<String> mTokenList;
    private String mSalt;
    private int mOptionsFlag;
    private boolean mIsEarlyJoin;
    private boolean mDisableLocalVideo;
    private String mAppId;

    /**
     * 构造函数
     *
     * @param salt RTN SDK Salt
     * @param rtnUserIds RTN userId list
     */
    public RtxExtraInfo(String salt, List<String> rtnUserIds) {
        // The list is kept by reference, so later changes by the caller show up here, and it may
        // be null.
        mSalt = salt;
        mRtnUserIdList = rtnUserIds;
    }

    /**
     * check whether salt valid
     *
     * @return salt valid
     */
    public boolean isSaltValid() {
        // Both a null salt and an empty salt count as invalid.
        return !TextUtils.isEmpty(mSalt);
    }

    /**
     * check whether tokenList valid
     *
     * @param tokenList minimum number of tokens
     * @return whether tokenList valid
     */
    public boolean isTokenValid(int tokenList) {
        // A null token list is always invalid, even when zero tokens are required; otherwise 3
        // tokens pass a minimum of 2.
        return (mTokenList != null) && (mTokenList.size() >= tokenList);
    }

    /**
     * check whether UserSize valid
     *
     * @param userSize user size
     * @return whether UserSize valid
     */
    public boolean isUserSizeValid(int userSize) {
        // A null user list is always invalid, even when the minimum is zero; extra users beyond
        // the minimum are allowed.
        return (mRtnUserIdList != null) && (mRtnUserIdList.size() >= userSize);
    }

    /**
     * Add Options Flag
     *
     * @param flag OptionsFlag
     */
    public void addOptionsFlag(int flag) {
        // Flags are only ever added with OR and there is no removal, so adding the same flag twice
        // has no further effect.
        mOptionsFlag = mOptionsFlag | flag;
    }

    /**
     * Get OptionsFlag
     *
     * @return OptionsFlag
     */
    public int getOptionsFlag() {
        return mOptionsFlag;
    }

    /**
     * Get RTN userId list
     *
     * @return RTN userId list
     */
    public List<String> getRtnUserIdList() {
        return mRtnUserIdList;
    }

    /**
     * Get RTN salt
     *
     * @return the salt RTN SDK Salt
     */
    public String getSalt() {
        return mSalt;
    }

    /**
     * Get Token List
     *
     * @return the token List of room
     */
    public List<String> getTokenList() {
        return mTokenList;
    }

    /**
     * Set room token list
     *
     * @param tokenList token List
     */
    public void setTokenList(List<String> tokenList) {
        mTokenList = tokenList;
    }

    /**
     * Set RTN user Id List
     *
     * @param userIdlist RTN user Id List
     */
    public void setRtnUserIdList(List<String> userIdlist) {
        mRtnUserIdList = userIdlist;
    }

    /**
     * Set Is Early Joined Room
     *
     * @param isEarlyJoin Is Early Joined Room
     */
    public void setIsEarlyJoin(boolean isEarlyJoin) {
        mIsEarlyJoin = isEarlyJoin;
    }

    /**
     * Get Is Early Joined Room
     *
     * @return Is Early Joined Room
     */
    public boolean getIsEarlyJoin() {
        return mIsEarlyJoin;
    }

    /**
     * Set Disable Local Video
     *
     * @param disableLocalVideo Disable Local Video
     */
    public void setDisableLocalVideo(boolean disableLocalVideo) {
        mDisableLocalVideo = disableLocalVideo;
    }

    /**
     * Get Disable Local Video
     *
     * @return Disable Local Video
     */
    public boolean isDisableLocalVideo() {
        return mDisableLocalVideo;
    }

    /**
     * Set App Id
     *
     * @param appId App Id
     */
    public void setAppId(String appId) {
        mAppId = appId;
    }

    /**
     * Get App Id
     *
     * @return App Id
     */
    public String getAppId() {
        return mAppId;
    }

    /**
     * Obtains encapsulate data in string format.
     *
     * @return default object string followed by "userSize=" and "tokenSize=" with the list sizes
     */
    @Override
    public String toString() {
        // Only list sizes are printed, never user IDs or tokens, and a null list prints as 0.
        StringBuilder sb = new StringBuilder(64).append(super.toString())
                .append("userSize=").append(mRtnUserIdList == null ? 0 : mRtnUserIdList.size())
                .append("tokenSize=").append(mTokenList == null ? 0 : mTokenList.size());
        return sb.toString();
    }
}
