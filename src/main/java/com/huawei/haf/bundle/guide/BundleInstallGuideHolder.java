/*
 * Runs one module install for a guide activity. initialize() reads the module from the intent and
 * asks the user. The confirm button starts the install with a progress view, and session updates
 * drive the progress, the error dialog or success. mActivity also serves as the live flag:
 * finish() and clean() set it to null, and the callbacks stop there once it is null. As a result,
 * the pending launch is settled at most once per holder.
 */
package com.huawei.haf.bundle.guide;

import android.app.Activity;
import android.text.TextUtils;

import com.huawei.haf.bundle.AppBundleInstallManager;
import com.huawei.haf.bundle.AppBundleLauncher;
import com.huawei.haf.bundle.HealthBundleFramework;
import com.huawei.haf.bundle.InstallGuide;
import com.huawei.haf.bundle.InstallRequest;
import com.huawei.haf.bundle.InstallSessionState;
import com.huawei.haf.bundle.InstallStateListener;
import com.huawei.haf.common.log.LogUtil;

import java.util.Collections;

/**
 * Drives a module install from the install guide's transparent screen: asks the user, installs the
 * module named in the screen's intent while showing the progress, shows an error where the install
 * fails, then goes on with the launch that waited for the module and finishes the screen.
 */
public final class BundleInstallGuideHolder {
    private final String mTag;

    private Activity mActivity;

    private String mModuleName;

    private InstallGuide.InstallProgress mProgress;

    private AppBundleInstallManager mInstallManager;

    /**
     * One listener object is kept so that unregisterListener() removes the same instance that
     * registerListener() added; a new method reference is not guaranteed to be equal.
     */
    private final InstallStateListener mListener = this::onStateUpdate;

    public BundleInstallGuideHolder(String tag) {
        mTag = tag;
    }

    public void initialize(Activity activity) {
        mActivity = activity;
        mModuleName = activity.getIntent().getStringExtra(AppBundleLauncher.KEY_MODULE_NAME);
        InstallGuide guide = HealthBundleFramework.getInstance().getInstallGuide();
        // With no guide, or no module name, there is nothing to ask about, so the screen closes as
        // a failure.
        if (guide == null || TextUtils.isEmpty(mModuleName)) {
            LogUtil.w(mTag, "no install guide or module");
            finish(false);
            return;
        }
        long size = HealthBundleFramework.getInstance().getExtension().getModuleZipSize(activity, mModuleName);
        guide.showDownloadAskDialog(activity, Collections.singletonList(mModuleName), size,
                view -> finish(false), view -> startInstall(guide));
    }

    public void clean() {
        if (mInstallManager != null) {
            mInstallManager.unregisterListener(mListener);
        }
        // A screen that is only recreated keeps the launch for its next instance.
        if (mActivity != null && mModuleName != null && mActivity.isFinishing()) {
            HealthBundleFramework.getInstance().getLauncher().finishPendingLaunch(mActivity, mModuleName, false);
        }
        if (mProgress != null) {
            mProgress.close();
            mProgress = null;
        }
        mActivity = null;
    }

    private void startInstall(InstallGuide guide) {
        if (mActivity == null) {
            return;
        }
        mProgress = guide.createInstallProgress(mActivity, mModuleName, view -> finish(false));
        mInstallManager = HealthBundleFramework.getInstance().getInstallManager(mActivity);
        mInstallManager.registerListener(mListener);
        // A failure of the start request itself, as opposed to a failed session, has no session
        // code, so the error dialog gets -1.
        mInstallManager.startInstall(InstallRequest.newBuilder().addModule(mModuleName).build())
                .addOnFailureListener(e -> showError(guide, -1));
    }

    private void onStateUpdate(InstallSessionState state) {
        // The listener hears every session of the manager, so only states naming this module are
        // handled. Updates arriving after finish() or clean() find mActivity null and are ignored.
        if (mActivity == null || !state.moduleNames().contains(mModuleName)) {
            return;
        }
        InstallGuide guide = HealthBundleFramework.getInstance().getInstallGuide();
        if (state.status() == InstallSessionState.INSTALLED) {
            finish(true);
        } else if (state.status() == InstallSessionState.FAILED || state.status() == InstallSessionState.CANCELED) {
            showError(guide, state.errorCode());
        } else if (mProgress != null && guide != null) {
            long total = state.totalBytesToDownload();
            // Example: 3,000,000 of 12,000,000 bytes gives 300,000,000 / 12,000,000 = 25. The
            // product is a long, so large sizes do not overflow. A total of 0 or less shows 0
            // instead of dividing by zero.
            int percent = total > 0 ? (int) (state.bytesDownloaded() * 100 / total) : 0;
            mProgress.update(percent, guide.getInstallStateDesc(mActivity, state));
        }
    }

    private void showError(InstallGuide guide, int errorCode) {
        if (mActivity == null || guide == null) {
            finish(false);
            return;
        }
        guide.showDownloadErrorDialog(mActivity, errorCode, guide.getInstallErrorDesc(mActivity, errorCode),
                view -> finish(false));
    }

    private void finish(boolean isInstalled) {
        // The activity is taken into a local and mActivity is cleared before finish(), so a later
        // clean() sees null and does not report the launch a second time.
        Activity activity = mActivity;
        if (activity == null) {
            return;
        }
        if (mModuleName != null) {
            HealthBundleFramework.getInstance().getLauncher().finishPendingLaunch(activity, mModuleName, isInstalled);
        }
        mActivity = null;
        activity.finish();
    }
}
