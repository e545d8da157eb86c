package com.huawei.caas.mpc.message.model;

/**
 * Answer to an alerting message of a multi-party call.
 */
public class MpAlertingAck extends ReasonAck {
}
