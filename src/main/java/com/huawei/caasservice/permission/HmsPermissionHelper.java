/*
 * Asks a HwKitAssistant whether an app holds one of the mapped permissions and reports the answer
 * to every registered listener, with a three-second timeout. requestPermission validates and
 * stores the request, initialises the assistant and starts a thread running a Looper with a
 * PermissionHandler. onInitFinish binds the app, the bind listener checks the permission, and
 * notifyResult delivers the answer. notifyResult, the timeout and the bind thread share resultSent
 * and permissionHandler under the instance lock.
 */
package com.huawei.caasservice.permission;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.huawei.caasservice.util.HwLog;
import com.huawei.hwkitassistant.HwKitAssistant;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public class HmsPermissionHelper implements HwKitAssistant.IInitListener {

    protected final static String TAG = "HmsPermission";

    public volatile HwKitAssistant kitAssistant = null;
    public int requestCode;
    public String appId;
    public Handler permissionHandler;
    public int permissionKey;
    private boolean resultSent;

    /**
     * Maps permissionKey to the permission name checked in onBindFinished; keys 0 to 3 are filled
     * here, and any other key looks up null.
     */
    public static Map<Integer, String> permissionNames = new ConcurrentHashMap<>();

    static {
        permissionNames.put(0, "com.huawei.hwcaasservice.permission.videocall");
        permissionNames.put(1, "com.huawei.hwcaasservice.permission.callinapp");
        permissionNames.put(3, "com.huawei.hwcaasservice.permission.normalcall");
        permissionNames.put(2, "com.huawei.hwcaasservice.permission.sharingscreen");
    }

    /**
     * Marks the result as sent, cancels the pending timeout and posts message 1 so the bind
     * thread's looper quits. It then calls every listener under the class lock and finally unbinds
     * and releases the assistant. Setting resultSent first lets a bind thread that has not yet
     * built its handler stop instead of looping.
     */
    public final void notifyResult(int appUid, boolean hasPermission) {
        HwLog.i(TAG, "hasPermission: " + hasPermission);
        synchronized (HmsPermissionHelper.this) {
            resultSent = true;
            if (permissionHandler != null) {
                permissionHandler.removeMessages(0);
                permissionHandler.sendEmptyMessage(1);
            }
        }
        synchronized (HmsPermissionHelper.class) {
            for (PermissionResultListener listener : permissionListeners) {
                listener.notifyPermissionResult(appUid, hasPermission);
            }
        }
        synchronized (HmsPermissionHelper.this) {
            HwLog.i(TAG, "releaseHwKitAssistant: ");
            if (kitAssistant != null) {
                kitAssistant.onAppUnbind();
                kitAssistant.release();
                kitAssistant = null;
            }
        }
    }

    public final void initKitAssistant(Context context) {
        HwLog.i(TAG, "initHwKitAssistant.");
        kitAssistant = new HwKitAssistant(context, null, "com.huawei.hwcaasservice.permission");
        kitAssistant.setAppBindListener((uid, result) -> onBindFinished(uid, result));
        kitAssistant.init(this);
    }

    /**
     * Only a result code of 0 leads to a permission check; any other code, or a released
     * assistant, reports false.
     */
    private void onBindFinished(int appUid, int resultCode) {
        HwLog.i(TAG, "onAppBindFinish: " + appUid + " retCode: " + resultCode);
        boolean isPermission = false;
        if (resultCode == 0) {
            if (kitAssistant != null) {
                isPermission = kitAssistant.hasPermission(appUid, permissionNames.get(permissionKey));
            }
            HwLog.i(TAG, "isPermission hicall: " + isPermission);
        }
        notifyResult(appUid, isPermission);
    }

    public void requestPermission(
            Context context, String appId, int callbackId, int permissionKey) {
        HwLog.i(TAG, "getPermissionResult.");
        // Rejects a null context or appId, a callbackId of 0, or an appId with any non-digit
        // character, reporting false for callbackId at once without starting the assistant.
        if (context == null || callbackId == 0 || appId == null
                || !Pattern.compile("[0-9]*").matcher(appId).matches()) {
            notifyResult(callbackId, false);
            return;
        }
        this.appId = appId;
        this.requestCode = callbackId;
        this.permissionKey = permissionKey;
        // Cleared under the same lock the bind thread reads it with, so a result left from an
        // earlier request does not stop the new thread.
        synchronized (this) {
            resultSent = false;
        }
        initKitAssistant(context);
        Thread bindThread = new Thread(bindRunnable, TAG);
        bindThread.start();
    }

    @Override
    public void onInitFinish(int resultCode) {
        HwLog.i(TAG, "onInitFinish result: " + resultCode);
        // Binding needs the stored appId and request code; if either is missing, only an error is
        // logged and the answer comes from the timeout. A non-zero code reports false at once.
        if (resultCode == 0) {
            if (appId != null && requestCode != 0 && kitAssistant != null) {
                kitAssistant.onAppBind(appId, requestCode);
            } else {
                    HwLog.e(TAG, "appBindHms para is null");
                }
        } else {
            notifyResult(requestCode, false);
        }
    }

    @Override
    public void onLoadCompatibleDataFinish(int result) {
        HwLog.i(TAG, "onLoadCompatibleDataFinish.");
    }

    public Runnable bindRunnable = new Runnable() {
        @Override
        public void run() {
            HwLog.i(TAG, "thread start.");
            // Looper.prepare must run before the handler is built, because the handler binds to
            // this thread's looper. The resultSent check under the lock keeps a result that
            // arrived first from leaving the thread looping with nothing to quit it.
            Looper.prepare();
            synchronized (HmsPermissionHelper.this) {
                if (resultSent) {
                    HwLog.i(TAG, "thread stop.");
                    return;
                }
                permissionHandler = new PermissionHandler(HmsPermissionHelper.this);
                // Message 0 reports a timeout if no result arrives in time.
                permissionHandler.sendEmptyMessageDelayed(0, 3000L);
            }
            Looper.loop();
            HwLog.i(TAG, "thread stop.");
        }
    };

    public static class PermissionHandler extends Handler {

        /**
         * Held weakly so a pending message does not keep the helper alive; messages arriving after
         * it is collected are dropped.
         */
        public WeakReference<HmsPermissionHelper> owner;

        public PermissionHandler(HmsPermissionHelper helper) {
            super(Looper.myLooper());
            this.owner = new WeakReference<>(helper);
        }

        @Override
        public void handleMessage(Message msg) {
            int permissionCode = msg.what;
            HmsPermissionHelper helper = owner.get();
            if (helper == null) {
                Log.e(TAG, "handler is null.");
                return;
            }
            HwLog.i(TAG, "handleMessage:" + permissionCode);
            // Message 0 is the timeout and reports false for the stored request code; message 1
            // quits the looper of the thread this handler runs on.
            switch (permissionCode) {
                case 0:
                    HwLog.e(TAG, "time out.");
                    helper.notifyResult(helper.requestCode, false);
                    break;
                case 1:
                    Looper.myLooper().quit();
                    break;
                default:
                    HwLog.e(TAG, "msg is error.");
                    break;
            }
        }
    }

    /**
     * Shared by all helper instances; notifyResult iterates them under the class lock.
     */
    public static Set<PermissionResultListener> permissionListeners = Collections.newSetFromMap(
            new ConcurrentHashMap<>(8, 0.9f, 1));

    public interface PermissionResultListener {
        void notifyPermissionResult(int requestCode, boolean hasPermission);
    }
}
