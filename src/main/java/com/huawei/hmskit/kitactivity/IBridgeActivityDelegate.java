package com.huawei.hmskit.kitactivity;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * sdk parent activity Operation Interface, Which includes onActivityResult, onCreate, onDestroy, onKeyUp, onConfigurationChanged.
 */

public interface IBridgeActivityDelegate {
    /**
     * The request code that tells this delegate's results apart from others in the host activity.
     */
    int getRequestCode();

    void onBridgeActivityCreate(Activity activity);

    /**
     * Returns whether this delegate handled the result for the given request code.
     */
    boolean onBridgeActivityResult(int requestCode, int resultCode, Intent data);

    void onBridgeActivityDestroy();

    void onKeyUp(int keyCode, KeyEvent event);

    void onBridgeConfigurationChanged();
}
