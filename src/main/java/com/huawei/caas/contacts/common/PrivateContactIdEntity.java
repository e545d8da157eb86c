package com.huawei.caas.contacts.common;

/**
 * PrivateContactIdEntity
 */
public class PrivateContactIdEntity {
}
