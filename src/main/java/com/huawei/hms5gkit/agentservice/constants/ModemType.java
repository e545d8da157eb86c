/*
 * Names the six modem structure categories; each string equals the category constant of one
 * parameter class, such as Lte.LTE.
 */
package com.huawei.hms5gkit.agentservice.constants;

public class ModemType {
    public static final String FAILUREEVENT = "FAILUREEVENT";

    public static final String LTE = "LTE";

    public static final String NR = "NR";

    public static final String MODEMSLICE = "MODEMSLICE";

    public static final String NETDIAGNOSIS = "NETDIAGNOSIS";

    public static final String BEARER = "BEARER";
}
