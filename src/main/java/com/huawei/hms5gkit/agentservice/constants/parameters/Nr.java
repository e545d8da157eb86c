package com.huawei.hms5gkit.agentservice.constants.parameters;

/**
 * The following is the query parameter for the different structures of the NR type KIT
 *
 */
public class Nr {

    /**
     * Nr structure categories
     */
    public static final String NR = "NR";

    /**
     * Serving cell keys use scellInfo_ and special cell keys use spcellInfo_, each followed by a
     * sub-structure name.
     */
    public static final String NR_SCELL_INFO = "NR.scellInfo";

    public static final String NR_SCELL_BASIC = "NR.scellInfo_basicInfo";

    public static final String NR_SCELL_CFG = "NR.scellInfo_cfgInfo";

    public static final String NR_SCELL_SSB_MEAS = "NR.scellInfo_ssbMeasInfo";

    public static final String NR_SPCELL_INFO = "NR.spcellInfo";

    public static final String NR_SPCELL_BASIC = "NR.spcellInfo_basicInfo";

    public static final String NR_SPCELL_CFG = "NR.spcellInfo_cfgInfo";

    /**
     * Special cell measurements use measInfo, whereas the serving cell uses ssbMeasInfo.
     */
    public static final String NR_SPCELL_MEAS = "NR.spcellInfo_measInfo";
}
