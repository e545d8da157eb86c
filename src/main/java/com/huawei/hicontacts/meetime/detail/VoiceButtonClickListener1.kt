/*
 * Click handler for a device's voice call button. A normal click reports 6021 with type 1 and the
 * device type, then calls HiCallUtils.setCallButtonOnClick with false, where the video listeners
 * pass 2 and true. Clicks routed to onDuplicateClick do nothing at all.
 */
package com.huawei.hicontacts.meetime.detail

import android.view.View
import com.huawei.base.utils.NoDuplicateClickListener
import com.huawei.hicontacts.meetime.model.SmartDevice
import com.huawei.hicontacts.statistical.ReportMoreParameter
import com.huawei.hicontacts.utils.HiCallUtils

/**
 * 语音通话
 */
class VoiceButtonClickListener1(
    private val deviceData: SmartDevice,
    private val fragment: DeviceDetailFragment
) : NoDuplicateClickListener() {
    /**
     * 重复点击
     */
    override fun onDuplicateClick() {}
    override fun onNormalClick(view: View) {
        ReportMoreParameter.reportCallTypeAndDeviceType(
            6021,
            1, deviceData.deviceType
        )
        HiCallUtils.setCallButtonOnClick(
            fragment.context, deviceData, false,
            fragment.fragmentManager
        )
    }

}
