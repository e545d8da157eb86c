/*
 * Records camera zoom changes during a VoIP video call for statistics. reportVoipCameraZoom sends
 * an event whenever the zoom differs from the last one, and through calculateDuration keeps
 * per-level timers in two shared static maps keyed by ZoomEntity. One map holds the start times of
 * levels being timed, the other their accumulated whole seconds. reportVoipCameraZoomDuration then
 * sends one event per level with a nonzero total and clears both maps, ending the measuring
 * session. A zoom of 1.0 is never timed.
 */
package com.huawei.hicallmanager.statistical;

import android.content.Context;

import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.Log;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class StatisticalCameraZoom {
    private static final int CAMERA_LONG_ZOOM = 2;
    private static final int CAMERA_NORMAL_ZOOM = 1;
    private static final String CAMERA_TYPE = "ct";
    private static final int CAMERA_WIDE_ZOOM = 0;
    private static final String CAMERA_ZOOM = "cz";
    private static final String CAMERA_ZOOM_DURATION = "czd";
    private static final String CAMERA_ZOOM_TYPE = "czt";
    private static final short MILLI_UNIT = 1000;
    private static final String TAG = "StatisticalCameraZoom";
    /**
     * Last zoom reported, starting at 1.0, so a first call at 1.0 sends nothing. Shared across
     * calls and not reset by reportVoipCameraZoomDuration.
     */
    private static float sCurrentZoom = 1.0f;
    /**
     * Accumulated whole seconds per zoom level; an entry starts at 0 when its level is first
     * entered and is removed only by reportVoipCameraZoomDuration.
     */
    private static Map<ZoomEntity, Long> sZoomDurationMap = new ConcurrentHashMap();
    /**
     * Start time in milliseconds for each level being timed; an entry is removed once its elapsed
     * time is added to sZoomDurationMap.
     */
    private static Map<ZoomEntity, Long> sZoomStartTimeMap = new ConcurrentHashMap();

    /**
     * Map key for one zoom level on one camera. equals and hashCode use all three fields, so
     * entities with equal fields share one map entry.
     */
    public static class ZoomEntity {
        private int cameraType;
        private int zoomType;
        private float zoomValue;

        public ZoomEntity(int zoomType, float zoomValue, int cameraType) {
            this.zoomType = zoomType;
            this.zoomValue = zoomValue;
            this.cameraType = cameraType;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            ZoomEntity other = (ZoomEntity) obj;
            // Float equality here goes through Float.equals, which compares bit patterns, so 0.0f
            // and -0.0f are different keys.
            if (Objects.equals(Integer.valueOf(this.zoomType), Integer.valueOf(other.zoomType)) && Objects.equals(Float.valueOf(this.zoomValue), Float.valueOf(other.zoomValue)) && Objects.equals(Integer.valueOf(this.cameraType), Integer.valueOf(other.cameraType))) {
                return true;
            }
            return false;
        }

        public int getCameraType() {
            return this.cameraType;
        }

        public int getZoomType() {
            return this.zoomType;
        }

        public float getZoomValue() {
            return this.zoomValue;
        }

        @Override
        public int hashCode() {
            return Objects.hash(Integer.valueOf(this.zoomType), Float.valueOf(this.zoomValue), Integer.valueOf(this.cameraType));
        }

        public void setCameraType(int cameraType) {
            this.cameraType = cameraType;
        }

        public void setZoomType(int zoomType) {
            this.zoomType = zoomType;
        }

        public void setZoomValue(float zoomValue) {
            this.zoomValue = zoomValue;
        }

        @Override
        public String toString() {
            return "ZoomEntity{zoomType='" + this.zoomType + "', zoomValue='" + this.zoomValue + "', cameraType='" + this.cameraType + "'}";
        }
    }

    private StatisticalCameraZoom() {
    }

    /**
     * Starts timing the new level unless its value is 1.0 (checked with CallUtils.isEqualsFloat),
     * then closes every timer whose zoom value differs. Example: zoom 2.0 at t=0 ms stores start 0
     * and duration 0. Zoom 1.0 at t=12500 ms stores nothing new, and the loop adds 12500/1000 = 12
     * seconds to 2.0, dropping the 500 ms remainder, and removes its start time.
     */
    private static void calculateDuration(ZoomEntity entity) {
        Long duration;
        float zoomValue = entity.getZoomValue();
        if (!CallUtils.isEqualsFloat(zoomValue, 1.0f)) {
            sZoomStartTimeMap.put(entity, Long.valueOf(System.currentTimeMillis()));
            // putIfAbsent keeps seconds from earlier visits, so returning to a level adds to its
            // existing total.
            sZoomDurationMap.putIfAbsent(entity, 0L);
        }
        // Add the elapsed seconds to every other zoom level that has a recorded start time
        for (Map.Entry<ZoomEntity, Long> entry : sZoomDurationMap.entrySet()) {
            ZoomEntity key = entry.getKey();
            // Entries with the same zoom value as the new one are skipped, so the timer just
            // started is not closed at once.
            if (key.getZoomValue() != zoomValue && (duration = entry.getValue()) != null) {
                Long startTime = sZoomStartTimeMap.get(key);
                if (startTime != null) {
                    long elapsedSeconds = (System.currentTimeMillis() - startTime.longValue()) / 1000;
                    sZoomDurationMap.put(key, Long.valueOf(duration.longValue() + elapsedSeconds));
                    sZoomStartTimeMap.remove(key);
                }
            }
        }
    }

    /**
     * A null context only logs. Only a zoom different from sCurrentZoom is reported, with camera
     * type 1 for the back camera and 0 otherwise. Zoom type is 0 below 1.0, 1 at exactly 1.0 and 2
     * above; for example, 0.6 gives 0 and 3.0 gives 2.
     */
    public static void reportVoipCameraZoom(Context context, float zoom, boolean isBackCamera) {
        if (context == null) {
            Log.error(TAG, "context is null.");
        } else if (sCurrentZoom != zoom) {
            LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
            linkedHashMap.put(CAMERA_ZOOM, String.valueOf(zoom));
            linkedHashMap.put(CAMERA_TYPE, String.valueOf(isBackCamera ? 1 : 0));
            int zoomType = 1;
            if (zoom < 1.0f) {
                zoomType = 0;
            } else if (zoom != 1.0f) {
                zoomType = 2;
            }
            linkedHashMap.put(CAMERA_ZOOM_TYPE, String.valueOf(zoomType));
            calculateDuration(new ZoomEntity(zoomType, zoom, isBackCamera ? 1 : 0));
            sCurrentZoom = zoom;
            StatisticalHelper.onEvent("8018", linkedHashMap);
        }
    }

    /**
     * Sends event 8019 for each level with a nonzero total, then clears both maps. Time since the
     * start of a level still being timed is not added before the clear.
     */
    public static void reportVoipCameraZoomDuration(Context context) {
        if (context == null) {
            Log.error(TAG, "context is null.");
            return;
        }
        for (Map.Entry<ZoomEntity, Long> entry : sZoomDurationMap.entrySet()) {
            // A level whose intervals each lasted under one second stays at 0 and is not sent.
            if (entry.getValue().longValue() != 0) {
                ZoomEntity entity = entry.getKey();
                LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
                linkedHashMap.put(CAMERA_ZOOM, String.valueOf(entity.getZoomValue()));
                linkedHashMap.put(CAMERA_TYPE, String.valueOf(entity.getCameraType()));
                linkedHashMap.put(CAMERA_ZOOM_TYPE, String.valueOf(entity.getZoomType()));
                linkedHashMap.put(CAMERA_ZOOM_DURATION, String.valueOf(entry.getValue()));
                StatisticalHelper.onEvent("8019", linkedHashMap);
            }
        }
        sZoomDurationMap.clear();
        sZoomStartTimeMap.clear();
    }
}
