/*
 * Integer codes 0 to 2 for state settings: a filter rule, a modem cache threshold and cloud camera
 * parameters.
 */
package com.huawei.hms5gkit.agentservice.interaction.constants;

public class StateType {
    public static final int SET_HIGH_PRIORITY_FILTER_RULE = 0;

    public static final int SET_MODEM_CACHE_THRESHOLD = 1;

    public static final int SET_CLOUD_CAMERA_PARAMETERS = 2;
}
