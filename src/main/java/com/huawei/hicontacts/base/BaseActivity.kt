/*
 * Abstract base for the app's fragment activities that ties them into BaseWindow's curved-side
 * handling. On creation it applies display side mode and an insets listener on non-lite products,
 * then sets the supported orientation. On configuration changes it re-checks orientation and
 * reports window-mode transitions through onWindowModeChanged. Subclasses also get helpers for
 * landscape full screen and for syncing the action bar with a selection count.
 */
package com.huawei.hicontacts.base

import android.app.ActionBar
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import com.huawei.base.utils.AppUtils
import com.huawei.base.utils.EmuiVersionUtil
import com.huawei.base.utils.LogUtils
import com.huawei.hicontacts.R
import com.huawei.hicontacts.utils.CommonUtilMethods
import com.huawei.hicontacts.utils.Constants
import com.huawei.contacts.dialpadfeature.dialpad.util.ImmersionUtils
import com.huawei.meetime.vendor.api.app.ActivityManagerApi
import com.huawei.meetime.vendor.api.view.WindowManagerApi
import com.huawei.meetime.vendor.api.widget.ActionBarApi
import com.huawei.meetime.vendor.widget.MeeTimeToolBar
import kotlin.NotImplementedError

abstract class BaseActivity : FragmentActivity(), BaseWindow {
    /**
     * Last window mode seen; it starts at 0, so the first configuration change that reports any
     * other mode triggers onWindowModeChanged.
     */
    private var mCurrentWindowMode = 0

    /**
     * True until finish() has been called or the activity is destroyed.
     */
    fun isActivityValid() = !isFinishing && !isDestroyed

    override fun setDisplaySideMode(layoutParams: WindowManager.LayoutParams?, mode: Int) =
        super.setDisplaySideMode(layoutParams, mode)

    override fun setOnApplyWindowInsetsListener(decorView: View) = super.setOnApplyWindowInsetsListener(
        decorView
    )

    /**
     * Hook for subclasses; it receives true when entering the floating mode checked below and
     * false on any other mode change.
     */
    open fun onWindowModeChanged(isFreedomWindowMode: Boolean) {
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // A NotImplementedError from any call in this block silently aborts the rest of it, so no
        // mode change is reported.
        try {
            AppUtils.checkAndUpdateScreenOrientation(this)
            // mCurrentWindowMode is updated here, so onWindowModeChanged fires only when the mode
            // actually changes.
            val currentWindowMode = ActivityManagerApi.create().getCurrentWindowMode(this)
            if (mCurrentWindowMode == currentWindowMode) {
                return
            }
            mCurrentWindowMode = currentWindowMode
            // 102 is the freedom (floating) window mode
            onWindowModeChanged(currentWindowMode == 102)
        } catch (notSupport: NotImplementedError) {
            // window mode query is not supported here
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lite and ultra-lite products skip side-mode and insets setup, so this activity never
        // updates BaseWindow's shared safe insets.
        if (!CommonUtilMethods.getIsLiteFeatureProducts() && !CommonUtilMethods.isUltraLiteProduct()) {
            setDisplaySideMode(
                window.attributes, WindowManagerApi.create().getLayoutInDisplaySideModeAlways()
            )
            if (EmuiVersionUtil.getEmuiVersionCode() >= 21) {
                val decorView = window.decorView
                setOnApplyWindowInsetsListener(decorView)
            }
        }
        requestedOrientation = AppUtils.getSupportedScreenOrientation(this)
    }

    fun setActivityFullScreenIfNeeded(configuration: Configuration?) {
        // Full screen applies only in landscape on a non-tablet that is not unfolded; a null
        // configuration, portrait or tablet clears FLAG_FULLSCREEN.
        val isImmersiveSpecialLand: Boolean = (configuration?.orientation
                == Configuration.ORIENTATION_LANDSCAPE) && !Constants.IS_TABLET &&
                !CommonUtilMethods.isUnfoldedState(this)
        ImmersionUtils.makeToolbarImmersiveSpecialLand(this, isImmersiveSpecialLand)
        if (isImmersiveSpecialLand) {
            window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    override fun onWindowInsetsChange(safeInsets: Rect?) {
    }

    fun updateActionBarStatus(selectedCount: Int) {
        val bar: ActionBar? = actionBar
        bar?.let {
            // Count 0 shows the not-selected text; e.g. 3 picks the plural form for 3 and also
            // passes 3 as its format argument.
            it.title = if (selectedCount == 0)
                getString(R.string.contacts_not_selected_text)
            else
                resources.getQuantityString(
                    R.plurals.appbar_contacts_selected,
                    selectedCount, selectedCount
                )
        }
        val meeTimeToolBar = findViewById<MeeTimeToolBar>(R.id.hwtoolbar)
        // Returning here leaves the title already updated but the positive button state unchanged.
        if (meeTimeToolBar == null) {
            LogUtils.error(TAG, "can not find meeTimeToolBar.")
            return
        }
        val toolbar = meeTimeToolBar.getDelegateToolBar()
        if (toolbar == null) {
            LogUtils.error(TAG, "can not get toolbar.")
            return
        }
        // The edit positive action is enabled only while at least one item is selected.
        ActionBarApi.create().setEditPositiveEnabled(toolbar, selectedCount > 0)
    }

    companion object {
        private const val TAG = "BaseActivity"
    }
}
