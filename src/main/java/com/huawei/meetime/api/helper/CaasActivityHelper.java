package com.huawei.meetime.api.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

/**
 * activity helper <br></br>
 */
public class CaasActivityHelper {
    /**
     * TOASTID.
     */
    public static final String INTENT_EXTRA_KEY_TOASTID = "toast_id";

    /**
     * INVALID_TOASTID
     */
    public static final int INVALID_TOASTID = -1;

    /**
     * TOASTDURATION.
     */
    public static final String INTENT_EXTRA_KEY_TOASTDURATION = "toast_duration";

    /**
     * INVALID_TOAST_DUATION
     */
    public static final int INVALID_TOAST_DUATION = -1;

    /**
     * default constructor
     */
    private CaasActivityHelper() {
    }

    /**
     * The tag is the fully qualified class name, unlike the short tags used by the proxies.
     */
    private static final String TAG = "com.huawei.meetime.api.helper.CaasActivityHelper";

    /**
     * start activity
     *
     * @param context activity's context
     * @param intent  activity intent object
     * @return if start activity return true, else return false
     */
    public static boolean startActivity(Context context, Intent intent) {
        // Convenience overload: no fallback message and no toast.
        return startActivity(context, intent, null, INVALID_TOASTID);
    }

    /**
     * start activity
     *
     * @param context         activity's context
     * @param intent          activity intent object
     * @param fallbackMessage fallbackMessage it the activity can not start activity since not found.
     * @return if start activity return true, else return false and print error msg of fallbackMessage
     */
    public static boolean startActivity(Context context, Intent intent, String fallbackMessage) {
        // With INVALID_TOASTID, a failure is only logged.
        return startActivity(context, intent, fallbackMessage, INVALID_TOASTID);
    }

    /**
     * start activity
     *
     * @param context activity's context
     * @param intent  activity intent object
     * @param toastId toastId it the activity can not start activity since not found. -1 means no toast.
     * @return if start activity return true, else return false
     */
    public static boolean startActivity(Context context, Intent intent, int toastId) {
        // Passes a null fallback message, so the log entry carries no caller-specific text.
        return startActivity(context, intent, null, toastId);
    }

    /**
     * start activity
     *
     * @param context       activity's context
     * @param intent        activity intent object
     * @param toastId       toastId it the activity can not start activity since not found. -1 means no toast.
     * @param toastDuration duration display time of the toast.
     * @return if start activity return true, else return false
     */
    public static boolean startActivity(Context context, Intent intent, int toastId, int toastDuration) {
        // Forwards the caller's duration unchanged. No range check is done here.
        return startActivity(context, intent, null, toastId, toastDuration);
    }

    /**
     * start activity
     *
     * @param context         activity's context
     * @param intent          activity intent object
     * @param fallbackMessage fallbackMessage it the activity can not start activity since not found.
     * @param toastId         toastId it the activity can not start activity since not found. -1 means no toast.
     * @return if start activity return true, else return false and print error msg of fallbackMessage
     */
    public static boolean startActivity(Context context, Intent intent, String fallbackMessage, int toastId) {
        // Defaults the toast duration to 0, which matches Toast.LENGTH_SHORT.
        return startActivity(context, intent, fallbackMessage, toastId, 0);
    }

    /**
     * start activity
     *
     * @param context         activity's context
     * @param intent          activity intent object
     * @param fallbackMessage fallbackMessage it the activity can not start activity since not found.
     * @param toastId         toastId it the activity can not start activity since not found. -1 means no toast.
     * @param toastDuration   duration display time of the toast.
     * @return if start activity return true, else return false and print error msg of fallbackMessage
     */
    public static boolean startActivity(Context context, Intent intent,
                                        String fallbackMessage, int toastId, int toastDuration) {
        // The flag is read in the finally block to decide whether to show the toast, so each catch
        // branch must set it to false.
        boolean ret = true;
        // Null inputs return false without a toast, even when a toastId is given.
        if (context == null || intent == null) {
            Log.e(TAG, "startActivity failed, cause by context or intent is null");
            return false;
        }
        try {
            context.startActivity(intent);
            // On success this returns from inside try. The finally block still runs but shows
            // nothing, because ret is still true.
            return ret;
        } catch (ActivityNotFoundException e) {
            ret = false;
            CaasLogHelper.printError(fallbackMessage, intent, "activity not found");
        } catch (SecurityException e) {
            ret = false;
            CaasLogHelper.printError(fallbackMessage, intent, "security:no permissions");
        } catch (IllegalArgumentException e) {
            ret = false;
            CaasLogHelper.printError(fallbackMessage, intent, "illegal argument exception");
        } finally {
            // The toast is shown only on failure and only when toastId is not -1. With a toastId
            // of -1, a failure is logged but not shown.
            if (!ret && toastId != INVALID_TOASTID) {
                // toastId is used as a string resource id, so it must exist in the given context's
                // resources.
                Toast.makeText(context, toastId, toastDuration).show();
            }
        }
        return ret;
    }

    /**
     * startActivityForResult
     *
     * @param context     context
     * @param intent      intent
     * @param requestCode requestCode
     * @return return true if start activity for result sucess
     */
    public static boolean startActivityForResult(Context context, Intent intent, int requestCode) {
        // No message and no toast.
        return startActivityForResult(context, intent, requestCode, null, INVALID_TOASTID);
    }

    /**
     * startActivityForResult
     *
     * @param context         context
     * @param intent          intent
     * @param requestCode     requestCode
     * @param fallbackMessage fallbackMessage
     * @return return true if start activity for result sucess
     */
    public static boolean startActivityForResult(Context context, Intent intent,
                                                 int requestCode, String fallbackMessage) {
        // No toast. Only the log entry uses the message.
        return startActivityForResult(context, intent, requestCode, fallbackMessage, INVALID_TOASTID);
    }

    /**
     * startActivityForResult
     *
     * @param context     context
     * @param intent      intent
     * @param requestCode requestCode
     * @param toastId     toast id if start activity fail
     * @return return true if start activity for result sucess
     */
    public static boolean startActivityForResult(Context context, Intent intent,
                                                 int requestCode, int toastId) {
        // A null message with the given toast.
        return startActivityForResult(context, intent, requestCode, null, toastId);
    }

    /**
     * startActivityForResult
     *
     * @param context       context
     * @param intent        intent
     * @param requestCode   requestCode
     * @param toastId       toast id if start activity fail
     * @param toastDuration toast duration if start activity fail
     * @return return true if start activity for result sucess
     */
    public static boolean startActivityForResult(Context context, Intent intent,
                                                 int requestCode, int toastId, int toastDuration) {
        // Forwards the duration as given.
        return startActivityForResult(context, intent, requestCode, null, toastId, toastDuration);
    }

    /**
     * startActivityForResult
     *
     * @param context         context
     * @param intent          intent
     * @param requestCode     requestCode
     * @param fallbackMessage fallbackMessage
     * @param toastId         toast id if start activity fail
     * @return return true if start activity for result sucess
     */
    public static boolean startActivityForResult(Context context, Intent intent,
                                                 int requestCode, String fallbackMessage, int toastId) {
        // Defaults the duration to 0, which matches Toast.LENGTH_SHORT.
        return startActivityForResult(context, intent, requestCode, fallbackMessage, toastId, 0);
    }

    /**
     * startActivityForResult
     *
     * @param context         context
     * @param intent          intent
     * @param requestCode     requestCode
     * @param fallbackMessage fallbackMessage
     * @param toastId         toast id if start activity fail
     * @param toastDuration   toast duration if start activity fail
     * @return return true if start activity for result sucess
     */
    public static boolean startActivityForResult(Context context, Intent intent,
                                                 int requestCode, String fallbackMessage, int toastId, int toastDuration) {
        // A null context or intent returns false and shows no toast.
        if (context == null || intent == null) {
            Log.e(TAG, "startActivityForResult failed, cause by intent = null or activity = null");
            return false;
        }
        try {
            // Only an Activity can start for a result. Any other context falls through to return
            // false without starting anything, logging, or showing a toast.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.startActivityForResult(intent, requestCode);
                return true;
            }
        } catch (ActivityNotFoundException e) {
            // The toast is shown before logging, and only when toastId is not -1.
            if (toastId != INVALID_TOASTID) {
                Toast.makeText(context, toastId, toastDuration).show();
            }
            printError(fallbackMessage, intent);
        }
        return false;
    }

    /**
     * startActivityForResult
     *
     * @param fragment        fragment
     * @param intent          intent
     * @param requestCode     requestCode
     * @param fallbackMessage fallbackMessage
     * @param toastId         toast id if start activity fail
     * @param toastDuration   toast duration if start activity fail
     * @return return true if start activity for result sucess
     */
    public static boolean startActivityForResult(Fragment fragment, Intent intent,
                                                 int requestCode, String fallbackMessage, int toastId, int toastDuration) {
        // Null inputs return false with no toast.
        if (fragment == null || intent == null) {
            Log.e(TAG, "startActivityForResult failed, cause by intent = null or fragment = null");
            return false;
        }
        try {
            // The result is delivered to this fragment's onActivityResult.
            fragment.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException e) {
            if (toastId != INVALID_TOASTID) {
                // fragment.getContext() can be null when the fragment is detached, and the toast
                // depends on it.
                Toast.makeText(fragment.getContext(), toastId, toastDuration).show();
            }
            printError(fallbackMessage, intent);
            return false;
        }
    }

    /**
     * printError
     *
     * @param fallbackMessage fallbackMessage
     * @param intent          intent
     */
    private static void printError(String fallbackMessage, Intent intent) {
        // Every not-found failure on the for-result paths is logged with the same reason text.
        CaasLogHelper.printError(fallbackMessage, intent, "ActivityNotFoundException");
    }
}
