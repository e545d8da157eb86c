/*
 * Implements the bundle install guide without any user interface. Every callback only logs,
 * progress objects do nothing, and descriptions are plain string forms of their inputs. Both
 * dialogs answer at once by invoking the listener they would otherwise wait on.
 * getTransparentGuideActivity points callers at DummyBundleInstallActivity.
 */
package com.huawei.meetime.guide;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.base.utils.LogUtils;
import com.huawei.haf.bundle.InstallGuide;
import com.huawei.haf.bundle.InstallSessionState;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class DummyBundleInstallGuide implements InstallGuide {
    private static final String TAG = "DummyBundleInstallGuide";

    private static String getTag() {
        return TAG;
    }

    @Nullable
    @Override
    public InstallProgress createInstallProgress(@NonNull Activity activity,
                                                 @NonNull String installModule, @NonNull View.OnClickListener listener) {
        LogUtils.info(TAG, "==createInstallProgress==");

        // A fresh no-op object is returned on each call; the activity, module name and click
        // listener are never used, so this progress never triggers that listener.
        return new InstallProgress() {
            @Override
            public void update(int progress, @NonNull String status) {
                LogUtils.info(getTag(), "DummyBundleInstallGuide:InstallProgress:update does nothing");
                LogUtils.info(getTag(), "Progress update: " + progress + ", " + status);
            }

            @Override
            public void close() {
                LogUtils.info(getTag(), "DummyBundleInstallGuide:InstallProgress:close does nothing");
            }
        };
    }

    @NonNull
    @Override
    public String getInstallErrorDesc(@NonNull Context context, int error) {
        LogUtils.info(TAG, "==getInstallErrorDesc==");
        // The raw error code becomes the description, e.g. error -2 yields "-2".
        String errorDesc = String.valueOf(error);
        LogUtils.info(TAG, "DummyBundleInstallGuide:getInstallErrorDesc returns: " + errorDesc);
        return errorDesc;
    }

    @NonNull
    @Override
    public String getInstallStateDesc(@NonNull Context context, @NonNull InstallSessionState state) {
        LogUtils.info(TAG, "==getInstallStateDesc==");
        // Whatever InstallSessionState.toString returns is used as the description.
        String status = state.toString();
        LogUtils.info(TAG, "DummyBundleInstallGuide:getInstallStateDesc returns: " + status);
        return status;
    }

    @Nullable
    @Override
    public Class<? extends Activity> getTransparentGuideActivity() {
        // The returned class is the transparent Activity in this package that hosts
        // BundleInstallGuideHolder.
        return DummyBundleInstallActivity.class;
    }

    @Override
    public void showDownloadAskDialog(@NonNull Activity activity, @NonNull List<String> installModules,
                                      long totalBytes, @NonNull View.OnClickListener listener,
                                      @NonNull View.OnClickListener confirmListener) {
        LogUtils.info(TAG, "==showDownloadAskDialog==");
        LogUtils.info(TAG, "install modules: " + String.join(", ", installModules));
        LogUtils.info(TAG, "total bytes: " + totalBytes);
        LogUtils.info(TAG, "DummyBundleInstallGuide:showDownloadAskDialog assumes that user confirmed");
        // Confirmation is reported synchronously with a null view, so the caller carries on before
        // this method returns; the other listener is never called.
        confirmListener.onClick(null);
    }

    @Override
    public void showDownloadErrorDialog(@NonNull Activity activity, int errorCode,
                                        @NotNull String errorDesc, @NotNull View.OnClickListener listener) {
        LogUtils.info(TAG, "==showDownloadErrorDialog==");
        LogUtils.info(TAG, "errorCode:" + errorCode + ", errorDesc:" + errorDesc);
        LogUtils.info(TAG, "DummyBundleInstallGuide:showDownloadErrorDialog assumes that user close dialog");
        // The close listener is called synchronously with a null view, as if the user dismissed
        // the dialog; a listener that reads its view argument must handle null.
        listener.onClick(null);
    }
}
