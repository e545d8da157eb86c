package com.huawei.caas.contacts.common;

/**
 * ContactIdListEntity
 */
public class ContactIdListEntity {
}
