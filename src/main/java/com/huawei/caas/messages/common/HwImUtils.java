/*
 * Answers whether an int is a service type this messaging layer accepts, by matching it against a
 * fixed set of HiImConstants values.
 */
package com.huawei.caas.messages.common;

import com.huawei.caas.messages.aidl.im.model.HiImConstants;

/**
 * Checks on instant message parameters.
 */
public final class HwImUtils {
    /**
     * The private constructor stops the utility class from being instantiated.
     */
    private HwImUtils() {
    }

    /**
     * @param serviceType a message's service type
     * @return whether it is one of HiImConstants' MESSAGE_SERVICE_TYPE_* values
     */
    public static boolean isValidServiceType(int serviceType) {
        // The twelve cases fall through to one return true; any other value, such as an unset
        // field or a type added to HiImConstants but not listed here, gives false.
        switch (serviceType) {
            case HiImConstants.MESSAGE_SERVICE_TYPE_BOARD:
            case HiImConstants.MESSAGE_SERVICE_TYPE_SINGLE_CHAT:
            case HiImConstants.MESSAGE_SERVICE_TYPE_GROUP_CHAT:
            case HiImConstants.MESSAGE_SERVICE_TYPE_A2P:
            case HiImConstants.MESSAGE_SERVICE_TYPE_SYS_NOTIFY:
            case HiImConstants.MESSAGE_SERVICE_TYPE_BATCH_MSG:
            case HiImConstants.MESSAGE_SERVICE_TYPE_RCS_SINGLE_CHAT:
            case HiImConstants.MESSAGE_SERVICE_TYPE_CLOUD_SYS_NOTIFY:
            case HiImConstants.MESSAGE_SERVICE_TYPE_RCS_BATCH_MSG:
            case HiImConstants.MESSAGE_SERVICE_TYPE_RCS_SYS_NOTIFY:
            case HiImConstants.MESSAGE_SERVICE_TYPE_RCSGW_SINGLE_CHAT:
            case HiImConstants.MESSAGE_SERVICE_TYPE_RCSGW_GROUP_CHAT:
                return true;
            default:
                return false;
        }
    }
}
