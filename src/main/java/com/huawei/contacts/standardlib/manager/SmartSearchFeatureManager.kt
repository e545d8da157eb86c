/*
 * Exposes a Korean smart-search flag, read once from a system property with true passed as
 * fallback.
 */
package com.huawei.contacts.standardlib.manager

import com.huawei.base.utils.SystemPropertiesF
import com.huawei.meetime.vendor.constant.Constants

class SmartSearchFeatureManager {
    companion object {
        val isSmartSearchForKorean: Boolean =
            SystemPropertiesF.getBoolean(Constants.IS_SMART_SEARCH_FOR_KOREAN_KEY, true)
    }
}
