/*
 * Shows a two-tab filter, all calls and missed calls, in the call-log header and reports tab
 * selections to a CallLogFragment callback. setOnItemSelectCallback must run before any selection
 * reaches onSubTabSelected, because the callback field is lateinit. initFilterView builds the tabs
 * and selects the start tab, and a flag marks that first selection as not user-driven. On a HiCar
 * screen it also adds focus backgrounds and focus links between the tabs and nearby views.
 */
package com.huawei.hicontacts.calllog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentTransaction
import com.huawei.contacts.standardlib.util.HiCarUtils
import com.huawei.contacts.standardlib.util.ThemeUtils
import com.huawei.hicontacts.R
import com.huawei.uikit.hwsubtab.widget.HwSubTab
import com.huawei.uikit.hwsubtab.widget.HwSubTabListener
import com.huawei.uikit.hwsubtab.widget.HwSubTabWidget

/**
 * The sub-tab ids are 0 for all calls and 3 for missed calls. TYPE_MISSED_CALLS (1) is used only
 * as a position, so the callback receives 3, not 1, for the missed tab.
 */
class CallLogFilterViewTab(private val context: Context) : CallLogFragment.ICallLogTypeFilterView, HwSubTabListener {

    companion object {
        const val TYPE_ALL_CALLS: Int = 0
        const val TYPE_MISSED_CALLS: Int = 1
    }

    private lateinit var mCallLogFilterCallback: CallLogFragment.ICallLogFilterSelectedCallback
    /**
     * True from initFilterView until the next onSubTabSelected, so the first selection is reported
     * with false as its second argument.
     */
    private var mIsJustInitialized: Boolean = false
    private lateinit var mSubTab: HwSubTabWidget

    private fun initFilterContainer(headerView: View) {
        val fillColor: Int = ThemeUtils.getColor(
                context.resources,
                context.theme,
                android.R.attr.colorBackground
        )
        val callLogFilterContainer: ViewGroup = headerView.findViewById(R.id.call_log_filter_container)
        callLogFilterContainer.setBackgroundColor(fillColor)
        // Lets children draw beyond the container's bounds and padding while on a HiCar screen.
        if (HiCarUtils.isInHiCarScreen(context)) {
            callLogFilterContainer.clipChildren = false
            callLogFilterContainer.clipToPadding = false
        }
    }

    private fun setFocusLeftOfAllCallsForHiCar() {
        val tabContentView: View = mSubTab.subTabContentView
        // The view is looked up by the same value that initFilterView sets as the sub-tab id.
        val allCallsTab: TextView = tabContentView.findViewById(TYPE_ALL_CALLS)
        allCallsTab.nextFocusLeftId = R.id.hicontacts_tab_contact
    }

    private fun setSubTabFocusDrawableForHiCar(tabIdx: Int) {
        val subTabView: View? = mSubTab.getSubTabViewAt(tabIdx)
        if (subTabView != null) {
            subTabView.setBackgroundResource(R.drawable.hicar_with_focus_8dp_radius_bg_selector)
        }
    }

    override fun initFilterView(headerView: View, itemSelected: Int) {
        // Set before select() so that the selection it triggers is reported as the initial one.
        mIsJustInitialized = true
        initFilterContainer(headerView)
        mSubTab = headerView.findViewById<HwSubTabWidget>(R.id.calllog_subtabwidget)
        val allCallsTab = mSubTab.newSubTab(context.getString(R.string.contacts_str_filter_all_calls))
        allCallsTab.setSubTabId(TYPE_ALL_CALLS)
        allCallsTab.setSubTabListener(this)
        val missedCallsTab = mSubTab.newSubTab(context.getString(R.string.contacts_str_filter_missed_calls))
        missedCallsTab.setSubTabId(3)
        missedCallsTab.setSubTabListener(this)
        mSubTab.addSubTab(allCallsTab, TYPE_ALL_CALLS, false)
        mSubTab.addSubTab(missedCallsTab, TYPE_MISSED_CALLS, false)
        // itemSelected is a position (0 or 1), not a sub-tab id.
        mSubTab.getSubTabAt(itemSelected).select()

        if (HiCarUtils.isInHiCarScreen(context)) {
            setSubTabFocusDrawableForHiCar(TYPE_ALL_CALLS)
            setSubTabFocusDrawableForHiCar(TYPE_MISSED_CALLS)
            setFocusLeftOfAllCallsForHiCar()
        }
    }

    override fun onSubTabReselected(subTab: HwSubTab, fragmentTransaction: FragmentTransaction?) {
        // Do nothing
    }

    override fun onSubTabSelected(subTab: HwSubTab, fragmentTransaction: FragmentTransaction?) {
        // Passes the sub-tab id, then clears the flag so later selections report true.
        mCallLogFilterCallback.onTypeFilterSelected(subTab.getSubTabId(), !mIsJustInitialized)
        mIsJustInitialized = false
    }

    override fun onSubTabUnselected(subTab: HwSubTab, fragmentTransaction: FragmentTransaction?) {
        // Do nothing
    }

    fun setNextFocusRightOfMissingCallSubTabForHiCar(nextViewId: Int) {
        // Skipped when called before initFilterView has created the tabs.
        if (::mSubTab.isInitialized) {
            val contentView: View = mSubTab.subTabContentView
            // Looks up the missed-calls tab by the id 3 given to it in initFilterView.
            val missedTab = contentView.findViewById<TextView>(3)
            missedTab.nextFocusRightId = nextViewId
        }
    }

    override fun setOnItemSelectCallback(callback: CallLogFragment.ICallLogFilterSelectedCallback) {
        mCallLogFilterCallback = callback
    }
}
