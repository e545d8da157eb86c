/*
 * Click handler for a device's video call button. A normal click reports 6021 with type 2 and the
 * device type, then calls HiCallUtils.setCallButtonOnClick with true, where the voice listeners
 * pass 1 and false. Clicks routed to onDuplicateClick have no effect.
 */
package com.huawei.hicontacts.meetime.detail

import android.view.View
import com.huawei.base.utils.NoDuplicateClickListener
import com.huawei.hicontacts.meetime.model.SmartDevice
import com.huawei.hicontacts.statistical.ReportMoreParameter
import com.huawei.hicontacts.utils.HiCallUtils

/**
 * 视频通话
 */
class VideoButtonClickListener1(private val deviceData: SmartDevice,
        private val fragment: DeviceDetailFragment) : NoDuplicateClickListener() {

    /**
     * 重复点击
     */
    override fun onDuplicateClick() {}

    override fun onNormalClick(view: View) {
        ReportMoreParameter.reportCallTypeAndDeviceType(6021,
                2, deviceData.deviceType)
        HiCallUtils.setCallButtonOnClick(fragment.context, deviceData, true,
                fragment.fragmentManager)
    }
}
