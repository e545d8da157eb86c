/*
 * Stand-in for the Honor system extension's HwEventBadge; it answers as the EMUI one
 * (huawei.android.graphics.drawable.HwEventBadge stand-in) does.
 */
package com.hihonor.android.graphics.drawable;

import android.content.Context;

public class HwEventBadge extends huawei.android.graphics.drawable.HwEventBadge {
    public HwEventBadge(Context context) {
        super(context);
    }
}
