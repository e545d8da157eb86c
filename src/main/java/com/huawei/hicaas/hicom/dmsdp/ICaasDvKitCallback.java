/*
 * Reports the result code of ICaasDvKit.connect, and a later disconnection.
 */
package com.huawei.hicaas.hicom.dmsdp;

public interface ICaasDvKitCallback {
    void onConnect(int errorCode);

    void onDisconnect();
}
