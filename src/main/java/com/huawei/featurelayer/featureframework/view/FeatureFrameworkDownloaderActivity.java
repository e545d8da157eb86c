/*
 * Shows a transparent activity that hosts a dialog asking the user to install or update the
 * feature framework, and opens the app market when the user accepts. A caller uses
 * startDownloadedDialog, which launches this activity with a boolean extra. onCreate hides the
 * activity's own window, reads that flag and builds the dialog. The dialog returns the user's
 * answer through onChoose, which finishes the activity. Any error while building or showing the
 * dialog also finishes the activity at once.
 */
package com.huawei.featurelayer.featureframework.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.pluginresources.LanguageInstallHelper;

public class FeatureFrameworkDownloaderActivity extends Activity implements FeatureFrameworkDownloaderDialog.Callback {
    private static final String TAG = "FLTAG.FFDA";

    /**
     * Intent extra key that both startDownloadedDialog and onCreate must use for the version flag.
     */
    private static final String EXTRA_IS_VERSION_LOW = "isVerisonLow";

    /**
     * Static fallback for the flag: onCreate uses it as the default when the extra is absent. It
     * is overwritten both when the activity is launched and when it is created, so it holds the
     * last value seen by any instance.
     */
    private static boolean mIsVerisonLow = false;

    private FeatureFrameworkDownloaderDialog mDialog = null;

    private void showDialog() {
        // getIdentifier returns 0 when the named style does not exist, and then the platform alert
        // theme is tried instead.
        int style = getResources().getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert", null, null);
        if (style == 0) {
            style = getResources().getIdentifier("android:style/Theme.Dialog.Alert", null, null);
        }

        // A field or class the dialog needs can be missing at run time. Every error ends the
        // activity, so the transparent host is not left open with no dialog on it.
        try {
            mDialog = new FeatureFrameworkDownloaderDialog(this, style, mIsVerisonLow, this);
            mDialog.show();
        } catch (NoSuchFieldError noSuch) {
            Log.e(TAG, "NoSuchFieldError when show dialog" + noSuch.getMessage());
            finish();
        } catch (NoClassDefFoundError noDefClass) {
            Log.e(TAG, "NoClassDefFoundError when show dialog" + noDefClass.getMessage());
            finish();
        } catch (Throwable thr) {
            Log.e(TAG, "error when show dialog " + thr.getMessage());
            finish();
        }
    }

    /**
     * Starts the dialog that offers to install or update the FeatureFramework
     *
     * @param context activity
     * @param isVerisonLow whether the installed version is too low and needs an update
     */
    public static void startDownloadedDialog(Context context, boolean isVerisonLow) {
        if (context == null)
            return;

        Intent intent = new Intent(context, FeatureFrameworkDownloaderActivity.class);
        // A new-task flag is needed because the caller's context may not be an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_IS_VERSION_LOW, isVerisonLow);
        context.startActivity(intent);

        // The activity reads the value carried by its own intent; the static field is kept in step.
        mIsVerisonLow = isVerisonLow;
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations closes the transparent host with no visible transition.
        this.overridePendingTransition(0, 0);
    }

    @Override
    public void onChoose(boolean chosen) {
        // Only an accepted choice opens the market page for the framework package. The activity
        // finishes in either case.
        if (chosen)
            FeatureFrameworkDownloaderEntry.downloadApk(getApplicationContext(), "com.huawei.featurelayer.featureframework");
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // The helper refreshes this activity's resources before the framework handles the new
        // configuration.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Window window = getWindow();
        final WindowManager.LayoutParams wlp = window.getAttributes();
        // Alpha 0 makes the activity's own window fully transparent, so only the dialog is seen.
        wlp.alpha = 0.0f;
        window.setAttributes(wlp);

        // With no intent there is nothing to read, so the activity closes without showing a
        // dialog.
        if (getIntent() == null) {
            finish();
        } else {
            // The extra wins when it is present. For example, a launch through
            // startDownloadedDialog(ctx, true) yields true here.
            mIsVerisonLow = getIntent().getBooleanExtra(EXTRA_IS_VERSION_LOW, mIsVerisonLow);
            showDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing a dialog that is still showing keeps it from outliving the activity that owns
        // it.
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }
}
