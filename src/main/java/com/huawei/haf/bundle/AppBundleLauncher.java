package com.huawei.haf.bundle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.haf.common.log.LogUtil;

/**
 * Starts what needs a module once the module is there: a module of the app's base, or one already
 * installed, goes ahead at once; another is installed first, and goes ahead when its install
 * session reports it installed.
 */
public final class AppBundleLauncher {
    /**
     * Intent extra: the name of the module the launch needs.
     */
    public static final String KEY_MODULE_NAME = "moduleName";

    private static final String TAG = "HAF_AppBundleLauncher";

    private final HealthBundleFramework mFramework;

    AppBundleLauncher(HealthBundleFramework framework) {
        mFramework = framework;
    }

    /**
     * Runs the callback with the context and intent once the intent's module is there; where the
     * callback returns false and the intent names an activity, that activity is started.
     */
    public void launchActivity(@NonNull Context context, @NonNull Intent intent, @Nullable LaunchCallback callback) {
        String moduleName = intent.getStringExtra(KEY_MODULE_NAME);
        if (TextUtils.isEmpty(moduleName) || !mFramework.getExtension().isBundleModule(moduleName)) {
            launch(context, intent, callback);
            return;
        }
        AppBundleInstallManager installManager = mFramework.getInstallManager(context);
        if (installManager.getInstalledModules().contains(moduleName)) {
            launch(context, intent, callback);
            return;
        }
        LogUtil.i(TAG, "install module ", moduleName);
        InstallStateListener listener = new InstallStateListener() {
            @Override
            public void onStateUpdate(InstallSessionState state) {
                if (!state.moduleNames().contains(moduleName)) {
                    return;
                }
                if (state.status() == InstallSessionState.INSTALLED) {
                    installManager.unregisterListener(this);
                    launch(context, intent, callback);
                } else if (state.status() == InstallSessionState.FAILED
                        || state.status() == InstallSessionState.CANCELED) {
                    installManager.unregisterListener(this);
                    LogUtil.w(TAG, "install ", moduleName, " ended: ", state.status(), ", error ", state.errorCode());
                }
            }
        };
        installManager.registerListener(listener);
        installManager.startInstall(InstallRequest.newBuilder().addModule(moduleName).build())
                .addOnFailureListener(e -> {
                    installManager.unregisterListener(listener);
                    LogUtil.w(TAG, "install ", moduleName, " failed: ", LogUtil.toString(e));
                });
    }

    private static void launch(Context context, Intent intent, LaunchCallback callback) {
        if (callback != null && callback.onLaunch(context, intent)) {
            return;
        }
        if (intent.getComponent() != null) {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Runs when the module of a launch is there.
     */
    public interface LaunchCallback {
        /**
         * Returns true where it has done the launch itself.
         */
        boolean onLaunch(Context context, Intent intent);
    }
}
