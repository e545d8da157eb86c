package com.huawei.caas.voipmgr.common;

/**
 * QueryCallLogSwitchEntity: the request body of the switch query (account id, device id and type).
 */
public class QueryCallLogSwitchEntity extends BaseEntity {
}
