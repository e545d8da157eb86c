package com.huawei.caas.mpc.message.model;

/**
 * Answer to an answer message of a multi-party call.
 */
public class MpAnswerAck extends ReasonAck {
}
