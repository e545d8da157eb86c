/*
 * Stand-in for the Honor system extension's HwColumnSystem; it answers as the EMUI one
 * (huawei.android.widget.columnsystem.HwColumnSystem stand-in) does.
 */
package com.hihonor.android.widget.columnsystem;

import android.content.Context;

public class HwColumnSystem extends huawei.android.widget.columnsystem.HwColumnSystem {
    public HwColumnSystem(Context context) {
        super(context);
    }

    public HwColumnSystem(Context context, int columnType) {
        super(context, columnType);
    }

    public HwColumnSystem(Context context, String define) {
        super(context, define);
    }
}
