package com.huawei.caas.mpc.message.model;

/**
 * Answer to a terminated message of a multi-party call.
 */
public class MpTerminatedAck extends ReasonAck {
}
