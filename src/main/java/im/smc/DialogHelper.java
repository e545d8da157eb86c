/*
 * Builds an AlertDialog around a given view with a given theme. When the dialog is cancelable, the
 * back key resets the host activity to its supported screen orientation and finishes it without
 * animation. One shared instance is reached through getInstance. On a back press, control flows
 * from createDialog to setBackKeyListener, then onBackKey, restoreOrientationAndFinish and finally
 * finishActivityIfActive.
 */
package im.smc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppUtils;

public class DialogHelper {
    public static class InstanceHolder {
        /**
         * The JVM creates this once, thread-safely, when InstanceHolder is first initialised on
         * the first getInstance call.
         */
        public static final DialogHelper INSTANCE = new DialogHelper();

        public static DialogHelper getInstance() {
            return INSTANCE;
        }
    }

    public static DialogHelper getInstance() {
        return InstanceHolder.getInstance();
    }

    public final void finishActivityIfActive(Activity activityActive) {
        if (ActivityHelper.isActivityActive(activityActive)) {
            ActivityHelper.finishActivityWithoutAnim(activityActive);
        }
    }

    @NonNull
    public AlertDialog createDialog(int resId, Context context, boolean cancelable, View view) {
        // resId is passed to the builder as the dialog's theme resource.
        AlertDialog dialog = new AlertDialog.Builder(context, resId).setView(view).create();
        setBackKeyListener(dialog, cancelable, context);
        return dialog;
    }

    public final boolean onBackKey(Context context, DialogInterface dialog, int keyCode, KeyEvent event) {
        // Android sends both the down and the up event of a key to this listener, and the action
        // is not checked here. One press can therefore reach restoreOrientationAndFinish twice,
        // and its active check decides whether the second call does anything.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            restoreOrientationAndFinish(context);
        }
        // Consumes only the back key; other keys go on to the dialog's own handling.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    public final void restoreOrientationAndFinish(Context context) {
        // Contexts that are not an Activity, such as the application context, are ignored, so
        // nothing is finished.
        if (context instanceof Activity && ActivityHelper.isActivityActive((Activity) context)) {
            Activity activity = (Activity) context;
            activity.setRequestedOrientation(AppUtils.getSupportedScreenOrientation(activity));
            finishActivityIfActive(activity);
        }
    }

    /**
     * setBackKeyListener
     *
     * @param dialog dialog
     * @param cancelable finish activity when back key is pressed if true.
     * @param context context
     */
    public void setBackKeyListener(AlertDialog dialog, boolean cancelable, Context context) {
        // When the dialog is not cancelable, no listener is set, so back keeps the dialog's own
        // handling and the activity stays open.
        if (cancelable) {
            dialog.setOnKeyListener((dialogInterface, keyCode, event) -> onBackKey(context,
                dialogInterface, keyCode, event));
        }
    }
}
