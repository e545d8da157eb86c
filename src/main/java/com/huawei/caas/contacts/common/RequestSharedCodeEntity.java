package com.huawei.caas.contacts.common;

/**
 * RequestSharedCodeEntity
 */
public class RequestSharedCodeEntity {
}
