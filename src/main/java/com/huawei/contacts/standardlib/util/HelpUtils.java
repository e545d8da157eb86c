package com.huawei.contacts.standardlib.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BadParcelableException;
import android.text.TextUtils;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.meetime.common.utils.MainPageUtils;
import com.huawei.meetime.vendor.api.content.IntentExApi;

import java.io.File;
import java.io.IOException;

/**
 * help utils.
 */
public class HelpUtils {
    public static final int DEFAULT_VALUE_0 = 0;
    public static final int SELECT_EVERYONE = 1;
    public static final int SELECT_ONLY_CONTACT = 2;
    private static final String TAG = HelpUtils.class.getName();
    /**
     * Separates the action, package and component fields inside the intent summary.
     */
    private static final String SPLITTER = "|";
    private static final int EXPECTED_BUFFER_DATA = 256;
    /**
     * Fields of this length or longer are left out of the log line entirely rather than cut short.
     */
    private static final int MAX_DATA = 64;
    private HelpUtils() {
    }

    /**
     * Set kit flag.
     *
     * @param intent the Intent
     */
    public static void addIntentSafePrintFlag(Intent intent) {
        if (intent != null) {
            IntentExApi intentApi = IntentExApi.create();
            intentApi.addHwFlags(intent, intentApi.getFlagHwIntentToStringSafely());
        }
    }

    /**
     * finish activity.
     *
     * @param activity the Activity
     */
    public static void finishActivitySafely(Activity activity) {
        if (activity != null) {
            try {
                // Exceptions thrown by finish are logged and swallowed, so callers never see them.
                activity.finish();
            } catch (BadParcelableException ex) {
                Log.error(TAG, "finishSafely catch a BadParcelableException ");
            } catch (RuntimeException ex) {
                Log.error(TAG, "finishSafely catch a RuntimeException ");
            }
        }
    }

    /**
     * parse string to double of safe.
     *
     * @param str          String
     * @param defaultValue double
     * @return double
     */
    public static double formatToDouble(String str, double defaultValue) {
        // Only NumberFormatException is caught; a null str makes Double.parseDouble throw
        // NullPointerException, which is not caught here.
        try {
            return Double.parseDouble(str);
        } catch (NumberFormatException ex) {
            Log.error(TAG, "parse string to double error, str=" + str);
            return defaultValue;
        }
    }

    /**
     * parse string to float of safe.
     *
     * @param str          String
     * @param defaultValue float
     * @return float
     */
    public static float formatToFloat(String str, float defaultValue) {
        try {
            return Float.parseFloat(str);
        } catch (NumberFormatException ex) {
            Log.error(TAG, "parse string to float error, str=" + str);
            return defaultValue;
        }
    }

    /**
     * parse string to int of safe.
     *
     * @param str          String
     * @param defaultValue int
     * @return int
     */
    public static int formatToInt(String str, int defaultValue) {
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException ex) {
            Log.error(TAG, "parse string to int error, str=" + str);
            return defaultValue;
        }
    }

    /**
     * parse string to long of safe.
     *
     * @param str          String
     * @param defaultValue long
     * @return long
     */
    public static long formatToLong(String str, long defaultValue) {
        try {
            return Long.parseLong(str);
        } catch (NumberFormatException ex) {
            Log.error(TAG, "parse string to long error, str=" + str);
            return defaultValue;
        }
    }

    /**
     * parse string to short of safe.
     *
     * @param str          String
     * @param defaultValue short
     * @return short
     */
    public static short formatToShort(String str, short defaultValue) {
        try {
            return Short.parseShort(str);
        } catch (NumberFormatException ex) {
            Log.error(TAG, "parse string to short error, str=" + str);
            return defaultValue;
        }
    }

    /**
     * format uri to long number.
     *
     * @param uri the uri
     * @return long the long number of uri
     */
    public static long formatUriToLong(Uri uri) {
        // -1 is the failure value for a null or empty uri, a non-numeric last segment, or an
        // opaque uri.
        if ((uri == null) || (uri.toString().length() == 0)) {
            Log.error(TAG, "illegal uri");
            return -1;
        }
        try {
            return ContentUris.parseId(uri);
        } catch (NumberFormatException nfe) {
            Log.error(TAG, "format id to long number from uri NumberFormatException");
            return -1;
        } catch (UnsupportedOperationException nfe) {
            Log.error(TAG, "format id to long number from uri UnsupportedOperationException");
            return -1;
        }
    }

    /**
     * get the canonical filepath from given file.
     *
     * @param file the source file
     * @return canonical file path
     */
    public static String getCanonicalFilePath(File file) {
        if (file != null) {
            try {
                return file.getCanonicalPath();
            } catch (IOException ex) {
                Log.error(TAG, "getCanonicalPath has io exception");
            }
        }
        // Null is returned both for a null file and when resolving the canonical path fails.
        return null;
    }

    /**
     * Safe version of {@link Uri#getQueryParameter(String)}. It can also avoid {@link
     * UnsupportedOperationException} when the uri is not hierarchical.
     *
     * @see Uri#getQueryParameter(String)
     */
    public static String getSafeQueryParameter(Uri uri, String key) {
        if ((uri != null) && (key != null)) {
            try {
                return uri.getQueryParameter(key);
            } catch (UnsupportedOperationException nfe) {
                Log.error(TAG, "getSafeQueryParameter failed due to this isn't a hierarchical URI.");
            }
        }
        return null;
    }


    /**
     * get url of string about contacts help.
     *
     * @param context the context
     * @param stringId resource id of the url string
     * @return String the url
     */
    public static String getUrl(Context context, int stringId) {
        if (context == null) {
            return "";
        } else {
            return context.getResources().getString(stringId);
        }
    }

    /**
     * Jump to the main interaction interface.
     *
     * @param canSelectEveryone is layout of select everyone visible.
     * @param canSelectGroup   is layout of select group visible.
     * @param tabIndex tab to select
     */
    public static void goToMainContactTab(Activity activity,
                                          boolean canSelectEveryone, boolean canSelectGroup, int tabIndex) {
        // Only when both options are visible is the caller's tabIndex honoured; otherwise a fixed
        // selection constant is passed instead.
        if ((canSelectEveryone) && (canSelectGroup)) {
            MainPageUtils.goToMainActivity(activity, tabIndex, false);
        } else if (!canSelectEveryone && !canSelectGroup) {
            MainPageUtils.goToMainActivity(activity, SELECT_EVERYONE);
        } else {
            MainPageUtils.goToMainActivity(activity, SELECT_ONLY_CONTACT);
        }
    }

    /**
     * Each present field is prefixed with SPLITTER only when the builder already has text, so the
     * first field carries no leading separator.
     */
    private static void parseInfo(Intent intent, StringBuilder stringBuilder) {
        if ((intent != null) && (stringBuilder != null)) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action) && action.length() < MAX_DATA) {
                if (stringBuilder.length() > 0) {
                    stringBuilder.append(SPLITTER);
                }
                stringBuilder.append("action=");
                stringBuilder.append(action);
            }

            String pkg = intent.getPackage();
            if (!TextUtils.isEmpty(pkg) && pkg.length() < MAX_DATA) {
                if (stringBuilder.length() > 0) {
                    stringBuilder.append(SPLITTER);
                }
                stringBuilder.append("package=");
                stringBuilder.append(pkg);
            }

            ComponentName component = intent.getComponent();
            // toShortString is computed twice; the length check and the appended text use the same
            // form.
            if (component != null && component.toShortString().length() < MAX_DATA) {
                if (stringBuilder.length() > 0) {
                    stringBuilder.append(SPLITTER);
                }
                stringBuilder.append("component=");
                stringBuilder.append(component.toShortString());
            }
        }
    }

    /**
     * The tag, intent and error are each optional; only "start failed due to " is always written.
     */
    public static void printError(String tag, Intent intent, String error) {

        StringBuilder stringBuilder = new StringBuilder(EXPECTED_BUFFER_DATA);
        if (!TextUtils.isEmpty(tag)) {
            stringBuilder.append(tag);
            stringBuilder.append(" | ");
        }

        if (intent != null) {
            stringBuilder.append("intent=[");
            StringBuilder intentInfo = new StringBuilder(EXPECTED_BUFFER_DATA);
            parseInfo(intent, intentInfo);
            stringBuilder.append(intentInfo);
            stringBuilder.append("] | ");
        }

        stringBuilder.append("start failed due to ");
        // An error message of MAX_DATA characters or more is dropped, leaving the line ending in
        // "due to ".
        if (!TextUtils.isEmpty(error) && error.length() < MAX_DATA) {
            stringBuilder.append(error);
        }

        Log.error(TAG, stringBuilder.toString());
    }
}
