/*
 * Lists the video tile layouts for one, two and three parties, each with an integer code. It also
 * maps each code to the position the tile takes within its layout. VideoSlotModel sorts its member
 * list by that position, so the list order follows the layout order.
 */
package com.huawei.hicallmanager.multipartycall.rankengine.data;

public enum Slot {
    NULL(Integer.MAX_VALUE),
    // 单独一位
    ONLY_ONE(16),
    // 上下2宫格, 上面2位
    UP_TWO(32),
    // 上下2宫格, 下面2位
    DOWN_TWO(33),
    // 上面1位下面2位
    TOP_THREE(48),
    // 左面1位右面2位
    LEFT_THREE(49),
    // 右面1位左面2位
    RIGHT_THREE(50);

    private int slot;

    Slot(int slot) {
        this.slot = slot;
    }

    /**
     * Positions run from 0 to 2 within one layout, for example TOP_THREE 0, LEFT_THREE 1 and
     * RIGHT_THREE 2. NULL's code matches no case, so it gets Integer.MAX_VALUE.
     */
    public int getContainerSlot() {
        switch (getSlot()) {
            case 16:
                return 0;
            case 32:
                return 0;
            case 33:
                return 1;
            case 48:
                return 0;
            case 49:
                return 1;
            case 50:
                return 2;
            default:
                return Integer.MAX_VALUE;
        }
    }

    public int getSlot() {
        return slot;
    }
}
