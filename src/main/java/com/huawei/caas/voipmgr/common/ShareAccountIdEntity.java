package com.huawei.caas.voipmgr.common;

/**
 * ShareAccountIdEntity
 */
public class ShareAccountIdEntity {
}
