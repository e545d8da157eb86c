package com.huawei.capture.listener;

import java.util.Optional;

/**
 * StoryCameraStateListener
 */
public interface StoryCameraStateListener {
    /**
     * onCameraStateUpdate
     *
     * @param value value
     */
    void onCameraStateUpdate(Optional<Boolean> value);
}
