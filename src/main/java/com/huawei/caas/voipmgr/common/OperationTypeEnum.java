package com.huawei.caas.voipmgr.common;

/**
 * Operation types of a contact number change, sent as their ordinal (0 adds a number).
 */
public enum OperationTypeEnum {
    ADD
}
