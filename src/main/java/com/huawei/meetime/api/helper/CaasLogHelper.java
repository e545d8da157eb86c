/*
 * Builds one error log line for a failed start: an optional tag, then a bracketed summary of the
 * intent's action, package and short component name, then the given reason text. printError
 * assembles the line and hands the intent fields to parseInfo, which joins the non-empty ones with
 * "|". Any field or reason of 64 characters or more is left out.
 */
package com.huawei.meetime.api.helper;

import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

/**
 * Logger tools class
 */
public class CaasLogHelper {
    private static final String TAG = CaasLogHelper.class.getName();

    /**
     * Initial builder capacity only; longer text still grows the builder.
     */
    private static final int EXPECTED_BUFFER_DATA = 256;
    private static final int MAX_DATA = 64;
    private static final String SPLITTER = "|";

    private CaasLogHelper() {
    }

    public static void printError(String tag, Intent intent, String action) {
        StringBuilder sb = new StringBuilder(EXPECTED_BUFFER_DATA);

        if (!TextUtils.isEmpty(tag)) {
            sb.append(tag)
                    .append(" | ");
        }

        if (intent != null) {
            sb.append("intent=[");
            // A fresh builder is used so parseInfo's length check sees only intent fields; if it
            // were given sb, the first field would already get a "|" after "intent=[".
            StringBuilder intentInfo = new StringBuilder(EXPECTED_BUFFER_DATA);
            parseInfo(intent, intentInfo);
            sb.append(intentInfo);
            // For example, action "a.b" and package "p" give "intent=[action=a.b|package=p] | ".
            sb.append("] | ");
        }

        sb.append("start failed due to ");

        // An empty or over-long reason is dropped, leaving the line ending in "due to ".
        if (!TextUtils.isEmpty(action) && action.length() < MAX_DATA) {
            sb.append(action);
        }

        Log.e(TAG, sb.toString());
    }

    private static void parseInfo(Intent intent, StringBuilder sb) {
        if (intent == null || sb == null) {
            return;
        }
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action) && action.length() < MAX_DATA) {
            // The separator depends on the builder length, so the first field gets no leading "|".
            if (sb.length() > 0) {
                sb.append(SPLITTER);
            }
            sb.append("action=")
                    .append(action);
        }

        String pkg = intent.getPackage();
        if (!TextUtils.isEmpty(pkg) && pkg.length() < MAX_DATA) {
            if (sb.length() > 0) {
                sb.append(SPLITTER);
            }
            sb.append("package=")
                    .append(pkg);
        }

        ComponentName component = intent.getComponent();
        // The component is shown in its short string form and is subject to the same 64-character
        // limit as the other fields.
        if (component != null && component.toShortString().length() < MAX_DATA) {
            if (sb.length() > 0) {
                sb.append(SPLITTER);
            }
            sb.append("component=")
                    .append(component.toShortString());
        }
    }
}
