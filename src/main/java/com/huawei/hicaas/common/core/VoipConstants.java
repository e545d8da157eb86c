/*
 * Holds shared string constants for the voip module: a signature value, a country code and the app
 * name.
 */
package com.huawei.hicaas.common.core;

public class VoipConstants {
    public static final String SHA_HOS_MEETIME_SIGNATURE =
        "449387A3C263ADD6A524CAAAA23ACB958247DA5E384ED99879A803283DA1DFF6";
    public static final String COUNTRY_CODE_CN = "CN";
    public static final String MEETIME_NAME = "MEETime";

    private VoipConstants() {
    }
}
