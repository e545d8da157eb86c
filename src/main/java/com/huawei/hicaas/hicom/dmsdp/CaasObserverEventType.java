/*
 * Event kinds accepted by ICaasVirtualDeviceManager subscribe and unsubscribe; VIRTUALDEVICE is
 * the only one.
 */
package com.huawei.hicaas.hicom.dmsdp;

public enum CaasObserverEventType {
    VIRTUALDEVICE,
}
