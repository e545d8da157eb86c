/*
 * Shows one list that merges request messages from the message provider with discovered devices
 * from the new-contacts provider. onStart registers content observers on both URIs and runs
 * QueryDataAsyncTask, and later provider changes are debounced through MyHandler into new queries.
 * The task parses both cursors and builds a request section followed by a device section. It turns
 * that list into a cursor for HiCallDeviceAdapter and stores the data in MergeCursorHelper and in
 * the companion mergedDataList, which the context menu and clickLoadMore both read. onStop
 * unregisters the observers and clears MergeCursorHelper's lists. When LoginUtils.getRegion()
 * returns 2, a cross-border banner is shown or hidden based on an interworking-switch query.
 */
package com.huawei.hicontacts.meetime.newjoind

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.database.ContentObserver
import android.database.Cursor
import android.database.SQLException
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.ListFragment
import com.huawei.base.utils.AppHolder
import com.huawei.base.utils.DisplayShareUtils
import com.huawei.base.utils.LogUtils
import com.huawei.caas.messages.engine.provider.MessageTable
import com.huawei.contacts.standardlib.log.Log
import com.huawei.contacts.standardlib.util.ContactsThreadPool
import com.huawei.contacts.standardlib.util.HiCarUtils
import com.huawei.hicaas.aidl.IHwResponseCallback
import com.huawei.hicontactlib.utils.PermissionsUtil
import com.huawei.hicontacts.meetime.SelectAllContacts
import com.huawei.hicontacts.meetime.story.ContactStoryEventDispatcher
import com.huawei.hicontacts.stranger.request.DiscoveredDeviceData
import com.huawei.hicontacts.stranger.request.MergeCursorHelper
import com.huawei.hicontacts.utils.BundleHelper
import com.huawei.hicontacts.utils.ExceptionMapping
import com.huawei.hicontacts.utils.FragmentJumpHelper
import com.huawei.hicontacts.utils.HiCallInterworkingHelper
import com.huawei.hicontacts.widget.ContextMenuAdapter
import com.huawei.meetime.login.LoginUtils
import com.huawei.meetime.util.AppConfig
import com.huawei.meetime.util.SharedPreferencesUtils
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarHelper
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarView
import java.lang.ref.WeakReference
import java.util.Optional

/**
 * The INDEX_ constants up to 18 match column positions in DEVICE_PROJECTION. For example,
 * display_name is at 2, phone_number at 14 and device_com_id at 18; position 7
 * (first_discovery_time) has no constant. Constants from 19 upward point past the projection's
 * last column.
 */
private const val INDEX_CONTACT_ID = 1

private const val INDEX_NAME = 2

private const val INDEX_PHOTO_ID = 3

private const val INDEX_TYPE = 4

private const val INDEX_LOOK_UP_KEY = 5

private const val INDEX_PHOTO_URI = 6

private const val INDEX_NICKNAME = 8

private const val INDEX_SHOW_NICKNAME = 9

private const val INDEX_DEVICE_PROFILE = 10

private const val INDEX_IS_PRIVATE = 11

private const val INDEX_PERMISSION_STATE = 12

private const val INDEX_HW_ACCOUNT_ID = 13

private const val INDEX_GENDER = 15

private const val INDEX_MESSAGE_SERVICE = 16

private const val INDEX_IS_READ = 17

private const val INDEX_DEVICE_COM_ID = 18

private const val INDEX_BODY = 19

private const val INDEX_APPLY_ID = 20

private const val INDEX_READ = 21

private const val INDEX_APPLY_TYPE = 22

private const val INDEX_ITEM_TYPE = 23

private const val INDEX_ITEM_TITLE_COUNTS = 24

private const val INDEX_ITEM_TITLE_TEXT = 25

private const val INDEX_ITEM_ZONE = 26

private const val BODY_FONT_SIZE = 14F

private const val BODY_FONT_COUNT_SIZE = 10F

private const val BODY_BIG_FONT_COUNT_SIZE = 16F

private const val DEFAULT_MAXIMUM_FONT = 1.45F

private const val INDEX_PHONE_NUMBER = 14

private const val THREE = 3

private const val RADIX_DECIMAL = 10

private const val ID_VALUE_DEFAULT = -1L

class NewHiCallDeviceShowFragment : ListFragment(), ContactStoryEventDispatcher.ContactStoryChangedListener {
    /**
     * This is the Bundle key read from the interworking-switch query response in
     * initEuropeanContact.
     */
    private val iS_SUPPORT_INTERWORKING_KEY = "isSupportInterworking"

    /**
     * The handler is created with the fragment instance, so it binds to the Looper of the
     * constructing thread. Observer callbacks post to it instead of touching the UI directly.
     */
    private val mHandler: MyHandler = MyHandler(this)
    private var mAdapter: HiCallDeviceAdapter? = null
    /**
     * Inflated in onCreateView. initScrollBar, initTitle and initContactCrossBorder return early
     * while it is null.
     */
    private var mView: View? = null
    private var mContactCrossBorder: LinearLayout? = null
    private var mContactTextCrossBorderAgree: TextView? = null
    private var mContactTextCrossBorderDisagree: TextView? = null
    private var mContactSettingInterworking: ImageView? = null
    /**
     * Reading this before setListener has been called throws UninitializedPropertyAccessException.
     */
    lateinit var mListen: () -> Unit

    fun setListener(listener: () -> Unit) {
        mListen = listener
    }

    private val mContextMenuAdapter: ContextMenuAdapter = object : ContextMenuAdapter() {
        override fun onCreateContextMenu(
            menu: ContextMenu, view: View,
            menuInfo: ContextMenu.ContextMenuInfo
        ) {
            // The menu position counts list header views, so the header count is subtracted to get
            // an index into mergedDataList. That list is the one the current cursor was built
            // from.
            val pos = (menuInfo as AdapterView.AdapterContextMenuInfo).position
            val index: Int = pos - listView.headerViewsCount

            // The bounds check covers a list that was replaced between binding and the long press.
            if (mergedDataList.isEmpty() || mergedDataList.size <= index) {
                return
            }

            // Only request items get a context menu
            if (mergedDataList[index].itemType == 2) {
                // Add the menus
                val name: String = mergedDataList[index].displayName
                menu.setHeaderTitle(name)
                val menuData: DiscoveredDeviceData = mergedDataList[index]

                val item: MenuItem = menu.add(
                    0, 0, 0,
                    com.huawei.hicontacts.R.string.menu_deleteContact
                )
                item.setOnMenuItemClickListener { menuItem: MenuItem? ->
                    val context: Context? = context
                    if (context != null) {
                        var applyId: String? = null
                        // The row was taken when the menu was built, so a reload in between does
                        // not change which request is used.
                        val data: DiscoveredDeviceData? = menuData
                        applyId = data?.applyId
                        // The positive button of the dialog deletes the request through the
                        // adapter. Cancel only dismisses the dialog.
                        showDeleteDialog(context, applyId)

                    }
                    true
                }
            }
        }

        override fun onContextItemSelected(menuitem: MenuItem): Boolean {
            return false
        }
    }

    private val mMessageObserver: ContentObserver = object : ContentObserver(null) {
        override fun onChange(selfChange: Boolean) {
            // This debounces provider changes: each change drops the pending query and schedules a
            // new one 500 ms later. Changes at 0, 200 and 400 ms therefore produce one query at
            // about 900 ms.
            if (mHandler.hasMessages(MSG_QUERY_DATABASE)) {
                mHandler.removeMessages(MSG_QUERY_DATABASE)
            }
            mHandler.sendEmptyMessageDelayed(MSG_QUERY_DATABASE, MSG_DELAY_TIME_QUERY_DATABASE)
        }
    }

    /**
     * Same debounce as mMessageObserver, applied to the new-contacts URI. Both observers share one
     * message code, so changes from either provider collapse into one query.
     */
    private val mNewContactObserver: ContentObserver = object : ContentObserver(null) {
        override fun onChange(selfChange: Boolean) {
            if (mHandler.hasMessages(MSG_QUERY_DATABASE)) {
                mHandler.removeMessages(MSG_QUERY_DATABASE)
            }
            mHandler.sendEmptyMessageDelayed(MSG_QUERY_DATABASE, MSG_DELAY_TIME_QUERY_DATABASE)
        }
    }

    /**
     * The dialog is shown before getButton is called, because AlertDialog creates its buttons only
     * once it is shown.
     */
    private fun showDeleteDialog(context: Context, applyId: String?) {
        val alertDialog = AlertDialog.Builder(context)
            .setMessage(com.huawei.hicontacts.R.string.hicontact_delete_friend_accepted)
            .setPositiveButton(com.huawei.hicontacts.R.string.description_minus_button) { _, _ ->
                mAdapter!!.deleteRequestMsgData(context, applyId)
            }
            .setNegativeButton(com.huawei.hicontacts.R.string.cancel) { dialog, _ ->
                dialog.dismiss()
            }
            .create()
        alertDialog.show()
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
            .setTextColor(context.getColor(com.huawei.hicontacts.R.color.delete_text_color))
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
            .setTextColor(context.getColor(com.huawei.hicontacts.R.color.audio_send_played_wave))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        initTitle()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without contacts permission, the fragment swaps itself for the default view and leaves
        // mIsSupportMessageFeature at its previous value.
        if (!PermissionsUtil.hasContactsPermissions(activity)) {
            Log.info(TAG, "Cur frag don't has contact permission. ")
            FragmentJumpHelper.replaceContactToDefaultView(activity)
            return
        }
        // The message feature counts as on only when the app config enables it and the activity is
        // not on a HiCar screen. This value decides whether request rows are queried at all.
        mIsSupportMessageFeature = AppConfig.getInstance().isSupportMessageFeature && !HiCarUtils.isInHiCarScreen(activity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The adapter starts with no cursor. refreshView supplies one when QueryDataAsyncTask
        // finishes.
        mAdapter = context?.let { HiCallDeviceAdapter(it, null, false) }
        setListAdapter(mAdapter)
        mAdapter?.setOnLoadMoreClickListener {
            Log.debug(TAG, "setOnLoadMoreClickListener ")
            clickLoadMore()
        }
        mView = inflater.inflate(
            com.huawei.hicontacts.R.layout.new_contact_fragment_layout,
            container,
            false
        )
        initContactCrossBorder()
        return mView
    }

    override fun onDestroy() {
        super.onDestroy()
        val appContext: Context? = context?.applicationContext
        // These calls reset the request display state and the unread count, and mark the page as
        // closed.
        MergeCursorHelper.setsRequestShowStatus(1)
        SharedPreferencesUtils.setUnreadHiContactChange(context, 0)
        com.huawei.hicontacts.utils.SharedPreferencesUtils.put(context, "is_newcontact_destory", true)
        // The application context was captured before this task, so the background update does not
        // depend on the fragment staying attached. Message seen-state is updated only when the
        // message feature is on.
        ContactsThreadPool.getInstance().execute {
            NewContactsRepository.updateNewContactNew(
                appContext, 1,
                null, -1L
            )
            if (mIsSupportMessageFeature) {
                NewContactsRepository.updateMessageSeen(appContext, 1, null)
            }
        }
    }

    override fun onListItemClick(l: ListView, v: View, position: Int, id: Long) {
        Log.info(TAG, "List item click")
    }

    override fun onStart() {
        super.onStart()
        initScrollBar()
        initTitle()
        // Observers are registered with notifyForDescendants false, so only changes reported on
        // these exact URIs trigger a requery. They are paired with the unregister calls in onStop.
        context?.contentResolver?.registerContentObserver(
            MessageTable.Messages.CONTENT_URI, false,
            mMessageObserver
        )
        context?.contentResolver?.registerContentObserver(
            NewContactContract.NEW_CONTACTS_URI, false,
            mNewContactObserver
        )
        // An initial query runs on every start, so data changed while the fragment was stopped is
        // loaded even though no observer was active then.
        val queryDataAsyncTask = QueryDataAsyncTask(this)
        queryDataAsyncTask.execute()
        ContactStoryEventDispatcher.getInstance().setOnContactStoryChangedListener(this)
    }

    override fun onStop() {
        super.onStop()
        context?.contentResolver?.unregisterContentObserver(mMessageObserver)
        context?.contentResolver?.unregisterContentObserver(mNewContactObserver)
        ContactStoryEventDispatcher.getInstance().removeStoryChangedListener(this)
        // Clearing the shared lists on stop means clickLoadMore has nothing to expand until the
        // next query stores fresh data.
        MergeCursorHelper.clearAllListData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The context menu is attached here because listView exists only after the view is
        // created.
        listView.setOnCreateContextMenuListener(mContextMenuAdapter)
        listView.setDivider(null)
    }

    class MyHandler(fragment: NewHiCallDeviceShowFragment) : Handler() {
        private val mWeakRef: WeakReference<NewHiCallDeviceShowFragment?> = WeakReference(fragment)
        override fun handleMessage(msg: Message) {
            // The weak reference lets a fragment that is already gone be collected. Delayed
            // messages for it are then dropped.
            val fragment: NewHiCallDeviceShowFragment = mWeakRef.get() ?: return
            if (!fragment.isFragmentValid) {
                return
            }
            when (msg.what) {
                MSG_QUERY_DATABASE -> QueryDataAsyncTask(fragment).execute()
                else -> {}
            }
        }
    }

    /**
     * The task runs both provider queries off the main thread and builds the merged list on the
     * main thread. It holds the fragment only weakly and abandons the result if the fragment is
     * gone or no longer valid.
     */
    class QueryDataAsyncTask(fragment: NewHiCallDeviceShowFragment?) : AsyncTask<Void, Void, AllData?>() {
        private val mContextRef: WeakReference<NewHiCallDeviceShowFragment?> = WeakReference(fragment)
        private var mRequestData: ArrayList<DiscoveredDeviceData> = ArrayList()
        private var mMergedDataList: ArrayList<DiscoveredDeviceData> = ArrayList()

        override fun doInBackground(vararg voids: Void): AllData? {
            if (isCancelled) {
                return null
            }
            val fragment: NewHiCallDeviceShowFragment = mContextRef.get() ?: return null
            if (!fragment.isFragmentValid) {
                return null
            }
            val context: Context = fragment.context ?: return null
            // Contact and message counts are refreshed before the cursors are read.
            DeviceFinder.getInstance(context).findContactsCount()
            DeviceFinder.getInstance(context).findNewContactMessageCount()
            val deviceCursor: Cursor? = getDeviceCursor(context)
            // When the message feature is off, no request cursor is queried and null is passed on
            // to parseRequestData.
            val requestCursor: Cursor? = if (mIsSupportMessageFeature) {
                getRequestCursor(context)
            } else {
                Log.warn(TAG, "mIsSupportMessageFeature is false")
                null
            }
            val requestData = MergeCursorHelper.parseRequestData(context, requestCursor)
            val devicesData = MergeCursorHelper.parseDeviceData(context, deviceCursor)
            return AllData(requestData!!, devicesData!!)
        }

        override fun onPostExecute(data: AllData?) {
            val fragment: NewHiCallDeviceShowFragment = mContextRef.get() ?: return
            // The merged list is rebuilt from scratch on every run. Request rows are added before
            // device rows, so requests appear above devices.
            mMergedDataList = ArrayList()
            if (data == null) {
                return
            }
            val optional: Optional<List<DiscoveredDeviceData>>? = operationRequestLayout(data.requestData)
            operationDevicesLayout(data.devicesData)
            val matrixCursor = MergeCursorHelper.getMatrixCursor(mMergedDataList)
            // Full device and request lists are stored so clickLoadMore can rebuild the list
            // without querying again.
            MergeCursorHelper.setsAllDevicesDataList(data.devicesData)
            MergeCursorHelper.setsAllRequestData(data.requestData)
            // The shown subset is recorded only when request rows were actually laid out.
            // clickLoadMore compares its size with the full list.
            if (optional != null && optional.isPresent) {
                MergeCursorHelper.setsRequestShowData(optional.get())
            }
            // The shared list and the adapter cursor are swapped together, so context-menu indexes
            // stay aligned with the rows on screen.
            if (fragment.isFragmentValid) {
                mergedDataList = mMergedDataList
                fragment.refreshView(matrixCursor)
            }
        }

        private fun getDeviceCursor(context: Context): Cursor? {
            // 查询需要群组一下
            val uri: Uri = NewContactContract.NEW_CONTACTS_URI
            // The selection keeps one _id per group of contact_id, hw_account_id, is_read,
            // device_profile and message_service_state. It skips rows whose hw_account_id equals
            // the stored getHmsInfo value and rows with device_profile -1, and sorts results
            // newest first by first_discovery_time.
            val sb = StringBuilder("_id in(")
            // 查询新朋友首页的数据
            val subQuerySql = ("select _id from new_contacts WHERE hw_account_id<>'"
                    + SharedPreferencesUtils.getHmsInfo(context)
                    + "' and device_profile != -1 group by contact_id,hw_account_id,is_read,device_profile,message_service_state")
            sb.append(subQuerySql)
            sb.append(")")
            // Query failures are logged and yield null, which the caller passes to
            // parseDeviceData.
            try {
                return context.contentResolver.query(uri, DEVICE_PROJECTION, sb.toString(), null, "first_discovery_time desc")
            } catch (e: SQLException) {
                Log.error(TAG, "getDeviceCursor:", e)
            } catch (e: Exception) {
                Log.error(TAG, "getDeviceCursor fail")
            }
            return null
        }

        private fun getRequestCursor(context: Context): Cursor? {
            var requestCursor: Cursor?
            val uri: Uri = NewContactsRepository.getMessageUriWithUserId(context)
            // Only rows that carry an apply_id count as requests, sorted newest first by date.
            val selection = "apply_id is not null"
            try {
                requestCursor = context.contentResolver.query(
                    uri, MESSAGE_PROJECTION, selection,
                    null, "date desc"
                )
            } catch (sqlException: SQLException) {
                Log.error(
                    TAG,
                    "getRequestCursor:" + ExceptionMapping.getMappedException("SQLException")
                )
                requestCursor = null
            } catch (e: Exception) {
                Log.error(TAG, "getRequestCursor fail")
                requestCursor = null
            }
            return requestCursor
        }

        /**
         * 操作已发送的请求信息
         *
         * @param requestData 请求信息的数据列表
         * @return 返回新的requestData
         */
        private fun operationRequestLayout(requestData: ArrayList<DiscoveredDeviceData>): Optional<List<DiscoveredDeviceData>> {
            // This returns the subset of requests actually shown, or empty when there are none or
            // the fragment is gone. A header row precedes the requests.
            var optional: Optional<List<DiscoveredDeviceData>> = Optional.empty()
            mRequestData = requestData
            if (requestData.isEmpty()) {
                return optional
            }
            val fragment: NewHiCallDeviceShowFragment = mContextRef.get() ?: return Optional.empty()
            val context: Context = fragment.context ?: return Optional.empty()
            MergeCursorHelper.addRequestDataStartText(context, mMergedDataList)
            optional =
                MergeCursorHelper.addRequestDataList(mRequestData, mMergedDataList)
            if (optional.isPresent) {
                // An end row is appended only when some requests were left out. If
                // addRequestDataList returns 3 of 5 requests, the end row is added; with 3 of 3 it
                // is not.
                if (mRequestData.size > optional.get().size) {
                    MergeCursorHelper.addRequestDataEndText(context, mMergedDataList)
                }
                return optional
            }
            return Optional.empty()
        }

        private fun operationDevicesLayout(devicesData: List<DiscoveredDeviceData>) {
            // With no devices, neither the devices header nor any device rows are added.
            if (devicesData.isEmpty()) {
                return
            }
            val fragment: NewHiCallDeviceShowFragment = mContextRef.get() ?: return
            val context: Context = fragment.context ?: return
            MergeCursorHelper.addDevicesDataStartText(context, mMergedDataList)
            MergeCursorHelper.addDevicesDataList(devicesData, mMergedDataList)
        }
    }

    private fun refreshView(cursor: Cursor?) {
        Log.info(TAG, "list refresh")
        mAdapter?.changeCursor(cursor)
        // A null cursor leaves the empty-layout visibility unchanged. An empty cursor shows the
        // empty layout and hides the cross-border banner.
        if (cursor != null) {
            if (cursor.count > 0) {
                mView?.findViewById<View>(com.huawei.hicontacts.R.id.new_contact_empty_layout)
                    ?.visibility = View.GONE
            } else {
                mView?.findViewById<View>(com.huawei.hicontacts.R.id.new_contact_empty_layout)
                    ?.visibility = View.VISIBLE
                mContactCrossBorder?.visibility = View.GONE
            }
        }
        // The hint text depends on whether the message feature is on, because request rows exist
        // only then.
        val emptyHintText: TextView? = mView?.findViewById(com.huawei.hicontacts.R.id.new_contact_empty_hint)
        emptyHintText?.let {
            emptyHintText.text = getString(
                if (mIsSupportMessageFeature) {
                    com.huawei.hicontacts.R.string.new_contact_no_notice_tips
                } else {
                    com.huawei.hicontacts.R.string.no_meetime_contact_show_tips
                })
        }
    }

    private fun initScrollBar() {
        val frame = mView ?: return
        val view: HwScrollbarView =
            frame.findViewById(com.huawei.hicontacts.R.id.new_contact_scrollbar)
        view.visibility = View.VISIBLE
        // The scrollbar is bound in onStart because both mView and listView must already exist.
        HwScrollbarHelper.bindListView(listView, view)
    }

    private fun initTitle() {
        val frame = mView ?: return
        val title: TextView = frame.findViewById(com.huawei.hicontacts.R.id.title)
        // The title shows only when the arguments set IS_HIDE_BACK_ICON. In that case its top
        // margin is adjusted for the top bar.
        if (arguments != null && requireArguments().getBoolean("IS_HIDE_BACK_ICON")) {
            title.visibility = View.VISIBLE
            DisplayShareUtils.updateTopBarTopMargin(title, context)
        } else {
            title.visibility = View.GONE
        }
    }

    private fun clickLoadMore() {
        // Nothing happens until a query has stored both lists, or when every request is already
        // shown.
        if (MergeCursorHelper.getsAllRequestData() == null || MergeCursorHelper.getsRequestShowData() == null) {
            return
        }
        if (MergeCursorHelper.getsAllRequestData().size == MergeCursorHelper.getsRequestShowData().size) {
            return
        }
        val newMergedDataList = ArrayList<DiscoveredDeviceData>()
        // Expansion goes from 3 shown requests to the list returned by addRequestDataListThirty,
        // with an end row if more than 30 exist, then to all requests. With 45 stored requests,
        // the first click shows 30 plus an end row and the second shows all 45.
        if (MergeCursorHelper.getsRequestShowData().size == 3
            && MergeCursorHelper.getsAllRequestData().size > 3
        ) {
            // 添加文本
            MergeCursorHelper.addRequestDataStartText(context, newMergedDataList)
            // 添加的是前30条
            val optional = MergeCursorHelper.addRequestDataListThirty(MergeCursorHelper.getsAllRequestData(), newMergedDataList)
            MergeCursorHelper.setsRequestShowStatus(2)
            if (optional.isPresent) {
                MergeCursorHelper.setsRequestShowData(optional.get())
            }
            val allRequestData = MergeCursorHelper.getsAllRequestData()
            if (allRequestData!!.size > 30) {
                MergeCursorHelper.addRequestDataEndThirtyItemText(context, newMergedDataList)
            }
        } else if (MergeCursorHelper.getsRequestShowData().size == 30 && MergeCursorHelper.getsAllRequestData().size > 3) {
            // 添加文本
            MergeCursorHelper.addRequestDataStartText(context, newMergedDataList)
            val optional = MergeCursorHelper.addRequestAllDataList(MergeCursorHelper.getsAllRequestData(), newMergedDataList)
            MergeCursorHelper.setsRequestShowStatus(3)
            if (optional.isPresent) {
                MergeCursorHelper.setsRequestShowData(optional.get())
            }
        }
        // Device rows are re-added after the requests, so the device section stays below the
        // request section in the rebuilt list.
        if (MergeCursorHelper.getsAllDevicesDataList() != null && MergeCursorHelper.getsAllDevicesDataList().isNotEmpty()) {
            // 添加布局
            MergeCursorHelper.addDevicesDataStartText(context, newMergedDataList)
            // 添加集合
            MergeCursorHelper.addDevicesDataList(MergeCursorHelper.getsAllDevicesDataList(), newMergedDataList)
        }
        // 获取新的cursor
        val cursor = MergeCursorHelper.getMatrixCursor(newMergedDataList)
        // The shared list and cursor are swapped together, as in onPostExecute.
        if (isFragmentValid) {
            mergedDataList = newMergedDataList
            refreshView(cursor)
        }
    }

    /**
     * 判断当前Fragment是否有效
     *
     * @return boolean值:是否有效
     */
    private val isFragmentValid: Boolean
        get() = isAdded && activity != null &&
                !requireActivity().isFinishing && !requireActivity().isDestroyed

    private fun initContactCrossBorder() {
        // The banner is set up only when LoginUtils.getRegion() returns 2. In every other region
        // the banner views stay unset.
        if (LoginUtils.getRegion() != 2) {
            return
        }
        val frame = (mView ?: return)
        mContactCrossBorder = frame.findViewById(com.huawei.hicontacts.R.id.contact_cross_border)
        mContactTextCrossBorderAgree = frame.findViewById(com.huawei.hicontacts.R.id.contact_text_cross_border_calls_agree)
        mContactTextCrossBorderDisagree = frame.findViewById(com.huawei.hicontacts.R.id.contact_text_cross_border_calls_disagree)
        mContactSettingInterworking = frame.findViewById(com.huawei.hicontacts.R.id.hicall_setting_interworking_warning)

        val hicallEuropeanContactTipsLayout = frame.findViewById<LinearLayout?>(com.huawei.hicontacts.R.id.hicall_european_contact_tips_layout)

        // The contact count is refreshed and read on a pool thread. The interworking query starts
        // only when at least one contact exists.
        ContactsThreadPool.getInstance().execute {
            context?.let {
                DeviceFinder.getInstance(it).findContactsCount()
            }
            val contactsCount = context?.let {
                DeviceFinder.getInstance(it).contactsCount
            }
            if (contactsCount != null && contactsCount > 0) {
                initEuropeanContact(SelectAllContacts.IsShowSupportInterworkingTips {
                    if (it) {
                        activity?.runOnUiThread {
                            // A true callback shows the banner and tips, except in split-screen
                            // front mode where both are hidden. A false callback leaves their
                            // visibility as it was.
                            if (DisplayShareUtils.isSupportSplitAndInFront(context)) {
                                mContactCrossBorder!!.visibility = View.GONE
                                hicallEuropeanContactTipsLayout!!.visibility = View.GONE
                            } else {
                                mContactCrossBorder!!.visibility = View.VISIBLE
                                hicallEuropeanContactTipsLayout!!.visibility = View.VISIBLE
                            }
                        }
                    }
                })
            }
        }
        // initClick runs only on this path, after the view lookups above, and dereferences those
        // fields with !!.
        initClick()
    }

    private fun initEuropeanContact(isShowSupportInterworkingTips: SelectAllContacts.IsShowSupportInterworkingTips) {
        HiCallInterworkingHelper.getInstance().queryInterworkingSwitch(object : IHwResponseCallback.Stub() {
            override fun onRequestCallback(resultCode: Int, response: String, data: Bundle?) {
                // Only a zero result code with a Bundle is a success. On success the switch value
                // is saved and the tips are re-evaluated; on failure the code only logs, so no tip
                // is shown.
                if (resultCode == 0 && data != null) {
                    val isSupportInterworking = BundleHelper.getSafeBoolean(data, iS_SUPPORT_INTERWORKING_KEY)
                    Log.info(TAG, "query interworking success, isSupportInterworking:$isSupportInterworking")
                    HiCallInterworkingHelper.getInstance().saveIsSupportInterworking(activity, isSupportInterworking)
                    refreshEnropenTips(isSupportInterworking, isShowSupportInterworkingTips)
                } else {
                    Log.info(TAG, "query interworking failed, resultCode:$resultCode response:$response")
                }
            }
        })
    }

    private fun refreshEnropenTips(isSupportInterworking: Boolean, isShowSupportInterworkingTips: SelectAllContacts.IsShowSupportInterworkingTips) {
        // The contact check runs off the main thread and its answer is posted back to the UI
        // thread. Tips show only when a contact is in Europe and interworking is off: isInEurope
        // true with isSupportInterworking false gives true.
        ContactsThreadPool.getInstance().execute {
            // 判断新朋友里是否有欧洲地区的联系人
            val isInEurope = SelectAllContacts.checkContactInEurope(AppHolder.getInstance().context)
            activity?.runOnUiThread {
                isShowSupportInterworkingTips.onIsShowSupportInterworkingTips(isInEurope && !isSupportInterworking)
            }
        }
    }

    private fun initClick() {
        // Agreeing and disagreeing both hide the banner at once and send the chosen switch value
        // to the service.
        mContactTextCrossBorderDisagree!!.setOnClickListener {
            mContactCrossBorder!!.visibility = View.GONE
            modifyInterworkingSetting(false)
        }
        mContactTextCrossBorderAgree!!.setOnClickListener {
            mContactCrossBorder!!.visibility = View.GONE
            modifyInterworkingSetting(true)
        }
        mContactSettingInterworking!!.setOnClickListener {
            HiCallInterworkingHelper.startInterworkingActivity(activity)
        }
    }

    private fun modifyInterworkingSetting(isInterworking: Boolean) {
        HiCallInterworkingHelper.getInstance().modifyInterworkingSwitch(isInterworking,
            object : IHwResponseCallback.Stub() {
                override fun onRequestCallback(resultCode: Int, response: String, data: Bundle?) {
                    LogUtils.i(
                        TAG, "modifyInterworkingSetting, resultCode:"
                                + resultCode + " response:" + response
                    )
                    // The local setting is saved only when the service reports a zero result code,
                    // so a failed change leaves the stored value untouched.
                    if (resultCode == 0) {
                        LogUtils.i(TAG, "modify interworking success.")
                        HiCallInterworkingHelper.getInstance().saveIsSupportInterworking(activity, isInterworking)
                    } else {
                        LogUtils.i(TAG, "modify interworking failed, resultCode:"
                                    + resultCode + " response:" + response)
                    }
                }
            })
    }

    /**
     * The dispatcher callback may arrive off the main thread, so the rebind is posted to the UI
     * thread. The adapter redraws its existing cursor without a new query.
     */
    override fun refreshStory() {
        activity?.runOnUiThread {
            mAdapter?.notifyDataSetChanged()
        }
    }

    companion object {
        private const val TAG: String = "NewHiCallDeviceShowFragment"
        /**
         * This single message code is shared by both content observers, so their changes collapse
         * into one delayed query.
         */
        private const val MSG_QUERY_DATABASE = 1000
        private const val MSG_DELAY_TIME_QUERY_DATABASE = 500L
        /**
         * The list is shared through the companion. onPostExecute and clickLoadMore replace it,
         * and the context menu reads rows from it by adapter index.
         */
        var mergedDataList: ArrayList<DiscoveredDeviceData> = ArrayList()
        val DEVICE_PROJECTION: Array<String> = arrayOf(
            "_id",
            "contact_id",
            "display_name",
            "photo_file_id",
            "device_type",
            "lookup_uri",
            "photo_uri",
            "first_discovery_time",
            "nickname",
            "show_nickname",
            "device_profile",
            "is_private",
            "permission_configuration_state",
            "hw_account_id",
            "phone_number",
            "meetime_gender",
            "message_service_state",
            "is_read",
            "device_com_id"
        )
        /**
         * These are the request columns read from the message provider by getRequestCursor.
         */
        val MESSAGE_PROJECTION: Array<String> = arrayOf(
            "date", "body", "apply_id",
            "read", "type"
        )
        /**
         * Held in the companion; onCreate recomputes it from the app config and the current
         * HiCar state for each new instance.
         */
        private var mIsSupportMessageFeature = AppConfig.getInstance().isSupportMessageFeature
    }
}
