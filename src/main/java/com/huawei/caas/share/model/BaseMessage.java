package com.huawei.caas.share.model;

/**
 * BaseMessage
 */
public class BaseMessage {
}
