/*
 * Exposes the EMUI SDK level, read from BuildEx when VERSION is first accessed, alongside named
 * level constants so callers can gate behaviour by numeric comparison.
 */
package com.huawei.contacts.standardlib.hwsdk

import com.huawei.android.os.BuildEx

object BuildF {

    object VERSION {

        val EMUI_SDK_INT: Int = BuildEx.VERSION.EMUI_SDK_INT

    }

    object VERSION_CODES {

        const val EMUI_9_1 = 19

        const val EMUI_9_1_1 = 20

        const val EMUI_10 = 21

        const val EMUI_10_1 = 23

        const val EMUI_10_1_1 = 24

        const val EMUI_11_0 = 25
    }
}
