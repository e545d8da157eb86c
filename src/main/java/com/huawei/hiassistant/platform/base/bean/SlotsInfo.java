package com.huawei.hiassistant.platform.base.bean;

import java.util.List;

/**
 * Slot statistics of a recognized intention: filled, missing and low-level slots and the number of slots it needs.
 */
public class SlotsInfo {
    private List<String> filledSlots;

    private List<String> missingSlots;

    private List<String> priority;

    private int necessarySlotsNum;

    public List<String> getFilledSlots() {
        return filledSlots;
    }

    public List<String> getMissingSlots() {
        return missingSlots;
    }

    public int getNecessarySlotsNum() {
        return necessarySlotsNum;
    }

    public List<String> getPriority() {
        return priority;
    }
}
