package com.huawei.hiassistant.platform.base.adapter.businessadapter;

import android.app.Activity;
import android.content.Context;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.util.HmsListener;

import java.util.Optional;

/**
 * HmsAdapter
 */

public interface HmsAdapter {
    /**
     * getLoginStatus
     *
     * @param context context
     * @return 华为第三方登陆状态
     */
    boolean getLoginStatus(Context context);

    /**
     * requestAccessInfoAsynchronous
     *
     * @param context     context
     * @param hmsListener hmsListener
     */
    void requestAccessInfoAsynchronous(Context context, HmsListener hmsListener);

    /**
     * 同步请求
     * requestAccessInfoSynchronize
     *
     * @param context context
     * @return AccessInfoJson
     */
    JsonObject requestAccessInfoSynchronize(Context context);

    /**
     * requestLogin
     *
     * @param activity    activity
     * @param requestCode requestCode
     */
    void requestLogin(Activity activity, int requestCode);


    /**
     * Returns the access token and uid cached by the last synchronous request; implementations
     * return empty when nothing usable is cached.
     */
    Optional<AuthHuaweiIdConversion> getCacheAuthInfo();

    /**
     * 设置是否允许与HMS进行远程交互获取用户信息
     *
     * @param isAllowRequestInfo isAllowRequestInfo
     */
    default void setAllowRequestHwInfo(boolean isAllowRequestInfo) {
    }

}
