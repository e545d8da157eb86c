package com.huawei.hms5gkit.agentservice.constants.parameters;

/**
 * The following is the query parameter for the HMS-5G Bearer type
 *
 */
public class Bearer {

    /**
     * Bearer structure categories
     */
    public static final String BEARER = "BEARER";

    /**
     * Keys take the form TYPE.struct, and TYPE.struct_field for a single field inside that
     * structure.
     */
    public static final String BEARER_DRB_INFO = "BEARER.drbInfo";

    /**
     * Prefix BEARER.drbInfo_ marks fields of the drbInfo structure above.
     */
    public static final String BEARER_RBID = "BEARER.drbInfo_rbId";

    public static final String BEARER_BEARER_TYPE = "BEARER.drbInfo_bearerType";

    public static final String BEARER_PDCP_VERSION = "BEARER.drbInfo_pdcpVersion";

    public static final String BEARER_DATA_SPLIT_THRESHOLD = "BEARER.drbInfo_dataSplitThreshold";
}
