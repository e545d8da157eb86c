package com.huawei.caas.login;

import android.os.Bundle;

/**
 * Result keys and codes carried in the Bundle passed to onDeviceStateSynced.
 */
public interface ISyncDeviceStateCallback {
    /**
     * the online status of the subdevice is unknown
     */
    int RESULT_UNKNOW = 0;

    /**
     * the device is online
     */
    int RESULT_ONLINE = 1;

    /**
     * the device is offline
     */
    int RESULT_OFFLINE = 2;

    /**
     * result of query the online status of the subdevice
     */
    String KEY_RESUTL = "result";

    /**
     * the error code of the query subdevice online status request if need
     */
    String KEY_ERR_CODE = "error_code";

    /**
     * the detail error description of the subdevice online status query request if need
     */
    String KEY_ERR_DESC = "error_desc";

    /**
     * callback to report the query onlinestatus result of the subdevice
     *
     * @param bundle the detail status bundle information
     */
    void onDeviceStateSynced(Bundle bundle);
}
