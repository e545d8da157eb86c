/*
 * Holds SIM slot numbers: real slots are zero-based, so slot 1 is 0 and slot 2 is 1, while -1
 * means any slot.
 */
package com.huawei.hiassistant.platform.base.util;

/**
 * sim卡槽常量定义类
 *
 */
public final class SimConstants {
    /*
     *  任意卡槽
     */
    public static final int SIM_SLOT = -1;
    /**
     * 卡槽1
     */
    public static final int FIRST_SIM_SLOT = 0;

    /**
     * 卡槽2
     */
    public static final int SECOND_SIM_SLOT = 1;

    private SimConstants() {
    }
}
