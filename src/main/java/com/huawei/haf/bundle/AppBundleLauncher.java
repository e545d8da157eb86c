package com.huawei.haf.bundle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.haf.common.log.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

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

    /**
     * The launches that wait in the install guide's screen, by module name.
     */
    private final Map<String, PendingLaunch> mPendingLaunches = new ConcurrentHashMap<>();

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
        InstallGuide guide = mFramework.getInstallGuide();
        Class<? extends Activity> guideActivity = guide == null ? null : guide.getTransparentGuideActivity();
        if (guideActivity != null) {
            mPendingLaunches.put(moduleName, new PendingLaunch(intent, callback));
            Intent guideIntent = new Intent(context, guideActivity).putExtra(KEY_MODULE_NAME, moduleName);
            if (!(context instanceof Activity)) {
                guideIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(guideIntent);
            return;
        }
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

    /**
     * Goes on with the launch that waited for the module, from the guide's screen once the module
     * is installed; a launch given up (install failed or canceled) is dropped.
     */
    public void finishPendingLaunch(@NonNull Context context, @NonNull String moduleName, boolean isInstalled) {
        PendingLaunch pending = mPendingLaunches.remove(moduleName);
        if (pending != null && isInstalled) {
            launch(context, pending.mIntent, pending.mCallback);
        }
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

    private static final class PendingLaunch {
        private final Intent mIntent;

        private final LaunchCallback mCallback;

        PendingLaunch(Intent intent, LaunchCallback callback) {
            mIntent = intent;
            mCallback = callback;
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
