/*
 * Tracks how long, in whole seconds, a VoIP camera stays at each non-1x zoom level, keyed by zoom
 * type, zoom value and front or rear camera. reportVoipCameraZoom is called on each zoom change.
 * It classifies the new value and passes a ZoomEntity to calculateDuration, which opens a start
 * time for the new level and folds the other open intervals into their totals.
 * reportVoipCameraZoomDuration later folds in the intervals still open, builds one event map for
 * each nonzero total and clears both maps. The two static maps and sCurrentZoom are state shared
 * across all these calls.
 */
package com.huawei.statistical;

import android.content.Context;

import com.huawei.base.utils.LogUtils;
import com.huawei.view.zoombarutil.ZoomUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 统计相机变焦
 */
public class StatisticalCameraZoom {
    private static final String TAG = "StatisticalCameraZoom";
    private static final String CAMERA_ZOOM = "cz";
    private static final String CAMERA_TYPE = "ct";
    private static final String CAMERA_ZOOM_TYPE = "czt";
    private static final String CAMERA_ZOOM_DURATION = "czd";
    private static final int CAMERA_WIDE_ZOOM = 0;
    private static final int CAMERA_NORMAL_ZOOM = 1;
    private static final int CAMERA_LONG_ZOOM = 2;
    private static final int CAMERA_REAR = 0;
    private static final int CAMERA_FRONT = 1;
    private static final short MILLI_UNIT = 1000;
    private static final float DEFAULT_ZOOM_VALUE = 1.0f;
    private static final long DEFAULT_ZOOM_ENTITY = 0;

    /**
     * Accumulated whole seconds for each zoom entity. An entry is created at 0 when a non-1x level
     * is first entered, so 1x is never timed.
     */
    private static Map<ZoomEntity, Long> sZoomDurationMap = new ConcurrentHashMap<>();
    /**
     * Holds the wall-clock millisecond time at which the current non-1x zoom was entered.
     */
    private static Map<ZoomEntity, Long> sZoomStartTimeMap = new ConcurrentHashMap<>();
    /**
     * Last zoom value accepted by reportVoipCameraZoom. Because it starts at 1.0, a first report
     * of 1x is ignored.
     */
    private static float sCurrentZoom = DEFAULT_ZOOM_VALUE;

    /**
     * 计算相机变焦时间
     *
     * @param zoomEntity ZoomEntity
     */
    private static void calculateDuration(ZoomEntity zoomEntity) {
        float currentZoom = zoomEntity.getZoomValue();
        // At 1x no start time is opened, but the loop below still runs, so switching back to 1x
        // closes the interval of the previous level.
        if (ZoomUtils.floatEqual(currentZoom, DEFAULT_ZOOM_VALUE)) {
            // 为1x时不记录开始时间
        } else {
            // 记录该焦距的开始时间
            sZoomStartTimeMap.put(zoomEntity, System.currentTimeMillis());
            // Keeps any total already accumulated when the same entity is entered again.
            if (sZoomDurationMap.get(zoomEntity) == null) {
                sZoomDurationMap.put(zoomEntity, DEFAULT_ZOOM_ENTITY);
            }
        }

        for (Map.Entry<ZoomEntity, Long> zoomEntry : sZoomDurationMap.entrySet()) {
            if (zoomEntry == null) {
                continue;
            }
            ZoomEntity zoom = zoomEntry.getKey();
            if (zoom == null) {
                continue;
            }
            // Only the zoom value is compared, using exact float equality, so an entity with the
            // same value but the other camera type keeps its start time open.
            if (zoom.getZoomValue() == currentZoom) {
                continue;
            }
            Long zoomDuration = zoomEntry.getValue();
            if (zoomDuration == null) {
                continue;
            }
            Long zoomStartTime = sZoomStartTimeMap.get(zoom);
            if (zoomStartTime == null) {
                continue;
            }
            // Integer division drops sub-second remainders on every switch. The start time is then
            // cleared, so a later switch does not add the interval again.
            zoomDuration = zoomDuration + (System.currentTimeMillis() - zoomStartTime) / MILLI_UNIT;
            sZoomDurationMap.put(zoom, zoomDuration);
            sZoomStartTimeMap.remove(zoom);
        }
    }

    /**
     * 上报相机变焦倍数和对应的变焦时间
     *
     * @param context    上下文
     * @param zoomValue  相机变焦倍数
     * @param cameraType 是否为前置camera
     */
    public static void reportVoipCameraZoom(Context context, float zoomValue, boolean cameraType) {
        if (context == null) {
            return;
        }
        // Repeated reports of the same value, within floatEqual tolerance, neither open nor close
        // any interval.
        if (ZoomUtils.floatEqual(sCurrentZoom, zoomValue)) {
            // 相机变焦倍数没有变化时不统计变化时间
            return;
        }
        Map<String, String> eventMap = new LinkedHashMap<>();
        eventMap.put(CAMERA_ZOOM, String.valueOf(zoomValue));
        int cameraFront = cameraType ? CAMERA_FRONT : CAMERA_REAR;
        eventMap.put(CAMERA_TYPE, String.valueOf(cameraFront));

        int zomoIndex;
        // Example: 0.6 gives type 0 (wide), exactly 1.0 gives 1 (normal), and 3.0 gives 2 (long).
        if (zoomValue < DEFAULT_ZOOM_VALUE) {
            zomoIndex = CAMERA_WIDE_ZOOM;
        } else if (zoomValue == DEFAULT_ZOOM_VALUE) {
            zomoIndex = CAMERA_NORMAL_ZOOM;
        } else {
            zomoIndex = CAMERA_LONG_ZOOM;
        }
        eventMap.put(CAMERA_ZOOM_TYPE, String.valueOf(zomoIndex));
        ZoomEntity zoomEntity = new ZoomEntity(zomoIndex, zoomValue, cameraFront);
        calculateDuration(zoomEntity);
        // Set after calculateDuration has run, so the next call compares against this value.
        sCurrentZoom = zoomValue;
    }

    /**
     * 上报相机变焦倍数和对应的停留时间
     *
     * @param context 上下文
     */
    public static void reportVoipCameraZoomDuration(Context context) {
        if (context == null) {
            LogUtils.info(TAG, "context is null.");
            return;
        }

        // Folds in the intervals still open at report time. Their start entries are not removed
        // here because both maps are cleared at the end.
        for (Map.Entry<ZoomEntity, Long> startEntry : sZoomStartTimeMap.entrySet()) {
            Long total = sZoomDurationMap.get(startEntry.getKey());
            if (total != null) {
                sZoomDurationMap.put(startEntry.getKey(),
                        total + (System.currentTimeMillis() - startEntry.getValue()) / MILLI_UNIT);
            }
        }
        for (Map.Entry<StatisticalCameraZoom.ZoomEntity, Long> zoomEntry : sZoomDurationMap.entrySet()) {
            // Skips levels held for under a second in total, because their truncated total stays
            // 0.
            if (zoomEntry.getValue() == 0) {
                continue;
            }
            ZoomEntity zoom = zoomEntry.getKey();
            Map<String, String> eventMap = new LinkedHashMap<>();
            if (zoom != null) {
                eventMap.put(CAMERA_ZOOM, String.valueOf(zoom.getZoomValue()));
                eventMap.put(CAMERA_TYPE, String.valueOf(zoom.getCameraType()));
                eventMap.put(CAMERA_ZOOM_TYPE, String.valueOf(zoom.getZoomType()));
                eventMap.put(CAMERA_ZOOM_DURATION, String.valueOf(zoomEntry.getValue()));
            }
        }
        // Resets all totals and start times, so the next session counts from zero. sCurrentZoom is
        // not reset.
        sZoomDurationMap.clear();
        sZoomStartTimeMap.clear();
    }

    /**
     * Key for both static maps. Equality and hashCode cover all three fields, so changing a field
     * through a setter after the entity is inserted would break lookups for that key.
     */
    public static class ZoomEntity {
        private int mZoomType;
        private float mZoomValue;
        private int mCameraType;

        public ZoomEntity(int zoomType, float zoomValue, int cameraType) {
            mZoomType = zoomType;
            mZoomValue = zoomValue;
            mCameraType = cameraType;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            if (o instanceof ZoomEntity) {
                ZoomEntity that = (ZoomEntity) o;
                return Objects.equals(mZoomType, that.mZoomType) && Objects.equals(mZoomValue, that.mZoomValue)
                        && Objects.equals(mCameraType, that.mCameraType);
            }
            return false;
        }

        public int getCameraType() {
            return mCameraType;
        }

        public int getZoomType() {
            return mZoomType;
        }

        public float getZoomValue() {
            return mZoomValue;
        }

        @Override
        public int hashCode() {
            return Objects.hash(mZoomType, mZoomValue, mCameraType);
        }

        public void setCameraType(int cameraType) {
            mCameraType = cameraType;
        }

        public void setZoomType(int zoomType) {
            mZoomType = zoomType;
        }

        public void setZoomValue(float zoomValue) {
            mZoomValue = zoomValue;
        }
    }
}
