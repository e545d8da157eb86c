/*
 * Phase names shared by Taker and its states; TAKE_P is the idle phase.
 */
package com.huawei.redpacket.taker;

public class TakerPhase {
    public static final String TAKE_P = "TAKE_P";

    public static final String TAKE_P6_REGISTER_WALLET = "TAKE_P6_REGISTER_WALLET";

    public static final String TAKE_P8_OPEN = "TAKE_P8_OPEN";
}
