/*
 * Reads intent extras through static wrappers that never throw. Each wrapper returns its default,
 * or null, when the intent is null or when the Intent call throws a RuntimeException, such as a
 * failure to unparcel the extras. In that case it logs only the exception's class name. The class
 * also builds intents that open the sound recorder on a recording and that open the system
 * manager's harassment filter.
 */
package com.huawei.hicontacts.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import com.huawei.hicontacts.log.HwLog;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reads intent extras without letting a malformed parcel (a class the app cannot unmarshal, a
 * value of another type) crash the caller: every read falls back to the given default.
 */
public final class IntentHelper {
    /** The telephony connection service that owns the SIM phone accounts. */
    private static final String HSM_PACKAGE = "com.huawei.systemmanager";

    /**
     * Used with HSM_PACKAGE so that only that package can receive the intent.
     */
    private static final String ACTION_HSM_HARASSMENT = "huawei.intent.action.HSM_HARASSMENT_INTERCEPTION";

    /**
     * Public so callers can compare a phone account's component against it.
     */
    public static final ComponentName TELEPHONY_CONNECTION_SERVICE = new ComponentName("com.android.phone",
            "com.android.services.telephony.TelephonyConnectionService");

    private static final String TAG = "IntentHelper";

    /**
     * The action, package and mime type below are used together by getIntentForSoundRecorder.
     */
    private static final String ACTION_PLAY_RECORD = "com.huawei.soundrecorder.action.PLAY_RECORD";

    private static final String SOUND_RECORDER_PACKAGE = "com.huawei.soundrecorder";

    private static final String AUDIO_MIME_TYPE = "audio/*";

    private IntentHelper() {
    }

    public static String getAction(Intent intent) {
        return intent == null ? null : intent.getAction();
    }

    public static Bundle getExtras(Intent intent) {
        if (intent == null) {
            return null;
        }
        try {
            // getExtras unparcels the whole bundle, which is where a malformed parcel throws.
            return intent.getExtras();
        } catch (RuntimeException e) {
            // Only the class name is logged, so no extra values reach the log.
            HwLog.w(TAG, "getExtras: " + e.getClass().getSimpleName());
            return null;
        }
    }

    public static boolean isContainsExtra(Intent intent, String name) {
        // A null name returns false without touching the intent.
        if (intent == null || name == null) {
            return false;
        }
        try {
            return intent.hasExtra(name);
        } catch (RuntimeException e) {
            HwLog.w(TAG, "hasExtra: " + e.getClass().getSimpleName());
            return false;
        }
    }

    public static boolean hasExtra(Intent intent, String name) {
        // Same result as isContainsExtra under the shorter name.
        return isContainsExtra(intent, name);
    }

    public static String getStringExtra(Intent intent, String name) {
        if (intent == null) {
            return null;
        }
        try {
            return intent.getStringExtra(name);
        } catch (RuntimeException e) {
            HwLog.w(TAG, "getStringExtra: " + e.getClass().getSimpleName());
            return null;
        }
    }

    /**
     * The default comes back when the extra is missing, when the intent is null and when reading
     * throws.
     */
    public static boolean getBooleanExtra(Intent intent, String name, boolean defaultValue) {
        if (intent == null) {
            return defaultValue;
        }
        try {
            return intent.getBooleanExtra(name, defaultValue);
        } catch (RuntimeException e) {
            HwLog.w(TAG, "getBooleanExtra: " + e.getClass().getSimpleName());
            return defaultValue;
        }
    }

    public static int getIntExtra(Intent intent, String name, int defaultValue) {
        if (intent == null) {
            return defaultValue;
        }
        try {
            return intent.getIntExtra(name, defaultValue);
        } catch (RuntimeException e) {
            HwLog.w(TAG, "getIntExtra: " + e.getClass().getSimpleName());
            return defaultValue;
        }
    }

    /**
     * Same fallback rules as the int and long readers.
     */
    public static short getShortExtra(Intent intent, String name, short defaultValue) {
        if (intent == null) {
            return defaultValue;
        }
        try {
            return intent.getShortExtra(name, defaultValue);
        } catch (RuntimeException e) {
            HwLog.w(TAG, "getShortExtra: " + e.getClass().getSimpleName());
            return defaultValue;
        }
    }

    public static long getLongExtra(Intent intent, String name, long defaultValue) {
        if (intent == null) {
            return defaultValue;
        }
        try {
            return intent.getLongExtra(name, defaultValue);
        } catch (RuntimeException e) {
            HwLog.w(TAG, "getLongExtra: " + e.getClass().getSimpleName());
            return defaultValue;
        }
    }

    /**
     * Null when the extra is missing, as well as on failure.
     */
    public static long[] getLongArrayExtra(Intent intent, String name) {
        if (intent == null) {
            return null;
        }
        try {
            return intent.getLongArrayExtra(name);
        } catch (RuntimeException e) {
            HwLog.w(TAG, "getLongArrayExtra: " + e.getClass().getSimpleName());
            return null;
        }
    }

    public static ArrayList<String> getStringArrayListExtra(Intent intent, String name) {
        if (intent == null) {
            return null;
        }
        try {
            return intent.getStringArrayListExtra(name);
        } catch (RuntimeException e) {
            HwLog.w(TAG, "getStringArrayListExtra: " + e.getClass().getSimpleName());
            return null;
        }
    }

    public static Bundle getBundleExtra(Intent intent, String name) {
        // Passes null as the default, so a missing bundle gives null.
        return getBundleExtra(intent, name, null);
    }

    public static Bundle getBundleExtra(Intent intent, String name, Bundle defaultValue) {
        if (intent == null) {
            return defaultValue;
        }
        try {
            Bundle bundle = intent.getBundleExtra(name);
            // An extra that is missing or stored as null also gives the default.
            return bundle == null ? defaultValue : bundle;
        } catch (RuntimeException e) {
            HwLog.w(TAG, "getBundleExtra: " + e.getClass().getSimpleName());
            return defaultValue;
        }
    }

    public static Serializable getSerializableExtra(Intent intent, String name) {
        if (intent == null) {
            return null;
        }
        try {
            // Also returns null when the extra is missing.
            return intent.getSerializableExtra(name);
        } catch (RuntimeException e) {
            HwLog.w(TAG, "getSerializableExtra: " + e.getClass().getSimpleName());
            return null;
        }
    }

    /**
     * Reads a parcelable extra as the type the caller expects; null when absent or of another type.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Parcelable> T getParcelableExtra(Intent intent, String name) {
        // A null intent returns null without reading anything.
        if (intent == null) {
            return null;
        }
        try {
            return (T) intent.getParcelableExtra(name);
        } catch (RuntimeException e) {
            HwLog.w(TAG, "getParcelableExtra: " + e.getClass().getSimpleName());
            return null;
        }
    }

    public static <T> T getParcelableExtra(Intent intent, String name, Class<T> clazz) {
        if (intent == null || clazz == null) {
            return null;
        }
        try {
            Object value = intent.getParcelableExtra(name);
            // isInstance is false for null, so a missing extra gives null. An extra of another
            // class also gives null; for example, a Uri read with Bundle.class gives null instead
            // of a ClassCastException.
            return clazz.isInstance(value) ? clazz.cast(value) : null;
        } catch (RuntimeException e) {
            HwLog.w(TAG, "getParcelableExtra: " + e.getClass().getSimpleName());
            return null;
        }
    }

    /**
     * Intent that plays a call recording in the sound recorder.
     *
     * @param path file path of the recording
     * @param activity the starting activity, used for its package name
     */
    public static Intent getIntentForSoundRecorder(String path, Activity activity) {
        Intent intent = new Intent(ACTION_PLAY_RECORD);
        // Setting the package restricts delivery to the sound recorder.
        intent.setPackage(SOUND_RECORDER_PACKAGE);
        // A null path leaves the intent with no data or type; the one-argument overload relies on
        // this.
        if (path != null) {
            intent.setDataAndType(Uri.fromFile(new File(path)), AUDIO_MIME_TYPE);
        }
        if (activity != null) {
            // Adds the starting activity's package name under "caller_package"; it is skipped when
            // the activity is null.
            intent.putExtra("caller_package", activity.getPackageName());
        }
        return intent;
    }

    /**
     * Intent that opens the sound recorder on the call recordings, with no particular file.
     *
     * @param activity the starting activity, used for its package name
     */
    public static Intent getIntentForSoundRecorder(Activity activity) {
        // Builds the same intent with no file.
        return getIntentForSoundRecorder(null, activity);
    }

    /**
     * Intent that opens the system manager's harassment filter (blocked calls and messages). The
     * action is the system manager's; nothing in this tree names it, so it is the EMUI one as
     * recalled, and a device without it only shows the caller's toast.
     */
    public static Intent createHsmHarassmentIntent() {
        Intent intent = new Intent(ACTION_HSM_HARASSMENT);
        intent.setPackage(HSM_PACKAGE);
        // NEW_TASK lets the intent be started from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
