/*
 * Carries a video-capture setting and an extended configuration map, and decides from stored
 * preferences whether that setting must be fetched again. The getters and setters only move values
 * in and out and validate nothing.
 */
package com.huawei.hicaas.base.model;

import android.text.TextUtils;
import android.util.Log;

import com.huawei.hicaas.base.utils.CaasSharedPreferencesUtil;
import com.huawei.hicaas.base.utils.ContextHolder;

import java.util.HashMap;

public class TrsConfig {
    public static final String NOT_CONFIG = "NOT_CONFIG";
    private static final String TAG = "TrsConfig";
    private HashMap extendedConfigMap;
    private String videoCapture;

    /**
     * Reads the stored video-capture value through the context held by ContextHolder.
     * TextUtils.isEmpty treats both null and "" as missing, so either gives true, and any
     * non-empty stored value gives false.
     */
    public static boolean isNeedForceUpdate() {
        if (!TextUtils.isEmpty(CaasSharedPreferencesUtil.getVideoCaptureTrsConfig(ContextHolder.getInstance().getContext()))) {
            return false;
        }
        Log.i(TAG, "videoCaptureTrsConfig need force update.");
        return true;
    }

    public HashMap getExtendedConfigMap() {
        return this.extendedConfigMap;
    }

    public String getVideoCapture() {
        return this.videoCapture;
    }

    public void setExtendedConfigMap(HashMap hashMap) {
        this.extendedConfigMap = hashMap;
    }

    public void setVideoCapture(String str) {
        this.videoCapture = str;
    }

    @Override // java.lang.Object
    public String toString() {
        return "TrsConfig{videoCapture='" + this.videoCapture + "'}";
    }
}
