/*
 * Public entry point that forwards each call to a single AssistantCore built in the constructor
 * from the context and the HMS app id and secret. Asynchronous results reach the caller through
 * the nested listener interfaces: init hands its listener to the core's connect, and the app-bind
 * and async-permission listeners are registered through their setters. The synchronous checks
 * return a boolean or an int code straight from the core.
 */
package com.huawei.hwkitassistant;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.hwkitassistant.util.common.Logger2;
import com.huawei.hwkitassistant.core.AssistantCore;
import com.huawei.hwkitassistant.compatibility.UpdateStrategyBase;
import com.huawei.hwkitassistant.compatibility.Version;

public class HwKitAssistant {
    /**
     * Assigned only in the constructor, so every method acts on the same core and its state.
     */
    private AssistantCore mAssistantCore;

    /**
     * Registered through setAsyncListener; it receives permission and signature outcomes per app
     * uid.
     */
    public interface IAsyncPermissionListener {
        void onPermissionResult(int appuid, int code, boolean result, String details);

        void onSignatureResult(int appuid, int code, boolean result);
    }

    /**
     * Passed to init, which gives it to the core's connect call.
     */
    public interface IInitListener {
        void onInitFinish(int code);

        void onLoadCompatibleDataFinish(int code);
    }

    public interface IOnAppBindListener {
        void onAppBindResult(int appuid, int code);
    }

    /**
     * Logs the kit version, then builds the core.
     */
    public HwKitAssistant(@NonNull Context context, String hmsAppId, String hmsAppSecret) {
        Logger2.info("HwKitAssistant", "update kitAssistant versionCode : 1.1.5");
        this.mAssistantCore = new AssistantCore(context, hmsAppId, hmsAppSecret);
    }

    /**
     * The core's int result is returned unchanged.
     */
    public int checkCompatibleAndUpdate(@NonNull Version first, @NonNull Version second, @NonNull UpdateStrategyBase strategy) {
        return this.mAssistantCore.checkCompatibleAndUpdate(first, second, strategy);
    }

    public boolean hasPermission(int callerUid, String authorizationId) {
        return this.mAssistantCore.checkAppPermission(callerUid, authorizationId);
    }

    public void hasPermissionAsync(int callerUid, String authorizationId) {
        this.mAssistantCore.registerAppId(callerUid, authorizationId);
    }

    public void init(IInitListener listener) {
        this.mAssistantCore.connect(listener);
    }

    public boolean isAuthorizedSignature(int callerUid) {
        return this.mAssistantCore.hasAppBind(callerUid);
    }

    public void isAuthorizedSignatureAsync(int callerUid) {
        this.mAssistantCore.unbindUid(callerUid);
    }

    public void onAppBind(String packageName, int appuid) {
        this.mAssistantCore.onAppBind(packageName, appuid);
    }

    public void onAppUnbind() {
        this.mAssistantCore.onAppUnbind();
    }

    public boolean popupUpdateActivity() {
        return this.mAssistantCore.popupUpdateActivity();
    }

    /**
     * Forwards to the core's release.
     */
    public void release() {
        this.mAssistantCore.release();
    }

    public void setAppBindListener(IOnAppBindListener listener) {
        this.mAssistantCore.setAppBindListener(listener);
    }

    public void setAsyncListener(IAsyncPermissionListener permissionListener) {
        this.mAssistantCore.setAsyncPermissionListener(permissionListener);
    }
}
