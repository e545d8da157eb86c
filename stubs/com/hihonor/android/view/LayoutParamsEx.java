/*
 * Stand-in for the Honor system extension's LayoutParamsEx; it answers as the EMUI one
 * (com.huawei.android.view.LayoutParamsEx stand-in) does.
 */
package com.hihonor.android.view;

import android.view.WindowManager;

public class LayoutParamsEx extends com.huawei.android.view.LayoutParamsEx {
    public LayoutParamsEx(WindowManager.LayoutParams params) {
        super(params);
    }

    /** The Honor name of the EMUI style flag. */
    public void setIsMagicStyle(int style) {
        setIsEmuiStyle(style);
    }
}
