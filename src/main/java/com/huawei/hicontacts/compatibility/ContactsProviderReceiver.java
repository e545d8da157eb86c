/*
 * Reacts to install and removal of a fixed set of packages. registerPackagesChangeReceiver
 * registers one shared receiver for them, and unregisterPackagesChangeReceiver removes it. For the
 * package in Constants.ACTIVITY_PACKAGE_PATH, onReceive updates or resets number identity state on
 * BackgroundGenricHandler. For removals, replacements and works-package installs, it re-runs
 * ProviderFeatureChecker's init on a new thread.
 */
package com.huawei.hicontacts.compatibility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.numberidentity.NumberIdentityManager;
import com.huawei.hicontacts.utils.BackgroundGenricHandler;
import com.huawei.meetime.vendor.constant.Constants;

public class ContactsProviderReceiver extends BroadcastReceiver {
    private static final String TAG = "ContactsProviderReceiver";

    /**
     * Created once and reused, so unregistering removes the same object that was registered.
     */
    private static volatile ContactsProviderReceiver sReceiver;

    public static void registerPackagesChangeReceiver(Context context) {
        if (context == null) {
            Log.info(TAG, "Register package change receiver failed because of null context.");
            return;
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.setPriority(1000);
        // Package events carry a "package:<name>" URI, so the scheme plus literal (type 0)
        // scheme-specific parts limit delivery to the three listed packages.
        intentFilter.addDataScheme("package");
        intentFilter.addDataSchemeSpecificPart(Constants.ACTIVITY_PACKAGE_PATH, 0);
        intentFilter.addDataSchemeSpecificPart("com.huawei.works", 0);
        intentFilter.addDataSchemeSpecificPart("com.huawei.hwvoipservice", 0);
        Log.info(TAG, "Register package change listener dynamically.");

        if (sReceiver == null) {
            sReceiver = new ContactsProviderReceiver();
        }

        context.registerReceiver(sReceiver, intentFilter);
    }

    /**
     * Does nothing if register never created the receiver; sReceiver is kept afterwards, so a
     * later register call reuses it.
     */
    public static void unregisterPackagesChangeReceiver(Context context) {
        if (context == null || sReceiver == null) {
            return;
        }
        context.unregisterReceiver(sReceiver);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        Uri data = intent.getData();
        if (data == null) {
            return;
        }

        String packageName = data.getEncodedSchemeSpecificPart();
        // The third listed package passes the filter, but neither flag is set for it, so its
        // events are ignored here.
        boolean isActivityPackageEvent = Constants.ACTIVITY_PACKAGE_PATH.equals(packageName);
        boolean isWorksPackageEvent = "com.huawei.works".equals(packageName);

        if (isWorksPackageEvent || isActivityPackageEvent) {
            String action = intent.getAction();
            if (isActivityPackageEvent) {
                // The action is read before posting so the lambda does not need the intent; any
                // action other than removal, including replacement, refreshes the status.
                BackgroundGenricHandler.getInstance().post(() -> {
                    if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                        NumberIdentityManager.Companion.updateNumberIdentityStatus(context);
                    } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                        NumberIdentityManager.Companion.setNumberIdentityInstalled(false);
                        NumberIdentityManager.Companion.resetNumberMarks(context);
                    } else {
                        NumberIdentityManager.Companion.updateNumberIdentityStatus(context);
                    }
                });
            }

            // Installs trigger a refresh only for the works package, while removal or replacement
            // of either handled package always does.
            if ((isWorksPackageEvent && Intent.ACTION_PACKAGE_ADDED.equals(action))
                    || Intent.ACTION_PACKAGE_REMOVED.equals(action)
                    || Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
                // Its own thread keeps the refresh out of onReceive, and it is given the
                // application context rather than the receiver's context.
                Thread workThread = new Thread(() ->
                        ProviderFeatureChecker.refreshInstance(context.getApplicationContext()));

                workThread.setUncaughtExceptionHandler((thread, throwable) ->
                        Log.error(TAG, "WorkThread uncaught exception"));

                workThread.start();
            }
        }
    }
}
