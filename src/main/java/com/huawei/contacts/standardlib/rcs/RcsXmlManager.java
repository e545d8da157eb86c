/*
 * Thin static wrapper that the rest of this package uses to read configuration from RcsXmlParser
 * and RcsConfigUtils. initParser sets up the parser with a context and installs an
 * RcsXmlParserUtils. That gives the parser a route back to the RCS service through
 * RcsContactUtils.
 */
package com.huawei.contacts.standardlib.rcs;

import android.content.Context;

import com.huawei.rcs.util.RcsConfigUtils;
import com.huawei.rcs.util.RcsXmlParser;

public class RcsXmlManager {
    private RcsXmlManager() {
    }

    public static void initParser(Context context) {
        RcsXmlParser.initParser(context);
        RcsXmlParser.setRcsXmlParserUtils(new RcsXmlParserUtils());
    }

    public static String getValueByNameFromXml(String name) {
        return RcsXmlParser.getValueByNameFromXml(name);
    }

    public static int getRcsSwitchStatus() {
        return RcsXmlParser.getRcsSwitchStatus();
    }

    public static int getInt(String name, int defaultValue) {
        return RcsXmlParser.getInt(name, defaultValue);
    }

    public static boolean getBoolean(String name, boolean defaultValue) {
        return RcsXmlParser.getBoolean(name, defaultValue);
    }

    public static boolean isSupportDecoupling() {
        return RcsXmlParser.isSupportDecoupling();
    }

    public static boolean isCallPlusSupported() {
        return RcsConfigUtils.isCallPlusSupported();
    }
}
