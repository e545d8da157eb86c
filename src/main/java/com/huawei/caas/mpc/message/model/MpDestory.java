package com.huawei.caas.mpc.message.model;

/**
 * Message that the server sends when it destroys a multi-party call's room.
 */
public class MpDestory extends BaseMessage {
}
