package com.huawei.hms5gkit.agentservice.constants.parameters;

/**
 * The following is the query parameter for the HMS-5G modem slice type
 *
 */
public class ModemSlice {

    /**
     * The structure of the HMS-5G modem slice,
     * query the cache time corresponding to different slices.
     */
    public static final String MODEM_SLICE = "MODEMSLICE";

    /**
     * Information on the current timestamp of the modem
     */
    public static final String MODEM_SLICE_CURTIMESTAMP = "MODEMSLICE.curTimeStamp";
}
