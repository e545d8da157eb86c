package com.huawei.capture;

import android.hardware.camera2.CameraCharacteristics;

/**
 * Makes keys for vendor camera characteristics that the platform has no constant for.
 */
public final class KeyGenerator {
    private KeyGenerator() {
    }

    /**
     * @param name the vendor key's name
     * @param type the type of its value
     * @return a key to read that characteristic with
     */
    public static <T> CameraCharacteristics.Key<T> generateCharacteristicsKey(String name, Class<T> type) {
        return new CameraCharacteristics.Key<>(name, type);
    }
}
