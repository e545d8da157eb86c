package com.android.contacts.appfeature.rcs.external;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.contacts.appfeature.rcs.R;
import com.android.contacts.appfeature.rcs.RcsApplication;
import com.huawei.hicontacts.log.HwLog;
/**
 * Wraps activity launches so a missing handler becomes a false return plus an optional toast and
 * an error log, instead of an exception.
 */
public class ActivityStartHelper {

    private static final String TAG = "ActivityStartHelper";

    /**
     * Activity start helper without exception protection
     */
    public static void startActivityInner(Context context, Intent intent) {
        // Any ActivityNotFoundException propagates to the caller; use startActivity for the
        // guarded form.
        context.startActivity(intent);
    }

    /**
     * Activity start helper with exception protection, default toast will pop
     */
    public static boolean startActivityWithToast(Context context, Intent intent) {
        // A null tag means the log line carries only the intent description.
        return startActivity(
                context, intent, null, R.string.quickcontact_missing_app_Toast, Toast.LENGTH_SHORT);
    }

    /**
     * Activity start helper with exception protection
     */
    public static boolean startActivity(
            Context context, Intent intent, String tag, int miss, int duration) {
        // Only ActivityNotFoundException is caught; other runtime failures still reach the caller.
        try {
            startActivityInner(context, intent);
            return true;
        } catch (ActivityNotFoundException e) {

            // A miss of -1 suppresses the toast; any other value must be a valid string resource
            // id.
            if (miss != -1) {
                // The text is read from the application context, while the toast itself is shown
                // on the passed context.
                Toast.makeText(context,
                        RcsApplication.getApplication().getText(miss),
                        duration).show();
            }

            // Logged whether or not a toast was shown.
            printError(tag, intent);
            return false;
        }
    }

    /**
     * Activity start for result helper with exception protection,
     * default toast will pop.
     *
     * @param activity      Activity who launch the Intent
     * @param intent        Intent to be launched
     * @param requestCode   Request code for the call back
     * @param tag           Prefix tag for output error.
     */
    public static boolean startActivityForResultWithToast(
            Activity activity, Intent intent, int requestCode, String tag) {
        return startActivityForResult(activity, intent, requestCode, tag,
                R.string.quickcontact_missing_app_Toast);
    }

    /**
     * Activity start for result helper with exception protection
     *
     * @param activity      Activity who launch the Intent
     * @param intent        Intent to be launched
     * @param requestCode   Request code for the call back
     * @param tag           Prefix tag for output error.
     * @param miss          Resource id for the error message
     *                      -1 indicates no toast needed
     */
    public static boolean startActivityForResult(
            Activity activity, Intent intent, int requestCode, String tag, int miss) {
        try {
            // Same contract as startActivity, except the toast duration here is always
            // Toast.LENGTH_SHORT.
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException e) {

            if (miss != -1) {
                Toast.makeText(activity,
                        RcsApplication.getApplication().getText(miss),
                        Toast.LENGTH_SHORT).show();
            }

            printError(tag, intent);
            return false;
        }
    }

    private static void printError(String tag, Intent intent) {
        StringBuilder sb = new StringBuilder();

        // An empty or null tag adds no prefix, so the line starts directly with "intent=[".
        if (!TextUtils.isEmpty(tag)) {
            sb.append(tag).append(" | ");
        }

        // The brackets stay even when parseInfo returns an empty string, e.g. "intent=[]".
        sb.append("intent=[").append(parseInfo(intent)).append("]");
        sb.append(" | start failed due to ActivityNotFoundException");
        HwLog.e(TAG, sb.toString());
    }

    /**
     * Describes the intent's action, package and component for logging.
     */
    private static String parseInfo(Intent intent) {
        // Fields are joined with "|" and only present fields appear, e.g.
        // "action=a|component={p/c}".
        StringBuffer buf = new StringBuffer();

        String action = intent.getAction();
        String packageName = intent.getPackage();
        ComponentName component = intent.getComponent();

        if (!TextUtils.isEmpty(action)) {
            // The buffer is always empty at this point; the check keeps the three blocks uniform
            // so they can be reordered.
            if (buf.length() > 0) {
                buf.append("|");
            }
            buf.append("action=");
            buf.append(action);
        }

        if (!TextUtils.isEmpty(packageName)) {
            if (buf.length() > 0) {
                buf.append("|");
            }
            buf.append("package=");
            buf.append(packageName);
        }

        if (component != null) {
            if (buf.length() > 0) {
                buf.append("|");
            }
            buf.append("component=");
            buf.append(component.toShortString());
        }

        return buf.toString();
    }

}
