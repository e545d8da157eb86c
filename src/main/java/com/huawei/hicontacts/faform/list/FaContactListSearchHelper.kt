/*
 * Runs the search box of a fragment's contact list: it inflates the search layout from a stub,
 * turns each edit of the query into a load on FaContactListLoaderManager, and swaps the main list
 * for the result list. Text flows from SearchTextWatcher into mQueryText, then loadQueryText,
 * which sets search mode and starts the load, and the loader's afterLoad callback then shows or
 * hides the empty view. mIsSearchMode gates the contact observer, which is registered on entering
 * search and reloads the current query when contact data changes. An online search view is added
 * only when the feature is supported. The helper must be built after the fragment's view exists,
 * because its init blocks read that view.
 */
package com.huawei.hicontacts.faform.list

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.ViewStub
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.huawei.base.utils.KeyboardHelper
import com.huawei.base.utils.LogUtils
import com.huawei.hicontacts.R
import com.huawei.hicontacts.dialpad.HiCallSearchView
import com.huawei.hicontacts.faform.loader.FaContactListLoaderManager
import com.huawei.hicontacts.meetime.casskit.DeviceTypeEnum
import com.huawei.hicontacts.mpc.MpcSelectedItem
import com.huawei.hicontacts.mpc.MpcSelectedRepo
import com.huawei.hicontacts.utils.EmuiFeatureManager
import com.huawei.hicontacts.utils.HiCallUtils
import com.huawei.hicontacts.utils.WidgetUtil
import com.huawei.hiuikit.permission.PermissionManager
import com.huawei.hiuikit.utils.PermissionContactsUtil
import com.huawei.meetime.platformapi.contact.observerproxy.BaseObserver
import com.huawei.meetime.platformapi.contact.observerproxy.ObserverMgrProxyApi
import com.huawei.meetime.vendor.widget.MeeTimeEditText
import com.huawei.meetime.vendor.widget.MeeTimeHideSoftKeyboardListView
import java.lang.ref.WeakReference

/**
 * Constructor arguments are only stored by the init block at the end of the class; the field
 * initializers above run first, so none of them may read these references.
 */
class FaContactListSearchHelper(mainActivity: FragmentActivity, fragment: FaContactListFragment, itemClickListener: FaContactListAdapter.ItemClickListener) : MpcSelectedRepo.ChipSelectionChangeListener {
    private val mContext: Context?
    private var mContactObserver: ContactDataObserver? = null
    private val mFragment: Fragment
    private var mHiCallSearchView: HiCallSearchView? = null
    /**
     * When true, the IME search action is also forwarded to the online search view; every path
     * that hides that view resets this to false.
     */
    private var mIsOnlineSearchMode = false
    /**
     * Guards setSearchMode so repeated calls with the same value do nothing, and tells onDestroy
     * whether an observer is registered.
     */
    private var mIsSearchMode = false
    private val mMainActivity: FragmentActivity
    private val mMainLayout: View
    /**
     * Last text seen by the watcher, or "" after the close button; loadQueryText reads it, and it
     * is passed into the item built when an online result is picked.
     */
    private var mQueryText: String? = null
    private var mSearchEditText: MeeTimeEditText? = null
    private var mSearchEmptyView: View? = null
    private var mSearchLoaderManager: FaContactListLoaderManager? = null
    private var mSearchResultLayout: View? = null
    private var mSearchResultList: MeeTimeHideSoftKeyboardListView? = null
    private var searchCloseButton: ImageView? = null
    private var searchLinear: LinearLayout? = null
    /**
     * A single instance, attached to the delegate edit text in initSearchLayout.
     */
    private val mSearchTextWatcher = SearchTextWatcher()

    // Switches the search box background while it is pressed
    private var onTouchListener: View.OnTouchListener? = object : View.OnTouchListener {
        override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean {
            // A null event gives a null action, so neither branch runs; returning false lets the
            // view still handle the touch itself (focus, cursor).
            val action = motionEvent?.action
            if (action == MotionEvent.ACTION_DOWN) {
                searchLinear?.setBackgroundResource(R.drawable.search_view_normal_state)
            } else if (action == MotionEvent.ACTION_UP) {
                searchLinear?.setBackgroundResource(R.drawable.hwsearchview_shape_normal)
            }
            return false
        }
    }
    private val mItemClickListener: FaContactListAdapter.ItemClickListener

    public interface MultiSelectionOnChangeListener {
        fun onSelectionChanged()
    }

    /**
     * Entering shows the result layout, focuses the field and opens the keyboard, then registers
     * the observer; leaving clears the text, restores the main list, hides online and empty views
     * and unregisters.
     */
    public fun setSearchMode(isSearchMode: Boolean) {
        LogUtils.info(TAG, "setSearchMode:" + isSearchMode + ",current:" + mIsSearchMode)
        if (isSearchMode == mIsSearchMode) {
            return
        }
        // Set before the text is cleared below: clearing re-enters through the watcher into
        // loadQueryText and setSearchMode(false), which the equality check above then ends at
        // once.
        mIsSearchMode = isSearchMode
        if (isSearchMode) {
            setSearchResultListVisibility(View.VISIBLE)
            if (null != mSearchEditText && null != mSearchEditText!!.getDelegateEditText()) {
                setSearchViewFocus(mSearchEditText!!.getDelegateEditText())
            }
            registerContactObserver(mContext)
        } else {
            if (null != mSearchEditText && null != mSearchEditText!!.getDelegateEditText()) {
                mSearchEditText!!.getDelegateEditText().setText("")
            }
            setSearchResultListVisibility(View.GONE)
            setMainViewVisibility(View.VISIBLE)
            setOnlineSearchViewVisibility()
            mSearchEmptyView!!.setVisibility(View.GONE)
            unregisterContactObserver()
        }
    }

    public fun isSearchMode(): Boolean {
        return mIsSearchMode
    }

    /**
     * Empty input is ignored. The text is set after search mode is on, so the watcher's
     * loadQueryText finds the mode already set and loads the query, when the contacts permission
     * is granted.
     */
    public fun setQuery(queryText: String) {
        if (TextUtils.isEmpty(queryText)) {
            LogUtils.info(TAG, "setQuery,query text is NULL or empty,return")
            return
        }
        LogUtils.info(TAG, "setQuery,query len:" + queryText.length)
        setSearchMode(true)
        if (null != mSearchEditText) {
            if (null != mSearchEditText!!.getDelegateEditText()) {
                mSearchEditText!!.getDelegateEditText().setText(queryText)
                // Drops the focus that setSearchMode just requested, so the field is not left
                // focused after a programmatic query.
                mSearchEditText!!.getDelegateEditText().clearFocus()
            }
        }
    }

    /**
     * Returns true only when back was consumed by leaving search mode.
     */
    public fun handleBackPressed(): Boolean {
        var isHandled = false
        if (mIsSearchMode) {
            LogUtils.info(TAG, "handleBackPressed,search mode,exit search")
            setSearchMode(false)
            isHandled = true
        } else {
            LogUtils.info(TAG, "handleBackPressed,NOT search mode")
        }
        return isHandled
    }

    /**
     * Re-applies visibility from the current text: empty text restores the main list, anything
     * else (or a missing edit text) shows the result list.
     */
    public fun handleResume() {
        if (mIsSearchMode) {
            if (null != mSearchEditText && null != mSearchEditText!!.getDelegateEditText()
                    && TextUtils.isEmpty(mSearchEditText!!.getDelegateEditText().getText())) {
                processViewVisibilityOnQueryEmpty()
                return
            }
            processViewVisibilityOnQueryInput()
        }
    }

    private fun processViewVisibilityOnQueryInput() {
        setMainViewVisibility(View.GONE)
        setSearchResultListVisible(View.VISIBLE)
    }

    private fun setSearchResultListVisibility(visibility: Int) {
        if (null != mSearchResultLayout) {
            LogUtils.info(TAG, "setSearchResultListVisibility:" + visibility)
            mSearchResultLayout!!.setVisibility(visibility)
        }
    }

    /**
     * One observer instance is created lazily and reused, so the remove call gets the same object
     * the add call registered.
     */
    private fun registerContactObserver(context: Context?) {
        if (null == mContactObserver) {
            mContactObserver = ContactDataObserver(this)
        }
        ObserverMgrProxyApi.create().addContactDataDbChangeListener(mContactObserver)
    }

    private fun unregisterContactObserver() {
        if (null != mContactObserver) {
            ObserverMgrProxyApi.create().removeContactDataDbChangeListener(mContactObserver)
        }
    }

    /**
     * Clearing the text first runs the watcher: with "ab" in search mode, mQueryText becomes "",
     * loadQueryText clears the loader and calls setSearchMode(false), so the call below is then a
     * no-op; without contacts permission the watcher skips loading and the call below does the
     * exit.
     */
    public fun foldSearchView() {
        if (null != mSearchEditText && null != mSearchEditText!!.getDelegateEditText()) {
            mSearchEditText!!.getDelegateEditText().setText("")
        }
        setSearchMode(false)
    }

    /**
     * It's used to load query text
     */
    public fun loadQueryText() {
        // A query of only spaces counts as empty: "  " trims to "", so search mode is turned off,
        // the loader string is cleared and the main list returns.
        setSearchMode(!TextUtils.isEmpty(mQueryText?.trim()))
        if (TextUtils.isEmpty(mQueryText?.trim())) {
            mSearchLoaderManager!!.setSearchString("")
            processViewVisibilityOnQueryEmpty()
        } else {
            // If the result list is missing, search mode stays on but no load is started.
            if (null == mSearchResultList || null == mSearchResultList!!.getDelegateListView()) {
                return
            }
            mSearchLoaderManager!!.load(mQueryText)
            processViewVisibilityOnQueryInput()
            // Scrolls the results back to the top for each new query.
            mSearchResultList!!.getDelegateListView()!!.setSelection(0)
        }
    }

    public fun onDestroy() {
        // Only search mode holds the observer: a remove when none is held would drop the
        // observer manager's shared receiver.
        if (mIsSearchMode) {
            unregisterContactObserver()
        }
        if (null != mHiCallSearchView) {
            mHiCallSearchView!!.onDestroy()
        }
    }

    private fun setSearchViewFocus(searchView: View) {
        searchView.requestFocus()
        // mContext comes from fragment.getContext() at construction.
        val obj = mContext!!.getSystemService(Context.INPUT_METHOD_SERVICE)
        if (obj is InputMethodManager) {
            if (null != mSearchEditText!!.getDelegateEditText()) {
                val inputMethodManager = obj as InputMethodManager
                // Hides an implicitly shown keyboard first, then toggles it so it is shown for the
                // newly focused field.
                inputMethodManager.hideSoftInputFromWindow(
                        mSearchEditText!!.getDelegateEditText().getWindowToken(),
                        InputMethodManager.HIDE_IMPLICIT_ONLY
                )
                inputMethodManager.toggleSoftInput(
                        InputMethodManager.SHOW_IMPLICIT,
                        InputMethodManager.HIDE_IMPLICIT_ONLY
                )
            }
        }
    }

    private fun setMainViewVisibility(visibility: Int) {
        LogUtils.info(TAG, "setMainViewVisibility:" + visibility)
        mMainLayout.setVisibility(visibility)
    }

    /**
     * Hides every online result view and leaves online mode.
     */
    private fun setOnlineSearchViewVisibility() {
        mHiCallSearchView?.hideAllView()
        mIsOnlineSearchMode = false
    }

    /**
     * Shows the main list and hides the result, online and empty views, without changing
     * mIsSearchMode.
     */
    private fun processViewVisibilityOnQueryEmpty() {
        setMainViewVisibility(View.VISIBLE)
        setSearchResultListVisible(View.GONE)
        setOnlineSearchViewVisibility()
        mSearchEmptyView!!.setVisibility(View.GONE)
    }

    private fun initSearchLayout() {
        // Returns when the fragment has no view or the stub has already been inflated, since an
        // inflated stub is no longer found by its id.
        val stub = mFragment.getView()?.findViewById<ViewStub>(R.id.list_container_stub) ?: return
        stub.inflate()
        searchLinear = mFragment.getView()?.findViewById(R.id.hwsearchview_search_linear)
        searchLinear?.requestFocus()
        mSearchResultLayout = mFragment.getView()?.findViewById(R.id.list_container)
        mSearchEditText = mFragment.getView()?.findViewById(R.id.members_search_box)
        mSearchEditText?.getDelegateEditText()?.addTextChangedListener(mSearchTextWatcher)
        mSearchEditText?.getDelegateEditText()?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (TextUtils.isEmpty(mSearchEditText?.getDelegateEditText()?.getText())) {
                    // An empty query posts a toast 10 ms later; a non-empty one hides the
                    // keyboard.
                    Handler(Looper.getMainLooper()).postDelayed({ WidgetUtil.showToastView(mMainActivity) }, 10L)
                } else {
                    KeyboardHelper.hideKeyboard(mMainActivity)
                }
                if (mIsOnlineSearchMode) {
                    mHiCallSearchView?.executeSearchAction()
                }
            }
            // Returns true for every action id, so the editor's default handling of any IME action
            // is skipped.
            true
        }
        searchCloseButton = mFragment.getView()?.findViewById(R.id.search_close_btn1)
        // Resets the loader and the views directly, so the main list comes back even without going
        // through setSearchMode.
        searchCloseButton?.setOnClickListener {
            mSearchEditText?.setText("")
            mQueryText = ""
            searchCloseButton?.setVisibility(View.GONE)
            mSearchLoaderManager?.setSearchString("")
            processViewVisibilityOnQueryEmpty()
        }
        mSearchEditText?.getDelegateEditText()?.setOnTouchListener(onTouchListener)
        searchLinear?.setOnTouchListener(onTouchListener)
        mSearchEditText?.getDelegateEditText()?.clearFocus()
    }

    private fun initOnlineSearchView() {
        // Without the feature, mHiCallSearchView stays null and every later use is skipped through
        // safe calls.
        if (!EmuiFeatureManager.isSupportOnlineSearchFeature(mContext)) {
            return
        }
        mHiCallSearchView = HiCallSearchView(mFragment.getView()!!, mMainActivity, null)
        // When an online result is picked, it builds a handset stranger item from the account id
        // and the current query. It then hides the keyboard, checks the row's checkbox and folds
        // the search view.
        mHiCallSearchView!!.setMpcParams(
                false
        ) { listItemView, param ->
            val item = MpcSelectedItem(
                    param.accountId,
                    mQueryText,
                    DeviceTypeEnum.HANDSET.value(),
                    MpcSelectedItem.ItemType.STRANGER_PRIVATE_DEVICE
            )
            // Each private device overwrites the phone number and comId, so with several private
            // devices the last one in the list wins.
            for (deviceInfo in param.deviceList) {
                if (HiCallUtils.isDevicePrivate(deviceInfo.deviceType)) {
                    deviceInfo.deviceProfile
                    item.phoneNumber = deviceInfo.phoneNumber
                    item.comId = deviceInfo.deviceComId
                }
            }
            KeyboardHelper.hideKeyboard(mMainActivity)
            listItemView.setStatusForCheckbox(true)
            foldSearchView()
        }
    }

    /**
     * Holds its host weakly, so the observer manager's reference does not keep the helper alive;
     * once the host is gone, changes are ignored.
     */
    class ContactDataObserver(host: FaContactListSearchHelper) : BaseObserver {
        private val mHostWeakRef: WeakReference<FaContactListSearchHelper>

        init {
            mHostWeakRef = WeakReference(host)
        }

        override fun onChange(selfChange: Boolean) {
            val helper = mHostWeakRef.get() ?: return
            val loaderManager = helper.mSearchLoaderManager
            val searchString = loaderManager!!.getSearchString()
            // Reloads only while a search string is set; an empty string means no search is shown,
            // so nothing is reloaded.
            if (!TextUtils.isEmpty(searchString)) {
                loaderManager.load(searchString)
            }
        }
    }

    /**
     * Must run after initSearchLayout. The loader is created only when the result list and its
     * delegate exist; with no loader, the watcher ignores all text.
     */
    private fun initSearchLoader() {
        mSearchResultList =
            mSearchResultLayout!!.findViewById<View?>(R.id.search_result_list) as MeeTimeHideSoftKeyboardListView?
        mSearchEmptyView = mSearchResultLayout!!.findViewById<View?>(R.id.search_empty_layout)
        if (null != mSearchResultList && null != mSearchResultList!!.getDelegateListView()) {
            mSearchLoaderManager = FaContactListLoaderManager(
                    mMainActivity,
                    mSearchResultList!!.getDelegateListView(),
                    true,
                    mItemClickListener
            )
        }
        if (null != mSearchLoaderManager) {
            mSearchLoaderManager!!.addOnLoadListener(HiContactsLoaderListener())
        }
    }

    inner class HiContactsLoaderListener : FaContactListLoaderManager.LoadListener {
        override fun beforeLoad() {
            LogUtils.debug(TAG, "HiContactsLoaderListener beforeLoad")
        }

        override fun afterLoad(dataCount: Int, isSearchMode: Boolean) {
            LogUtils.info(
                    TAG,
                    "HiContactsLoaderListener afterLoad,dataCount=" + dataCount + ",isSearchMode=" + isSearchMode
            )
            afterHiCallContactLoaded(dataCount, isSearchMode)
        }
    }

    /**
     * Applies only in search mode, and both branches hide the online view; they differ only in the
     * empty view, for example dataCount 0 shows "no results" and dataCount 3 hides it.
     */
    private fun afterHiCallContactLoaded(dataCount: Int, isSearchMode: Boolean) {
        if (dataCount == 0) {
            if (isSearchMode) {
                mHiCallSearchView?.hideAllView()
                mIsOnlineSearchMode = false
                mSearchEmptyView!!.setVisibility(View.VISIBLE)
            }
        } else {
            if (isSearchMode) {
                mHiCallSearchView?.hideAllView()
                mIsOnlineSearchMode = false
                mSearchEmptyView!!.setVisibility(View.GONE)
            }
        }
    }

    /**
     * Sets the wrapper and its inner list together, and does nothing if either is missing.
     */
    private fun setSearchResultListVisible(visibleState: Int) {
        if (null == mSearchResultList || null == mSearchResultList!!.getDelegateListView()) {
            return
        }
        mSearchResultList!!.setVisibility(visibleState)
        mSearchResultList!!.getDelegateListView()!!.setVisibility(visibleState)
    }

    public override fun onSelectionChanged() {}

    inner class SearchTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int,
                                       after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        /**
         * The close button follows the raw text, while loadQueryText trims it: " " shows the
         * button but loads as an empty query.
         */
        override fun afterTextChanged(editable: Editable?) {
            if (null == editable) {
                return
            }
            // With no loader, the text is not even recorded in mQueryText.
            if (null == mSearchLoaderManager) {
                return
            }
            val newText = editable.toString()
            LogUtils.info(
                    TAG,
                    "onQueryTextChange,is query text empty:" + TextUtils.isEmpty(newText)
            )
            mQueryText = newText
            if (TextUtils.isEmpty(mQueryText)) {
                searchCloseButton?.setVisibility(View.GONE)
            } else {
                searchCloseButton?.setVisibility(View.VISIBLE)
            }
            // Without the contacts permission, mQueryText is still updated but nothing is loaded
            // and search mode does not change.
            if (PermissionManager.getInstance(mMainActivity)
                    .checkRelationPermission(PermissionContactsUtil.CONTACT_REQUEST_PERMISSIONS)
            ) {
                loadQueryText()
            }
        }
    }

    init {
        LogUtils.info(TAG, "constructor")
        mMainActivity = mainActivity
        mFragment = fragment
        mContext = fragment.getContext()
        mItemClickListener = itemClickListener
        // Runs when the fragment's view already exists, so this helper must be built after
        // onCreateView. The order of the calls below matters. initSearchLoader reads
        // mSearchResultLayout, which initSearchLayout sets. Several methods later use
        // mHiCallSearchView when it exists.
        mMainLayout = fragment.getView()!!.findViewById<View>(R.id.members_list_layout)
        initSearchLayout()
        initSearchLoader()
        // When the online search feature is unsupported, mHiCallSearchView stays null. Leaving
        // search mode, an empty query, or a finished search load then skip hiding it.
        initOnlineSearchView()
    }

    companion object {
        private const val TAG = "FaContactListSearchHelper"
    }
}
