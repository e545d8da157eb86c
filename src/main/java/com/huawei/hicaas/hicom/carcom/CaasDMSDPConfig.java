package com.huawei.hicaas.hicom.carcom;

/**
 * Business  ID
 *
 */
public class CaasDMSDPConfig {
    /**
     * HiCar Business  ID.
     */
    public static final int BUSINESSID_HICAR = 1;

    /**
     * PC Business  ID.
     */
    public static final int BUSINESSID_PC = 2;

    /**
     * PAD Business  ID.
     */
    public static final int BUSINESSID_PAD = 3;
}
