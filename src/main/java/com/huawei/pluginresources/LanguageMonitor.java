/*
 * Passes configuration changes to the language manager, and registers each activity with it when
 * created and unregisters it when destroyed. The other lifecycle and low-memory callbacks do
 * nothing. Android fires these only after the object is registered with the application as both
 * component callbacks and activity lifecycle callbacks.
 */
package com.huawei.pluginresources;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Hands locale changes and each activity's start and end to the language manager.
 */
class LanguageMonitor implements ComponentCallbacks, Application.ActivityLifecycleCallbacks {
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Every locale or other configuration change goes to the manager unfiltered.
        LanguageMgr.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Registering at creation makes an activity known before its first start.
        LanguageMgr.getInstance().register(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // This pairs with the registration in onActivityCreated.
        LanguageMgr.getInstance().unregister(activity);
    }
}
