/*
 * Asks a system updater service whether a newer version of a package exists, and can open that
 * service's update dialog. checkUpdate registers this object as a broadcast receiver, starts the
 * updater service, waits 500 ms, broadcasts a check request and posts a 5-second fallback task
 * with id 1020. The response broadcast goes to onReceive, which stores the reported version
 * fields. After a response or the fallback, deliverResult passes a valid found version to the
 * callback and unregisters the receiver. showUpdateDialog later reads the stored fields.
 */
package com.huawei.hwkitassistant.compatibility;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BadParcelableException;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.huawei.hwkitassistant.util.DelayedTaskHandler;
import com.huawei.hwkitassistant.util.common.Logger2;

public class ActiveUpdateController extends BroadcastReceiver
        implements UpdateController {
    /**
     * These four fields are set by onReceive from the response extras and read by deliverResult
     * and showUpdateDialog; until a response arrives hasNewVersion stays false.
     */
    private boolean hasNewVersion = false;
    private String version;
    private int size;
    private String details;

    private Context context;
    private String packageName;
    /**
     * Keeps registration and unregistration paired, because Context.unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered.
     */
    private boolean receiverRegistered = false;
    private UpdateCallback callback;
    private final DelayedTaskHandler handler;

    public ActiveUpdateController(@NonNull Context context, String packageName, Looper looper) {
        this.context = context;
        handler = new DelayedTaskHandler(looper);
        this.packageName = packageName;
    }

    @Override
    public void checkUpdate(@NonNull UpdateCallback callback) {
        // Registering before the request is sent means a receiver is already in place when the
        // response broadcast comes back.
        registerReceiver();
        // Each call replaces the stored callback, and deliverResult reports only to the latest
        // one.
        this.callback = callback;
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.huawei.systemserver",
                "com.huawei.systemserver.updater.UpdaterService"));
        context.startService(intent);
        Logger2.info("ActiveUpdateController", "startService called");

        try {
            // Blocks the calling thread between starting the service and broadcasting; an
            // interrupt is only logged, and the broadcast is still sent.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            Logger2.error("ActiveUpdateController", "thread sleep failed after startService!");
        }

        Intent i = new Intent("com.huawei.systemserver.updater.action.REQUEST_CHECK_UPDATE");
        i.setPackage("com.huawei.systemserver");
        i.putExtra("package", packageName);
        i.putExtra("use_cache", false);
        // Only receivers holding this permission get the request, and use_cache false appears in
        // the request extras.
        context.sendBroadcast(i, "com.huawei.permission.UPDATER_SERVICE");
        Logger2.info("ActiveUpdateController", "send checkUpdate broadcast called");

        // deliver whatever was received if no response arrives in time
        handler.postTask(1020,
                5000L,
                new Runnable() {
                    @Override
                    public void run() {
                        deliverResult();
                    }
                });
    }

    @Override
    public boolean showUpdateDialog(boolean forced) {
        // Without a reported new version, no activity is started and the result is false.
        if (!hasNewVersion) {
            return false;
        }

        Intent intent = new Intent();
        intent.setAction("com.huawei.systemserver.action.SHOW_UPDATE_DIALOG");
        intent.setComponent(new ComponentName("com.huawei.systemserver",
                "com.huawei.systemserver.updater.ui.UpdateDialogActivity"));
        intent.putExtra("package", packageName);
        intent.putExtra("version", version);
        intent.putExtra("size", size);
        intent.putExtra("details", details);
        intent.putExtra("forceUpdate", forced);
        // The context is the application's, which starts an activity only in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Only ActivityNotFoundException is caught and turned into false; other exceptions reach
        // the caller.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger2.error("ActiveUpdateController", "Activity not found");
            return false;
        }
        return true;
    }

    private void registerReceiver() {
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter(
                    "com.huawei.systemserver.updater.action.RESPONSE_CHECK_UPDATE");
            // Passing the permission means only broadcasters holding it can deliver the response
            // to this receiver.
            context.registerReceiver(this, filter, "com.huawei.permission.UPDATER_SERVICE", null);
            receiverRegistered = true;
        }
    }

    private void unregisterReceiver() {
        if (receiverRegistered) {
            context.unregisterReceiver(this);
            receiverRegistered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if ("com.huawei.systemserver.updater.action.RESPONSE_CHECK_UPDATE".equals(
                intent.getAction())) {
            Logger2.info("ActiveUpdateController", "onReceive ACTION_CHECK_RESP");
            // If reading the extras throws, the fields read before the failure keep their new
            // values, the rest keep their previous ones, and handling goes on.
            try {
                hasNewVersion  = intent.getBooleanExtra("has_new_version", false);
                version        = intent.getStringExtra("version");
                size           = intent.getIntExtra("size", 0);
                details        = intent.getStringExtra("details");
            } catch (BadParcelableException e) {
                Logger2.error("ActiveUpdateController", "onReceive BadParcelableException");
            }
            Logger2.info("ActiveUpdateController", "onReceiveCheckResp hasNew ", hasNewVersion, ", version ", version,
                    ", size ", size, ", details ", details);
            // deliverResult runs from this path only when cancelTask(1020) returns true.
            if (handler.cancelTask(1020)) {
                deliverResult();
            }
        }
    }

    private void deliverResult() {
        // The callback gets nothing unless a new version was reported and its string parses; for
        // example "10.1" has two parts and is invalid. The receiver is unregistered in every case.
        if (callback != null && hasNewVersion) {
            Version newVer = new Version(version);
            if (newVer.isValid()) {
                callback.onVersionFound(newVer);
            }
        }
        unregisterReceiver();
    }
}
