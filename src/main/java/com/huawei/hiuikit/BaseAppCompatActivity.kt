/*
 * Gives AppCompatActivity screens the same window setup as BaseActivity: onCreate applies the
 * display-side mode, registers a BaseHandler as the insets listener and sets the supported
 * orientation. On a configuration change, AppUtils rechecks the orientation unless a subclass opts
 * out through isCustomizationScreenOrientation. Unlike BaseActivity there is no trace section and
 * no home-button handling, and onWindowInsetsChange is an empty default.
 */
package com.huawei.hiuikit

import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.huawei.base.constants.CommonConstants
import com.huawei.base.utils.AppUtils
import com.huawei.base.utils.LogUtils
import com.huawei.hiuikit.utils.RingUtil

/**
 * BaseAppCompatActivity
 */
abstract class BaseAppCompatActivity : AppCompatActivity(), BaseWindow {
    /**
     * mHandler
     */
    private lateinit var mHandler: BaseHandler

    /**
     * 当前类的标识
     */
    private val tag = BaseAppCompatActivity::class.java.simpleName

    /**
     * 子类可重写此方法来自定义屏幕中应用窗口的方向
     */
    open fun isCustomizationScreenOrientation(): Boolean {
        // Returning true makes onConfigurationChanged skip the AppUtils orientation update
        // entirely.
        return false
    }

    /**
     * onBackPressed
     */
    override fun onBackPressed() {
        try {
            // IllegalStateException and any other RuntimeException are logged and swallowed.
            super.onBackPressed()
        } catch (illegalStateException: IllegalStateException) {
            LogUtils.error(this.tag, "onBackPressed IllegalStateException")
        } catch (ex: RuntimeException) {
            LogUtils.error(this.tag, "onBackPressed RuntimeException")
        }
    }

    /**
     * onConfigurationChanged
     *
     * @param newConfig newConfig
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (isCustomizationScreenOrientation()) {
            return
        }
        AppUtils.checkAndUpdateScreenOrientation(this)
    }

    /**
     * onCreate
     *
     * @param savedInstanceState savedInstanceState
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDisplaySideMode(window.attributes, CommonConstants.LAYOUT_IN_DISPLAY_SIDE_MODE_ALWAYS)
        mHandler = BaseHandler(this)
        setOnApplyWindowInsetsListener(window.decorView, mHandler)
        // Set here at creation; later changes go through checkAndUpdateScreenOrientation.
        requestedOrientation = AppUtils.getSupportedScreenOrientation(this)
    }

    /**
     * onDestroy
     */
    override fun onDestroy() {
        super.onDestroy()
        RingUtil.removeClosedView(window.decorView)
    }

    /**
     * onWindowInsetsChange
     *
     * @param safeInsets safeInsets
     */
    override fun onWindowInsetsChange(safeInsets: Rect?) {}
}
