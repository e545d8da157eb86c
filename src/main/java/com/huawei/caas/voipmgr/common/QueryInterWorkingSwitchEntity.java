package com.huawei.caas.voipmgr.common;

/**
 * QueryInterWorkingSwitchEntity: the request body of the switch query (account id, device id and type).
 */
public class QueryInterWorkingSwitchEntity extends BaseEntity {
}
