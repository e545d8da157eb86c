package com.hihonor.android.hardware.input;

/*
 * Stand-in for the system extension com.hihonor.android.hardware.input.HwSideTouchManagerEx of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class HwSideTouchManagerEx {
    private static final HwSideTouchManagerEx INSTANCE = new HwSideTouchManagerEx();

    private HwSideTouchManagerEx() {
    }

    public static HwSideTouchManagerEx getInstance() {
        return INSTANCE;
    }

    /**
     * No touch-sensitive screen edges: side touch is off (0).
     */
    public int getSideTouchMode() {
        return 0;
    }
}
