package com.huawei.usp;

/**
 * Receiver of the messages that the USP layer dispatches to a module (see UspSys.setCallback).
 */
public interface UspSysCb {
    /**
     * @param msg the message
     * @return 0 when handled
     */
    int onRecvMsg(UspMessage msg);
}
