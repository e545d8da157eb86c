package com.huawei.meetime.vendor.api.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.huawei.meetime.vendor.ApiFactory;

/**
 * ActivityManagerApi
 */
public interface ActivityManagerApi {
    /**
     * create ActivityManagerApi
     *
     * @return ActivityManagerApi
     */
    static ActivityManagerApi create() {
        // Each call repeats the lookup under the "Vendor" module. It throws NotImplementedError,
        // an Error rather than an Exception, when nothing is registered, so ordinary exception
        // handlers do not catch it.
        return ApiFactory.create(ApiFactory.MODULE_NAME, ActivityManagerApi.class);
    }

    /**
     * GetFreeFormVisible
     *
     * @return boolean FreeFormVisible
     */
    boolean isFreeFormVisible();

    /**
     * get HwMultiWindowingMode FreeForm
     *
     * @return HwMultiWindowingMode FreeForm
     */
    int getHwMultiWindowingModeFreeForm();

    /**
     * get current window mode
     *
     * @param activity activity
     * @return current window mode
     */
    int getCurrentWindowMode(Activity activity);

     /**
     * startActivityOneStepWindow
     * @param context context
     * @param intent  intent
     * @param requestCode requestCode
     */
    void startActivityOneStepWindow(Context context, Intent intent, int requestCode);

    /**
     * Get whether game do-not-disturb is on
     *
     * @return whether game do-not-disturb is on
     */
    boolean isGameDndOnEx();

    /**
     * Get default user handle
     *
     * @return  User id which represent default user
     */
    int getCurrentUser();
}
