package com.huawei.caas.voipmgr.common;

/**
 * GetRcsGetChallengeEntity
 */
public class GetRcsGetChallengeEntity {
}
