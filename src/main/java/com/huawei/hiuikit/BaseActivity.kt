/*
 * Base for activities built on FragmentActivity that share window setup. onCreate marks a trace
 * section, applies the display-side mode, creates a BaseHandler and registers it as the decor
 * view's insets listener, then sets the requested orientation. The handler later calls
 * onWindowInsetsChange, which does nothing here until a subclass overrides it. The orientation is
 * reapplied on every configuration change, and the decor view is passed to RingUtil when the
 * activity is destroyed.
 */
package com.huawei.hiuikit

import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.FragmentActivity
import com.huawei.base.constants.CommonConstants
import com.huawei.base.utils.AppUtils
import com.huawei.base.utils.LogUtils
import com.huawei.base.utils.TraceLogUtils
import com.huawei.hiuikit.utils.RingUtil

/**
 * BaseActivity
 */
abstract class BaseActivity : FragmentActivity(), BaseWindow {
    /**
     * std msg handler
     */
    private lateinit var mHandler: BaseHandler

    /**
     * 当前类的标识
     */
    private val tag = BaseActivity::class.java.simpleName

    /**
     * configSupportScreenOrientation
     */
    open fun configSupportScreenOrientation() {
        // Subclasses can override getSupportScreenOrientation to change the value applied here.
        requestedOrientation = getSupportScreenOrientation()
    }

    /**
     * getSupportScreenOrientation
     *
     * @return orientation number
     */
    open fun getSupportScreenOrientation(): Int {
        return AppUtils.getSupportedScreenOrientation(this)
    }

    /**
     * onBackPressed
     */
    override fun onBackPressed() {
        // Both exception types are only logged, so a failing back press does not propagate out of
        // the activity.
        try {
            super.onBackPressed()
        } catch (illegalStateException: IllegalStateException) {
            LogUtils.error(tag, "onBackPressed IllegalStateException")
        } catch (ex: RuntimeException) {
            LogUtils.error(tag, "onBackPressed RuntimeException")
        }
    }

    /**
     * onConfigurationChanged
     *
     * @param newConfig newConfig
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Runs after the superclass so the orientation is reapplied whenever the configuration
        // changes without the activity being recreated.
        configSupportScreenOrientation()
    }

    /**
     * onCreate
     *
     * @param savedInstanceState savedInstanceState
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        TraceLogUtils.beginTrace("BaseActivity_onCreate")
        super.onCreate(savedInstanceState)
        setDisplaySideMode(window.attributes, CommonConstants.LAYOUT_IN_DISPLAY_SIDE_MODE_ALWAYS)
        // Assigned only here, so nothing may use it before onCreate. It must exist before the next
        // line, which registers it as the listener that feeds onWindowInsetsChange.
        mHandler = BaseHandler(this)
        setOnApplyWindowInsetsListener(window.decorView, mHandler)
        configSupportScreenOrientation()
        TraceLogUtils.endTrace("BaseActivity_onCreate")
    }

    /**
     * onDestroy
     */
    override fun onDestroy() {
        super.onDestroy()
        RingUtil.removeClosedView(window.decorView)
    }

    /**
     * onOptionsItemSelected
     *
     * @param item item
     * @return boolean value
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The action bar's home/up button simply finishes this activity and reports the item as
        // handled.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * onWindowInsetsChange
     *
     * @param safeInsets safeInsets
     */
    override fun onWindowInsetsChange(safeInsets: Rect?) {}
}
