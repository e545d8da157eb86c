/*
 * Names three call capabilities: call transfer, low-light effect and beauty.
 */
package com.huawei.hicallmanager;

public enum CallCapabilityEnum {
    CALL_TRANSFER,
    LOW_LIGHT_EFFECT,
    BEAUTY;
}
