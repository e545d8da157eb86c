package com.huawei.hwdevicemanager;

/**
 * Stands in for the system device manager's answer to an init or uninit request.
 */
public interface IInitCallback {
    void onInitDone(int status);

    void onException(int status);
}
