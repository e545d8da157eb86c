/*
 * String request names that the interaction controller passes to transformArg to tag each request.
 */
package com.huawei.hms5gkit.agentservice.interaction.constants;

/**
 * request part of interaction.
 */
public class RequestName {
    public static final String NOTIFY = "Notify";

    public static final String QUERY = "Query";

    public static final String SET_STATE = "SetState";
}
