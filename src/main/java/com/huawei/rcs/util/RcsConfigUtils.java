/*
 * Reads RCS feature settings through RcsXmlParser, each with its own fallback value, and turns the
 * version numbers into yes/no feature checks.
 */
package com.huawei.rcs.util;

public class RcsConfigUtils {
    private RcsConfigUtils() {
    }

    public static boolean isBbVersion() {
        return RcsXmlParser.getInt("hw_rcs_version", 0) == 0;
    }

    public static boolean isUpVersion() {
        return RcsXmlParser.getInt("hw_rcs_version", 0) >= 2;
    }

    public static int getCurrentUpVersion() {
        return RcsXmlParser.getInt("hw_rcs_version", 0);
    }

    public static int getCurrentChatbotVersion() {
        return RcsXmlParser.getInt("chatbot_version", 1);
    }

    public static boolean isMaapVersion() {
        // The chatbot fallback passed is 1, so without that setting only an UP version of 3 or
        // more decides.
        if (getCurrentUpVersion() >= 3 &&
            getCurrentChatbotVersion() >= 1) {
            return true;
        }
        return false;
    }

    public static boolean isGbaSupported() {
        return (RcsXmlParser.getInt("config_major_type_sup_gba", 0)) > 0;
    }

    public static boolean isCallPlusSupported() {
        int rcsVersion = RcsXmlParser.getInt("hw_rcs_version", 0);
        // Only versions 1 to 3 read the enriched-call switch, whose fallback is true; any other
        // version gives false.
        if (rcsVersion == 1 ||
            rcsVersion == 2 ||
            rcsVersion == 3) {
            return RcsXmlParser.getBoolean("enriched_call_switch", true);
        }
        return false;
    }
}
