package com.huawei.hicaas.common.core;

/**
 * The HiCall service behind the VoIP manager binder: the communication id of this device and
 * whether it supports HiCall.
 */
public interface IHiCallService {
    String getCommunicationId();

    boolean isSupportHiCallCapability();
}
