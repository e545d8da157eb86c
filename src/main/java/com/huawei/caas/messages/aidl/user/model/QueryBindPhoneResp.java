package com.huawei.caas.messages.aidl.user.model;

/**
 * QueryBindPhoneResp
 */
public class QueryBindPhoneResp {
}
