package com.huawei.rtc;

/**
 * Definition constants.
 *
 */
public class RtcConstants {
    /**
     * internal error(JEN_ERR_INNER).
     */
    public static final int JEN_UROOM_ERR_INNER = 0x0001;
    /**
     * Query failed.
     */
    public static final int JEN_UROOM_ERR_QUERY = 0x0005;
    /**
     * The signaling handshake failed.
     */
    public static final int JEN_UROOM_ERR_NEGO_FAILED = 0x0006;
    /**
     * Read configure file failed.
     */
    public static final int JEN_UROOM_ERR_READ_CONF_FILE = 0x0009;

    /**
     * Local does not have a return network.
     */
    public static final int JEN_UROOM_WRN_LOCAL_NO_RTN_NETWORK = 0x0201;

    /**
     * Remote does not have a return network.
     */
    public static final int JEN_UROOM_WRN_REMOTE_NO_RTN_NETWORK = 0x0202;
}
