/*
 * Gives dialpad activities shared window handling: display-side layout with an insets listener,
 * orientation updates, landscape full screen and the state of the toolbar's selection button.
 * onCreate sets the layout mode and installs the insets listener before it fixes the orientation.
 * onConfigurationChanged checks the orientation again after every configuration change. Inset
 * changes reach onWindowInsetsChange, which does nothing here so subclasses can react. Nothing in
 * this class calls setActivityFullScreenIfNeeded or updateActionBarStatus.
 */
package com.huawei.contacts.dialpadfeature.dialpad

import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import com.huawei.base.utils.AppUtils
import com.huawei.base.utils.LogUtils
import com.huawei.contacts.dialpadfeature.R
import com.huawei.contacts.dialpadfeature.dialpad.util.ActionBarCustomTitle
import com.huawei.hicontacts.utils.CommonUtilMethods
import com.huawei.contacts.dialpadfeature.dialpad.util.Constants
import com.huawei.contacts.dialpadfeature.dialpad.util.ImmersionUtils
import com.huawei.meetime.vendor.api.view.WindowManagerApi
import com.huawei.meetime.vendor.api.widget.ActionBarApi
import com.huawei.meetime.vendor.widget.MeeTimeToolBar

abstract class BaseActivity : FragmentActivity(), BaseWindow {
    /**
     * Both checks are needed, because an activity can already be finishing before it is destroyed.
     */
    fun isActivityValid(): Boolean {
        return !isFinishing && !isDestroyed
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // This runs after super, so the activity already holds the new configuration when the
        // orientation is checked.
        AppUtils.checkAndUpdateScreenOrientation(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lite and ultra-lite products skip this block, so they keep the default side layout and
        // register no insets listener here.
        if (!CommonUtilMethods.getIsLiteFeatureProducts() && !CommonUtilMethods.isUltraLiteProduct()) {
            setDisplaySideMode(
                window.attributes,
                WindowManagerApi.create().layoutInDisplaySideModeAlways
            )
            val mainView = window.decorView
            setOnApplyWindowInsetsListener(mainView)
        }
        // The orientation is set on every create, including when the activity is recreated.
        requestedOrientation = AppUtils.getSupportedScreenOrientation(this)
    }

    /**
     * Makes the activity full screen in landscape on non-tablet devices that are not unfolded,
     * and leaves full screen otherwise.
     *
     * @param configuration
     */
    fun setActivityFullScreenIfNeeded(configuration: Configuration?) {
        // All four conditions must hold: a phone in landscape gives true, while portrait, a
        // tablet, an unfolded device or a null configuration gives false.
        val fullScreen = (configuration != null
                && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
                && !Constants.IS_TABLET
                && !CommonUtilMethods.isUnfoldedState(this@BaseActivity))
        // The toolbar immersion gets the same flag as the window, so the two stay in step in both
        // directions.
        ImmersionUtils.makeToolbarImmersiveSpecialLand(this@BaseActivity, fullScreen)
        // The flag is either added or cleared on every call, so repeated calls leave the same
        // state.
        if (fullScreen) {
            window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    /**
     * BaseHandler calls this for a MSG_WHAT_WINDOW_INSETS_CHANGE message; safeInsets is null when
     * the message does not carry a Rect.
     */
    override fun onWindowInsetsChange(safeInsets: Rect?) {
        // do nothing, need override by extend classes
    }

    /**
     * update MeeTimeActionBar selected status
     * @param selectedCount the current selected item count
     */
    fun updateActionBarStatus(selectedCount: Int) {
        // The title is updated first, even if the toolbar lookup below fails.
        ActionBarCustomTitle.setSelectedTitle(this, selectedCount)
        val toolbar = findViewById<MeeTimeToolBar>(R.id.hwtoolbar).delegateToolBar
        // Only the delegate toolbar is checked for null; when it is missing, the method logs and
        // leaves the positive button unchanged.
        if (toolbar == null) {
            LogUtils.error("BaseActivity", "can not get toolbar.")
            return
        }
        // The positive button is enabled only when at least one item is selected; a count of zero
        // or less disables it.
        val actionBar = ActionBarApi.create()
        // set positive button status
        actionBar.setEditPositiveEnabled(toolbar, selectedCount > 0)
    }
}
