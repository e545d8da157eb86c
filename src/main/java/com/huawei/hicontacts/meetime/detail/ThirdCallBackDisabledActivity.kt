/*
 * Shows ThirdCallBackDisabledDialog over a titleless activity. onCreate hides the status bar in
 * landscape when no split screen is needed, and shows the dialog only on first creation, because
 * the platform fragment manager restores it after recreation.
 */
package com.huawei.hicontacts.meetime.detail

import android.app.Activity
import android.app.FragmentManager
import android.content.res.Configuration
import android.os.Bundle
import android.view.Window
import com.huawei.hicontacts.utils.CommonUtilMethods
import com.huawei.contacts.dialpadfeature.dialpad.util.ImmersionUtils
import com.huawei.pluginresources.LanguageInstallHelper

class ThirdCallBackDisabledActivity : Activity() {

    private fun initView() {
        val isSplitScreen = CommonUtilMethods.calcIfNeedSplitScreen()
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && !isSplitScreen) {
            ImmersionUtils.hideStatusBar(this, true)
        }
    }

    /**
     * 重载该方法，确保语言资源随配置更新
     *
     * @param newConfig 新配置
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        // Language resources are refreshed before the base class handles the change, as in
        // DeviceDetailActivity.
        LanguageInstallHelper.updateResources(this)
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requested before any content is set, which the window requires. Here this means before
        // initView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        initView()
        val fragmentManager: FragmentManager = fragmentManager
        if (savedInstanceState == null) {
            ThirdCallBackDisabledDialog.show(fragmentManager)
        }
    }
}
