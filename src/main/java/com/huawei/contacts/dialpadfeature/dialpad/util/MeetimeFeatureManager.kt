package com.huawei.contacts.dialpadfeature.dialpad.util

import android.content.Context
import com.huawei.contacts.dialpadfeature.dialpad.featurezgygote.isCurrentAppMeeTime

class MeetimeFeatureManager {
    companion object {
        /* if context is not null for meetime, check if hiCall feature available at first */
        fun isSupportHiCall(context: Context?): Boolean {
            // True when the library reports support, or when a non-null context shows the app is
            // MeeTime; a null context falls back to the library answer alone.
            return com.huawei.contacts.standardlib.MeetimeFeatureManager.isSupportHiCall() || (context != null && context.isCurrentAppMeeTime())
        }
    }
}
