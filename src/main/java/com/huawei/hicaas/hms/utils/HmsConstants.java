/*
 * Holds the integer codes reported by this HMS layer and an enum of account age ranges. Most error
 * codes are ERROR_BASE plus an offset, the VOIP codes are absolute literals, and the enum gives
 * each age range a fixed index.
 */
package com.huawei.hicaas.hms.utils;

/**
 * The ERROR_BASE codes cover 4001 to 4022 with no gaps, for example ERROR_UNCONFIRM_PRIVACY is
 * 4000 + 1 = 4001. They are declared out of order (offsets 13, 11, 12, 10 follow offset 9), so the
 * next unused value is 4023, and a new code has to be checked against the whole list. The VOIP
 * codes further down are not derived from ERROR_BASE.
 */
public class HmsConstants {

    /**
     * 错误码基数，保持和常量一致
     */
    public static final int ERROR_BASE = 4000;

    /**
     * 隐私协议未确认
     */
    public static final int ERROR_UNCONFIRM_PRIVACY = ERROR_BASE + 1;

    /**
     * 账号未登陆
     */
    public static final int ERROR_UNLOGIN_ACCOUNT = ERROR_BASE + 2;

    /**
     * 登陆失败
     */
    public static final int ERROR_LOGIN_ACCOUNT_FAILED = ERROR_BASE + 3;

    /**
     * 未在华为账号设置里取得授权
     */
    public static final int ERROR_UNAUTH_ACCOUNT = ERROR_BASE + 4;

    /**
     * 用户登陆失败，hms用户登陆失败
     */
    public static final int ERROR_AUTH_ACCOUNT_FAILED = ERROR_BASE + 5;

    /**
     * 向hms登陆参数错误
     */
    public static final int ERROR_PASSWORD_FAILED = ERROR_BASE + 6;

    /**
     * 取消连接
     */
    public static final int ERROR_CONNECT_CANCEL = ERROR_BASE + 7;

    /**
     * 连接失败，内部原因
     */
    public static final int ERROR_CONNECT_INTERNAL = ERROR_BASE + 8;

    /**
     * 连接未知的错误码
     */
    public static final int ERROR_UNKNOWN = ERROR_BASE + 9;

    /**
     * 登陆其他错误
     */
    public static final int HMS_LOGIN_ERROR_OTHERS = ERROR_BASE + 13;

    /**
     * 需要提示用户是否允许链接
     */
    public static final int HMS_LOGIN_ERROR_USER_NETPERMIT = ERROR_BASE + 11;

    /**
     * HMS网络未连接，需要提示用户重试
     */
    public static final int HMS_LOGIN_ERROR_NETWORK_DISCONNENT = ERROR_BASE + 12;

    /**
     * 参数无效
     */
    public static final int HMS_LOGIN_ERROR_PARAMS_NULL = ERROR_BASE + 10;

    /**
     * HMS用户被登出
     */
    public static final int HMS_USER_UNLOGIN = ERROR_BASE + 14;

    /**
     * 连接HMS失败
     */
    public static final int ERROR_CONNECT_FAILED = ERROR_BASE + 15;

    /**
     * 获取VOIP失败
     */
    public static final int ERROR_GET_VOIP_FAILED = ERROR_BASE + 16;

    /**
     * 成功获取VOIP
     */
    public static final int ERROR_GET_VOIP = ERROR_BASE + 17;

    /**
     * HMS uid是空
     */
    public static final int HMS_UID_ISNULL = ERROR_BASE + 18;

    /**
     * HMS国家码是空
     */
    public static final int HMS_COUNTRY_CODE_ISNULL = ERROR_BASE + 19;

    /**
     * GRS服务地址未生成
     */
    public static final int ERROR_GRS_URL_NOT_EXIST = ERROR_BASE + 20;

    /**
     * GRS服务获取地址失败
     */
    public static final int ERROR_GET_GRS_URL_FAILED = ERROR_BASE + 21;

    /**
     * 登录账号为儿童账号
     */
    public static final int ERROR_ACCOUNT_IS_CHILD = ERROR_BASE + 22;

    /**
     * VOIP服务器返回SIGN_IN_NETWORK_MANAGEMENT_EXCEPTION
     */
    public static final int SIGN_IN_NETWORK_MANAGEMENT_EXCEPTION = 2007;

    /**
     * VOIP服务器返回token校验错误
     */
    public static final int VOIP_SERVICE_TONKEN_FAIL = 2004;

    /**
     * VOIP服务状态码成功
     */
    public static final int VOIP_SUCCESS = 0;

    /**
     * VOIP服务状态码失败
     */
    public static final int VOIP_FAIL_DISAGREE_PRIVACY = -1;

    /**
     * These two status values are plain literals, kept apart from the VOIP result codes 0, -1,
     * 2004 and 2007 above.
     */
    public static final int VOIP_STATUS_SUC = 200;

    public static final int VOIP_STATUS_FAILED = 202;

    /**
     * Each constant carries the index passed to its constructor, which getIndex returns. For
     * example, CHILD gives 2 and UNKNOW gives -1.
     */
    public enum HmsAgeRangeFlag {
        UNKNOW(-1),             //未知
        ADULT(0),               //成人账号
        UNDER_AGE(1),           //未成年
        CHILD(2);               //儿童账号

        /**
         * The constructor always overwrites the initial 0, so only ADULT reports 0.
         */
        private int mIndex = 0;

        HmsAgeRangeFlag(int index) {
            this.mIndex = index;
        }

        public int getIndex() {
            return mIndex;
        }
    }

    /**
     * The class has only static members, so it is never instantiated.
     */
    private HmsConstants() {
    }
}
