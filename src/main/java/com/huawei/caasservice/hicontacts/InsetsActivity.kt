/*
 * Base activity that, when created, puts its window into display-side mode 1 and installs the
 * insets listener, unless any of three boolean system properties is set. Which three property
 * names are read depends on CompatibleUtil's device check. The side mode is applied only when
 * DeviceFeatureFlags reports a curved side display. onWindowInsetsChange is an empty hook for
 * subclasses.
 */
package com.huawei.caasservice.hicontacts

import android.app.Activity
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.huawei.android.view.WindowManagerEx
import com.huawei.caas.common.utils.CompatibleUtil
import com.huawei.caasservice.hiutils.DeviceFeatureFlags

abstract class InsetsActivity : Activity(), BaseWindow {
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val isHonor = CompatibleUtil.isHonorDevice()
        val honorMode = if (isHonor) "ro.build.magic_lite.enable" else "ro.build.hw_emui_lite.enable"
        val huaweiMode = if (isHonor) "msc.config.nova_performance" else "ro.config.hw_nova_performance"
        val hiddenDesignMode = if (isHonor) "ro.build.magic_ultra_lite" else "ro.build.hw_emui_ultra_lite"
        // Each property read defaults to false when absent, so a device that defines none of them
        // always gets the side mode and the listener.
        if (!CompatibleUtil.getSystemProperty(honorMode, false) &&
            !CompatibleUtil.getSystemProperty(huaweiMode, false) &&
            !CompatibleUtil.getSystemProperty(hiddenDesignMode, false)) {
            setDisplaySideMode(window.attributes, 1)
            setOnApplyWindowInsetsListener(window.decorView)
        }
    }

    override fun setDisplaySideMode(params: WindowManager.LayoutParams?, mode: Int) {
        if (params != null && DeviceFeatureFlags.CURVED_SIDE_DISPLAY) {
            val sidePrams = WindowManagerEx.LayoutParamsEx(params)
            sidePrams.setDisplaySideMode(mode)
        }
    }

    override fun setOnApplyWindowInsetsListener(view: View) {
        super.setOnApplyWindowInsetsListener(view)
    }

    override fun onWindowInsetsChange(rect: Rect?) {}
}
