/*
 * Sends a model-resource download result to HiAnalytics through HaHelper, with one isPositive
 * parameter that holds the outcome as text.
 */
package com.huawei.mediaeffect.utils;

import com.huawei.meetime.hianalytics.HaHelper;

import java.util.LinkedHashMap;

/**
 * Report data to HiAnalytics
 */
public class MediaEffectHaHelper {

    private static final String KEY_IS_POSITIVE = "isPositive";
    private static final String EVENT_DOWNLOAD_MODEL_RES = "9044"; //下载模型资源事件id
    private static final String EVENT_RETRY_DOWNLOAD_MODEL_RES = "9045"; //重试下载模型资源事件id
    private static final String TAG = MediaEffectHaHelper.class.getSimpleName();

    //下载模型资源
    public static void reportDownloadModelRes(boolean isReTry, boolean isPositive) {
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<>();
        paramMap.put(KEY_IS_POSITIVE, String.valueOf(isPositive));
        // A retry picks event 9045 and any other call picks 9044; the parameter map, e.g.
        // {isPositive=false}, is the same for both.
        HaHelper.onEvent(isReTry ? EVENT_RETRY_DOWNLOAD_MODEL_RES : EVENT_DOWNLOAD_MODEL_RES, paramMap);
    }
}
