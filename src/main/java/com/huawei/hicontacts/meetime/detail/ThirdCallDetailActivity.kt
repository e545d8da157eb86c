/*
 * Hosts the third-party call detail fragment in a single container. onCreate requires the
 * "extra_app_info" string extra and finishes at once without it. Otherwise it inflates the layout,
 * sets window modes for full screen, notch, immersive bars and a transparent toolbar, and then
 * creates or restores the fragment. Later window-inset changes go to that fragment. A nested
 * subclass gives the same screen with no title and a transparent window background.
 */
package com.huawei.hicontacts.meetime.detail

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager

import androidx.fragment.app.FragmentManager

import com.huawei.contacts.standardlib.log.Log
import com.huawei.contacts.standardlib.util.HelpUtils
import com.huawei.hicontacts.R
import com.huawei.hicontacts.base.BaseActivity
import com.huawei.hicontacts.utils.CommonNotchMethods
import com.huawei.hicontacts.utils.CommonUtilMethods
import com.huawei.hicontacts.utils.Constants
import com.huawei.contacts.dialpadfeature.dialpad.util.ImmersionUtils
import com.huawei.hicontacts.utils.IntentHelper
import com.huawei.meetime.vendor.api.widget.ActionBarApi
import com.huawei.meetime.vendor.widget.MeeTimeToolBar
import com.huawei.pluginresources.LanguageInstallHelper

open class ThirdCallDetailActivity : BaseActivity() {
    /**
     * Kept so inset changes can be forwarded; it stays null if onCreate finished early, and inset
     * calls are then skipped.
     */
    private var mThirdCallDetailFragment: ThirdCallDetailFragment? = null

    /**
     * Replace leaves at most one fragment in the container, tagged FRAG_TAG so it can be found
     * after recreation; commit is applied asynchronously.
     */
    private fun createThirdDetailFragment(fm: FragmentManager) {
        val noOrientation = resources.configuration.orientation
        mThirdCallDetailFragment = ThirdCallDetailFragment()
        val transaction = fm.beginTransaction()
        transaction.replace(R.id.frame_container, mThirdCallDetailFragment!!, FRAG_TAG)
        transaction.commit()
    }

    /**
     * Both branches are needed because the window flag persists: landscape adds full screen, and
     * any other orientation removes it.
     */
    private fun setActivityFullScreenIfNeeded(activity: Activity) {
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    /**
     * The container background is cleared first. If the MeeTime toolbar or its delegate is
     * missing, the method logs and returns, leaving only the container transparent. A forced split
     * toolbar is applied only in the unfolded state.
     */
    private fun setTransparentToolbar() {
        val detailToolBar = findViewById<View>(R.id.toolbar_container_layout)
        detailToolBar.background = null
        detailToolBar.setBackgroundColor(Color.TRANSPARENT)

        val meetimeToolbar = findViewById<MeeTimeToolBar>(R.id.hwtoolbar)
        if (meetimeToolbar == null) {
            Log.error(TAG, "can not find meetimeToolbar.")
            return
        }
        val toolBar = meetimeToolbar.delegateToolBar
        if (toolBar == null) {
            Log.error(TAG, "can not get toolBar.")
            return
        }
        detailToolBar.background = null
        toolBar.setBackgroundColor(Color.TRANSPARENT)
        if (CommonUtilMethods.isUnfoldedState(this)) {
            val actionBarApi = ActionBarApi.create()
            actionBarApi.setSplitToolbarForce(toolBar, true)
        }
    }

    /**
     * Language resources are refreshed before the base class handles the new configuration.
     */
    override fun onConfigurationChanged(configuration: Configuration) {
        LanguageInstallHelper.updateResources(this)
        super.onConfigurationChanged(configuration)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The value only gates startup here; a null extra finishes the activity before any layout
        // is set.
        val thirdAppInfo = IntentHelper.getStringExtra(intent, "extra_app_info")
        if (thirdAppInfo == null) {
            Log.error(TAG, "current app info is null, return")
            HelpUtils.finishActivitySafely(this)
            return
        }
        val isUnfolded = CommonUtilMethods.isUnfoldedState(this)
        setContentView(R.layout.third_call_detail_activity)
        // Full screen is considered only on non-tablet devices that are not unfolded, and only at
        // creation, because onConfigurationChanged does not call it again.
        if (!isUnfolded && !Constants.IS_TABLET) {
            setActivityFullScreenIfNeeded(this)
        }
        CommonNotchMethods.setActivityUseNotchScreen(this)
        ImmersionUtils.makeNavBarImmersive(this, true)
        CommonNotchMethods.change91Statusbar(
            this,
            CommonNotchMethods.isLightTheme(this),
            android.R.color.transparent
        )
        CommonNotchMethods.setToolBarReplaceActionBarForNotchScreen(this, null, true)
        // On a tablet in landscape, the toolbar is explicitly made non-immersive after the notch
        // toolbar setup.
        if (CommonNotchMethods.isInLandscape() && Constants.IS_TABLET) {
            ImmersionUtils.makeToolbarImmersive(this, false)
        }
        setTransparentToolbar()
        val fm = supportFragmentManager
        // A fresh start always creates the fragment. On recreation, the restored fragment is
        // reused unless it is missing or the device is a fold screen, in which case a new one
        // replaces it.
        if (savedInstanceState == null) {
            createThirdDetailFragment(fm)
        } else {
            mThirdCallDetailFragment = fm.findFragmentByTag(FRAG_TAG) as? ThirdCallDetailFragment
            if (mThirdCallDetailFragment == null || CommonUtilMethods.isFoldScreen(this)) {
                createThirdDetailFragment(fm)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar home/up item acts like back and consumes the event.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onWindowInsetsChange(safeInsets: Rect?) {
        super.onWindowInsetsChange(safeInsets)
        mThirdCallDetailFragment?.onWindowInsetsChange(safeInsets)
    }

    /**
     * requestWindowFeature must run before the base onCreate, because the base onCreate sets the
     * content view and window features cannot be requested afterwards.
     */
    class TranslucentThirdCallDetailActivity : ThirdCallDetailActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE)
            super.onCreate(savedInstanceState)
            // The transparent background is applied after setup so the screen behind shows
            // through.
            this.window.setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    companion object {
        private const val TAG = "ThirdCallDetailActivity"
        /**
         * Used both when adding the fragment and when looking it up after recreation.
         */
        private const val FRAG_TAG = "ContactInfoFragment"
    }
}
