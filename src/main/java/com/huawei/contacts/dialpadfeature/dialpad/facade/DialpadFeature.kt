/*
 * Declares the dialpad feature's operations, combining the feature, UI and app bar contracts. Most
 * members have defaults that do nothing or return false or 0, so an implementer overrides only
 * what it supports. Key handling, pad visibility, title, button states, app bar controller state,
 * selection and the pinyin guide have no default and must be implemented. The setChildContentView
 * overloads pass the call to UiFeature's defaults. The companion fetches the implementation by
 * name from the feature hub system service and offers an Optional variant.
 */
package com.huawei.contacts.dialpadfeature.dialpad.facade

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.huawei.contacts.dialpadfeature.dialpad.awt.DialpadOptionsMenu
import com.huawei.contacts.dialpadfeature.dialpad.base.IAppbarContract
import com.huawei.contacts.dialpadfeature.dialpad.featurezgygote.AbsFeature
import com.huawei.contacts.dialpadfeature.dialpad.featurezgygote.FeatureHubService
import java.util.Optional

interface DialpadFeature : AbsFeature, UiFeature, IAppbarContract {
    override fun getServiceName(): String {
        return DIALPAD_FEATURE_SERVICE
    }

    fun onKeyDown(keyCode: Int): Boolean

    fun hideDialPad(hide: Boolean)

    fun setFlagHasLastDialed(hasDialed: Boolean)

    fun showOrHidePad(show: Boolean)

    fun displayDigits() {}

    fun updateDigitsHeader(needUpdate: Boolean, isShowDialpad: Boolean) {}

    /**
     * By default the key is reported as not consumed.
     */
    fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

    fun onWindowFocusChanged(hasFocus: Boolean) {}

    fun updateButtonStates()

    fun setTitle(title: String?)

    fun setOptionsMenu(optionsMenu: DialpadOptionsMenu?) {}

    fun updateAppbarControllerActiveState(isActive: Boolean)

    fun getHwExPandedAppbarControllerStatus(): Int {
        return 0
    }

    fun updateAppbarControllerExpandedState(isExpanded: Boolean)

    /**
     * isFromConfirmChange defaults to true, so callers may pass only the visibility flag. The
     * default body ignores both flags and returns a height of 0.
     */
    fun getDialerHeight(isDialpadVisible: Boolean, isFromConfirmChange: Boolean = true): Int {
        return 0
    }

    /**
     * isProviderBusy defaults to false, so calling onFragmentSelected() with no argument treats
     * the provider as not busy.
     */
    fun onFragmentSelected(isProviderBusy: Boolean = false)

    /**
     * CallLogFeature has a default with the same signature, so a class that implements both
     * interfaces must override this explicitly.
     */
    fun onFragmentUnselected() {}

    fun onFragmentReselected() {}

    fun setShowDialpadFlag(show: Boolean) {}

    fun updateOptionMenus() {}

    fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return false
    }

    fun setAppbarVisibilityListener(listener: AppbarVisibilityListener) {}

    fun handleKeyEvent(keyEvent: Int): Boolean {
        return false
    }

    fun notifyContentOverScroll(visitems: Int) {}

    fun copyTextToEditText(content: String?) {}

    fun clearDigitsText() {}

    fun onWindowInsetsChange(safeInsets: Rect?) {}

    fun touchChildContent(event: MotionEvent) {}

    fun dispatchTouchEvent(motionEvent: MotionEvent) {}

    fun isDigitsEmpty(): Boolean {
        return false
    }

    fun showPinYinGuideView(show: Boolean)

    fun updatePadVisibility(isDialpadVisible: Boolean) {}

    fun onUserLeaveHint() {}

    /**
     * Each overload passes its arguments unchanged to UiFeature's default implementation.
     */
    override fun setChildContentView(layoutResId: Int) {
        super<UiFeature>.setChildContentView(layoutResId)
    }

    override fun setChildContentView(view: View) {
        super<UiFeature>.setChildContentView(view)
    }

    override fun setChildContentView(view: View, params: ViewGroup.LayoutParams) {
        super<UiFeature>.setChildContentView(view, params)
    }

    fun onBackPressed() {}

    fun resetAndCheckInCallForDialer(): Boolean {
        return false
    }

    fun saveInstanceState(outState: Bundle?) {}

    fun resetAnimation() {}

    fun isDialpadVisible(): Boolean

    override fun getServiceLoadedAction(): String {
        return "com.huawei.contacts.appfeature.ACTION_FEATURE_LOADED_DIALPAD"
    }

    override fun getServiceUnloadedAction(): String {
        return "com.huawei.contacts.appfeature.ACTION_FEATURE_UNLOADED_DIALPAD"
    }

    companion object {
        const val DIALPAD_FEATURE_SERVICE: String = "com.huawei.contacts.dialpad_feature_service"

        const val TAG: String = "DialpadFeature"

        //fragment 的title key
        const val KEY_APPBAR_TITLE = "key_appbar_title"

        //底部tab dialpad是否可见，来自fragment间初始化
        const val INITIAL_DIALPAD_VISIBLE = "initial_dialpad_visible"

        /**
         * DialpadChildFeature.getParentFeatureService finds its parent through this lookup. The
         * result is null when the context is null, the service is missing, or the object is not a
         * FeatureHubService.
         */
        @SuppressLint("WrongConstant")
        fun getDialpadFeatureService(context: Context?): DialpadFeature? {
            return context?.getSystemService("com.huawei.app.feature.feature_hub_service")?.let {
                if (it is FeatureHubService) it.getFeatureService<String, DialpadFeature>(DIALPAD_FEATURE_SERVICE)
                else null
            }
        }

        /**
         * Optional form of the lookup above; it is empty in exactly the cases where that lookup
         * returns null.
         */
        fun getOptionalDialpadFeatureService(context: Context?): Optional<DialpadFeature> {
            return Optional.ofNullable(getDialpadFeatureService(context))
        }
    }
}
