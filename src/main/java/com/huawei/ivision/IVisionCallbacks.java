package com.huawei.ivision;

/**
 * Abstract class for ivision callback, need to override by application.
 */
public abstract class IVisionCallbacks {
    /**
     * IVision callback function for statistics report.
     *
     * @param data iVision statistic data.
     */
    public void report(int[] data) {
    }

    /**
     * IVision callback function for display resolution report.
     *
     * @param width display width.
     * @param height display height.
     */
    public void reportResolutionInfo(int width, int height) {
    }

    /**
     * IVision callback function for neural network model report.
     *
     * @param usage usage of loaded model
     */
    public void reportModelInfo(int usage) {
    }
}
