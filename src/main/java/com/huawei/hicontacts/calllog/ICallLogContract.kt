/*
 * Defines the model-view-presenter contract for the call log screen. The View side receives query
 * results as nullable cursors and a query status flag. The Presenter side is driven by fragment
 * lifecycle calls, filter changes, context-menu actions and per-row detail requests. Many
 * Presenter methods take the CallLogAdapter and Activity as arguments instead of holding them, so
 * callers pass their current instances on each call. CallLogView and CallLogMultiSelectView both
 * extend View: the first adds list, loading-indicator and contact-display hooks, and the second
 * adds nothing. CallLogCallBacks groups the dialpad, app bar and touch hooks that the call log
 * calls back into.
 */
package com.huawei.hicontacts.calllog


import com.huawei.contacts.dialpadfeature.dialpad.PhoneCallDetails
import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.ContextMenu
import android.view.MotionEvent
import androidx.fragment.app.Fragment
import com.huawei.meetime.vendor.widget.MeeTimeListView

/**
 * calllogfragment mvp contract
 */
interface ICallLogContract {
    interface View {
        fun deleteItemsWithAnimator()

        fun hasValueRefreshCallLog()

        /**
         * Either cursor may be null, so implementers must handle a missing main or device result.
         * The flag tells the view whether gathered numbers are merged with the call log.
         */
        fun showAllCallLog(
            cursor: Cursor?, deviceCursor: Cursor?,
            isMPCGatherNumberWithCallLog: Boolean
        )

        /**
         * Multi-selection variant that takes a single cursor and no device cursor.
         */
        fun showMultiAllCallLog(cursor: Cursor?)

        fun setCallLogQueryStatus(status: Boolean)
    }

    interface Presenter {
        fun postNumberOnScreen(number: String)

        fun onCreate(savedInstanceState: Bundle?, activity: Activity)

        fun clearContactInfoCache()

        fun clearPresetCache()

        fun onDestroy(mAdapter: CallLogAdapter, activity: Activity)

        fun stopRequestProcessing()

        var callLogFragment: Fragment

        /**
         * The callback is the one declared in ICallLogItemDataSource, so rows can be asked to
         * redraw or cancel drawing when background lookups finish.
         */
        fun startRequestProcessing(callback: ICallLogItemDataSource.ILoadCallLogItemCallBack)

        fun setFilterMode(aType: Int)

        fun fetchAllCalls(aFilterType: Int)

        fun refreshCallLogWithCurrentFilter(mAdapter: CallLogAdapter, activity: Activity?)

        fun refreshData(
            refreshCallStatusAndNotification: Boolean, mAdapter: CallLogAdapter,
            activity: Activity?
        )

        var callLogTabFilterType: Int

        fun getContactInfoForHiCall(deviceNumberComId: String?, iStateNumber: String?): ContactInfo

        fun fetchAllMultiCalls(aFilterType: Int)

        fun setScrollState(scrolledToBottom: Boolean)

        fun updateOnExit()

        fun onSaveInstanceState(outState: Bundle, mAdapter: CallLogAdapter)

        /**
         * Has the same argument shape as ICallLogItemDataSource.parsePhoneCallDetails: a cursor
         * row position, a handler and a redraw callback.
         */
        fun requestPhoneCallDetails(
            cursor: Cursor, position: Int, handler: Handler,
            callBack: ICallLogItemDataSource.ILoadCallLogItemCallBack
        ): PhoneCallDetails

        fun markMissedCallsAsRead()

        fun markNewCallsAsOld()

        fun releaseEmergencyNumberCache()

        fun addEmergencyNumber(number: String)

        fun addNonEmergencyNumber(number: String)

        fun setSpecialNumbersMap()

        fun setRefreshDataRequired(
            clearMissedCallNotification: Boolean, mAdapter: CallLogAdapter,
            activity: Activity?
        )

        fun checkMergerStatusChanged()

        fun onStart()

        fun onResume(
            handler: Handler, mAdapter: CallLogAdapter,
            listView: MeeTimeListView, parentActivity: Activity, showDialog: Boolean
        )

        fun onStop(mAdapter: CallLogAdapter, activity: Activity)

        fun onPause(mAdapter: CallLogAdapter, activity: Activity)

        /**
         * Returns a nullable status. Every on...Clicked handler below needs a non-null status, so
         * a null result leaves none of those actions to run.
         */
        fun parseCallLogContextMenuStatus(
            menuInfo: ContextMenu.ContextMenuInfo
        ): CallLogPresenter.CallLogContextMenuStatus?

        fun onEditBeforeCallClicked(status: CallLogPresenter.CallLogContextMenuStatus)

        fun onAddBlackListClicked(status: CallLogPresenter.CallLogContextMenuStatus, title: CharSequence)

        fun onSaveToExistingContactClicked(status: CallLogPresenter.CallLogContextMenuStatus)

        fun onCreateNewContactClicked(status: CallLogPresenter.CallLogContextMenuStatus)

        fun onCopyNumberClicked(status: CallLogPresenter.CallLogContextMenuStatus)

        fun onNumberMarkClicked(status: CallLogPresenter.CallLogContextMenuStatus)

        fun deleteCallLog(intent: Intent)

        fun purgeFetches()

        var currentCallTypeFilter: Int

        fun setCallLogFullScreen(height: Int)

        fun setCallLogFilter(filter: Int)

        fun adjustNoCallIconPosition()

        fun resetCallLogListViewHeight()

        /**
         * Takes the same arguments as CallLogView.showQuickContact.
         */
        fun showEnterpriseContact(
            rect: Rect,
            lookupUri: Uri,
            mode: Int,
            excludeMimes: Array<String>?
        )

        fun showContactDetails(intent: Intent)

        fun destroyRequestProcessing()
    }

    /**
     * Extends View with list-level hooks, several of which share names with Presenter methods.
     */
    interface CallLogView : View {
        fun postNumberOnScreen(number: String)

        fun adjustNoCallIconPosition()

        fun resetListViewHeight()

        fun setCallLogFullScreen(height: Int)

        fun getListView(): MeeTimeListView

        fun setLoadingIndicator(indecator: Boolean)

        fun showQuickContact(
            rect: Rect,
            lookupUri: Uri,
            mode: Int,
            excludeMimes: Array<String>?
        )

        fun showContactDetails(intent: Intent)
    }

    interface CallLogCallBacks {
        val hwExPandedAppbarControllerStatus: Int

        fun copyTextToEditText(aNumber: String)

        fun getDialerHeight(mIsDigitsVisible: Boolean): Int

        fun hideDialpad()

        val isDialpadVisible: Boolean

        fun onSuspentionViewShown()

        fun touchCallLog(ev: MotionEvent)

        /**
         * Overload of the single-flag getDialerHeight that also takes operator visibility into
         * account.
         */
        fun getDialerHeight(isDialpadShown: Boolean, isOperatorVisible: Boolean): Int

        fun updateDeleteMenuStatus(mustRefresh: Boolean)
    }

    /**
     * Declares no members of its own, so a multi-select view implements only the View methods.
     */
    interface CallLogMultiSelectView : View
}
