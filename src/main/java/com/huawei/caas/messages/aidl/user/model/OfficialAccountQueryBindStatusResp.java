package com.huawei.caas.messages.aidl.user.model;

/**
 * OfficialAccountQueryBindStatusResp
 */
public class OfficialAccountQueryBindStatusResp {
}
