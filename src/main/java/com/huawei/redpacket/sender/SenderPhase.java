/*
 * Defines the string names of the red-packet send phases. Sender keeps its current phase as one of
 * these, and every SenderState subclass reports its own phase through getState, so string equality
 * is what identifies a phase.
 */
package com.huawei.redpacket.sender;

import androidx.annotation.NonNull;

// redpacket create stage
public class SenderPhase {
    // name of phase
    public static final String SEND_P = "SEND_P";
    public static final String SEND_P1_SET = "SEND_P1_SET";
    public static final String SEND_P1_SET_DONE = "SEND_P1_SET_DONE";
    public static final String SEND_P1_SET_STAY = "SEND_P1_SET_STAY";
    public static final String SEND_P6_NET_CREATE_STATUS = "SEND_P6_NET_CREATE_STATUS";
    public static final String SEND_P6_REGISTER_WALLET = "SEND_P6_REGISTER_WALLET";
    public static final String SEND_P7_PAY = "SEND_P7_PAY";
    public static final String SEND_P9_PAYED = "SEND_P9_PAYED";

    /**
     * Returns Object's default representation.
     */
    @NonNull
    @Override
    public String toString() {
        return super.toString();
    }
}
