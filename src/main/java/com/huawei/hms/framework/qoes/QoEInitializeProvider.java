/*
 * Content provider used only as a startup hook: Android attaches providers while the app process
 * starts, and attachInfo hands the application context to HmsQoEApiManager and runs its init on a
 * separate named thread. It serves no data; the query and change methods return null or zero.
 */
package com.huawei.hms.framework.qoes;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

public class QoEInitializeProvider extends ContentProvider {
    public static Runnable initTask = new Runnable() {
        @Override
        public void run() {
            HmsQoEApiManager.getInstance().init();
        }
    };

    /**
     * Swallows anything init throws so a startup failure does not take down the app.
     */
    public static Thread.UncaughtExceptionHandler initExceptionHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread t, Throwable e) {
            // Errors during initialization are ignored.
        }
    };

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        // setContext must run before the thread starts, because init returns at once without a
        // context.
        final Context applicationContext = getContext();
        if (applicationContext == null) {
            return;
        }
        HmsQoEApiManager.getInstance().setContext(applicationContext);

        final Thread initThread = new Thread(initTask);
        initThread.setUncaughtExceptionHandler(initExceptionHandler);
        initThread.setName("init-hms-qoes");
        initThread.start();
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }
}
