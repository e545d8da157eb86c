/*
 * Builds small ordered maps of integer analytics dimensions, with each value turned into its
 * decimal string, and hands each map plus an event id to HiAnalyticsHelper.reportMultipleContent.
 * Each static method stands alone and holds no state, and all but one take the event id from the
 * caller.
 */
package com.huawei.hicontacts.statistical;

import com.huawei.contacts.standardlib.statistical.HiAnalyticsHelper;

import java.util.LinkedHashMap;
import java.util.Map;

public class ReportMoreParameter {

    public static void reportCallTypeAndDeviceType(final int id, final int callType, final int
            deviceType) {
        // LinkedHashMap keeps insertion order, so the keys reach the reporter in the order they
        // are put here, with con_callType first.
        final LinkedHashMap<String, String> contentMap = new LinkedHashMap<>();
        contentMap.put("con_callType", String.valueOf(callType));
        contentMap.put("con_deviceType", String.valueOf(deviceType));
        HiAnalyticsHelper.reportMultipleContent(id, contentMap);
    }

    /**
     * Unlike the other methods this one takes no event id and always reports under 6414; a call
     * with callType 1 and from 3 sends {con_callType=1, con_dialFrom=3}.
     */
    public static void reportCallTypeAndPositionAtCallLog(final int callType, final int from) {
        final LinkedHashMap<String, String> contentMap = new LinkedHashMap<>();
        contentMap.put("con_callType", String.valueOf(callType));
        contentMap.put("con_dialFrom", String.valueOf(from));
        HiAnalyticsHelper.reportMultipleContent(6414, contentMap);
    }

    public static void reportNumberSelectionDialog(final int id, final int callType, final int
            numberCounts) {
        final LinkedHashMap<String, String> contentMap = new LinkedHashMap<>();
        contentMap.put("con_callType", String.valueOf(callType));
        contentMap.put("con_numberCounts", String.valueOf(numberCounts));
        HiAnalyticsHelper.reportMultipleContent(id, contentMap);
    }

    public static void reportSaveOrRequestAddContactStatus(final int id, final int addContactType,
                                                           final int myPostSwitch, final int
            theirPostSwitch) {
        final LinkedHashMap<String, String> contentMap = new LinkedHashMap<>();
        contentMap.put("con_addContactType", String.valueOf(addContactType));
        contentMap.put("con_myPostSwitch", String.valueOf(myPostSwitch));
        contentMap.put("con_theirPostSwitch", String.valueOf(theirPostSwitch));
        HiAnalyticsHelper.reportMultipleContent(id, contentMap);
    }

    public static void reportSendSmsToDevice(final int id, final int deviceType, final int
            sendSmsType) {
        final LinkedHashMap<String, String> contentMap = new LinkedHashMap<>();
        contentMap.put("con_deviceType", String.valueOf(deviceType));
        // The key is con_sendSmsFrom although the argument is named sendSmsType.
        contentMap.put("con_sendSmsFrom", String.valueOf(sendSmsType));
        HiAnalyticsHelper.reportMultipleContent(id, contentMap);
    }
}
