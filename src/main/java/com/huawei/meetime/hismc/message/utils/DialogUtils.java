/*
 * Builds alert dialogs around a custom view and can make the Back key restore the activity's
 * screen orientation and finish it, instead of only closing the dialog. getAlertDialog creates the
 * dialog and passes it to setBackProcess, which installs a key listener whose work happens only
 * when the context is an active Activity.
 */
package com.huawei.meetime.hismc.message.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppUtils;

/**
 * dialog utils
 *
 */
public class DialogUtils {

    private DialogUtils() {
    }

    /**
     * Holder class gives a lazily created singleton through class initialisation.
     */
    private static class InstanceHolder {
        private static final DialogUtils INSTANCE = new DialogUtils();
    }

    public static DialogUtils getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * getAlertDialog
     *
     * @param themeId themeId
     * @param context context
     * @param backProcess backProcess
     * @param customView customView
     * @return AlertDialog
     */
    public AlertDialog getAlertDialog(int themeId, Context context, boolean backProcess, View customView) {
        AlertDialog dialog = new AlertDialog.Builder(context, themeId)
                .setView(customView)
                .create();
        setBackProcess(dialog, backProcess, context);
        return dialog;
    }

    /**
     * setBackProcess
     *
     * @param dialog dialog
     * @param backProcess backProcess
     * @param context context
     */
    public void setBackProcess(AlertDialog dialog, boolean backProcess, Context context) {
        // With backProcess false no listener is installed, so Back keeps the dialog's default
        // handling.
        if (backProcess) {
            dialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    resumeOrientationAndDismissActivity(context);
                    //must specify, otherwise will be dismiss always
                    return true;
                }
                // Keys other than Back return false so the dialog handles them as usual.
                return false;
            });
        }
    }

    private void resumeOrientationAndDismissActivity(Context context) {
        // A context that is not an Activity is ignored, so Back is still consumed but nothing
        // closes.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!ActivityHelper.isActivityActive(activity)) {
                return;
            }
            //recover status of activity oritation
            int screenOrientation = AppUtils.getSupportedScreenOrientation(activity);
            activity.setRequestedOrientation(screenOrientation);
            finishActivity(activity);
        }
    }

    private void finishActivity(Activity activity) {
        if (ActivityHelper.isActivityActive(activity)) {
            ActivityHelper.finishActivityWithoutAnim(activity);
        }
    }
}
