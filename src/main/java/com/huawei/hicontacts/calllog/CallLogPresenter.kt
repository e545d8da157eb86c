/*
 * Connects a call log list view with its data. It forwards lifecycle events to a query handler and
 * a per-row data source, decides when the list must be queried again, and builds the long-press
 * menu state for each entry. A refresh is driven by the mRefreshDataRequired flag: onResume,
 * setRefreshDataRequired and refreshCallLogWithCurrentFilter raise it, and refreshData consumes it
 * by setting the filter mode and fetching calls. Results come back through onAllCallsFetched and
 * onMultiCallsFetched. Menu actions read a CallLogContextMenuStatus made by
 * parseCallLogContextMenuStatus. Network block and unblock replies return as messages to a
 * main-thread handler, which then updates the local block list on a thread pool.
 */
package com.huawei.hicontacts.calllog


import com.huawei.contacts.dialpadfeature.dialpad.PhoneCallDetails
import android.app.Activity
import android.app.KeyguardManager
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.database.Cursor
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.ContactsContract
import android.telephony.PhoneNumberUtils
import android.text.TextUtils
import android.view.ContextMenu
import android.widget.Adapter
import android.widget.AdapterView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.huawei.contacts.dialpadfeature.dialpad.blacklist.BlackListNetWorkUtils
import com.huawei.contacts.dialpadfeature.dialpad.hap.roaming.IsPhoneNetworkRoamingUtils
import com.huawei.hicontacts.utils.ContactsUtils
import com.huawei.contacts.dialpadfeature.dialpad.util.MultiUsersUtils
import com.huawei.contacts.dialpadfeature.dialpad.util.PhoneNumberHelper
import com.huawei.contacts.standardlib.log.Log
import com.huawei.contacts.standardlib.statistical.HiAnalyticsHelper
import com.huawei.contacts.standardlib.util.ContactsThreadPool
import com.huawei.hicontacts.utils.ActivityStartHelper
import com.huawei.hicontactlib.utils.PermissionsUtil
import com.huawei.hicontacts.HiContactsApp
import com.huawei.hicontacts.R
import com.huawei.hicontacts.activities.ContactEditorActivity
import com.huawei.hicontacts.activities.ContactSelectionActivity
import com.huawei.hicontacts.meetime.ContactDetailShieldDialog
import com.huawei.hicontacts.numberidentity.NumberIdentityManager
import com.huawei.hicontacts.numbermark.NumberMarkUtil
import com.huawei.hicontacts.photo.ContactPhotoManager
import com.huawei.hicontacts.utils.BlacklistCommonUtils
import com.huawei.hicontacts.utils.ClipboardUtils
import com.huawei.hicontacts.utils.CommonConstants
import com.huawei.hicontacts.utils.CommonUtilMethods
import com.huawei.hicontacts.utils.Constants
import com.huawei.hicontacts.utils.EmuiFeatureManager
import com.huawei.contacts.dialpadfeature.dialpad.util.ExceptionCapture
import com.huawei.contacts.dialpadfeature.dialpad.util.MdmUtils
import com.huawei.hiuikit.widget.HiToast
import com.huawei.meetime.hiblacklist.external.MeetimeBlacklistCommonUtils
import com.huawei.meetime.model.BlackMemberEntity
import com.huawei.meetime.util.AppConfig
import com.huawei.meetime.util.SharedPreferencesUtils
import com.huawei.meetime.vendor.widget.MeeTimeListView
import com.huawei.simstate.SimFactoryManager
import java.util.Calendar
import java.util.Locale

/**
 * Presents the calllog
 */
class CallLogPresenter(private val mCallLogView: ICallLogContract.View, context: Context) : ICallLogContract.Presenter,
        CallLogQueryHandler.Listener, CallLogItemDataSource.CallLogReLoadCallBack {
    /**
     * Snapshot of one long-pressed entry: which menu items to show, the title, and the row views
     * and contact info that the click handlers read later. Only parseCallLogContextMenuStatus
     * fills it here. Every display flag starts hidden except isDisplayBatchDelete, which nothing
     * in this class changes.
     */
    class CallLogContextMenuStatus {
        var menuTitle: String? = null

        /**
         * Name passed with the number to the block-list helper. It is an empty string when the
         * entry has no saved-contact lookup URI; otherwise it is the menu title.
         */
        var blackListOnlyName: String? = null

        var isDisplayMarkAs = false

        var isDisplayNewContact = false

        var isDisplaySaveToExistContact = false

        var isDisplayCopyNumber = false

        var isDisplayEditBeforeCall = false

        var isDisplayDeleteEntry = false

        var isDisplayBlackList = false

        /**
         * String resource id for the block item, either the shield or the unshield text. It stays
         * 0 while the block item is hidden.
         */
        var blackListMenuTitle = 0

        var isDisplayBatchDelete = true

        /**
         * Mark info copied from the row. When it is non-empty, onCreateNewContactClicked uses it
         * as the NAME extra in place of the contact name.
         */
        var mOriginMarkInfo: String? = null

        var mViews: CallLogListItemViews? = null

        var mContactInfo: ContactInfo? = null
    }

    /**
     * Runs the call log queries and reports back to this presenter through the Listener callbacks.
     */
    private val mEnhancedQueryHandler: ICallLogQueryHandler

    /**
     * Per-row source of contact info and call details. It calls onReload on this presenter through
     * the reload callback.
     */
    private val mICallLogItemDataSource: ICallLogItemDataSource

    override var callLogFragment: Fragment

    /**
     * Filter last applied by setFilterMode. refreshData applies it again before every fetch.
     */
    override var currentCallTypeFilter = 0

    override var callLogTabFilterType = 0

    private val mHandler: Handler

    /**
     * Whether call log permission was held at an earlier onResume. It starts false, so the first
     * resume that finds the permission granted forces a refresh.
     */
    private var mIsHasLastCallLogPermission = false

    private val mContext: Context

    private var mKeyguardManager: KeyguardManager? = null

    /**
     * Raised by several triggers and cleared by refreshData once a fetch has started. It starts
     * true, so the first eligible refresh queries.
     */
    private var mRefreshDataRequired = true

    private var mIsShowCallLogMerge = false

    /**
     * Clicked entry id restored from saved state; -1 means none. onPause hands it to the adapter
     * only if the adapter has no clicked id of its own, then resets it.
     */
    private var mSelectCallLogId: Long = -1

    /**
     * True from onStop until the next onStart or onCreate. A data change reported while idle marks
     * contacts as dirty.
     */
    private var mIsIdle = false

    /**
     * Set by setRefreshDataRequired while idle. Once set, every later onStart refreshes the photo
     * cache.
     */
    private var mIsContactsGetDirty = false

    /**
     * Power mode seen at the last resume, OTHER_MODE or SUPER_SAVE_MODE. A change between resumes
     * forces a refresh.
     */
    private var originMode = 0

    /**
     * Status of the most recent block action, stored by getFormatNum. The handler reads its
     * blackListOnlyName when the network reply arrives.
     */
    private var mMenuStatus: CallLogContextMenuStatus? = null

    private val mPhoneNumberHelper: PhoneNumberHelper

    /**
     * Numbers sent in an unblock request. A fresh list is built on the worker thread each time.
     */
    private var mBlackNumberList = ArrayList<String>()

    /**
     * Entities for the pending block request. getBlackMemberEntityList rebuilds it, and the
     * handler iterates it after a successful network reply.
     */
    private var mBlackMemberEntityList: ArrayList<BlackMemberEntity>? = null

    /**
     * Time of the last onPause. It is compared on resume to decide whether the times shown in the
     * list are stale.
     */
    private lateinit var mPausingDate: Calendar

    init {
        mContext = context
        callLogFragment = mCallLogView as Fragment
        mICallLogItemDataSource = CallLogItemDataSource(context, this)
        mEnhancedQueryHandler = CallLogQueryHandler(this)
        mPhoneNumberHelper = PhoneNumberHelper(context.resources)
        // Main-looper handler that is passed to the network block-list calls. Each reply code
        // picks a dialog, a toast, or the follow-up local update. The two success branches push
        // their database work to the thread pool so it stays off the main thread.
        mHandler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when (msg.what) {
                    404 -> {
                        showDialog("UnableConnectServer")
                    }
                    20500 -> {
                        showDialog("UnableConnectServer")
                    }
                    20202 -> {
                        showDialog("upperLimitReached")
                    }
                    20 -> {
                        Log.error(TAG, "handleMessage() add blackList success")
                        // Iterates the list that addContactsBlackListToNet built before it sent
                        // the request.
                        ContactsThreadPool.getInstance().execute {
                            // 0 adds the number to the local block list
                            processPhoneManagerDb(0, 6403)
                        }
                    }
                    10 -> {
                        Log.error(TAG, "handleMessage() delete blackList success")
                        ContactsThreadPool.getInstance().execute {
                            // The unblock request sent only a number list, so the entity list is
                            // rebuilt from the last menu status before the local entries are
                            // removed.
                            getBlackMemberEntityList(mMenuStatus?.let { getFormatNum(it) })
                            // 1 removes the number from the local block list
                            processPhoneManagerDb(1, 6410)
                        }
                    }
                    60 -> {
                        HiToast.makeHiText(
                            mContext,
                            R.string.block_contact_reach_upper_limit,
                            1
                        ).show()
                    }
                    else -> {
                        Log.error(TAG, "handleMessage() other")
                    }
                }
            }

            // Applies the given operation type to each entity's number in the local block list,
            // using the name from the last menu status. The statistic is reported once per entity.
            private fun processPhoneManagerDb(type: Int, reportType: Int) {
                for (blackMemberEntity in mBlackMemberEntityList!!) {
                    BlacklistCommonUtils.handleNumberBlockList(mContext, blackMemberEntity.blockedNumber,
                            mMenuStatus?.blackListOnlyName, type)
                    HiAnalyticsHelper.report(reportType)
                }
            }
        }
    }

    /**
     * Builds the one-entity list on the calling thread first, then sends it from the thread pool.
     * The outcome reaches mHandler, which reads that same list.
     */
    private fun addContactsBlackListToNet(menuStatus: CallLogContextMenuStatus, formatNum: String?) {
        Log.info(TAG, "processDialogConfirm()")
        getBlackMemberEntityList(formatNum)
        ContactsThreadPool.getInstance().execute {
            BlackListNetWorkUtils.addContactBlockList(
                    mContext, mBlackMemberEntityList,
                    ContactsUtils.Scenario.MANUALLY_ADDED_BY_USERS.getAddMode(), mHandler)
        }
    }

    /**
     * Returns true, after showing a dialog, when there is no connectivity. Callers skip the
     * network request in that case.
     */
    private fun checkNetworkDialog(): Boolean {
        var result = false
        if (!CommonUtilMethods.checkConnectivityStatus()) {
            showDialog("NetWorkDisableNormal")
            Log.error(TAG, "Network error")
            result = true
        }
        return result
    }

    /**
     * Replaces mBlackMemberEntityList with a new one-element list for the given number. The entity
     * is owned by the stored account and uses relationship 0.
     */
    private fun getBlackMemberEntityList(formatNum: String?) {
        val blackMemberEntity = BlackMemberEntity.Builder()
                .ownerAccountId(SharedPreferencesUtils.getHmsInfo(mContext))
                .blockedNumber(formatNum)
                .relationShip(0)
                .build()
        mBlackMemberEntityList = ArrayList<BlackMemberEntity>()
        mBlackMemberEntityList!!.add(blackMemberEntity)
    }

    /**
     * Starts from the name shown in the row, and changes it only for entries without a lookup URI.
     * If calls cannot be placed, the helper's display text for the number and its presentation is
     * used. Otherwise an empty title becomes the emergency label, or the formatted number (falling
     * back to the raw number) passed through the enterprise hiding rule. Saved contacts keep the
     * row text as is.
     */
    private fun getContextMenuTitle(info: ContactInfo, canPlaceCallsTo: Boolean, callLogItem: CallLogListItemViews):
            String? {
        // Show the contact name. Failing that, show the phone number.
        val nameTextView: TextView? = callLogItem.phoneCallDetailsViews.mNameTextView
        var menuTitle = nameTextView?.text as String?
        if (info.lookupUri == null) {
            if (!canPlaceCallsTo) {
                menuTitle = mPhoneNumberHelper.getDisplayNumber(callLogItem.number,
                        callLogItem.mNumPresentation, info.formattedNumber,
                        callLogItem.mPostDialDigits).toString()
            } else {
                if (TextUtils.isEmpty(menuTitle)) {
                    menuTitle = if (PhoneNumberUtils.isLocalEmergencyNumber(mContext, callLogItem.number)) {
                        mContext.resources.getString(R.string.emergency_number)
                    } else {
                        MdmUtils.hideNumberForEnterprise(
                                info.formattedNumber ?: callLogItem.number)
                    }
                }
            }
        }
        return menuTitle
    }

    /**
     * Edit-before-call is shown only when calls can be placed and the device is not a Wi-Fi-only
     * tablet.
     */
    private fun getEditBeforeCallVisibility(canPlaceCallsTo: Boolean): Boolean {
        return canPlaceCallsTo && !CommonUtilMethods.IS_WIFIONLY_TABLET
    }

    /**
     * Also stores menuStatus in mMenuStatus as a side effect, which the handler depends on later.
     * It requires mViews to be set.
     */
    private fun getFormatNum(menuStatus: CallLogContextMenuStatus): String? {
        mMenuStatus = menuStatus
        val callLogItem = menuStatus.mViews!!
        val matchedNumber = callLogItem.matchedNumber
        return MeetimeBlacklistCommonUtils.getFormatPhoneNumber(mContext, matchedNumber)
    }

    /**
     * Every condition must hold: feature enabled, owner user, not a saved contact, identity app
     * installed, callable, and not an emergency number. isEmpty is true when the entry has a name
     * but no lookup URI, and that case also hides the item.
     */
    private fun getMarkAsVisibility(
            info: ContactInfo, isContact: Boolean, canPlaceCallsTo: Boolean,
            number: String?
    ): Boolean {
        val isEmpty = !TextUtils.isEmpty(info.name) && info.lookupUri == null
        return (EmuiFeatureManager.isNumberMarkFeatureEnabled() && MultiUsersUtils.isCurrentUserOwner()
                && !isContact && !isEmpty && NumberIdentityManager.isNumberIdentityInstalled() && canPlaceCallsTo && !CommonUtilMethods.isEmergencyNumber(
                number, SimFactoryManager.isDualSim()))
    }

    private fun getNewContactVisibility(info: ContactInfo, canPlaceCallsTo: Boolean): Boolean {
        return info.lookupUri == null && canPlaceCallsTo
    }

    /**
     * Compares the current roaming state with the companion flag shared by all presenters. On a
     * change it stores the new state and, if an adapter was given, releases the emergency number
     * cache.
     */
    private fun isPhoneNetworkRoamgingChange(calllogadapter: CallLogAdapter?) {
        val isPhoneNetworkRoamgingStatus = IsPhoneNetworkRoamingUtils.isPhoneNetworkRoamging(mContext)
        if (isPhoneNetworkRoamgingStatus != sIsPhoneNetworkRoamging) {
            setPhoneNetworkRoamging(isPhoneNetworkRoamgingStatus)
            if (calllogadapter != null) {
                releaseEmergencyNumberCache()
            }
        } else {
            Log.debug(TAG, "NetworkRoamging is not changed")
        }
    }

    private fun notifyWhenSystemTimeChanged(adapter: CallLogAdapter) {
        val rightNow = Calendar.getInstance()
        // Fields are compared one by one instead of by timestamp, so any change of the minute
        // shown, or of the zone offset, since onPause redraws the list. Two moments in the same
        // minute count as equal. mPausingDate is lateinit and set only in onPause, so nothing is
        // compared before the first pause.
        if (!::mPausingDate.isInitialized) {
            return
        }
        if (rightNow[Calendar.MINUTE] != mPausingDate[Calendar.MINUTE]
                || rightNow[Calendar.HOUR_OF_DAY] != mPausingDate[Calendar.HOUR_OF_DAY]
                || rightNow[Calendar.DAY_OF_MONTH] != mPausingDate[Calendar.DAY_OF_MONTH]
                || rightNow[Calendar.MONTH] != mPausingDate[Calendar.MONTH]
                || rightNow[Calendar.YEAR] != mPausingDate[Calendar.YEAR]
                || rightNow[Calendar.ZONE_OFFSET] != mPausingDate[Calendar.ZONE_OFFSET]
        ) {
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Leaves the status untouched when any condition fails, so the block item stays hidden by
     * default. The label depends on whether the matched number is already in the block list.
     */
    private fun setBlackListVisibility(canPlaceCallsTo: Boolean, menuStatus: CallLogContextMenuStatus) {
        if (canPlaceCallsTo && EmuiFeatureManager.isBlackListFeatureEnabled(
                        HiContactsApp.getContext()) && MultiUsersUtils.isCurrentUserOwner()) {
            val blockNameStringId =
                    if (BlacklistCommonUtils.checkPhoneNumberFromBlockItem(mContext, menuStatus.mViews!!.matchedNumber)) {
                        // Block to Unblock
                        R.string.hicontact_contact_detail_unshield
                    } else {
                        // unBlock to Block
                        R.string.hicontact_contact_detail_shield
                    }
            menuStatus.isDisplayBlackList = true
            menuStatus.blackListMenuTitle = blockNameStringId
        }
    }

    /**
     * Shows the dialog through the fragment's manager under a fixed tag, with the fragment
     * attached to the dialog.
     */
    private fun showDialog(dialogType: String) {
        val dialog = ContactDetailShieldDialog.newInstance(dialogType)
        dialog.setFragment(callLogFragment)
        CommonUtilMethods.showFragment(callLogFragment.getFragmentManager(), dialog,
                "ContactDetailShieldDialog")
    }

    /**
     * Sends a local broadcast with this action so that receivers registered for it can update
     * their header.
     */
    private fun updateContactInfoHeader() {
        LocalBroadcastManager.getInstance(mContext)
                .sendBroadcast(Intent("com.huawei.hicontacts.activities.updateheader"))
    }

    private fun updateOnEntry() {
        updateOnTransition(true)
    }

    /**
     * Marks missed calls as read when leaving and the keyguard does not restrict input.
     */
    private fun updateOnTransition(onEntry: Boolean) {
        if (mKeyguardManager != null && !mKeyguardManager!!.inKeyguardRestrictedInputMode()
                && !onEntry) {
            markMissedCallsAsRead()
        }
    }

    override fun addEmergencyNumber(number: String) {
        mICallLogItemDataSource.addEmergencyNumber(number)
    }

    override fun addNonEmergencyNumber(number: String) {
        mICallLogItemDataSource.addNonEmergencyNumber(number)
    }

    /**
     * Does nothing when the view is not a CallLogView; the other forwarding methods below work the
     * same way.
     */
    override fun adjustNoCallIconPosition() {
        (mCallLogView as? ICallLogContract.CallLogView)?.adjustNoCallIconPosition()
    }

    /**
     * Triggers a view refresh only when the merge setting differs from the value cached at
     * onCreate or at the last check.
     */
    override fun checkMergerStatusChanged() {
        val showCallLogMergeStatus = CommonUtilMethods.getShowCallLogMergeStatus(mContext)
        if (mIsShowCallLogMerge != showCallLogMergeStatus) {
            mIsShowCallLogMerge = showCallLogMergeStatus
            mCallLogView.hasValueRefreshCallLog()
        }
    }

    override fun clearContactInfoCache() {
        mICallLogItemDataSource.clearContactInfoCache()
    }

    override fun clearPresetCache() {
        mICallLogItemDataSource.clearPresetCache()
    }

    override fun deleteCallLog(intent: Intent) {
        mICallLogItemDataSource.deleteCallLog(intent, mContext)
        HiAnalyticsHelper.report(6401)
        ExceptionCapture.reportScene(94)
    }

    /**
     * Synchronized on this presenter, like startRequestProcessing, so starting and tearing down
     * request processing cannot interleave.
     */
    @Synchronized
    override fun destroyRequestProcessing() {
        mICallLogItemDataSource.destroyRequestProcessing()
        stopRequestProcessing()
    }

    /**
     * Marks the query as running on the view before the asynchronous fetch. The result arrives
     * through onAllCallsFetched.
     */
    override fun fetchAllCalls(callType: Int) {
        mCallLogView.setCallLogQueryStatus(true)
        mEnhancedQueryHandler.fetchAllCalls(callType)
    }

    override fun fetchAllMultiCalls(allType: Int) {
        mEnhancedQueryHandler.fetchAllMultiCalls(allType)
    }

    override fun getContactInfoForHiCall(deviceComId: String?, number: String?): ContactInfo {
        return mICallLogItemDataSource.getContactInfoByComId(deviceComId, number)
    }

    override fun markMissedCallsAsRead() {
        mEnhancedQueryHandler.markMissedCallsAsRead(mContext)
    }

    override fun markNewCallsAsOld() {
        mEnhancedQueryHandler.markNewCallsAsOld(mContext)
    }

    /**
     * Chooses block or unblock by the clicked item's text; any other text only leads to the header
     * update. Without the messaging feature, the local list changes at once using the raw matched
     * number. With it, the formatted number goes to the network, and the local list changes only
     * when the reply reaches mHandler. getFormatNum is called in every case, so mMenuStatus always
     * points at this entry.
     */
    override fun onAddBlackListClicked(menuStatus: CallLogContextMenuStatus, itemTitle: CharSequence) {
        val number = menuStatus.mViews!!.matchedNumber
        val formatNum = getFormatNum(menuStatus)
        if (itemTitle == mContext.getText(R.string.hicontact_contact_detail_shield)) {
            if (!AppConfig.getInstance().isSupportMessageFeature) {
                BlacklistCommonUtils.handleNumberBlockList(mContext, number,
                        menuStatus.blackListOnlyName, 0)
            } else {
                if (!checkNetworkDialog()) {
                    addContactsBlackListToNet(menuStatus, formatNum)
                }
            }
        } else if (itemTitle == mContext.getText(R.string.hicontact_contact_detail_unshield)) {
            if (!AppConfig.getInstance().isSupportMessageFeature) {
                HiAnalyticsHelper.report(6410)
                BlacklistCommonUtils.handleNumberBlockList(mContext, number,
                        menuStatus.blackListOnlyName, 1)
            } else {
                if (!checkNetworkDialog()) {
                    // The list is replaced on the worker thread. A null formatted number leaves it
                    // empty when sent.
                    ContactsThreadPool.getInstance().execute(Runnable {
                        mBlackNumberList = ArrayList<String>()
                        formatNum?.let { mBlackNumberList.add(it) }
                        BlackListNetWorkUtils.deleteContactBlockList(mContext, mBlackNumberList, mHandler)
                    })
                }
            }
        }
        if (CommonUtilMethods.isInMagicWindow(mContext)) {
            updateContactInfoHeader()
        }
    }

    override fun onAllCallsFetched(callLogCursor: Cursor?, deviceInfoCursor: Cursor?) {
        Log.info(TAG, "onAllCallsFetched")
        mCallLogView.showAllCallLog(callLogCursor, deviceInfoCursor, false)
    }

    /**
     * Empty or null numbers are ignored. The clip label and item are both the number, tagged with
     * the phone item MIME type.
     */
    override fun onCopyNumberClicked(menuStatus: CallLogContextMenuStatus) {
        if (TextUtils.isEmpty(menuStatus.mViews!!.number)) {
            return
        }
        val clipData = ClipData(menuStatus.mViews!!.number,
                arrayOf(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE),
                ClipData.Item(menuStatus.mViews!!.number))
        ClipboardUtils.setPrimaryClip(mContext, clipData)
        HiAnalyticsHelper.report(6402)
        ExceptionCapture.reportScene(92)
    }

    /**
     * Restores the clicked entry id and the tab filter, then caches the merge status and the
     * keyguard manager. updateOnTransition marks nothing until the keyguard manager is set.
     */
    override fun onCreate(savedInstanceState: Bundle?, activity: Activity) {
        if (savedInstanceState != null) {
            mSelectCallLogId = savedInstanceState.getLong(SPLIT_CLICK_CALLLOG_ID)
            callLogTabFilterType = savedInstanceState.getInt(BUTTON_GROUPLAYOUT_SELECTED)
        }
        mIsIdle = false
        mIsShowCallLogMerge = CommonUtilMethods.getShowCallLogMergeStatus(mContext)
        mKeyguardManager = mContext.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
    }

    /**
     * Targets the editor activity explicitly. The NAME extra is the contact name if present, then
     * overwritten by non-empty mark info: with no name and mark info present, NAME is the mark
     * info.
     */
    override fun onCreateNewContactClicked(menuStatus: CallLogContextMenuStatus) {
        val intent = Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI)
        intent.type = ContactsContract.Contacts.CONTENT_TYPE
        if (!TextUtils.isEmpty(menuStatus.mContactInfo!!.name)) {
            intent.putExtra(ContactsContract.Intents.Insert.NAME, menuStatus.mContactInfo!!.name)
        }
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, menuStatus.mContactInfo!!.number)
        if (!TextUtils.isEmpty(menuStatus.mOriginMarkInfo)) {
            intent.putExtra(ContactsContract.Intents.Insert.NAME, menuStatus.mOriginMarkInfo)
        }
        intent.setClass(mContext, ContactEditorActivity::class.java)
        ActivityStartHelper.startActivityInner(mContext, intent)
    }

    /**
     * Stops the adapter's requests before clearing the preset cache and releasing the emergency
     * number helper.
     */
    override fun onDestroy(adapter: CallLogAdapter, activity: Activity) {
        adapter.destroyRequestProcessing()
        clearPresetCache()
        adapter.destroyEmergencyNumberHelper()
    }

    /**
     * A null number does nothing; otherwise the number is put on the dial screen and the action is
     * reported.
     */
    override fun onEditBeforeCallClicked(menuStatus: CallLogContextMenuStatus) {
        val number = menuStatus.mViews!!.number
        if (number != null) {
            postNumberOnScreen(number)
            HiAnalyticsHelper.report(6400)
            ExceptionCapture.reportScene(93)
        }
    }

    override fun onExitsCallsFetched(exitsCursor: Cursor?) {}

    override fun onMultiCallsFetched(multiCursor: Cursor?) {
        Log.info(TAG, "onMultiCallsFetched")
        mCallLogView.showMultiAllCallLog(multiCursor)
    }

    /**
     * Started for result through the fragment, so the result returns to the fragment with request
     * code 100.
     */
    override fun onNumberMarkClicked(menuStatus: CallLogContextMenuStatus) {
        val intentForMark = NumberMarkUtil.getIntentForMark(mContext, menuStatus.mViews!!.number)
        ActivityStartHelper.startActivityForResultWithToast(mCallLogView as Fragment, intentForMark, 100)
        HiAnalyticsHelper.report(6404)
        ExceptionCapture.reportScene(90)
    }

    /**
     * Records the pause time for notifyWhenSystemTimeChanged and saves the time format flag, so
     * that restoreTimeFormatFlag on resume can report a change.
     */
    override fun onPause(adapter: CallLogAdapter, activity: Activity) {
        if (adapter.getClickedCalllogID() == -1L) {
            adapter.setClickedCalllogID(mSelectCallLogId)
            mSelectCallLogId = -1
        }
        mPausingDate = Calendar.getInstance()
        adapter.stopRequestProcessing()
        // Save the time format flag when pauses.
        adapter.saveTimeFormatFlag()
    }

    /**
     * Reload callback from the data source; it runs the fragment's onResume again.
     */
    override fun onReload() {
        callLogFragment.onResume()
    }

    /**
     * Gathers refresh reasons in order, and later steps override earlier ones. A time format
     * change, a power mode change or newly granted permission raise the flag; missing permission
     * or isCallLogQueryed clear it. Example: on the first resume in super saver mode, originMode 0
     * differs from 1, so the flag is raised and originMode becomes 1. The next resume in the same
     * mode adds nothing.
     */
    override fun onResume(handler: Handler, adapter: CallLogAdapter, listView: MeeTimeListView,
                          activity: Activity, isCallLogQueryed: Boolean) {
        isPhoneNetworkRoamgingChange(adapter)
        adapter.clearGroupNameCache()
        val config = mContext.resources.configuration
        val isLandscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE
        // In split screen and landscape, every row is redrawn.
        if (CommonUtilMethods.calcIfNeedSplitScreen(mContext) && isLandscape) {
            listView.getDelegateListView().invalidateViews()
        }
        // Check whether or not the time format is changed.
        if (adapter.restoreTimeFormatFlag()) {
            mRefreshDataRequired = true
        } else {
            // Notify the adapter for time update when it is not in pause status.
            notifyWhenSystemTimeChanged(adapter)
        }
        val isSuperSaverMode = EmuiFeatureManager.isSuperSaverMode()
        val isSuperSaverModeValue = if (isSuperSaverMode) SUPER_SAVE_MODE else OTHER_MODE
        if (originMode != isSuperSaverModeValue) {
            // will force cache invalidation
            mRefreshDataRequired = true
            originMode = isSuperSaverModeValue
        }
        // no permission
        if (PermissionsUtil.hasCallLogPermissions(mContext)) {
            if (!mIsHasLastCallLogPermission) {
                mIsHasLastCallLogPermission = true
                mRefreshDataRequired = true
            }
        } else {
            mRefreshDataRequired = false
        }

        // Last call already query.
        if (isCallLogQueryed) {
            mRefreshDataRequired = false
        }

        // A refresh is attempted only when the list has more than one row, and refreshData still
        // checks the flag.
        if (listView.getDelegateListView().count > 1) {
            refreshData(true, adapter, activity)
        }
        // SIM states and resources are updated off the main thread.
        ContactsThreadPool.getInstance().execute { adapter.updateSimStatesAndResources() }
    }

    /**
     * Only the clicked entry id is written here.
     */
    override fun onSaveInstanceState(outState: Bundle, adapter: CallLogAdapter) {
        outState.putLong(SPLIT_CLICK_CALLLOG_ID, adapter.getClickedCalllogID())
    }

    /**
     * Opens the contact selection activity explicitly, with the number and the name if present,
     * and marks the request as coming from the call log.
     */
    override fun onSaveToExistingContactClicked(menuStatus: CallLogContextMenuStatus) {
        val intent = Intent(Intent.ACTION_INSERT_OR_EDIT)
        intent.type = ContactsContract.Contacts.CONTENT_ITEM_TYPE
        intent.putExtra("handle_create_new_contact", false)
        if (!TextUtils.isEmpty(menuStatus.mContactInfo!!.name)) {
            intent.putExtra(ContactsContract.Intents.Insert.NAME, menuStatus.mContactInfo!!.name)
        }
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, menuStatus.mContactInfo!!.number)
        intent.putExtra("isFromCallLog", true)
        intent.setPackage(CommonConstants.getMeeTimePackageName())
        intent.setClass(mContext, ContactSelectionActivity::class.java)
        ActivityStartHelper.startActivityInner(mContext, intent)
    }

    override fun onStart() {
        if (mIsContactsGetDirty) {
            ContactPhotoManager.getInstance(mContext).refreshCache()
        }
        mIsIdle = false
    }

    /**
     * Requests are destroyed and fetches purged only when the fragment is being removed, the
     * configuration is changing, or the activity is finishing; a plain stop keeps them. Leaving
     * then marks missed calls read unless the keyguard restricts input.
     */
    override fun onStop(adapter: CallLogAdapter, activity: Activity) {
        if ((mCallLogView as Fragment).isRemoving || activity.isChangingConfigurations
                || activity.isFinishing) {
            // Destroy and stop in-progress requests.
            adapter.destroyRequestProcessing()
            purgeFetches()
        }
        mIsIdle = true
        updateOnExit()
    }

    /**
     * Returns null when the row has no CallLogListItemViews tag. Contact info is looked up by
     * participant digest for room calls, by comId for device calls, and otherwise from the
     * adapter's cursor. If none applies, it stays ContactInfo.EMPTY.
     */
    override fun parseCallLogContextMenuStatus(
            menuInfo: ContextMenu.ContextMenuInfo): CallLogContextMenuStatus? {
        val info = menuInfo as AdapterView.AdapterContextMenuInfo
        val views = info.targetView.tag as? CallLogListItemViews ?: return null
        val menuStatus = CallLogContextMenuStatus()
        val adapter: Adapter = (callLogFragment as ICallLogContract.CallLogView).getListView()
                .getDelegateListView().adapter
        var contactInfo = ContactInfo.EMPTY
        val details = views.phoneCallDetailsViews.getPhoneCallDetails()
        val comId: String? = details?.getDevComId()
        if (!TextUtils.isEmpty(views.phoneCallDetailsViews.getPhoneCallDetails()?.getRoomId())) {
            contactInfo = mICallLogItemDataSource.getContactInfoByMpcDigest(
                    views.phoneCallDetailsViews.getPhoneCallDetails()?.getParticipantsDigest())
        } else if (comId != null && comId.isNotEmpty()) {
            contactInfo = mICallLogItemDataSource.getContactInfoByComId(comId, views.number)
            // For this formatted number, the name shown in the row is used and the add and save
            // items are hidden.
            if (TextUtils.equals(views.phoneCallDetailsViews.getPhoneCallDetails()?.formattedNumber, "+86110")) {
                contactInfo.name = views.phoneCallDetailsViews.getPhoneCallDetails()?.name as String?
                menuStatus.isDisplayNewContact = false
                menuStatus.isDisplaySaveToExistContact = false
            }
        } else {
            // Cursor lookup runs only while the position is at most the adapter count. An item
            // that is not a Cursor is passed as null.
            if (info.position <= adapter.count) {
                contactInfo = mICallLogItemDataSource.getContactInfo(views.number,
                    adapter.getItem(info.position) as? Cursor)
            }
        }
        menuStatus.mContactInfo = contactInfo
        val number = views.number
        val numberPresentation: Int = views.mNumPresentation
        val isContact = contactInfo.lookupUri != null
        val canPlaceCallsTo = mPhoneNumberHelper.canPlaceCallsTo(number, numberPresentation)
        val isMpcCall = views.phoneCallDetailsViews.getPhoneCallDetails()?.getThirdCallInfo() != null
        menuStatus.mViews = views
        menuStatus.mOriginMarkInfo = views.mOriginMarkInfo
        // Profile entries from device calls that are not multi-party take their title from the
        // first device's display name and hide the mark, add, save and block items.
        if (contactInfo.isProfile && comId != null && comId.isNotEmpty() && !isMpcCall) {
            menuStatus.menuTitle = contactInfo.hiCallDeviceList?.get(0)?.displayName
            menuStatus.isDisplayMarkAs = false
            menuStatus.isDisplayNewContact = false
            menuStatus.isDisplaySaveToExistContact = false
            menuStatus.isDisplayBlackList = false
        } else if (isMpcCall) {
            menuStatus.menuTitle = views.phoneCallDetailsViews.getPhoneCallDetails()?.name as String?
            if (!views.phoneCallDetailsViews.getPhoneCallDetails().getThirdCallInfo().mIsContact
              && !Constants.IS_TABLET) {
                setBlackListVisibility(canPlaceCallsTo, menuStatus)
            }
            menuStatus.isDisplayDeleteEntry = true
        } else {
            menuStatus.menuTitle = getContextMenuTitle(contactInfo, canPlaceCallsTo, views)
            menuStatus.isDisplayMarkAs = getMarkAsVisibility(contactInfo, isContact,
                    canPlaceCallsTo, number)
            menuStatus.isDisplayNewContact = (getNewContactVisibility(contactInfo, canPlaceCallsTo)
                    && !TextUtils.equals(views.phoneCallDetailsViews.getPhoneCallDetails()?.formattedNumber, "+86110"))
            // Save-to-existing always mirrors the new contact item.
            menuStatus.isDisplaySaveToExistContact = menuStatus.isDisplayNewContact
            setBlackListVisibility(canPlaceCallsTo, menuStatus)
        }
        // For all other entries, copy and edit follow canPlaceCallsTo and delete is shown. When
        // number display is disabled by policy, number-based items are hidden for entries that are
        // not saved contacts.
        if (!isMpcCall) {
            menuStatus.blackListOnlyName = if (contactInfo.lookupUri == null) "" else menuStatus.menuTitle
            menuStatus.isDisplayCopyNumber = canPlaceCallsTo
            menuStatus.isDisplayEditBeforeCall = getEditBeforeCallVisibility(canPlaceCallsTo)
            menuStatus.isDisplayDeleteEntry = true
            if (MdmUtils.isPhoneNumberShowDisabled() && contactInfo.lookupUri == null) {
                menuStatus.isDisplayMarkAs = false
                menuStatus.isDisplayBlackList = false
                menuStatus.isDisplayNewContact = false
                menuStatus.isDisplaySaveToExistContact = false
                menuStatus.isDisplayCopyNumber = false
                menuStatus.isDisplayEditBeforeCall = false
            }
        }
        // Room calls override every earlier choice. The title is the formatted group name when a
        // groupId exists, otherwise the participant names, and only delete can remain.
        if (!TextUtils.isEmpty(contactInfo.multiPartyCallRoomId) || !TextUtils.isEmpty(
                views.phoneCallDetailsViews.getPhoneCallDetails()?.roomId)
        ) {
            val name = if (!TextUtils.isEmpty(
                            views.phoneCallDetailsViews.getPhoneCallDetails()?.groupId)
            ) {
                String.format(
                        Locale.ROOT, mContext.resources.getString(R.string.mpc_group_chat_temp_name),
                        views.phoneCallDetailsViews.getPhoneCallDetails()?.groupName)
            } else {
                views.phoneCallDetailsViews.getPhoneCallDetails()?.participantsName
            }
            menuStatus.menuTitle = name
            menuStatus.isDisplayMarkAs = false
            menuStatus.isDisplayNewContact = false
            menuStatus.isDisplaySaveToExistContact = false
            menuStatus.isDisplayCopyNumber = false
            menuStatus.isDisplayEditBeforeCall = false
            menuStatus.isDisplayBlackList = false
        }
        return menuStatus
    }

    override fun postNumberOnScreen(number: String) {
        (mCallLogView as? ICallLogContract.CallLogView)?.postNumberOnScreen(number)
    }

    override fun purgeFetches() {
        mEnhancedQueryHandler.purgeFetches()
    }

    /**
     * Forces the flag so that refreshData fetches even when no other trigger raised it.
     */
    override fun refreshCallLogWithCurrentFilter(adapter: CallLogAdapter, activity: Activity?) {
        mRefreshDataRequired = true
        refreshData(true, adapter, activity)
    }

    /**
     * Does nothing when the fragment is being removed or the activity is missing or finishing.
     * Otherwise it fetches only while the flag is set and then clears the flag, so repeated calls
     * do nothing until a trigger raises it again.
     */
    override fun refreshData(refreshCallStatusAndNotification: Boolean, adapter: CallLogAdapter, activity: Activity?) {
        if ((mCallLogView as Fragment).isRemoving || activity == null || activity.isFinishing) {
            Log.error(TAG, "refreshData Fragment is removing or destroyed so not refreshing")
            return
        }
        if (mRefreshDataRequired) {
            adapter.invalidateCache()
            // The filter mode is set before the fetch so that the query uses the current filter;
            // setCallLogFilter(-1) then calls fetchAllCalls(-1).
            setFilterMode(currentCallTypeFilter)
            setCallLogFilter(-1)
            if (refreshCallStatusAndNotification) {
                updateOnEntry()
            }
            mRefreshDataRequired = false
        }
    }

    override fun releaseEmergencyNumberCache() {
        mICallLogItemDataSource.releaseEmergencyNumberCache()
    }

    override fun requestPhoneCallDetails(
            cursor: Cursor, count: Int, handler: Handler,
            callBack: ICallLogItemDataSource.ILoadCallLogItemCallBack): PhoneCallDetails =
            mICallLogItemDataSource.parsePhoneCallDetails(cursor, count, handler, callBack)

    override fun resetCallLogListViewHeight() {
        (mCallLogView as? ICallLogContract.CallLogView)?.resetListViewHeight()
    }

    override fun setCallLogFilter(callType: Int) {
        fetchAllCalls(callType)
    }

    override fun setCallLogFullScreen(dialerHeight: Int) {
        (mCallLogView as? ICallLogContract.CallLogView)?.setCallLogFullScreen(dialerHeight)
    }

    override fun setFilterMode(callTypeFilter: Int) {
        currentCallTypeFilter = callTypeFilter
        mEnhancedQueryHandler.setFilterMode(callTypeFilter)
    }

    /**
     * Raises the flag whenever the fragment is alive. If the presenter is idle, it also marks
     * contacts dirty for onStart. It refreshes at once only when the adapter is idle; otherwise
     * the flag waits for a later refreshData.
     */
    override fun setRefreshDataRequired(aClearMissedCallNotification: Boolean, adapter: CallLogAdapter,
                                        activity: Activity?) {
        if (callLogFragment.isRemoving || activity == null || activity.isFinishing) {
            Log.error(TAG, "setRefreshDataRequired Fragment is removing or destroyed so not refreshing")
            return
        }
        mRefreshDataRequired = true
        if (mIsIdle) {
            mIsContactsGetDirty = true
        }
        if (adapter.isIdle()) {
            refreshData(aClearMissedCallNotification, adapter, activity)
        }
    }

    override fun setScrollState(fling: Boolean) {
        mICallLogItemDataSource.setScrollState(fling)
    }

    override fun setSpecialNumbersMap() {
        mICallLogItemDataSource.initSpecialNumbersMap()
    }

    override fun showContactDetails(intent: Intent) {
        (mCallLogView as? ICallLogContract.CallLogView)?.showContactDetails(intent)
    }

    override fun showEnterpriseContact(rect: Rect, uri: Uri,
                                       mode: Int,
                                       excludeMimes: Array<String>?) {
        (mCallLogView as? ICallLogContract.CallLogView)?.showQuickContact(rect, uri,
                mode, excludeMimes)
    }

    /**
     * Synchronized together with destroyRequestProcessing on this presenter.
     */
    @Synchronized
    override fun startRequestProcessing(iLoadCallLogItemCallBack: ICallLogItemDataSource.ILoadCallLogItemCallBack) {
        mICallLogItemDataSource.startRequestProcessing(iLoadCallLogItemCallBack)
    }

    override fun stopRequestProcessing() {
        mICallLogItemDataSource.stopRequestProcessing()
    }

    /**
     * Passes false, so missed calls are marked read when the keyguard manager is set and does not
     * restrict input.
     */
    override fun updateOnExit() {
        updateOnTransition(false)
    }

    companion object {

        private const val TAG = "CallLogPresenter"

        private const val SPLIT_CLICK_CALLLOG_ID = "split_calllog_id"

        const val BUTTON_GROUPLAYOUT_SELECTED = "Button_GroupLayout_Selected"

        private const val OTHER_MODE = 0

        private const val SUPER_SAVE_MODE = 1

        /**
         * Companion field shared by every presenter instance in the process; it holds the last
         * roaming state seen.
         */
        private var sIsPhoneNetworkRoamging = false

        private fun setPhoneNetworkRoamging(phoneNetworkRoamging: Boolean) {
            sIsPhoneNetworkRoamging = phoneNetworkRoamging
        }
    }
}
