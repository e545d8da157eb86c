/*
 * Integer codes for notification kinds, numbered 0 to 4, from service start and stop to modem
 * buffer info.
 */
package com.huawei.hms5gkit.agentservice.interaction.constants;

public class NotifyType {
    public static final int START_SERVICE = 0;

    public static final int STOP_SERVICE = 1;

    public static final int EXPIRED_DATA_DROP = 2;

    public static final int APP_ABNORMAL_NOTICE = 3;

    public static final int MODEM_BUFFER_INFO = 4;
}
