/*
 * Holds shared codes and Bundle key names for call statistics: seven migration event codes from 0
 * to 6, two status keys that share the string "stu", a type key, and the values 0 for on and 1 for
 * off of a low-traffic switch.
 */
package com.huawei.hicaas.hicall.statistical;

public class VoipCallStatisticalConstant {

    public static final int EVENT_START_MIGRATION = 0;
    public static final int EVENT_MIGRATION_BACK = 1;
    public static final int EVENT_MIGRATION_SUCCESS = 2;
    public static final int EVENT_CANCEL_MIGRATE = 3;
    public static final int EVENT_MIGRATE_BUSY_REJECT = 4;
    public static final int EVENT_MIGRATE_REJECT = 5;
    public static final int EVENT_MIGRATE_ERROR = 6;
    public static final String TRANSFER_STATUS_NAME = "stu";
    public static final String EVENT_MISSEDCALL_CALLBACK_TYPE = "type";
    public static final String LOW_TRAFFIC_SWITCH_STATUS_NAME = "stu";
    public static final int LOW_TRAFFIC_SWITCH_STATUS_ON = 0;
    public static final int LOW_TRAFFIC_SWITCH_STATUS_OFF = 1;

    /**
     * A private constructor keeps the class from being instantiated elsewhere.
     */
    private VoipCallStatisticalConstant() {
    }
}
