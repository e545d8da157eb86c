/*
 * Holds the fields of a received push message and classifies message types. isEmergencyPushMsg is
 * a static check that needs no instance, while toString builds a log form in which content1,
 * content2 and parameter are passed through phone-number masking.
 */
package com.huawei.hicaas.base.model;

import com.huawei.caas.common.utils.MoreStrings;

public class PushMessageBody {
    public static final String PUSH_MSG_KICKOUT = "kickOut";
    public static final String PUSH_MSG_NEW_CALL = "Tunnel";
    public static final String PUSH_MSG_NEW_CHAT = "Chat";
    public String content1;
    public String content2;
    private String parameter;
    private String scenario;
    public String title;
    public String traceId;

    /**
     * Compares case-insensitively against the three type constants, so "chat" or "KICKOUT" return
     * true; null returns false.
     */
    public static boolean isEmergencyPushMsg(String str) {
        return str != null && (str.equalsIgnoreCase(PUSH_MSG_NEW_CALL) || str.equalsIgnoreCase(PUSH_MSG_NEW_CHAT) || str.equalsIgnoreCase(PUSH_MSG_KICKOUT));
    }

    @Override // java.lang.Object
    public String toString() {
        return "PushMessageBody{title='" + this.title + "', traceId='" + this.traceId + "', content1= " + MoreStrings.maskPhoneNumber(this.content1) + ", content2= " + MoreStrings.maskPhoneNumber(this.content2) + ", scenario= " + this.scenario + ", parameter= " + MoreStrings.maskPhoneNumber(this.parameter) + "}";
    }
}
