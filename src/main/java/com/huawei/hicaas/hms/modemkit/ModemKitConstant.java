/*
 * Shared string keys for modem queries and parsed results, plus the three connection-state codes
 * (idle, connecting, connected) used by the helper's state field.
 */
package com.huawei.hicaas.hms.modemkit;

public class ModemKitConstant {
    public static final String FAILUREEVENT = "FAILUREEVENT";
    public static final String LTE = "LTE";
    public static final String MODEM_SLICE = "MODEMSLICE";
    public static final String NET = "NETDIAGNOSIS";
    public static final String NR_SPCELL_INFO = "NR.spcellInfo";
    public static final int STATE_CONNECTED = 2;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_IDLE = 0;
}
