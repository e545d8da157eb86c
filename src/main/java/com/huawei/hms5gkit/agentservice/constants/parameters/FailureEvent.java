package com.huawei.hms5gkit.agentservice.constants.parameters;

/**
 * The following for the HMS-5G failure event query parameters
 *
 */
public class FailureEvent {

    /**
     * Failure event structure categories
     */
    public static final String FAILUREEVENT = "FAILUREEVENT";

    /**
     * handover procedure report
     */
    public static final String FAILUREEVENT_HANDOVER = "FAILUREEVENT.handover";

    /**
     * Information on the random access failure
     */
    public static final String FAILUREEVENT_RACH = "FAILUREEVENT.rach";

    /**
     * Link failure, wireless link failure information
     */
    public static final String FAILUREEVENT_RADIOLINK = "FAILUREEVENT.radioLink";

    /**
     * SCG failure information
     */
    public static final String FAILUREEVENT_SCG = "FAILUREEVENT.scg";
}
