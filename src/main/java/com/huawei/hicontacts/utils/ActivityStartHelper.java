/*
 * Wraps Context, Activity and Fragment launches so that a failed launch becomes a logged error and
 * a false return instead of an exception. The many short overloads only fill in defaults and call
 * one of three full versions: startActivity with errorLog, resource id and duration, and
 * startActivityForResult for an Activity or for a Fragment. When a launch failure is caught, a
 * toast is shown unless the resource id is -1, and printError then logs the optional caller
 * message with a summary of the intent's action, package and component. The Inner variants return
 * nothing and only log a null argument; of them only the Fragment one catches a launch failure.
 */
package com.huawei.hicontacts.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.huawei.hicontacts.R;
import com.huawei.hicontacts.log.HwLog;

public class ActivityStartHelper {
    public static final String PRIVACY_STATEMENT_ACTION = "com.huawei.contactscamcard.action.PRIVACY_STATEMENT";
    private static final String TAG = "ActivityStartHelper";

    /**
     * Does not catch anything, so a launch that fails throws to the caller; a null context or
     * intent is only logged and nothing is started.
     */
    public static void startActivityInner(Context context, Intent intent) {
        if (context == null || intent == null) {
            HwLog.e(TAG, "startActivity failed, cause by context or intent is null");
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Passes -1 as the resource id, so no toast is shown on failure; the result is false for a
     * null argument or a caught launch failure.
     */
    public static boolean startActivity(Context context, Intent intent) {
        return startActivity(context, intent, null, -1, 0);
    }

    public static boolean startActivity(Context context, Intent intent, String errorLog) {
        return startActivity(context, intent, errorLog, -1, 0);
    }

    public static boolean startActivity(Context context, Intent intent, int errorStringResId) {
        return startActivity(context, intent, null, errorStringResId, 0);
    }

    public static boolean startActivity(Context context, Intent intent, int errorStringResId, int duration) {
        return startActivity(context, intent, null, errorStringResId, duration);
    }

    public static boolean startActivity(Context context, Intent intent, String errorLog, int errorStringResId) {
        return startActivity(context, intent, errorLog, errorStringResId, 0);
    }

    /**
     * The duration argument 0 is Toast.LENGTH_SHORT, so the missing-app message is shown briefly.
     */
    public static boolean startActivityWithToast(Context context, Intent intent) {
        return startActivity(context, intent, null, R.string.quickcontact_missing_app_Toast, 0);
    }

    public static boolean startActivityWithToast(Context context, Intent intent, String errorLog) {
        return startActivity(context, intent, errorLog, R.string.quickcontact_missing_app_Toast, 0);
    }

    /**
     * The duration argument 1 is Toast.LENGTH_LONG, which is the only difference from
     * startActivityWithToast.
     */
    public static boolean startActivityWithLongToast(Context context, Intent intent) {
        return startActivity(context, intent, null, R.string.quickcontact_missing_app_Toast, 1);
    }

    public static boolean startActivityWithLongToast(Context context, Intent intent, String errorLog) {
        return startActivity(context, intent, errorLog, R.string.quickcontact_missing_app_Toast, 1);
    }

    /**
     * Returns true only when startActivity returns without throwing. It catches
     * ActivityNotFoundException, IllegalArgumentException and SecurityException, while the
     * for-result versions catch only ActivityNotFoundException. An errorStringResId of -1 turns
     * off the toast, and duration is passed straight to Toast.makeText.
     */
    public static boolean startActivity(Context context, Intent intent, String errorLog, int errorStringResId, int duration) {
        if (context != null && intent != null) {
            try {
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException | IllegalArgumentException | SecurityException e) {
                RuntimeException exception = e;
                if (errorStringResId != -1) {
                    Toast.makeText(context, errorStringResId, duration).show();
                }
                // The caught exception's class name ends the log line, for example "... | start
                // failed due to java.lang.SecurityException".
                printError(errorLog, intent, exception.getClass().getName());
                return false;
            }
        } else {
            HwLog.e(TAG, "startActivity failed, cause by context or intent is null");
            return false;
        }
    }

    /**
     * No try block here, so a missing target activity throws to the caller, unlike the Fragment
     * overload below.
     */
    public static void startActivityForResultInner(Activity activity, Intent intent, int requestCode) {
        if (activity == null || intent == null) {
            HwLog.e(TAG, "startActivityForResultInner failed, cause by intent = null or activity = null");
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Catches only ActivityNotFoundException, logs it without intent details and shows no toast;
     * other exceptions still propagate.
     */
    public static void startActivityForResultInner(Fragment fragment, Intent intent, int requestCode) {
        if (fragment == null || intent == null) {
            HwLog.e(TAG, "startActivityForResultInner failed, cause by intent = null or fragment = null");
            return;
        }
        try {
            fragment.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException anf) {
            HwLog.e(TAG, "startActivityForResultInner failed, cause by unexpected result!");
        }
    }

    /**
     * Uses -1 as the resource id, so a failure is only logged and no toast appears.
     */
    public static boolean startActivityForResult(Activity activity, Intent intent, int requestCode) {
        return startActivityForResult(activity, intent, requestCode, null, -1, 0);
    }

    public static boolean startActivityForResult(Fragment fragment, Intent intent, int requestCode) {
        return startActivityForResult(fragment, intent, requestCode, null, -1, 0);
    }

    public static boolean startActivityForResult(Activity activity, Intent intent, int requestCode, String errorLog) {
        return startActivityForResult(activity, intent, requestCode, errorLog, -1, 0);
    }

    public static boolean startActivityForResult(Activity activity, Intent intent, int requestCode, int errorStringResId) {
        return startActivityForResult(activity, intent, requestCode, null, errorStringResId, 0);
    }

    public static boolean startActivityForResult(Activity activity, Intent intent, int requestCode, int errorStringResId, int duration) {
        return startActivityForResult(activity, intent, requestCode, null, errorStringResId, duration);
    }

    public static boolean startActivityForResult(Fragment fragment, Intent intent, int requestCode, int errorStringResId, int duration) {
        return startActivityForResult(fragment, intent, requestCode, null, errorStringResId, duration);
    }

    public static boolean startActivityForResult(Activity activity, Intent intent, int requestCode, String errorLog, int errorStringResId) {
        return startActivityForResult(activity, intent, requestCode, errorLog, errorStringResId, 0);
    }

    public static boolean startActivityForResult(Fragment fragment, Intent intent, int requestCode, String errorLog, int errorStringResId) {
        return startActivityForResult(fragment, intent, requestCode, errorLog, errorStringResId, 0);
    }

    /**
     * Shows the missing-app message as a short toast when no activity can handle the intent.
     */
    public static boolean startActivityForResultWithToast(Activity activity, Intent intent, int requestCode) {
        return startActivityForResult(activity, intent, requestCode, null, R.string.quickcontact_missing_app_Toast, 0);
    }

    public static boolean startActivityForResultWithToast(Fragment fragment, Intent intent, int requestCode) {
        return startActivityForResult(fragment, intent, requestCode, null, R.string.quickcontact_missing_app_Toast, 0);
    }

    public static boolean startActivityForResultWithToast(Activity activity, Intent intent, int requestCode, String errorLog) {
        return startActivityForResult(activity, intent, requestCode, errorLog, R.string.quickcontact_missing_app_Toast, 0);
    }

    public static boolean startActivityForResultWithToast(Fragment fragment, Intent intent, int requestCode, String errorLog) {
        return startActivityForResult(fragment, intent, requestCode, errorLog, R.string.quickcontact_missing_app_Toast, 0);
    }

    public static boolean startActivityForResultWithLongToast(Activity activity, Intent intent, int requestCode) {
        return startActivityForResult(activity, intent, requestCode, null, R.string.quickcontact_missing_app_Toast, 1);
    }

    public static boolean startActivityForResultWithLongToast(Activity activity, Intent intent, int requestCode, String errorLog) {
        return startActivityForResult(activity, intent, requestCode, errorLog, R.string.quickcontact_missing_app_Toast, 1);
    }

    /**
     * Full Activity version that the shorter overloads call. requestCode is passed unchanged. Only
     * ActivityNotFoundException is caught; any other exception from startActivityForResult reaches
     * the caller.
     */
    public static boolean startActivityForResult(Activity activity, Intent intent, int requestCode, String errorLog, int errorStringResId, int duration) {
        if (activity == null || intent == null) {
            HwLog.e(TAG, "startActivityForResult failed, cause by intent = null or activity = null");
            return false;
        }
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException anf) {
            if (errorStringResId != -1) {
                Toast.makeText(activity, errorStringResId, duration).show();
            }
            // The two-argument printError always names ActivityNotFoundException, which matches
            // the single exception caught here.
            printError(errorLog, intent);
            return false;
        }
    }

    /**
     * Same flow as the Activity version, but the toast is built from the fragment's context
     * instead of an Activity.
     */
    public static boolean startActivityForResult(Fragment fragment, Intent intent, int requestCode, String errorLog, int errorStringResId, int duration) {
        if (fragment == null || intent == null) {
            HwLog.e(TAG, "startActivityForResult failed, cause by intent = null or fragment = null");
            return false;
        }
        try {
            fragment.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException anf) {
            if (errorStringResId != -1) {
                Toast.makeText(fragment.getContext(), errorStringResId, duration).show();
            }
            printError(errorLog, intent);
            return false;
        }
    }

    private static void printError(String errorLog, Intent intent) {
        printError(errorLog, intent, "ActivityNotFoundException");
    }

    /**
     * Log format is "<errorLog> | intent=[<info>] | start failed due to <name>"; the caller
     * message and its " | " separator are left out when errorLog is null or empty.
     */
    private static void printError(String errorLog, Intent intent, String exceptionName) {
        StringBuilder errorBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(errorLog)) {
            errorBuilder.append(errorLog).append(" | ");
        }
        errorBuilder.append("intent=[").append(parseInfo(intent)).append("]").append(" | start failed due to ").append(exceptionName);
        HwLog.e(TAG, errorBuilder.toString());
    }

    /**
     * Joins only the parts that are present, always in the order action, package, component, with
     * "|" between them. For example, an intent with action android.intent.action.VIEW and package
     * p gives "action=android.intent.action.VIEW|package=p", and an intent with none of the three
     * gives "", which is logged as "intent=[]". The intent is not null-checked here because every
     * caller has already rejected a null intent.
     */
    private static String parseInfo(Intent intent) {
        StringBuilder builder = new StringBuilder();
        String action = intent.getAction();
        String pkg = intent.getPackage();
        ComponentName cn = intent.getComponent();
        if (!TextUtils.isEmpty(action)) {
            // The length check puts a separator only between parts, never in front of the first;
            // in this first branch the builder is still empty, so no separator is ever added.
            if (builder.length() > 0) {
                builder.append("|");
            }
            builder.append("action=").append(action);
        }
        if (!TextUtils.isEmpty(pkg)) {
            if (builder.length() > 0) {
                builder.append("|");
            }
            builder.append("package=").append(pkg);
        }
        if (cn != null) {
            if (builder.length() > 0) {
                builder.append("|");
            }
            // toShortString writes the component in its compact package/class form.
            builder.append("component=").append(cn.toShortString());
        }
        return builder.toString();
    }
}
