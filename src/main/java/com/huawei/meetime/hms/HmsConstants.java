/*
 * Constants for the account helpers. They hold the HMS package name, the hwid deep-link URIs built
 * from that name, a settings action, intent extra keys with their values, and the client id.
 * startHmsAccountCenter sends the client id as the value of the OAUTH_CLIENT_KEY extra.
 */
package com.huawei.meetime.hms;

import android.net.Uri;

/**
 * hmsConstants
 *
 */

public class HmsConstants {

    /**
     * 账号包名
     */
    public static final String HMS_PACKAGE_NAME = "com.huawei.hwid";

    /**
     * 账号校验密码的URI
     */
    public static final Uri URI_VERIFY_HMS = Uri.parse("hwid://"
        + HMS_PACKAGE_NAME + "/VerifyPassword");
    /**
     * 账号中心的URI
     */
    public static final Uri URI_ACCOUNT_CENTER_HMS = Uri.parse("hwid://"
        + HMS_PACKAGE_NAME + "/AccountCenter");

    /**
     * 账号详情的URI
     */
    public static final Uri URI_ACCOUNT_DETAIL_HMS = Uri.parse("hwid://"
        + HMS_PACKAGE_NAME + "/AccountDetail");
    public static final String EXTRA_CHANNEL = "channel";

    /**
     * 账号渠道号
     */
    public static final int HMS_ACCOUNT_CHANNEL = 1000005;

    //=====ACTION名称开始=====
    /**
     * ACTION_HMS_ACCOUNT_SETTING
     */
    public static final String ACTION_HMS_ACCOUNT_SETTING = "com.huawei.hwid.ACTION_MAIN_SETTINGS";
    //=====ACTION字段结束=====

    //=====参数字段开始=====
    public static final String EXTRA_VERIFY_HMS_TYPE = "VERIFY_PASSWORD_TYPE";
    public static final String EXTRA_SHOW_LOGOUT = "showLogout";
    /**
     * TYPE_VERIFY_HMS_PASSWORD
     */
    public static final int TYPE_VERIFY_HMS_PASSWORD = 0;
    /**
     * 账号client Id
     */
    public static final String OAUTH_CLIENT_ID = "YOUR_CLIENT_ID";

    /**
     * 账号授权key
     */
    public static final String OAUTH_CLIENT_KEY = "clientId";
    //=====参数字段结束=====

}
