/*
 * Drives the member search panel of the multi-party call picker. It inflates the search box and
 * result list, and a text watcher feeds typed text through loadQueryText into a contacts loader.
 * The loader's reported result count then decides which view is visible: the main member list, the
 * local results, the empty view or the online-search view. Search mode is the shared state:
 * setSearchMode toggles the result container, keyboard focus and a contact-database observer, and
 * that observer reloads the current query when contacts change. The constructor must run
 * initSearchLayout before initSearchLoader, because the loader setup reads the result layout that
 * the inflation finds.
 */
package com.huawei.hicontacts.mpc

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
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.huawei.base.utils.KeyboardHelper
import com.huawei.contacts.standardlib.log.Log
import com.huawei.hicontacts.R
import com.huawei.hicontacts.dialpad.HiCallSearchView
import com.huawei.hicontacts.meetime.HiCallCheckDialog
import com.huawei.hicontacts.meetime.casskit.DeviceTypeEnum
import com.huawei.hicontacts.meetime.hicontacts.HiContactListItemView
import com.huawei.hicontacts.utils.CommonUtilMethods
import com.huawei.hicontacts.utils.ContactsUtils
import com.huawei.hicontacts.utils.EmuiFeatureManager
import com.huawei.hicontacts.utils.HiCallContactListItemParam
import com.huawei.hicontacts.utils.HiCallUtils
import com.huawei.hicontacts.utils.WidgetUtil
import com.huawei.hiuikit.permission.PermissionManager
import com.huawei.hiuikit.utils.PermissionContactsUtil
import com.huawei.meetime.platformapi.contact.observerproxy.BaseObserver
import com.huawei.meetime.platformapi.contact.observerproxy.ObserverMgrProxyApi
import com.huawei.meetime.util.SharedPreferencesUtils
import com.huawei.meetime.vendor.widget.MeeTimeEditText
import com.huawei.meetime.vendor.widget.MeeTimeHideSoftKeyboardListView

import java.lang.ref.WeakReference

class MpcSearchHelper : MpcSelectedRepo.ChipSelectionChangeListener {

    private val mMainActivity: FragmentActivity

    private val mFragment: Fragment

    /**
     * Read from the fragment once at construction; Fragment.context is null when the fragment is
     * detached, and setSearchViewFocus dereferences it with !!.
     */
    private val mContext: Context?

    private val mMainLayout: View

    //搜索在线联系人
    private var mHiCallSearchView: HiCallSearchView? = null
    /**
     * Wrapper view whose delegateListView is the actual ListView handed to the loader and scrolled
     * by loadQueryText.
     */
    private var mSearchResultList: MeeTimeHideSoftKeyboardListView? = null
    /**
     * Created lazily on the first entry into search mode and reused on later entries.
     */
    private var mContactObserver: ContactDataObserver? = null

    /**
     * Container inflated from the view stub; initSearchLoader dereferences it, so construction
     * requires that stub to exist in the fragment view.
     */
    private var mSearchResultLayout: View? = null

    //在线联系人数据加载器
    private var mHiContactsSearchLoader: MpcHiContactsLoader? = null
    //搜索主界面
    private var mSearchEditText: MeeTimeEditText? = null
    /**
     * Shown only while the query text is non-empty, as set by the text watcher, and hidden again
     * by its own click handler.
     */
    private var searchCloseButton: ImageView? = null
    private var searchLinear: LinearLayout? = null

    //搜索状态
    private var mIsSearchMode = false

    /**
     * Last text seen by the watcher, or cleared by the close button; loadQueryText, the
     * phone-number check and new online selections all read it.
     */
    private var mQueryText: String? = null

    //是否处于在线搜索模式
    private var mIsOnlineSearchMode = false
    /**
     * Shown only when a search-mode load returns zero rows for a query that is not a phone number;
     * every other path hides it.
     */
    private var mSearchEmptyView: View? = null

    /**
     * Requires the fragment's view to exist already, since it is dereferenced with !! both here
     * and in initOnlineSearchView.
     */
    constructor(mainActivity: FragmentActivity, fragment: MpcMemberPickAndPlaceCallFragment) {
        Log.info(TAG, "constructor")
        mMainActivity = mainActivity
        mFragment = fragment
        mContext= mFragment.context
        mMainLayout = mFragment.view!!.findViewById(R.id.members_list_layout)
        initSearchLayout()
        initSearchLoader()
        initOnlineSearchView()
    }

    companion object {
        private const val TAG = "MpcSearchHelper"
    }

    /**
     * Worked cases: zero rows for a query accepted by ContactsUtils.isPhoneNumber switches to
     * online mode with the empty view hidden; zero rows for any other query shows the empty view;
     * one or more rows hides both. Loads outside search mode change nothing.
     */
    private fun afterHiCallContactLoaded(dataCount: Int, searchMode: Boolean) {
        if (dataCount == 0) {
            if (searchMode) {
                if (ContactsUtils.isPhoneNumber(mQueryText)) {
                    mHiCallSearchView?.setHiCallGuideVisibility(false, mQueryText)
                    mIsOnlineSearchMode = true
                    mSearchEmptyView!!.visibility = View.GONE
                } else {
                    mHiCallSearchView?.hideAllView()
                    mIsOnlineSearchMode = false
                    mSearchEmptyView!!.visibility = View.VISIBLE
                }
            }
        } else if (searchMode) {
            mHiCallSearchView?.hideAllView()
            mIsOnlineSearchMode = false
            mSearchEmptyView!!.visibility = View.GONE
        }
    }

    /*
     * 初始化在线搜索布局
     */
    private fun initOnlineSearchView() {
        // Without the online search feature mHiCallSearchView stays null, so its later uses are
        // null-safe calls.
        if (!EmuiFeatureManager.isSupportOnlineSearchFeature(mContext)) {
            return
        }
        val fragmentView: View = mFragment.view!!
        mHiCallSearchView = HiCallSearchView(fragmentView, mMainActivity, null)
        // Runs when an online result item is tapped; the item is built from the tapped account id
        // and the current query text.
        mHiCallSearchView?.setMpcParams(true) { view: HiContactListItemView, param: HiCallContactListItemParam ->
            val mpcSelectedItem = MpcSelectedItem(
                param.accountId, mQueryText, DeviceTypeEnum.HANDSET.value(),
                MpcSelectedItem.ItemType.STRANGER_PRIVATE_DEVICE
            )
            // ORs together the profile bits of every private device; phone number and comId end up
            // taken from the last private device in list order.
            var allProfile = 0
            for (deviceInfo in param.deviceList) {
                if (HiCallUtils.isDevicePrivate(deviceInfo.deviceType)) {
                    allProfile = allProfile or deviceInfo.deviceProfile
                    mpcSelectedItem.phoneNumber = deviceInfo.phoneNumber
                    mpcSelectedItem.comId = deviceInfo.deviceComId
                }
            }
            // Only the tested bit of the combined profiles decides the branch; without it a dialog
            // tagged NotSupportMultiPartyCall is shown and the keyboard is hidden.
            if ((allProfile and 0x100) != 0) {

                // With 11 or more items already selected the tap is rejected and the checkbox is
                // reset to unchecked.
                if (MpcSelectedRepo.selectedItems.size >= 11) {
                    view.setStatusForCheckbox(false)
                    //您已达到最大电话参与数
                    Toast.makeText(mContext, R.string.mpc_reached_limit_amount, Toast.LENGTH_SHORT).show()
                    return@setMpcParams
                }

                // When the account id equals the value stored by getHmsInfo, the item goes through
                // addSelectedSelfItem, and the duplicate toast is still shown; the checkbox is
                // checked and search folded afterwards.
                if (SharedPreferencesUtils.getHmsInfo(mContext) == mpcSelectedItem.accountId) {
                    MpcSelectedRepo.addSelectedSelfItem( mpcSelectedItem)
                    //电话参与者中已移除重复用户
                    Toast.makeText(mContext, R.string.mpc_removed_duplicate_user, Toast.LENGTH_SHORT).show()
                } else {
                    // Linear scan over the selected items; a matching account id shows the toast
                    // and returns before addItem, leaving the checkbox untouched.
                    var accountIdContained = false
                    var memaccountId: String? = ""
                    for (memItem in MpcSelectedRepo.selectedItems) {
                        memaccountId = memItem.accountId
                        if (memaccountId == mpcSelectedItem.accountId) {
                            accountIdContained = true
                            break
                        }
                    }
                    if (accountIdContained) {
                        //电话参与者中已移除重复用户
                        Toast.makeText(mContext,
                            R.string.mpc_removed_duplicate_user, Toast.LENGTH_SHORT).show()
                        return@setMpcParams
                    }
                    MpcSelectedRepo.addItem( this,  mpcSelectedItem)
                }
                // Both success paths check the box and then fold the search, which clears the text
                // and leaves search mode.
                view.setStatusForCheckbox(true)
                foldSearchView()
            } else {
                val hiCallCheckDialog: HiCallCheckDialog = HiCallCheckDialog.newInstance("NotSupportMultiPartyCall")
                CommonUtilMethods.showFragment(
                    mMainActivity.supportFragmentManager, hiCallCheckDialog, "HiCallCheckDialog"
                )
                KeyboardHelper.hideKeyboard(mMainActivity)
            }
        }
    }

    // 按下与抬起时切换搜索框背景
    private var onBackListener = object : View.OnTouchListener {
        // Returning false leaves the touch unconsumed, so the edit text and layout still handle it
        // normally; only the background changes on down and up.
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> searchLinear?.setBackgroundResource(R.drawable.search_view_normal_state)
                MotionEvent.ACTION_UP -> searchLinear?.setBackgroundResource(R.drawable.hwsearchview_shape_normal)
                else -> {}
            }
            return false
        }
    }

    /**
     * 隐藏搜索框
     */
    fun foldSearchView() {
        // Clearing the text fires the watcher first, so the loader is reset before search mode is
        // switched off.
        mSearchEditText?.delegateEditText?.setText("")
        setSearchMode(false)
    }

    /**
     * 处理返回按键
     *
     * @return true，如果处理了返回键
     */
    fun handleBackPressed(): Boolean {
        // Back is consumed only while in search mode; leaving search mode also clears the text and
        // unregisters the observer.
        var isProcessed = false
        if (mIsSearchMode) {
            Log.info(TAG, "handleBackPressed,search mode,exit search")
            setSearchMode(false)
            isProcessed = true
        } else {
            Log.info(TAG, "handleBackPressed,NOT search mode")
        }
        return isProcessed
    }

    /**
     * 处理onResume事件
     */
    fun handleResume() {
        // Re-applies the view visibility from the current text when returning to the screen, but
        // only while in search mode.
        if (mIsSearchMode) {
            if (mSearchEditText!!.delegateEditText != null) {
                if (TextUtils.isEmpty(mSearchEditText?.delegateEditText?.getText())) {
                    processViewVisibilityOnQueryEmpty()
                } else {
                    processViewVisibilityOnQueryInput()
                }
            }
        }
    }

    /**
     * 是否处于搜索模式
     *
     * @return 如果处于搜索模式，返回true，否则返回false
     */
    fun isSearchMode(): Boolean {
        return mIsSearchMode
    }

    /**
     * 加载
     */
    fun loadQueryText() {
        // An empty query leaves search mode and resets the loader's search string; a non-empty
        // query enters search mode, loads, and scrolls to the top. If the list delegate is
        // missing, a non-empty query only enters search mode.
        setSearchMode(!TextUtils.isEmpty(mQueryText))
        if (TextUtils.isEmpty(mQueryText)) {
            mHiContactsSearchLoader!!.setSearchString("")
            processViewVisibilityOnQueryEmpty()
        } else if (mSearchResultList != null &&
            mSearchResultList!!.delegateListView != null) {
            mHiContactsSearchLoader!!.load(mQueryText)
            processViewVisibilityOnQueryInput()
            mSearchResultList!!.delegateListView!!.setSelection(0)
        }
    }

    /**
     * 处理onDestroy事件
     */
    fun onDestroy() {
        // Releases the database observer and the online search view, if one was created.
        unregisterContactObserver()
        if (mHiCallSearchView != null) {
            mHiCallSearchView?.onDestroy()
        }
    }

    /**
     * Empty body, so chip selection changes reported by MpcSelectedRepo trigger nothing here.
     */
    override fun onSelectionChanged() {}

    /**
     * 设置搜索字符串
     *
     * @param queryText 搜索字符串
     */
    fun setQuery(queryText: String) {
        // An empty query is ignored entirely and does not leave search mode.
        if (TextUtils.isEmpty(queryText)) {
            Log.info(TAG, "setQuery,query text is NULL or empty,return")
            return
        }
        Log.info(TAG, "setQuery,query len:" + queryText.length)
        setSearchMode(true)
        if (mSearchEditText != null && mSearchEditText!!.delegateEditText != null) {
            // setText triggers the watcher, which loads results; clearFocus then takes focus away
            // from the box that setSearchMode had focused.
            mSearchEditText?.delegateEditText?.setText(queryText)
            mSearchEditText?.delegateEditText?.clearFocus()
        }
    }

    /**
     * 设置搜索模式，进入(搜索)或退出(返回)状态
     *
     * @param isSearchModeValue 是否搜索模式
     */
    fun setSearchMode(isSearchModeValue: Boolean) {
        Log.info(TAG, "setSearchMode:" + isSearchModeValue + ",current:" + mIsSearchMode)
        // Guard against repeating a transition, so the observer is not registered twice and the
        // text is not cleared again for the same state.
        if (isSearchModeValue == mIsSearchMode) {
            return
        }
        // The flag is updated before the text is cleared below; that setText reaches loadQueryText
        // and then setSearchMode(false), which returns at the guard above.
        mIsSearchMode = isSearchModeValue
        if (isSearchModeValue) {
            // 进入搜索
            setSearchResultListVisibility(View.VISIBLE)
            if (mSearchEditText != null && mSearchEditText!!.delegateEditText  != null) {
                setSearchViewFocus(mSearchEditText!!.delegateEditText!!)
            }
            // Registered on every entry into search mode and removed on every exit.
            registerContactObserver( mContext)
        } else {
            // 退出搜索
            mSearchEditText?.delegateEditText?.setText("")
            setSearchResultListVisibility(View.GONE)
            setMainViewVisibility(View.VISIBLE)
            setOnlineSearchViewVisibility(View.GONE)
            // This dereferences mSearchEmptyView, so leaving search mode requires that view to
            // have been set up.
            mSearchEmptyView!!.visibility = View.GONE
            unregisterContactObserver()
        }
    }

    /**
     * 初始化搜索界面和事件
     */
    private fun initSearchLayout() {
        // Without the stub the method returns early, leaving every search view field null.
        val stub = mFragment.view?.findViewById<ViewStub>(R.id.list_container_stub) ?: return
        stub.inflate()
        searchLinear = mFragment.view?.findViewById(R.id.hwsearchview_search_linear)
        mSearchResultLayout = mFragment.view?.findViewById(R.id.list_container)

        mSearchEditText = mFragment.view?.findViewById(R.id.members_search_box)
        mSearchEditText?.delegateEditText?.addTextChangedListener(mSearchTextWatcher)
        if (mSearchEditText != null && mSearchEditText!!.delegateEditText != null) {
            // The listener returns true, so every editor action is consumed, not only the search
            // action.
            mSearchEditText?.delegateEditText?.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
                // 点击搜索
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val searchTextEdit : EditText? =  mSearchEditText?.delegateEditText
                    val searchText = searchTextEdit?.text
                    if (TextUtils.isEmpty(searchText)) {
                        // 搜索内容为空时，toast提示
                        Handler(Looper.getMainLooper()).postDelayed({
                            WidgetUtil.showToastView(mMainActivity)
                                                                    }, 10)
                    } else {
                        KeyboardHelper.hideKeyboard(mMainActivity)
                    }
                    // In online mode the search action also runs the online search, whether or not
                    // the text is empty.
                    if (mIsOnlineSearchMode) {
                        mHiCallSearchView?.executeSearchAction()
                    }
                }
                true
            })
        }
        searchCloseButton = mFragment.view?.findViewById<ImageView>(R.id.search_close_btn1)
        searchCloseButton?.setOnClickListener {
            // Resets the text, the query, the loader string and the visibility together, which
            // returns the screen to the main member list.
            mSearchEditText?.setText("")
            mQueryText = ""
            searchCloseButton?.visibility = View.GONE
            mHiContactsSearchLoader?.setSearchString("")
            processViewVisibilityOnQueryEmpty()
        }

        searchLinear?.setOnTouchListener(onBackListener)
        mSearchEditText?.delegateEditText?.setOnTouchListener(onBackListener)
    }

    /**
     * 初始化搜索加载器
     */
    private fun initSearchLoader() {
        // Both lookups depend on mSearchResultLayout found in initSearchLayout.
        mSearchResultList = mSearchResultLayout!!.findViewById(R.id.search_result_list)
        mSearchEmptyView = mSearchResultLayout!!.findViewById(R.id.search_empty_layout)
        // The loader is created only when the list delegate exists; otherwise it stays null and
        // the watcher returns before loading.
        if (mSearchResultList?.delegateListView != null) {
            mHiContactsSearchLoader = MpcHiContactsLoader(mMainActivity,
                mSearchResultList?.delegateListView, true)
        }

        // A selection made in the results clears the search text, which through the watcher
        // returns the screen to the main list.
        mHiContactsSearchLoader?.setOnSelectionChangeListener(
            object : MultiSelectionOnChangeListener {
                override fun onSelectionChanged() {
                    mSearchEditText?.delegateEditText?.setText("")
                }
            })

        mHiContactsSearchLoader?.addOnLoadListener(HiContactsLoaderListener())
    }

    /**
     * 处理查询为空时界面可见性
     */
    private fun processViewVisibilityOnQueryEmpty() {
        // Empty query: main list on; results, online view and empty view off.
        setMainViewVisibility(View.VISIBLE)
        setSearchResultListVisible(View.GONE)
        setOnlineSearchViewVisibility(View.GONE)

        mSearchEmptyView!!.visibility = View.GONE
    }

    /**
     * 处理用户有查询输入时，界面可见性
     */
    private fun processViewVisibilityOnQueryInput() {
        // Only the main list and result list are switched here; the online view and empty view are
        // left to afterHiCallContactLoaded.
        setMainViewVisibility(View.GONE)
        setSearchResultListVisible(View.VISIBLE)
    }

    /**
     * 注册联系人数据库观察者
     *
     * @param context 上下文
     */
    private fun registerContactObserver(context: Context?) {
        if (mContactObserver == null) {
            mContactObserver = ContactDataObserver(this)
        }
        // Adds the same observer instance each time; unregisterContactObserver removes that
        // instance.
        ObserverMgrProxyApi.create()
            .addContactDataDbChangeListener(mContactObserver)
    }

    /**
     * 设置主界面内容可见性
     *
     * @param visibility 可见性
     */
    private fun setMainViewVisibility(visibility: Int) {
        Log.info(TAG, "setMainViewVisibility:$visibility")
        mMainLayout.visibility = visibility
    }

    /**
     * 设置在线搜索布局可见性
     */
    private fun setOnlineSearchViewVisibility(visibility: Int) {
        // VISIBLE shows the online guide and sets online mode; any other value hides the online
        // views and clears the flag.
        if (visibility == View.VISIBLE) {
            mHiCallSearchView?.setHiCallGuideVisibility(false, mQueryText)
            mIsOnlineSearchMode = true
        } else {
            mHiCallSearchView?.hideAllView()
            mIsOnlineSearchMode = false
        }
    }

    /**
     * 设置搜索结果界面可见性
     *
     * @param visibility 可见性
     */
    private fun setSearchResultListVisibility(visibility: Int) {
        // Switches the whole inflated container; it does nothing when the stub was not found.
        if (mSearchResultLayout == null) {
            return
        }
        Log.info(TAG, "setSearchResultListVisibility:$visibility")
        mSearchResultLayout!!.visibility = visibility
    }

    /**
     * Unlike setSearchResultListVisibility, this switches the list wrapper and its inner ListView
     * and not the container; it requires delegateListView to be non-null whenever the wrapper
     * exists.
     */
    private fun setSearchResultListVisible(visibleState: Int) {
        if (mSearchResultList != null) {
            mSearchResultList?.visibility = visibleState
            val searchResultListView: ListView = mSearchResultList!!.delegateListView!!
            searchResultListView.visibility = visibleState
        }
    }

    /**
     * 设置搜索框焦点状况
     *
     * @param searchView 搜索框view
     */
    private fun setSearchViewFocus(searchView: View) {
        // Requests focus first, then works the soft keyboard through the window token of the
        // delegate edit text.
        searchView.requestFocus()
        val inputMethodManager = mContext!!.getSystemService(Context.INPUT_METHOD_SERVICE)
        if (inputMethodManager is InputMethodManager) {
            val inputManager = inputMethodManager
            if (mSearchEditText!!.delegateEditText == null) {
                return
            }
            inputManager.hideSoftInputFromWindow(mSearchEditText?.delegateEditText?.windowToken, 1)
            inputManager.toggleSoftInput(1, 1)
        }
    }

    /**
     * 反注册联系人数据库观察者
     */
    private fun unregisterContactObserver() {
        if (mContactObserver != null) {
            ObserverMgrProxyApi.create().removeContactDataDbChangeListener(mContactObserver)
        }
    }

    /**
     * Nested class holding only a weak reference, so registration with the observer manager does
     * not keep the helper alive.
     */
    class ContactDataObserver(host: MpcSearchHelper) : BaseObserver {
        //使用弱引用储存控件，以免内存泄漏
        private val mHostWeakRef: WeakReference<MpcSearchHelper> = WeakReference(host)

        /**
         * 当联系人库改变的时候重新加载搜索结果
         *
         * @param selfChange 当联系人库改变的时候，是否为自身改变
         */
        override fun onChange(selfChange: Boolean) {
            // Does nothing once the helper has been collected; otherwise reloads only when the
            // loader still holds a non-empty search string.
            val searchHelper: MpcSearchHelper? =  mHostWeakRef.get()
            searchHelper?.let { searchHelper1 ->
                var query = searchHelper1.mHiContactsSearchLoader!!.searchString

                if (!TextUtils.isEmpty(query)) {
                    searchHelper1.mHiContactsSearchLoader!!.load(query)
                }
            }
        }
    }

    /**
     * Callback given to the loader for selection changes inside the search results.
     */
    interface MultiSelectionOnChangeListener {
        fun onSelectionChanged()
    }

    /**
     * Inner class so that each load result reaches afterHiCallContactLoaded on the owning helper.
     */
    inner class HiContactsLoaderListener : MpcLoadListener {
        override fun beforeLoad() {
            Log.debug("MpcSearchHelper", "HiContactsLoaderListener beforeLoad")

        }

        override fun afterLoad(dataCount: Int, searchMode: Boolean) {
            Log.info(TAG, "HiContactsLoaderListener " +
                    "afterLoad,dataCount=$dataCount,isSearchMode=$searchMode")
            afterHiCallContactLoaded(dataCount, searchMode)
        }
    }

    /**
     * Property initializers run before the secondary constructor body, so this watcher exists when
     * initSearchLayout registers it.
     */
    private val mSearchTextWatcher = SearchTextWatcher()

    /**
     * 搜索watch器
     */
    inner class SearchTextWatcher : TextWatcher {

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            //目前不使用该方法
        }

        override fun onTextChanged(s: CharSequence,
            start: Int, before: Int, count: Int) {
            //目前不使用该方法
        }

        // Order: record the query, toggle the close button, then load only if the contact
        // permissions are granted; without them the text is recorded but no search runs.
        override fun afterTextChanged(s: Editable?) {
            if (s == null) {
                return
            }
            // A null loader, meaning the list delegate was missing at setup, makes every text
            // change a no-op.
            if(mHiContactsSearchLoader == null) {
                return
            }
            Log.info(TAG,
                "onQueryTextChange,is query text empty::" + TextUtils.isEmpty(s.toString()))
            mQueryText = s.toString()
            if (TextUtils.isEmpty(mQueryText)) {
                searchCloseButton?.visibility = View.GONE
            } else {
                searchCloseButton?.visibility = View.VISIBLE
            }
            val permissionManager = PermissionManager.getInstance(mMainActivity)
            if (permissionManager.checkRelationPermission(PermissionContactsUtil.CONTACT_REQUEST_PERMISSIONS)
            ) {
                loadQueryText()
            }
        }
    }
}
