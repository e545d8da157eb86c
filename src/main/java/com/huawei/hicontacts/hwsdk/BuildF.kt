/*
 * Gives the EMUI SDK level reported by BuildEx and named level constants, so callers can gate
 * features by comparison.
 */
package com.huawei.hicontacts.hwsdk

import com.huawei.android.os.BuildEx

object BuildF {

    object VERSION {

        val EMUI_SDK_INT: Int = BuildEx.VERSION.EMUI_SDK_INT

    }

    object VERSION_CODES {

        const val EMUI_9_1 = 19

        const val EMUI_9_1_1 = 20

        const val EMUI_10_1 = 23

        const val EMUI_Q = 29

    }
}
