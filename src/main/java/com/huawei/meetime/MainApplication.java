/*
 * Application class that forwards process lifecycle to the sub-application manager.
 * attachBaseContext stores the base context and sets up the bundle framework before any
 * sub-application code runs, and onCreate drives each sub-application through its creation phases
 * in order. Configuration changes and termination are also forwarded.
 */
package com.huawei.meetime;

import android.content.Context;
import android.content.res.Configuration;

import com.huawei.base.appmgr.SubAppManager;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.TraceLogUtils;
import com.huawei.haf.application.BaseApplication;
import com.huawei.haf.bundle.HealthBundleFramework;
import com.huawei.meetime.guide.DummyBundleInstallGuide;

import ohos.abilityshell.HarmonyApplication;

public class MainApplication extends HarmonyApplication {
    private static final String TAG = "MainApplication";

    @Override
    public void attachBaseContext(Context base) {
        TraceLogUtils.beginTrace("MainApp attachBaseContext");
        super.attachBaseContext(base);
        // Set right after super so that code reaching the base context through BaseApplication
        // gets this application.
        BaseApplication.setBaseContext(this);
        HealthBundleFramework.getInstance().onApplicationAttachBaseContext(base);
        // Installs a guide object for bundle installation, right after the framework has been
        // attached to the base context.
        HealthBundleFramework.getInstance().setInstallGuide(new DummyBundleInstallGuide());
        TraceLogUtils.endTrace("MainApp attachBaseContext");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        TraceLogUtils.beginTrace("MainApp onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        SubAppManager.getInstance().onConfigurationChanged(newConfig);
        TraceLogUtils.endTrace("MainApp onConfigurationChanged");
    }

    @Override
    public void onCreate() {
        TraceLogUtils.beginTrace("MainApp onCreate");
        super.onCreate();
        // The manager must be initialised with this application before any of the creation phases
        // below are run.
        SubAppManager.getInstance().init(this);
        // Each sub-application prepares on its own thread, where the VoIP module also creates the
        // call service; they are created once the others have prepared, then process the rest.
        SubAppManager.getInstance().asyncPreOnCreate(null);
        SubAppManager.getInstance().waitAsyncOnCreate();
        SubAppManager.getInstance().onCreate();
        // Runs after every sub-application's onCreate has returned, so the remaining asynchronous
        // work can rely on them being created.
        SubAppManager.getInstance().asyncProcessOnCreate();
        LogUtils.info(TAG, "Ohos mainApplication");
        TraceLogUtils.endTrace("MainApp onCreate");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        SubAppManager.getInstance().onTerminate();
    }
}
