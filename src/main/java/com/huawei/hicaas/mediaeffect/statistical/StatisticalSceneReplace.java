/*
 * Tracks how long each scene replace resource stays in use, and sends delete, download and select
 * events for single resource ids. setSceneRecord runs on each resource switch: it credits the time
 * since the previous switch to the resource that was active and makes the new one current.
 * reportSceneDuration closes the open slice and sends one event per resource with a nonzero total.
 * release then clears the start time, current id and totals.
 */
package com.huawei.hicaas.mediaeffect.statistical;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class StatisticalSceneReplace {
    private static final String TAG = "Media_effect:" + StatisticalSceneReplace.class.getSimpleName();

    /**
     * Holds the time of the last switch in milliseconds; 0 means no switch since the last release.
     */
    private static volatile long sSingleResStartSceneReplaceTime = 0;

    private static volatile String sCurrentResourceId;

    /**
     * Holds summed milliseconds per resource id, built up by setSceneRecord.
     */
    private static Map<String, Long> sSceneDurationMap = new HashMap<String, Long>();

    private static final String SCENE_REPLACE_RESOURCE_ID_DELETE = "delscn";

    private static final String SCENE_REPLACE_RESOURCE_ID_DOWNLOAD = "dlscn";

    private static final String SCENE_REPLACE_RESOURCE_ID_SELECT = "selscn";

    private static final String SCENE_REPLACE_RESOURCE_ID = "scnid";

    private static final String SCENE_REPLACE_RESOURCE_ID_USE_DURATION = "scnd";

    private StatisticalSceneReplace() {
    }

    public static synchronized void release() {
        sCurrentResourceId = null;
        sSingleResStartSceneReplaceTime = 0;
        sSceneDurationMap.clear();
    }

    public static synchronized void reportDelete(String resourceId) {
        // TextUtils.isEmpty treats null and "" alike, so neither is reported.
        if (TextUtils.isEmpty(resourceId)) {
            Log.d(TAG, "current Resource Id is empty, no need to report.");
            return;
        }

        Map<String, Object> eventMap = new HashMap<String, Object>();
        eventMap.put(SCENE_REPLACE_RESOURCE_ID_DELETE, resourceId);
        StatisticalHelper.report(990531310, eventMap);
    }

    public static synchronized void reportDownload(String resourceId) {
        if (TextUtils.isEmpty(resourceId)) {
            Log.d(TAG, "current Resource Id is empty, no need to report");
            return;
        }

        Map<String, Object> eventMap = new HashMap<String, Object>();
        eventMap.put(SCENE_REPLACE_RESOURCE_ID_DOWNLOAD, resourceId);
        StatisticalHelper.report(990531309, eventMap);
    }

    public static synchronized void reportSceneDuration() {
        // Passing null closes the slice of the current resource so its time up to now counts, and
        // leaves no resource active.
        setSceneRecord(null);
        for (Map.Entry<String, Long> item : sSceneDurationMap.entrySet()) {
            // Resources with a zero total, such as one replaced in the same millisecond it was
            // set, are not reported.
            if (item.getValue() == null || item.getValue() == 0) {
                continue;
            }

            Map<String, Object> eventMap = new HashMap<String, Object>();
            eventMap.put(SCENE_REPLACE_RESOURCE_ID, item.getKey());
            eventMap.put(SCENE_REPLACE_RESOURCE_ID_USE_DURATION, item.getValue());
            StatisticalHelper.report(990531311, eventMap);
        }

        release();
    }

    public static synchronized void reportSelect(String resourceId) {
        if (TextUtils.isEmpty(resourceId)) {
            Log.d(TAG, "current Resource Id is empty, no need to report.");
            return;
        }

        Map<String, Object> eventMap = new HashMap<String, Object>();
        eventMap.put(SCENE_REPLACE_RESOURCE_ID_SELECT, resourceId);
        StatisticalHelper.report(990531313, eventMap);
    }

    public static synchronized void setSceneRecord(String resourceId) {
        Log.d(TAG, "setSceneRecord, thumbnail: " + resourceId);
        long currentMilliSeconds = System.currentTimeMillis();
        // Example: at 1000 ms, setSceneRecord("a") sets the start to 1000 and credits nothing,
        // since no resource was current. At 4000 ms, setSceneRecord("b") adds 3000 to "a". At 6000
        // ms, reportSceneDuration adds 2000 to "b".
        if (sSingleResStartSceneReplaceTime == 0) {
            sSingleResStartSceneReplaceTime = currentMilliSeconds;
        }
        long durationMilliSeconds = currentMilliSeconds - sSingleResStartSceneReplaceTime;
        sSingleResStartSceneReplaceTime = currentMilliSeconds;
        // Time spent with no current resource is dropped rather than credited to anyone.
        if (sCurrentResourceId != null) {
            Long resourceIdDependDuration = sSceneDurationMap.get(sCurrentResourceId);
            if (resourceIdDependDuration != null) {
                sSceneDurationMap.put(sCurrentResourceId, resourceIdDependDuration + durationMilliSeconds);
            } else {
                sSceneDurationMap.put(sCurrentResourceId, durationMilliSeconds);
            }
        }
        sCurrentResourceId = resourceId;
    }
}
