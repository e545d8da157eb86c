/*
 * Callback for the test-mode switch; the two constants give success as 0 and failure as -1.
 */
package com.huawei.hiassistant.platform.base.northinterface.recognize;

public interface RealMachineTestListener {
    public static final int RESULT_CODE_SWITCH_FAILED = -1;
    public static final int RESULT_CODE_SWITCH_SUCCESS = 0;

    void onSwitchResult(int resultCode);
}
