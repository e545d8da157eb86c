/*
 * Is hosted by BridgeActivity, which calls onBridgeActivityCreate and passes results and
 * destruction through. The activity passed in at creation is kept so the result handler can finish
 * it. The one screen it starts is found through MobileServicesUtil's package name and
 * KitApiAvailability's activity name.
 */
package com.huawei.hmskit.kit.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.KeyEvent;

import com.huawei.hmskit.kitactivity.IBridgeActivityDelegate;
import com.huawei.hmskit.kitsupport.api.client.KitApiAvailability;
import com.huawei.hmskit.kitsupport.api.client.MobileServicesUtil;
import com.huawei.hmskit.kitsupport.log.HMSLog;

/**
 * Lets the user resolve a failed connection to HMS Core (error 12): opens HMS Core's own screen
 * and finishes the bridge once it answers, or at once where HMS Core has no such screen.
 */
public class ResolveErrorDelegate implements IBridgeActivityDelegate {
    private static final String TAG = "ResolveErrorDelegate";

    /**
     * Tags the startActivityForResult call, so only the result of this request is claimed in
     * onBridgeActivityResult.
     */
    private static final int REQUEST_CODE = 2013;

    /**
     * Set on create and cleared on destroy; the result callback finishes the bridge through it.
     */
    private Activity mActivity;

    @Override
    public int getRequestCode() {
        return REQUEST_CODE;
    }

    @Override
    public void onBridgeActivityCreate(Activity activity) {
        mActivity = activity;
        Intent intent = new Intent().setClassName(MobileServicesUtil.getHmsPackageName(activity),
                KitApiAvailability.ACTIVITY_NAME);
        try {
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            HMSLog.e(TAG, "HMS Core cannot resolve the error here");
            activity.finish();
        }
    }

    @Override
    public boolean onBridgeActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning false for a foreign code makes BridgeActivity finish itself.
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        HMSLog.i(TAG, "resolve error result: " + resultCode);
        // The bridge closes whatever the result code, which is only logged, for example both
        // RESULT_OK and RESULT_CANCELED end here.
        mActivity.finish();
        return true;
    }

    @Override
    public void onBridgeActivityDestroy() {
        // Drops the activity reference so the delegate does not outlive the screen holding it.
        mActivity = null;
    }

    /**
     * Key events and configuration changes need no handling for this delegate.
     */
    @Override
    public void onKeyUp(int keyCode, KeyEvent event) {
    }

    @Override
    public void onBridgeConfigurationChanged() {
    }
}
