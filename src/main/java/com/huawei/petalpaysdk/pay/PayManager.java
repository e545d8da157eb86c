package com.huawei.petalpaysdk.pay;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.json.JsonSanitizer;
import com.huawei.petalpaysdk.LogUtil;
import com.huawei.petalpaysdk.PayResultListener;
import com.huawei.petalpaysdk.entity.pay.PayResult;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands pay results to the calls that wait for them (by listener key), and tells whether the
 * wallet on the device can serve a pay scene.
 */
public final class PayManager {
    /** Package of the wallet app that serves payments. */
    public static final String WALLET_PACKAGE = "com.huawei.wallet";

    /** Meta-data of the wallet: the highest pay SDK level it serves. */
    public static final String META_SDK_LEVEL = "com.huawei.petalpay.sdk.level";

    private static final String TAG = "PayManager";

    private static final PayManager INSTANCE = new PayManager();

    private final Map<String, PayResultListener> listeners = new ConcurrentHashMap<>();

    /**
     * The wallet's state for a pay scene. The order is read by the pay activity: SUCCESS first,
     * then the three that ask the user to install or update the wallet, then an inner error.
     */
    public enum PackageStates {
        SUCCESS,
        NOT_INSTALLED,
        NEED_UPDATE,
        NOT_SUPPORT,
        INNER_ERROR
    }

    private PayManager() {
    }

    public static PayManager getInstance() {
        return INSTANCE;
    }

    public void addListener(String listenerKey, PayResultListener listener) {
        putResultListener(listenerKey, listener);
    }

    public void putResultListener(String listenerKey, PayResultListener listener) {
        if (listenerKey != null && listener != null) {
            listeners.put(listenerKey, listener);
        }
    }

    public PayResultListener getResultListener(String listenerKey) {
        return listenerKey == null ? null : listeners.get(listenerKey);
    }

    public void removeListener(String listenerKey) {
        if (listenerKey != null) {
            listeners.remove(listenerKey);
        }
    }

    /**
     * Gives the result to the call waiting under the key. A result in JSON text (from the web pay
     * page) is read as a pay result first.
     */
    public void notifyResult(String listenerKey, Object result) {
        PayResultListener listener = getResultListener(listenerKey);
        if (listener == null) {
            LogUtil.error(TAG, "no listener for the pay result", null, false);
            return;
        }
        Object value = result;
        if (result instanceof String) {
            value = parsePayResult((String) result);
        }
        listener.notifyResult(listenerKey, value);
    }

    private static PayResult parsePayResult(String json) {
        PayResult payResult = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                payResult = new Gson().fromJson(JsonSanitizer.sanitize(json), PayResult.class);
            } catch (JsonParseException | IllegalStateException e) {
                LogUtil.error(TAG, "pay result json exception", null, false);
            }
        }
        return payResult == null ? new PayResult() : payResult;
    }

    public PackageStates getPackageState(Context context, int requireLevel) {
        return checkPackageState(context, requireLevel);
    }

    /**
     * The wallet's state for a scene that needs the given SDK level: missing, disabled (not
     * supported), too old, or fine.
     */
    public PackageStates checkPackageState(Context context, int requireLevel) {
        if (context == null) {
            return PackageStates.INNER_ERROR;
        }
        ApplicationInfo info;
        try {
            info = context.getPackageManager().getApplicationInfo(WALLET_PACKAGE, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.info(TAG, "wallet is not installed", false);
            return PackageStates.NOT_INSTALLED;
        }
        if (!info.enabled) {
            return PackageStates.NOT_SUPPORT;
        }
        Bundle metaData = info.metaData;
        int level = metaData == null ? 0 : metaData.getInt(META_SDK_LEVEL, 0);
        return level >= requireLevel ? PackageStates.SUCCESS : PackageStates.NEED_UPDATE;
    }
}
