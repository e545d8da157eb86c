/*
 * Used by the factory in place of HmsProxy when the HMS auth classes are absent. Every query
 * reports no login or no data, the asynchronous request calls onFail on a non-null listener, login
 * only logs, and setAllowRequestHwInfo keeps the interface's empty default.
 */
package com.huawei.hiassistant.platform.base.adapter.businessadapter;

import android.app.Activity;
import android.content.Context;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.util.HmsListener;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.Optional;

class PseudoHmsProxy implements HmsAdapter {
    private static final String TAG = "PseudoHmsProxy";

    public PseudoHmsProxy() {
    }

    @Override
    public Optional<AuthHuaweiIdConversion> getCacheAuthInfo() {
        KitLog.info(TAG, "Pseudo getCacheAccessInfo");
        return Optional.empty();
    }

    @Override
    public boolean getLoginStatus(Context context) {
        KitLog.info(TAG, "Pseudo getLoginStatus");
        return false;
    }

    @Override
    public void requestAccessInfoAsynchronous(Context context, HmsListener hmsListener) {
        KitLog.info(TAG, "Pseudo requestInfo async");
        Optional.ofNullable(hmsListener).ifPresent(HmsListener::onFail);
    }

    @Override
    public JsonObject requestAccessInfoSynchronize(Context context) {
        KitLog.info(TAG, "Pseudo requestInfo sync");
        // Returns an empty object without huaweiAT or uid keys, unlike HmsProxy, whose JSON always
        // contains both.
        return new JsonObject();
    }

    @Override
    public void requestLogin(Activity activity, int requestCode) {
        KitLog.info(TAG, "Pseudo requestLogin");
    }
}
