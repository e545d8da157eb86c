package com.huawei.haf.bundle;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * The screens that guide the user through a module install: the download question, the progress,
 * the error.
 */
public interface InstallGuide {
    @Nullable
    InstallProgress createInstallProgress(@NonNull Activity activity, @NonNull String installModule,
            @NonNull View.OnClickListener listener);

    @NonNull
    String getInstallErrorDesc(@NonNull Context context, int error);

    @NonNull
    String getInstallStateDesc(@NonNull Context context, @NonNull InstallSessionState state);

    /**
     * The transparent activity that hosts the guide while a module installs, or null.
     */
    @Nullable
    Class<? extends Activity> getTransparentGuideActivity();

    void showDownloadAskDialog(@NonNull Activity activity, @NonNull List<String> installModules, long totalBytes,
            @NonNull View.OnClickListener listener, @NonNull View.OnClickListener confirmListener);

    void showDownloadErrorDialog(@NonNull Activity activity, int errorCode, @NonNull String errorDesc,
            @NonNull View.OnClickListener listener);

    /**
     * The progress shown while a module downloads and installs.
     */
    interface InstallProgress {
        void update(int progress, @NonNull String status);

        void close();
    }
}
