/*
 * Reads Intent extras using one guard pattern: a null Intent returns the fallback directly, and
 * otherwise the platform getter runs inside a try block that logs any RuntimeException under TAG
 * and returns the fallback. Primitive readers return the caller's defaultValue, the list readers a
 * new empty ArrayList, the long-array reader an empty long[], and the CharSequence and Parcelable
 * readers null. The String reader returns DEFAULT_STRING. The class keeps no per-call state, and
 * its private constructor makes it a static holder.
 */
package com.huawei.contacts.standardlib;

import android.content.Intent;
import android.os.BadParcelableException;
import android.os.Parcelable;

import com.huawei.contacts.standardlib.log.Log;

import java.util.ArrayList;

public class SafetyIntentHelper {
    private static final String TAG = "SafetyIntentHelper";
    /**
     * Fallback returned by getStringExtra; it is null, and nothing in this class reassigns it.
     */
    private static String DEFAULT_STRING = null;

    private SafetyIntentHelper() {
    }

    /**
     * Extras live in a Bundle that unparcels lazily, so reading a single extra can throw when the
     * incoming Parcel is malformed. Example: getBooleanExtra(null, "k", true) returns true and
     * logs nothing.
     */
    public static boolean getBooleanExtra(Intent intent, String name, boolean defaultValue) {
        if (intent == null) {
            return defaultValue;
        }
        try {
            return intent.getBooleanExtra(name, defaultValue);
        } catch (BadParcelableException e) {
            Log.error(TAG, "getBooleanExtra catchd a BadParcelableException ");
            return defaultValue;
        } catch (RuntimeException e2) {
            Log.error(TAG, "getBooleanExtra catchd a RuntimeException ");
            return defaultValue;
        }
    }

    /**
     * Returns null for a null Intent, an absent key or a failed read alike.
     */
    public static CharSequence getCharSequenceExtra(Intent intent, String key) {
        if (intent != null) {
            try {
                return intent.getCharSequenceExtra(key);
            } catch (BadParcelableException e) {
                Log.error(TAG, "getCharSequenceExtra catch a BadParcelableException");
            } catch (RuntimeException e2) {
                Log.error(TAG, "getCharSequenceExtra catch a RuntimeException ");
            }
        }
        return null;
    }

    /**
     * Every path returns either the stored int or defaultValue. Example: when the read throws,
     * getIntExtra(intent, "k", -1) returns -1.
     */
    public static int getIntExtra(Intent intent, String name, int defaultValue) {
        if (intent == null) {
            return defaultValue;
        }
        try {
            return intent.getIntExtra(name, defaultValue);
        } catch (BadParcelableException e) {
            Log.error(TAG, "getIntExtra catchd a BadParcelableException ");
            return defaultValue;
        } catch (RuntimeException e2) {
            Log.error(TAG, "getIntExtra catchd a RuntimeException ");
            return defaultValue;
        }
    }

    /**
     * Out-of-bounds failures are caught separately from bad-parcel ones, and both catches sit
     * above the general one. The platform returns null for an absent key, so the empty list
     * appears only for a null Intent or a failed read.
     */
    public static ArrayList<Integer> getIntegerArrayListExtra(Intent intent, String name) {
        if (intent != null) {
            try {
                return intent.getIntegerArrayListExtra(name);
            } catch (BadParcelableException e) {
                Log.error(TAG, "getIntegerArrayListExtra catchd a BadParcelableException ");
            } catch (IndexOutOfBoundsException e2) {
                Log.error(TAG, "getIntegerArrayListExtra catchd a IndexOutOfBoundsException");
            } catch (RuntimeException e3) {
                Log.error(TAG, "getIntegerArrayListExtra catchd a RuntimeException ");
            }
        }
        // A new list is built on each fallback, so callers may modify it freely.
        return new ArrayList();
    }

    /**
     * An absent key still yields null from the platform; the empty long[] is returned only after a
     * null Intent or a caught exception.
     */
    public static long[] getLongArrayExtra(Intent intent, String name) {
        if (intent != null) {
            try {
                return intent.getLongArrayExtra(name);
            } catch (BadParcelableException e) {
                Log.error(TAG, "getLongArrayExtra catchd a BadParcelableException");
            } catch (IndexOutOfBoundsException e2) {
                Log.error(TAG, "getLongArrayExtra catchd a IndexOutOfBoundsException");
            } catch (RuntimeException e3) {
                Log.error(TAG, "getLongArrayExtra catchd a RuntimeException ");
            }
        }
        return new long[0];
    }

    /**
     * Follows the same guard as getIntExtra, returning defaultValue on a null Intent or a failed
     * read.
     */
    public static long getLongExtra(Intent intent, String name, long defaultValue) {
        if (intent == null) {
            return defaultValue;
        }
        try {
            return intent.getLongExtra(name, defaultValue);
        } catch (BadParcelableException e) {
            Log.error(TAG, "getLongExtra catchd a BadParcelableException");
            return defaultValue;
        } catch (RuntimeException e2) {
            Log.error(TAG, "getLongExtra catchd a RuntimeException ");
            return defaultValue;
        }
    }

    /**
     * T is inferred at the call site; a null Intent, an absent key and a failed read all return
     * null.
     */
    public static <T extends Parcelable> T getParcelableExtra(Intent intent, String name) {
        if (intent != null) {
            try {
                return intent.getParcelableExtra(name);
            } catch (BadParcelableException e) {
                Log.error(TAG, "getParcelableExtra catchd a BadParcelableException");
            } catch (RuntimeException e2) {
                Log.error(TAG, "getParcelableExtra catchd a RuntimeException ");
            }
        }
        return null;
    }

    /**
     * Follows the same pattern as getIntegerArrayListExtra, with String elements and a new empty
     * list on failure.
     */
    public static ArrayList<String> getStringArrayListExtra(Intent intent, String name) {
        if (intent != null) {
            try {
                return intent.getStringArrayListExtra(name);
            } catch (BadParcelableException e) {
                Log.error(TAG, "getStringArrayListExtra catchd a BadParcelableException ");
            } catch (IndexOutOfBoundsException e2) {
                Log.error(TAG, "getStringArrayListExtra catchd a IndexOutOfBoundsException");
            } catch (RuntimeException e3) {
                Log.error(TAG, "getStringArrayListExtra catchd a RuntimeException ");
            }
        }
        return new ArrayList();
    }

    public static String getStringExtra(Intent intent, String key) {
        if (intent != null) {
            try {
                return intent.getStringExtra(key);
            } catch (BadParcelableException e) {
                Log.error(TAG, "getStringExtra catchd a BadParcelableException ");
            } catch (RuntimeException e2) {
                Log.error(TAG, "getStringExtra catchd a RuntimeException ");
            }
        }
        // Returns DEFAULT_STRING on a null Intent or a failed read, which matches the platform's
        // null for an absent key.
        return DEFAULT_STRING;
    }
}
