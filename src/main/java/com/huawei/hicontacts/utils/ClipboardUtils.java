/*
 * Wraps clipboard reads and writes so that null arguments and SecurityException are logged instead
 * of thrown. A failed read yields null and a failed write is dropped. copyText builds a plain-text
 * clip and passes it through setPrimaryClip, so it gets the same checks.
 */
package com.huawei.hicontacts.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.huawei.contacts.standardlib.log.Log;

public class ClipboardUtils {
    private static final String TAG = "ClipboardUtils";

    private ClipboardUtils() {
    }

    /**
     * A null manager and a refused read both return null, the same value as an empty clipboard, so
     * callers cannot tell these cases apart.
     */
    public static ClipData getPrimaryClip(ClipboardManager clipboard) {
        if (clipboard == null) {
            Log.warn(TAG, "ClipboardManager must not be null");
            return null;
        }
        try {
            return clipboard.getPrimaryClip();
        } catch (SecurityException e) {
            Log.warn(TAG, "fail to get clipData in getPrimaryClip,not allowed to visit clipboard ");
            return null;
        }
    }

    /**
     * The ClipboardManager is looked up from the context on each call. A refused write is only
     * logged, and the caller gets no signal.
     */
    public static void setPrimaryClip(Context context, ClipData clip) {
        if (clip == null || context == null) {
            Log.warn(TAG, "ClipData and context must not be null");
            return;
        }
        try {
            context.getSystemService(ClipboardManager.class).setPrimaryClip(clip);
        } catch (SecurityException e) {
            Log.warn(TAG, "fail to copy clipData in setPrimaryClip,not allowed to visit clipboard");
        }
    }

    /**
     * Puts plain text on the clipboard under the label (the text itself when the label is null).
     */
    public static void copyText(Context context, CharSequence label, CharSequence text) {
        if (text == null) {
            Log.warn(TAG, "copyText: text must not be null");
            return;
        }
        setPrimaryClip(context, ClipData.newPlainText(label == null ? text : label, text));
    }
}
