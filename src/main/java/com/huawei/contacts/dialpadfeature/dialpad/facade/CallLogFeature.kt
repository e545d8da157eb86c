/*
 * Declares what the call log child feature can do: loading, clearing and deleting call logs,
 * reacting to SIM, window, focus and dial pad changes, and jumping to contacts. Implementers must
 * supply every member except two callbacks, onDialPadStateChange and onFragmentUnselected, which
 * default to doing nothing. The overrides supply the AbsFeature service name and the loaded and
 * unloaded action strings. Callers reach an implementation through the companion, which asks the
 * feature hub system service for the entry registered under CALLLOG_FEATURE_SERVICE.
 */
package com.huawei.contacts.dialpadfeature.dialpad.facade

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import com.huawei.contacts.dialpadfeature.dialpad.featurezgygote.FeatureHubService
import java.util.Optional

interface CallLogFeature : ChildFeature {
    fun clearClickedFlag()

    fun resetContentView()

    fun closeSwipeLayout()

    fun resetIsNewOnTopOverScroll()

    fun clearSplitScreenTag()

    fun handleDeleteMultiCallLog()

    fun loadCallLogs()

    fun handleClearCallLog()

    fun isContentEmpty(): Boolean

    fun getCurrentCallTypeFilter(): Int

    fun haveFragmentInSplit(): Boolean

    fun simStateChanged(subscription: Int)

    fun reloadCallLogInfo()

    fun adjustNoCallIconPosition()

    fun showCallLogListLayout()

    fun jumpToContactInFragment(intent: Intent, isRefresh: Boolean)

    fun notifyHiddenChanged(isHidden: Boolean)

    fun notifyWindowInsetsChange(safeInsets: Rect?)

    fun notifyContentFocusGone()

    fun setContentEmpty(empty: Boolean)

    fun onBottomNavItemReselected()

    fun onWindowFocusChanged()

    fun setContentFullScreen(dialerHeight: Int)

    fun onCurrentFragmentSelected()

    fun onDialPadStateChange(isVisible: Boolean) {}

    fun onFragmentUnselected() {}

    override fun getServiceName(): String {
        return CALLLOG_FEATURE_SERVICE
    }

    override fun getServiceLoadedAction(): String {
        return "com.huawei.contacts.appfeature.ACTION_FEATURE_LOADED_CALLLOG"
    }

    override fun getServiceUnloadedAction(): String {
        return "com.huawei.contacts.appfeature.ACTION_FEATURE_UNLOADED_CALLLOG"
    }

    companion object {
        const val CALLLOG_FEATURE_SERVICE: String = "com.huawei.contacts.calllog_feature_service"

        const val TAG: String = "CallLogFeatureManager"

        /**
         * WrongConstant is suppressed because the name passed to getSystemService is a vendor
         * string, not a Context constant. The result is null when the context is null, the service
         * is missing, or the object is not a FeatureHubService.
         */
        @SuppressLint("WrongConstant")
        fun getCallLogFeatureService(context: Context?): CallLogFeature? {
            return context?.getSystemService("com.huawei.app.feature.feature_hub_service")?.let {
                if (it is FeatureHubService) it.getFeatureService<String, CallLogFeature>(CALLLOG_FEATURE_SERVICE)
                else null
            }
        }

        /**
         * Optional form of the lookup above; it is empty in exactly the cases where that lookup
         * returns null.
         */
        fun getOptionalCallLogFeatureService(context: Context?): Optional<CallLogFeature> {
            return Optional.ofNullable(getCallLogFeatureService(context))
        }
    }
}
