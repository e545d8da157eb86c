/*
 * Starts a configured target service as a foreground service so that another app can be woken. A
 * caller first sets the target with setTarget and, optionally, a listener. It then calls wakeup,
 * which builds the intent, notifies the listener, and launches the service. The outcome is passed
 * back later through setResult, which forwards it to the same listener. All of these calls share
 * the target and listener held in the instance fields.
 */
package com.huawei.caas.hiconnector.server;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.OperationCanceledException;
import android.text.TextUtils;

import com.huawei.caas.HwCaasUtil;
import com.huawei.caas.HwWorkMode;
import com.huawei.caas.common.utils.HwLogUtil;

class AppWaker {
    private static final String MEETIME_COL_ENABLE = "hiCall_enable";
    private static final String TABLE_OF_MEETIME_STATUS = "caas_hicall_status";
    private static final String TAG = "AppWaker";
    private static final String URI_AUTH_MEETIME = "content://com.huawei.meetime.hicall";
    private IfWakeupLisenter mListener;
    private String mWakeupAction;
    private String mWakupClass;
    private String mWakupPackage;

    public AppWaker() {
        this.mWakupPackage = null;
        this.mWakupClass = null;
        this.mWakeupAction = null;
        this.mListener = null;
    }

    /**
     * Reads the hiCall_enable column of the row with _id 1 from a content provider table. It
     * returns 0 when the cursor is null, the table has no row, or the query throws one of the
     * caught exceptions, so 0 covers both disabled and unknown.
     */
    private int checkIfHiCallEnabled(Context context) {
        String failMsg = "query HiCall fail";
        int result = 0;
        Uri uri = Uri.parse(URI_AUTH_MEETIME).buildUpon().appendPath(TABLE_OF_MEETIME_STATUS).build();
        ContentResolver contentResolver = context.getContentResolver();
        try {
            Cursor cursor = contentResolver.query(uri, new String[]{MEETIME_COL_ENABLE}, "_id = ?", new String[]{"1"}, null);
            if (cursor != null) {
                int enabled = 0;
                try {
                    if (cursor.moveToFirst()) {
                        enabled = cursor.getInt(cursor.getColumnIndex(MEETIME_COL_ENABLE));
                        HwLogUtil.i(TAG, "query HiCall enable state = " + enabled);
                    }
                } catch (Throwable throwable) {
                    try {
                        cursor.close();
                    } catch (Throwable closeThrowable) {
                        throwable.addSuppressed(closeThrowable);
                    }
                    throw throwable;
                }
                cursor.close();
                // The state is only reported once the cursor has been closed successfully
                result = enabled;
            }
        } catch (SQLException | OperationCanceledException | IllegalArgumentException | SecurityException | IllegalStateException unused) {
            HwLogUtil.e(TAG, failMsg);
        } catch (Exception unused2) {
            failMsg = "query HiCall fail exception";
            HwLogUtil.e(TAG, failMsg);
        }
        return result;
    }

    public String getAction() {
        return this.mWakeupAction;
    }

    public String getWakeupPackage() {
        return this.mWakupPackage;
    }

    /**
     * Passes the stored package, not one chosen by the caller, to onPostWakeup; with no listener
     * set, the result is dropped.
     */
    public void setResult(boolean isWakeupSuccess) {
        if (this.mListener != null) {
            this.mListener.onPostWakeup(this.mWakupPackage, isWakeupSuccess);
        }
    }

    public void setTarget(String action, String pkg, String className) {
        this.mWakupClass = className;
        this.mWakupPackage = pkg;
        // The package is also handed to HwWorkMode as the remote package at this point, before any
        // wakeup call.
        HwWorkMode.setRemotePackage(pkg);
        this.mWakeupAction = action;
    }

    public void setWakeupListener(IfWakeupLisenter ifWakeupLisenter) {
        this.mListener = ifWakeupLisenter;
    }

    public void wakeup(Context context) {
        String str;
        if (context == null || TextUtils.isEmpty(this.mWakeupAction)) {
            str = TAG;
            HwLogUtil.w(str, "no context or action " + this.mWakeupAction);
            return;
        }
        // This only queries and logs the enable state; the returned value does not affect the
        // launch below.
        checkIfHiCallEnabled(context);
        Intent intent = new Intent(this.mWakeupAction);
        String wakeupPackage = this.mWakupPackage;
        // Without a package, the intent stays implicit and is still started. With a package but no
        // class, the intent is limited to that package. With both, it names a single component.
        if (TextUtils.isEmpty(wakeupPackage)) {
            str = TAG;
            HwLogUtil.w(str, "Security rish(No package assigned)");
        } else if (TextUtils.isEmpty(this.mWakupClass)) {
            intent.setPackage(wakeupPackage);
        } else {
            intent.setClassName(wakeupPackage, this.mWakupClass);
        }
        if (this.mListener != null) {
            this.mListener.onPreWakeup(this.mWakupPackage);
        }
        try {
            // Resource use is requested only when the target package is non-null and differs from
            // this app's own package.
            if (!(this.mWakupPackage == null || this.mWakupPackage.equals(context.getPackageName()))) {
                HwCaasUtil.applyForResourceUse(this.mWakupPackage, 1, "user-MTM:cpu-wake up service");
            }
            context.startForegroundService(intent);
            str = TAG;
            HwLogUtil.w(str, "wakeup app");
        } catch (IllegalArgumentException e) {
            str = TAG;
            HwLogUtil.w(str, "wakeup app fail IllegalArgumentException " + e.getMessage());
        }
    }
}
