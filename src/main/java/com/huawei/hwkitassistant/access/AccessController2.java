/*
 * Implements AccessControl on top of an AccessAgent and an AccessAppData that the two share.
 * addApp registers the uid and then starts the permission and signature pulls. Each completion
 * sets its notify flag, and once both are set, one combined result code goes to the bind listener.
 * The synchronous checks answer from cached results when those are valid; otherwise they start a
 * background pull with no callback and return false. The request methods report each result to the
 * async listener.
 */
package com.huawei.hwkitassistant.access;

import android.os.Looper;

import androidx.annotation.NonNull;

import com.huawei.hmskit.kitsupport.api.client.ApiClient;
import com.huawei.hwkitassistant.HwKitAssistant;
import com.huawei.hwkitassistant.util.common.Logger2;

/**
 * AccessController
 */
public class AccessController2 implements AccessControl {


    /**
     * Check callback interface
     */
    public interface Callback2 {
        /**
         * Runs when a pull for the uid finishes or its timer fires, or at once when no pull is
         * needed.
         */
        void onComplete();
    }



    private HwKitAssistant.IAsyncPermissionListener asyncListener;

    private HwKitAssistant.IOnAppBindListener appBindListener;

    private AccessAgent agent;

    /**
     * Created here and passed to the agent in the constructor, so the results the agent writes are
     * the ones the checks read.
     */
    private AccessAppData appData = new AccessAppData();

    private static final Object LOCK = new Object();

    private void notifyAsyncSignature(int appUid) {
        if (asyncListener != null) {
            asyncListener.onSignatureResult(appUid, appData.getSignatureResultCode(appUid),
                    appData.checkSignature(appUid));
        } else {
            Logger2.debug("AccessController", "No listener to notify onAsyncSignatureRequest");
        }
    }

    @Override
    public void requestSignature(final int appUid) {
        agent.requestSignature(appUid, new Callback2() {
            @Override
            public void onComplete() {
                notifyAsyncSignature(appUid);
            }
        });
    }

    @Override
    public void setAppBindListener(HwKitAssistant.IOnAppBindListener appBind) {
        appBindListener = appBind;
        if (appBindListener == null) {
            Logger2.warn("AccessController", "appBindListener is null !");
        }
    }

    @Override
    public void requestPermission(final int appUid, final String permission) {
        agent.requestPermissions(appUid, new Callback2() {
            @Override
            public void onComplete() {
                notifyAsyncPermission(appUid, permission);
            }
        });
    }

    @Override
    public void setAsyncPermissionListener(HwKitAssistant.IAsyncPermissionListener asyncListener) {
        this.asyncListener = asyncListener;
        if (this.asyncListener == null) {
            Logger2.warn("AccessController", "asyncListener is null !");
        }
    }

    @Override
    public void addApp(String appId, final int appUid) {
        // Order matters. The record must exist before requestPermissions looks up the app id, and
        // the listener lists must exist before either request; otherwise both callbacks would
        // complete immediately without pulling.
        appData.addApp(appUid, appId);
        agent.createListeners(appUid);
        // With an empty app id, AppInfo2 already holds a valid permission code, so this callback
        // runs synchronously and only the signature pull is sent.
        agent.requestPermissions(appUid, new Callback2() {
            @Override
            public void onComplete() {
                onPermissionResult(appUid);
            }
        });

        agent.requestSignature(appUid, new Callback2() {
            @Override
            public void onComplete() {
                onSignatureResult(appUid);
            }
        });
    }

    private void notifyAsyncPermission(int appUid, String permission) {
        if (asyncListener != null) {
            asyncListener.onPermissionResult(appUid, appData.getPermissionResultCode(appUid),
                    appData.checkPermission(appUid, permission), permission);
        } else {
            Logger2.debug("AccessController", "No listener to notify onAsyncPermissionRequest");
        }
    }

    @Override
    public void clear() {
        agent.clearListeners();
        appData.clear();
    }

    /**
     * Check whether an application has the specified signature
     *
     * @param appUid Application UID
     */
    @Override
    public boolean checkSignature(int appUid) {
        // While the result is not yet valid, false does not mean denied; the pull started below
        // refreshes the cache for a later call.
        if (appData.isSignatureResultValid(appUid)) {
            return appData.checkSignature(appUid);
        }

        agent.requestSignature(appUid, null);
        return false;
    }

    @Override
    public boolean checkPermission(int appUid, String permission) {
        if (appData.isPermissionResultValid(appUid)) {
            return appData.checkPermission(appUid, permission);
        }

        agent.requestPermissions(appUid, null);
        return false;
    }

    public AccessController2(String appId, Looper looper, @NonNull ApiClient client) {
        agent = new AccessAgent(looper, client, appData, appId);
    }

    private void notifyAppBind(int appUid) {
        if (appBindListener != null) {
            appBindListener.onAppBindResult(appUid, appData.getResultCode(appUid));
        } else {
            Logger2.debug("AccessController", "No listener to notify onAppBind");
        }
    }

    private void onPermissionResult(int appUid) {
        // The lock makes each flag update and readiness check atomic, so if both callbacks race,
        // only the one that sets the second flag sees both set and notifies the bind listener.
        synchronized (LOCK) {
            appData.setNotifyFlags(appUid, true, false);
            if (appData.canNotifyInit(appUid)) {
                Logger2.debug("AccessController", "onPermissionResult Notify begin ", appUid);
                notifyAppBind(appUid);
            }
        }
    }

    private void onSignatureResult(int appUid) {
        synchronized (LOCK) {
            appData.setNotifyFlags(appUid, false, true);
            if (appData.canNotifyInit(appUid)) {
                Logger2.debug("AccessController", "onSignatureResult Notify begin ", appUid);
                notifyAppBind(appUid);
            }
        }
    }

}
