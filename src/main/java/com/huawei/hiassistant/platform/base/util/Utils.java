/*
 * Miscellaneous platform helpers: reading a whole asset file as text, gating TTS text on the
 * current session, and device-type checks against the system proxy. getContentsFromAssets returns
 * an empty string instead of throwing on bad input, a missing AssetManager, a short read or an
 * IOException. isTablet and isTv both compare the value from getLocalDeviceType and log their
 * result.
 */
package com.huawei.hiassistant.platform.base.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.adapter.emuiadapter.SystemProxyFactory;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;

import java.io.IOException;
import java.io.InputStream;

public class Utils {
    private static final String TAG = "Utils";

    private Utils() {
    }

    public static String getContentsFromAssets(Context context, String fileName, String charsetName) {
        KitLog.debug(TAG, "getContentsFromAssets");
        if (context == null || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(charsetName)) {
            KitLog.warn(TAG, "invalid input param.");
            return "";
        }
        AssetManager assets = context.getAssets();
        if (assets == null) {
            KitLog.error(TAG, "assetManager is null");
            return "";
        }
        try {
            InputStream open = assets.open(fileName);
            String str = "";
            try {
                // The buffer is sized from available(), and the content is returned only when a
                // single read fills it exactly; any other read count is logged and gives an empty
                // string.
                int available = open.available();
                byte[] buffer = new byte[available];
                if (available == open.read(buffer)) {
                    String content = new String(buffer, charsetName);
                    open.close();
                    return content;
                }
                KitLog.error(TAG, "read failed: " + available);
                open.close();
                return str;
            } catch (Throwable throwable) {
                if (open != null) {
                    try {
                        open.close();
                    } catch (Throwable closeThrowable) {
                        throwable.addSuppressed(closeThrowable);
                    }
                }
                throw throwable;
            }
        } catch (IOException unused) {
            KitLog.error(TAG, "IOException");
            return "";
        }
    }

    private static String getLocalDeviceType() {
        return SystemProxyFactory.getProxy().getDeviceType();
    }

    /**
     * Returns str only when the session records voice input and the context's isTts flag is true
     * or unset; otherwise it returns an empty string so nothing is spoken.
     */
    public static String getTtsTextFromInput(String str) {
        if (!ModuleInstanceFactory.State.platformState().getSessionState().isUserVoiceInput() || !VoiceKitSdkContext.getInstance().get("isTts", Boolean.class).orElse(true).booleanValue()) {
            KitLog.info(TAG, "not voice input or isTts false, do not speak");
            return "";
        }
        return str;
    }

    public static String getUdid() {
        return DeviceUtil.getUdid();
    }

    public static boolean isTablet() {
        // Putting the constant first means a null device type yields false instead of throwing.
        boolean equals = "tablet".equals(getLocalDeviceType());
        Log.d(TAG, "isTablet =" + equals);
        return equals;
    }

    public static boolean isTv() {
        boolean equals = "tv".equals(getLocalDeviceType());
        Log.d(TAG, "isTv =" + equals);
        return equals;
    }
}
