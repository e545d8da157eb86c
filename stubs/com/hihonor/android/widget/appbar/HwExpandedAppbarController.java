/*
 * Stand-in for the Honor system extension's HwExpandedAppbarController; it answers as the EMUI one
 * (huawei.android.widget.appbar.HwExpandedAppbarController stand-in) does.
 */
package com.hihonor.android.widget.appbar;

import android.content.Context;

public class HwExpandedAppbarController extends huawei.android.widget.appbar.HwExpandedAppbarController {
    public HwExpandedAppbarController(Context context) {
        super(context);
    }
}
