/*
 * Hosts the multiparty member picker and places MpcMemberPickAndPlaceCallFragment in its
 * container. On creation it asks for contact permissions if any are missing, sets up the layout
 * and the fragment, then sets the toolbar, whose title depends on the launching action. A global
 * layout listener resizes the content view to the usable height, measured differently in desktop
 * freedom window, multi-window, freedom window and normal modes. Back navigation clears
 * MpcSelectedRepo, and window inset changes are passed on to the fragment.
 */
package com.huawei.hicontacts.mpc

import android.app.ActionBar
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import com.huawei.base.utils.AppHolder
import com.huawei.base.utils.AppUtils
import com.huawei.base.utils.DisplayShareUtils
import com.huawei.base.utils.LogUtils
import com.huawei.hicontacts.utils.CommonNotchMethods
import com.huawei.hicontacts.R
import com.huawei.hicontacts.base.BaseActivity
import com.huawei.contacts.dialpadfeature.dialpad.util.ImmersionUtils
import com.huawei.hicontacts.utils.IntentHelper
import com.huawei.hiuikit.permission.CheckPermissionCallback
import com.huawei.hiuikit.permission.PermissionManager
import com.huawei.hiuikit.utils.PermissionContactsUtil
import com.huawei.meetime.util.CaasUtil
import com.huawei.meetime.vendor.widget.MeeTimeToolBar
import com.huawei.pluginresources.LanguageInstallHelper

class MpcMemberSelectActivity : BaseActivity() {
    companion object {
        const val TAG = "MultiPartyNewContactsSelectActivity"
    }
    /**
     * Extra amount taken off the visible height in freedom window mode, in the same units as the
     * drag bar height.
     */
    private val FREEDOM_WINDOW_DEFAULT_PADDING = 30

    /**
     * Runs on every layout pass, but only changes the content height when the computed value
     * differs from the last one applied, so a pass with an unchanged height requests no further
     * layout.
     */
    private val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val content = findViewById<View>(android.R.id.content)
        val usableHeightNow = computeUsableHeight()

        if (usableHeightNow != usableHeightPrevious) {
            content.getLayoutParams().height = usableHeightNow
            content.requestLayout()
            usableHeightPrevious = usableHeightNow
        }
    }

    /**
     * Starts at 0, so the first layout pass with a non-zero usable height always applies it.
     */
    private var usableHeightPrevious = 0
    private var mMpcMemberPickAndPlaceCallFragment: MpcMemberPickAndPlaceCallFragment? = null

    /**
     * Modes are checked in this order. For example, in freedom window mode with a visible frame
     * from 100 to 1300 and a drag bar of 50, the result is 1200 - 50 - 30 = 1120.
     */
    private fun computeUsableHeight(): Int {

        if (DisplayShareUtils.isInProdDesktopFreeDomWindowMode(this)) {
            val fullHeight = AppUtils.getAccurateScreenHeight(getWindowManager())
            return fullHeight - AppUtils.getMultiWindowDragBarHeight(this)
        }

        val content = findViewById<View>(android.R.id.content)
        val r = Rect()
        content.getWindowVisibleDisplayFrame(r)
        val visibleHeight = r.bottom - r.top

        val isInMultiWindow = DisplayShareUtils.isInMultiWindowMode(this)
        if (isInMultiWindow) {
            return visibleHeight
        }

        if (DisplayShareUtils.isFreedomWindowMode(this)) {
            return visibleHeight - AppUtils.getMultiWindowDragBarHeight(this) - FREEDOM_WINDOW_DEFAULT_PADDING
        }

        // In normal mode the frame bottom is returned rather than the visible height, so the space
        // above the frame top stays part of the content height.
        return r.bottom
    }

    /**
     * A grant is only logged, while a denial finishes the activity.
     */
    private fun requestContactPermissions() {
        PermissionManager
            .getInstance(AppHolder.getInstance().getContext())
            .requestRelatedPermissions(
                PermissionContactsUtil.CONTACT_REQUEST_PERMISSIONS,
                object : CheckPermissionCallback {
                    override fun onGranted() {
                        LogUtils.info("requestContactPermissions: onGranted")
                    }

                    override fun onDenied(permissions: List<String>) {
                        LogUtils.info("requestContactPermissions: onDenied")
                        finish()
                    }
                }
            )
    }

    private fun setupUi() {
        val toolbar = findViewById<MeeTimeToolBar>(R.id.hwtoolbar)
        val mToolbar = toolbar.getDelegateToolBar()
        if (mToolbar == null) {
            LogUtils.info(TAG, "can not find toolBar")
            return
        }
        setActionBar(mToolbar)

        mToolbar.setNavigationOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    LogUtils.info(TAG, "back")
                    onBackPressed()
                }
            }
        )

        val actionBar = getActionBar()
        if (actionBar != null) {
            // The retrieve-members action gets the add-members title. Select-and-call and every
            // other action, redial included, get the pick-members title.
            val intendAction = IntentHelper.getAction(getIntent())
            val title =
                when (intendAction) {
                    MpcIntent.ACTION_MPC_RETRIEVE_MEMBERS -> R.string.mpc_title_add_members
                    MpcIntent.ACTION_MPC_SELECT_AND_CALL -> R.string.mpc_title_pick_members
                    else -> R.string.mpc_title_pick_members
                }
            actionBar.setTitle(getString(title))
            // The mask equals the options, so these three flags are switched on and the other
            // display options keep their current values.
            actionBar.setDisplayOptions(
                ActionBar.DISPLAY_SHOW_CUSTOM or ActionBar.DISPLAY_SHOW_TITLE or ActionBar.DISPLAY_HOME_AS_UP,
                ActionBar.DISPLAY_SHOW_CUSTOM or ActionBar.DISPLAY_SHOW_TITLE or ActionBar.DISPLAY_HOME_AS_UP,
            )
        }
        ImmersionUtils.setImmersive(this)
        ImmersionUtils.makeNavBarImmersive(this, true)
    }

    override fun onBackPressed() {
        LogUtils.info(TAG, "onBackPressed")
        // Drops the shared selection before leaving, so it does not carry over into a later picker
        // session.
        MpcSelectedRepo.clear()
        super.onBackPressed()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Reloads the plugin language resources before the base class handles the new
        // configuration.
        LanguageInstallHelper.updateResources(this)
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate(save: Bundle?) {
        super.onCreate(save)

        val permissionManager = PermissionManager.getInstance(this)
        // The request does not block: layout and fragment setup below go ahead while it is still
        // pending.
        if (!permissionManager.checkRelationPermission(PermissionContactsUtil.CONTACT_REQUEST_PERMISSIONS)) {
            requestContactPermissions()
        }

        // ADJUST_PAN pans the window instead of resizing it when the keyboard opens, and the
        // keyboard starts hidden.
        getWindow()
            .setSoftInputMode(
                android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN or
                    android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
            )

        setContentView(R.layout.mpc_contacts_pick_layout)
        findViewById<View>(android.R.id.content)
            .getViewTreeObserver()
            .addOnGlobalLayoutListener(globalLayoutListener)

        mMpcMemberPickAndPlaceCallFragment = MpcMemberPickAndPlaceCallFragment()

        val ft = getSupportFragmentManager().beginTransaction()
        ft.replace(
            R.id.mpc_contacts_pick_frag,
            mMpcMemberPickAndPlaceCallFragment!!,
            MpcMemberPickAndPlaceCallFragment::class.java.getSimpleName(),
        )
        // Commits at once so the fragment is attached before the lines below run, without throwing
        // if state was already saved.
        ft.commitNowAllowingStateLoss()

        CommonNotchMethods.setActivityUseNotchScreen(this, true)
        CaasUtil.checkAccountValidly(this)
        setupUi()
    }

    override fun onDestroy() {
        LogUtils.info(TAG, "onDestroy")
        super.onDestroy()
    }

    override fun onWindowInsetsChange(rect: Rect?) {
        super.onWindowInsetsChange(rect)

        // Copied to a local value so the null check and the call use the same reference.
        val fragment = mMpcMemberPickAndPlaceCallFragment
        if (fragment != null) {
            fragment.onWindowInsetsChange(rect)
        }
    }
}
