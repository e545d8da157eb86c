/*
 * Acts as the dialpad feature facade: nearly every call is forwarded to the DialerView, and the
 * options menu is handled here. Menu creation and preparation go to a DialpadOptionsMenu only
 * after one has been set. The call log feature is looked up again on each use and may be absent.
 * Menu actions report usage statistics and scene codes before they start other screens through
 * ActivityStartHelper.
 */
package com.huawei.contacts.dialpadfeature.dialpad.facade

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.huawei.contacts.dialpadfeature.R
import com.huawei.contacts.dialpadfeature.dialpad.DialerView
import com.huawei.contacts.dialpadfeature.dialpad.DialpadFragment
import com.huawei.contacts.dialpadfeature.dialpad.awt.DialpadOptionsMenu
import com.huawei.contacts.dialpadfeature.dialpad.awt.OptionsMenuContract
import com.huawei.contacts.dialpadfeature.dialpad.hwsdk.AnimUtilReflection
import com.huawei.contacts.dialpadfeature.dialpad.statistical.DialPadUsageReport
import com.huawei.hicontacts.utils.CallUtil
import com.huawei.contacts.dialpadfeature.dialpad.util.ExceptionCapture
import com.huawei.hicontacts.utils.IntentHelper
import com.huawei.contacts.standardlib.util.ActivityHelper
import com.huawei.hicontacts.utils.ActivityStartHelper
/**
 * Dialpad Feature实现
 *
 */
class DialpadFeatureDelegate(val activity: FragmentActivity,
                             val dialpadFrag: DialpadFragment,
                             private val dialerView: DialerView) : DialpadFeature,
        OptionsMenuContract {
    /**
     * Stays null until setOptionsMenu receives a non-null menu. Until then, menu creation and
     * preparation do nothing, and unmatched menu items are consumed without any handling.
     */
    private var dialpadOptionsMenu: DialpadOptionsMenu? = null


    override fun setFlagHasLastDialed(hasLastDialed: Boolean) {
    }

    /**
     * Digits are displayed first. When the provider is busy, they are then cleared and the header
     * update is requested.
     */
    override fun onFragmentSelected(isProviderBusy: Boolean) {
        displayDigits()
        if (isProviderBusy) {
            clearDigitsText() // 清空Digits
            updateDigitsHeader(false, false)// 隐藏号码头部
        }
    }

    override fun setTitle(title: String?) {
    }

    /**
     * Returns true whatever the view's reset did, so callers cannot detect failure here.
     */
    override fun resetAndCheckInCallForDialer(): Boolean {
        dialerView.resetAndCheckInCallForDialer()
        return true
    }

    /**
     * Showing goes through showOrHidePad, but hiding calls setDigitsVisible(false, true) rather
     * than showOrHidePad(false).
     */
    override fun updatePadVisibility(isVisible: Boolean) {
        if (isVisible) {
            showOrHidePad(true)
        } else {
            dialerView.setDigitsVisible(false, true)
        }
    }

    override fun getDialerHeight(digitsVisible: Boolean, includeTableRow0: Boolean): Int {
        return dialerView.getDialerHeight(digitsVisible, includeTableRow0)
    }

    override fun showOrHidePad(show: Boolean) {
        dialerView.showOrHidePad(show)
    }

    /**
     * Compared with updatePadVisibility, the flag is passed as the first argument and the second
     * is fixed to false.
     */
    override fun hideDialPad(isFromClearDigits: Boolean) {
        dialerView.setDigitsVisible(isFromClearDigits, false)
    }

    override fun isDialpadVisible(): Boolean {
        return dialerView.isDialpadVisible
    }

    override fun showPinYinGuideView(isShow: Boolean) {
    }

    override fun isDigitsEmpty(): Boolean {
        return dialerView.isDigitsEmpty
    }

    override fun clearDigitsText() {
        dialerView.clearDigitsText()
    }

    override fun updateButtonStates() {
        dialerView.updateButtonStatesIfNotPause(true)
    }

    override fun copyTextToEditText(text: String?) {
        dialerView.copyTextToEditText(text)
    }

    /**
     * With empty digits this does nothing, so it never hides an already shown header.
     */
    override fun updateDigitsHeader(showSimIndicator: Boolean, showUpgradeMsg: Boolean) {
        // 有数字时才显示号码头部
        if (!isDigitsEmpty()) {
            dialerView.showDigistHeader(showSimIndicator, showUpgradeMsg)
        }
    }

    override fun updateOptionMenus() {
        // If the call log feature is unavailable (null), the content is treated as non-empty, so
        // false is passed.
        dialerView.showEmptyView(callLogFeature?.isContentEmpty() ?: false)
    }

    override fun setOptionsMenu(menu: DialpadOptionsMenu?) {
        // A null argument is ignored and keeps any previously set menu.
        menu?.let {
            this.dialpadOptionsMenu = it
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        dialpadOptionsMenu?.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu?) {
        // The dialer view only prepares the menu when an options menu has been set.
        dialpadOptionsMenu?.let {
            it.onPrepareOptionsMenu(menu)
            dialerView.prepareOptionsMenu(menu)
        }
    }

    /**
     * Each listed id is handled and returns true, except overflow_menu_dialer. A null item or any
     * other id falls through to the options menu and also returns true.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.overflow_menu -> {
                DialPadUsageReport.report(activity.resources.getInteger(R.integer.ID_DIAL_PRESS_MENU_BUTTON), activity)
                return true
            }
            R.id.searchButton -> {
                dialerView.startShowOrHideDialpad()
                return true
            }
            R.id.delete_all -> {
                // Without an available call log feature, the item is consumed with no effect.
                callLogFeature?.handleClearCallLog()
                return true
            }
            R.id.delete_calllog -> {
                startToDeleteMultiCallLog()
                return true
            }
            R.id.menu_paste -> {
                dialerView.doPasteFromClipboard()
                return true
            }
            R.id.filter_harassment_dialpad -> {
                val hsmHarassmentIntent = IntentHelper.createHsmHarassmentIntent()
                DialPadUsageReport.report(activity.resources.getInteger(R.integer.ID_DIAL_HARASS_INTERCEPT), activity)
                ExceptionCapture.reportScene(34)
                ActivityStartHelper.startActivityWithToast(activity, hsmHarassmentIntent, "failed to hsm harass")
                return true
            }
            R.id.menu_call_record -> {
                ExceptionCapture.reportScene(36)
                DialPadUsageReport.report(activity.resources.getInteger(R.integer.ID_ENTER_CALLRECORDER), activity)
                toCallRecord()
                return true
            }
            R.id.overflow_menu_dialer -> {
                DialPadUsageReport.report(activity.resources.getInteger(R.integer.ID_PRESS_MENU_BUTTON), activity)
                // Returns false, so after reporting usage the item is not consumed here.
                return false
            }
            R.id.overflow_menu_delete -> {
                startToDeleteMultiCallLog()
                return true
            }
            R.id.menu_settings_dialer -> {
                startCallSetting()
                return true
            }
            R.id.menu_phone_account_settings -> {
                val intent = Intent(
                        "android.telecom.action.CHANGE_PHONE_ACCOUNTS")
                ActivityStartHelper.startActivityWithToast(activity, intent,
                        "Can not find activity for menu_phone_account_settings")
                return true
            }
        }
        // Reached for ids not matched above. The result is always true, even when no options menu
        // is set.
        dialpadOptionsMenu?.onOptionsMenuItemSelected(item)
        return true
    }

    override fun touchChildContent(event: MotionEvent) {
        dialerView.performTouchCallLog(event)
    }

    override fun onBackPressed() {
        // Back press only marks the digits to be cleared when the view stops. It does not consume
        // the event.
        dialerView.setClearDigitsOnStop(true)
    }

    override fun onKeyDown(keyCode: Int): Boolean {
        return false
    }

    override fun onUserLeaveHint() {
        dialerView.dismissVtDialogs()
    }

    override fun updateAppbarControllerActiveState(active: Boolean) {
    }

    override fun updateAppbarControllerExpandedState(expanded: Boolean) {
    }

    override fun saveInstanceState(outState: Bundle?) {
        // The call log's state is added only when that feature is available and also implements
        // DialpadChildFeature.
        super.saveInstanceState(outState)
        (callLogFeature as? DialpadChildFeature)?.saveInstanceState(outState)
    }

    override fun dispatchTouchEvent(event: MotionEvent) {
        dialerView.inRangeOfView(event)
    }

    /**
     * Recomputed on every access. It is null when the dialpad fragment is invalid, when the
     * service is not a Fragment, or when that fragment is not added or its activity is invalid.
     */
    private val callLogFeature: CallLogFeature?
        get() {
            if (!dialpadFrag.isFragmentValid) {
                return null
            }
            val feature = CallLogFeature.getCallLogFeatureService(activity)
            val fragment = feature as? Fragment
            return if (fragment != null && fragment.isAdded && ActivityHelper.isActivityValid(fragment.activity)) {
                feature
            } else {
                null
            }
        }

    private fun startCallSetting() {
        ExceptionCapture.reportScene(33)
        // startActivityWithToast reports success as a Boolean. The transition override runs only
        // when the settings screen actually started.
        if (ActivityStartHelper.startActivityWithToast(
                        activity,
                        CallUtil.getCallSettingsIntent(),
                        "anfe when start activity call settings")) {
            AnimUtilReflection(activity).overrideTransition(1)
        }
    }

    /**
     * Shared by the delete_calllog and overflow_menu_delete items. The scene code and usage report
     * are recorded even when the call log feature is missing.
     */
    fun startToDeleteMultiCallLog() {
        ExceptionCapture.reportScene(35)
        DialPadUsageReport.report(activity.resources.getInteger(R.integer.ID_PRESS_MENU_DELETE_CALLLOG), activity)
        callLogFeature?.handleDeleteMultiCallLog()
    }

    private fun toCallRecord() {
        val intent = IntentHelper.getIntentForSoundRecorder(activity)
        // NEW_TASK with CLEAR_TASK starts the recorder in a fresh task and clears any existing
        // activities in it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        ActivityStartHelper.startActivityWithToast(activity, intent, "SoundRecorder is not exist")
    }
}
