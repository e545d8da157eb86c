package com.huawei.meetime.login.settings;

/**
 * contact policy enum model class
 */
public enum ModifyPolicy {
    /** 0: add as contact */
    HICALL_POLICY_ADD_AS_CONTACT,
    /** 1: delete from contact */
    HICALL_POLICY_DEL_FROM_CONTACT
}
