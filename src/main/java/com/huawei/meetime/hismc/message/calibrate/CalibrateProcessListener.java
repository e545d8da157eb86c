/*
 * Lets a calibration view report its outcome: failed on timeout, finish on success.
 */
package com.huawei.meetime.hismc.message.calibrate;

public interface CalibrateProcessListener {
    void failed();

    void finish();
}
