/*
 * Hosts the new-device screen and sets up its window, toolbar and up navigation. Before doing so,
 * it returns early if a contacts-permission flow had to be started. It clears HiContact
 * notifications on a pool thread both when it is created and when it is destroyed. If a
 * configuration change finds split-screen mode with the contact tab last selected, it clears its
 * content, finishes, and reopens the main activity on the contact tab.
 */
package com.huawei.hicontacts.meetime.newjoind

import android.content.res.Configuration
import android.os.Bundle
import android.view.MenuItem
import android.view.ViewGroup

import com.huawei.base.appmgr.IAppContract
import com.huawei.base.utils.ActivityHelper
import com.huawei.base.utils.DisplayShareUtils
import com.huawei.contacts.standardlib.log.Log
import com.huawei.contacts.standardlib.util.ContactsThreadPool
import com.huawei.contacts.standardlib.util.HelpUtils
import com.huawei.hicontacts.HiContactObserverUtils
import com.huawei.hicontacts.R
import com.huawei.hicontacts.activities.RequestPermissionsActivity
import com.huawei.hicontacts.base.BaseActivity
import com.huawei.hicontacts.utils.CommonNotchMethods
import com.huawei.contacts.dialpadfeature.dialpad.util.ImmersionUtils
import com.huawei.hicontacts.utils.SplitScreenSelectedHelper
import com.huawei.hicontacts.utils.WidgetUtil
import com.huawei.meetime.common.utils.MainPageUtils
import com.huawei.pluginresources.LanguageInstallHelper

/**
 * Activity that shows the new HiCall devices.
 */
public class NewHiCallDeviceShowActivity : BaseActivity() {
    private val TAG = "NewHiCallDeviceShowActivity"

    override fun onConfigurationChanged(newConfig: Configuration) {
        LanguageInstallHelper.updateResources(this)
        super.onConfigurationChanged(newConfig)
        // In split-screen with the contact tab selected, this screen replaces itself with the main
        // activity. Content views are removed before finishing so nothing of this screen is drawn
        // during the fade_out_split transition.
        if (DisplayShareUtils.isNeedSplitScreen(this) && SplitScreenSelectedHelper.isLastSelectContactTab()) {
            (findViewById<ViewGroup>(android.R.id.content)).removeAllViews()
            HelpUtils.finishActivitySafely(this)
            val intent = MainPageUtils.getMainActivityIntent(this,
                IAppContract.TabsType.CONTACT.index)
            intent.putExtra("KeyRightSplitType", 3)
            ActivityHelper.startActivity(this, intent)
            overridePendingTransition(0, R.anim.fade_out_split)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The log text shows a true result means the permission flow was launched. Returning here
        // skips layout setup, so nothing below runs without the permission.
        if (RequestPermissionsActivity.startPermissionActivity(this, true)) {
            Log.info(TAG, "Finish current activity when contact permission denied.")
            HelpUtils.finishActivitySafely(this)
            return
        }
        ImmersionUtils.setImmersive(this)
        setContentView(R.layout.new_hicall_device_show_activity)
        // One color is applied to the status bar, the navigation bar and the notch toolbar, so the
        // window edges match.
        val statusBarColor = R.color.colorSubBackground
        getWindow().statusBarColor = getColor(statusBarColor)
        getWindow().navigationBarColor = getColor(statusBarColor)
        getWindow().setBackgroundDrawableResource(R.color.contacts_windows_background)
        CommonNotchMethods.setActivityUseNotchScreen(this, true)
        CommonNotchMethods.setToolbarColor(this, statusBarColor)
        WidgetUtil.setupToolBar(this)
        val actionBar = actionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        // The application context is captured so the pool task does not reference the activity,
        // which may be finished by the time the task runs.
        val context = applicationContext
        ContactsThreadPool.getInstance().execute(Runnable{
            HiContactObserverUtils.removeAllNotification(context)
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        val context = applicationContext
        // Notifications are cleared again on destroy, so any posted while the screen was open do
        // not remain.
        ContactsThreadPool.getInstance().execute(Runnable{
            HiContactObserverUtils.removeAllNotification(context)
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the home/up item is handled: it finishes the activity and reports the event as
        // consumed. Every other item returns false without calling super.
        if(item.itemId == android.R.id.home){
            finish()
            return true
        }
        return false
    }
}
