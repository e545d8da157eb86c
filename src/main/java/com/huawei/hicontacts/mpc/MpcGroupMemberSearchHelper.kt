/*
 * Runs an in-place search over group members on a member-pick screen. It inflates a search box and
 * result list from a view stub in the fragment's view, then swaps visibility between the main
 * member list and the results as the query changes. Typed text passes through a text watcher into
 * a member loader built over the result list, and the loader's afterLoad callback decides whether
 * the empty-results view shows. One search-mode flag, changed only by setSearchMode, is read by
 * the watcher, back-press handling and resume handling.
 */
package com.huawei.hicontacts.mpc

import android.content.Context
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewStub
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.fragment.app.FragmentActivity

import com.huawei.base.utils.KeyboardHelper
import com.huawei.contacts.standardlib.log.Log
import com.huawei.hicontacts.R
import com.huawei.hicontacts.utils.WidgetUtil
import com.huawei.meetime.platformapi.message.model.GroupMemberModel
import com.huawei.meetime.vendor.widget.MeeTimeEditText
import com.huawei.meetime.vendor.widget.MeeTimeHideSoftKeyboardListView

import java.util.ArrayList

/**
 * The filter set is handed unchanged to the search loader. The fragment's view must already exist
 * when this is constructed, because the init block dereferences it with !!.
 */
class MpcGroupMemberSearchHelper(private val mMainActivity: FragmentActivity, private val mFragment: MpcMemberPickAndPlaceCallFragment, var mGroupMemberFilterSet: ArrayList<GroupMemberModel>, private var mGroupId: String) : MpcSelectedRepo.ChipSelectionChangeListener {
    private val mContext: Context?
    private var mIsSearchMode = false
    private val mMainLayout: View
    private var mQueryText: String? = null
    private var mSearchEditText: MeeTimeEditText? = null
    private var mSearchResultLayout: View? = null
    private var mSearchResultList: MeeTimeHideSoftKeyboardListView? = null
    private val mSearchTextWatcher = SearchTextWatcher()

    inner class SearchTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

        // Returns at once when the loader was never created, so input is ignored if the result
        // list or its delegate list view is missing. Example: typing "a" enters search mode, loads
        // "a", hides the main list and scrolls the results to the top. Deleting back to empty
        // leaves search mode and shows the main list.
        override fun afterTextChanged(s: Editable?) {
            if (s == null || mGroupMemberSearchLoader == null) {
                return
            }
            val queryString = s.toString()
            Log.info(TAG, "onQueryTextChange,is query text empty:${TextUtils.isEmpty(queryString)}")
            mQueryText = queryString

            if (TextUtils.isEmpty(mQueryText)) {
                searchCloseButton?.let {
                    it.visibility = View.GONE
                }
            } else {
                searchCloseButton?.let {
                    it.visibility = View.VISIBLE
                }
            }
            // Runs before loading so the result layout is already visible when the loader fills
            // the list.
            setSearchMode(!TextUtils.isEmpty(queryString))
            if (TextUtils.isEmpty(queryString)) {
                mGroupMemberSearchLoader!!.setSearchString("")
                processViewVisibilityOnQueryEmpty()
            } else if (mSearchResultList == null || mSearchResultList!!.delegateListView == null) {
                return
            } else {
                mGroupMemberSearchLoader!!.load(queryString)
                processViewVisibilityOnQueryInput()
                // Each new query starts at the first result instead of keeping the previous scroll
                // position.
                mSearchResultList!!.delegateListView!!.setSelection(0)
            }
        }

    }

    private var searchCloseButton: ImageView? = null
    private var searchLinear: LinearLayout? = null

    val isSearchMode: Boolean
        get() = mIsSearchMode
    private var mGroupMemberSearchLoader: MpcGroupMemberLoader? = null

    /**
     * Only swaps the search bar background. Returning false leaves the touch unconsumed, so the
     * view still handles it normally.
     */
    private var onTouchListener: View.OnTouchListener? = View.OnTouchListener { _, event ->
        val action = event?.action
        if (action?.toInt() == 0) {
            //按下
            searchLinear?.setBackgroundResource(R.drawable.search_view_normal_state)
        } else if (action?.toInt() == 1) {
            searchLinear?.setBackgroundResource(R.drawable.hwsearchview_shape_normal)
            //弹起
        }
        false
    }
    private var mSearchEmptyView: View? = null

    /**
     * The loader calls this after a member's selection changes, and initSearchLoader uses it to
     * clear the query.
     */
    fun interface MultiSelectionOnChangeListener {
        fun onSelectionChanged()
    }

    /**
     * Property initializers and this block run in source order. The null initializers for the
     * loader, close button and empty view run first, and the init calls then fill them in. Moving
     * this block above those declarations would let the null initializers overwrite the values.
     */
    init {
        Log.info(TAG, "constructor")
        mContext = mFragment.context
        mMainLayout = mFragment.view!!.findViewById(R.id.members_list_layout)
        initSearchLayout()
        // Must follow initSearchLayout, because the loader's list and the empty view are looked up
        // inside mSearchResultLayout, which that call assigns.
        initSearchLoader()
    }

    /**
     * If the stub is not found, nothing is wired, and mSearchResultLayout stays null for
     * initSearchLoader's !! dereference.
     */
    private fun initSearchLayout() {
        val viewStub = mFragment.view?.findViewById<ViewStub>(R.id.list_container_stub)
            ?: return
        viewStub.inflate()
        searchLinear = mFragment.view?.findViewById(R.id.hwsearchview_search_linear)
        mSearchResultLayout = mFragment.view?.findViewById(R.id.list_container)
        mSearchEditText = mFragment.view?.findViewById<MeeTimeEditText>(R.id.members_search_box)
        if (mSearchEditText != null) {
            if (mSearchEditText!!.delegateEditText != null) {
                mSearchEditText!!.delegateEditText!!.addTextChangedListener(mSearchTextWatcher)
            }
        }
        mSearchEditText?.let {
            it.delegateEditText?.let { textView ->
                textView.setOnEditorActionListener { _, actionId, _ ->
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        if (TextUtils.isEmpty(mSearchEditText?.delegateEditText?.text)) {
                            Handler(Looper.getMainLooper()).postDelayed({
                                WidgetUtil.showToastView(mMainActivity)
                            }, 10)
                        } else {
                            KeyboardHelper.hideKeyboard(mMainActivity)
                        }
                    }
                    // Returning true consumes every editor action, not only the search action.
                    true
                }
            }
        }
        searchCloseButton = mFragment.view?.findViewById(R.id.search_close_btn1)
        // Clearing the text also fires the watcher. The explicit resets make sure the main list
        // returns even when the watcher bails out because the loader is null.
        searchCloseButton?.setOnClickListener { v ->
            mSearchEditText?.setText("")
            mQueryText = ""
            searchCloseButton?.visibility = View.GONE
            mGroupMemberSearchLoader?.setSearchString("")
            processViewVisibilityOnQueryEmpty()
        }
        searchLinear?.setOnTouchListener(onTouchListener)
        mSearchEditText?.delegateEditText?.setOnTouchListener(onTouchListener)
    }

     /**
      * Detaches the loader's adapter listener. Call it when the fragment is torn down.
      */
     fun  onDestroy() {
        mGroupMemberSearchLoader?.unRegisterAdapterListener()
    }


    /**
     * Entering shows the result layout and focuses the box with the keyboard. Leaving clears the
     * text, hides the results, shows the main list and hides the empty view. mSearchEmptyView must
     * already have been found by initSearchLoader.
     */
    fun setSearchMode(isInSearchMode: Boolean) {
        Log.info(TAG, "setSearchMode:$isInSearchMode,current:$mIsSearchMode")
        if (mIsSearchMode == isInSearchMode) {
            return
        }
        mIsSearchMode = isInSearchMode
        if (isInSearchMode) {
            setSearchResultListVisibility(View.VISIBLE)
            if (mSearchEditText != null && mSearchEditText!!.delegateEditText != null) {
                val searchView = mSearchEditText!!.delegateEditText as EditText
                setSearchViewFocus(searchView)
            }
        } else {
            if (mSearchEditText != null && mSearchEditText!!.delegateEditText != null) {
                mSearchEditText!!.delegateEditText!!.setText("")
            }
            setSearchResultListVisibility(View.GONE)
            setMainViewVisibility(View.VISIBLE)
            mSearchEmptyView!!.visibility = View.GONE
        }
    }

    /**
     * Unlike setSearchMode, this keeps search mode on and only hides the result list, so clearing
     * the box does not close the search layout.
     */
    private fun processViewVisibilityOnQueryEmpty() {
        setMainViewVisibility(View.VISIBLE)
        mFragment.updateSelectAllView(false)
        // This targets the inner list and its delegate, while setSearchResultListVisibility
        // targets the outer result layout.
        setSearchResultListVisible(View.GONE)
        mSearchEmptyView!!.visibility = View.GONE
    }

    private fun processViewVisibilityOnQueryInput() {
        setMainViewVisibility(View.GONE)
        mFragment.updateSelectAllView(true)
        setSearchResultListVisible(View.VISIBLE)
    }

    /**
     * Loads outside search mode are ignored. In search mode, a query matching nobody gives
     * dataCount 0 and shows the empty view; any match hides it.
     */
    private fun afterGroupMemberLoaded(dataCount: Int, isSearchMode: Boolean) {
        if (!isSearchMode) {
            return
        }
        if (dataCount == 0) {
            mSearchEmptyView!!.visibility = View.VISIBLE
        } else {
            mSearchEmptyView!!.visibility = View.GONE
        }
    }

    private fun setSearchResultListVisibility(visibility: Int) {
        if (mSearchResultLayout != null) {
            Log.info(TAG, "setSearchResultListVisibility:$visibility")
            mSearchResultLayout!!.visibility = visibility
        }
    }

    /**
     * First hides a keyboard that was shown implicitly, then toggles it back to implicit show, so
     * focusing the box brings the keyboard up.
     */
    private fun setSearchViewFocus(searchView: View) {
        searchView.requestFocus()
        val inputMethodManager =
            mContext!!.getSystemService(Context.INPUT_METHOD_SERVICE)
        if (inputMethodManager is InputMethodManager) {
            val mInputMethodManager = inputMethodManager as InputMethodManager?
            var iBinder: IBinder? = mSearchEditText!!.delegateEditText.windowToken
            mInputMethodManager!!.hideSoftInputFromWindow(iBinder, InputMethodManager.HIDE_IMPLICIT_ONLY)
            mInputMethodManager.toggleSoftInput(
                InputMethodManager.SHOW_IMPLICIT,
                InputMethodManager.HIDE_IMPLICIT_ONLY
            )
        }
    }

    private fun setSearchResultListVisible(visibleState: Int) {
        if (mSearchResultList == null || mSearchResultList!!.delegateListView == null) {
            return
        }
        mSearchResultList!!.visibility = visibleState
        mSearchResultList!!.delegateListView!!.visibility = visibleState
    }

    private fun setMainViewVisibility(visibility: Int) {
        Log.info(TAG, "setMainViewVisibility:$visibility")
        mMainLayout.visibility = visibility
    }

    /**
     * The loader is created only when both the list and its delegate exist. Otherwise it stays
     * null, and the watcher and close button skip every loader call.
     */
    private fun initSearchLoader() {
        mSearchResultList = mSearchResultLayout!!.findViewById(R.id.search_result_list)
        mSearchEmptyView = mSearchResultLayout!!.findViewById(R.id.search_empty_layout)
        if (mSearchResultList != null) {
            if (mSearchResultList!!.delegateListView != null) {
                mGroupMemberSearchLoader = MpcGroupMemberLoader(
                    mMainActivity,
                    mSearchResultList!!.delegateListView,
                    mGroupMemberFilterSet,
                    true
                )
            }
        }
        mGroupMemberSearchLoader?.setGroupId(mGroupId)
        mGroupMemberSearchLoader?.setOnSelectionChangeListener(object :
            MultiSelectionOnChangeListener {
            // Picking a member from the results clears the query, and the watcher then returns the
            // screen to the main list.
            override fun onSelectionChanged() {
                if (mSearchEditText != null) {
                    mSearchEditText!!.delegateEditText.setText("")
                }
            }
        }
        )
        mGroupMemberSearchLoader?.addOnLoadListener(GroupMemberLoaderListener())
    }


    /**
     * Chip selection changes need no action from the search.
     */
    override fun onSelectionChanged() {
    }

    /**
     * Returns true only when the back press was used to leave search mode, so the caller can skip
     * its own handling.
     */
    fun handleBackPressed(): Boolean {
        var processed = false
        if (mIsSearchMode) {
            Log.info(TAG, "handleBackPressed,search mode,exit search")
            setSearchMode(false)
            processed = true
        } else {
            Log.info(TAG, "handleBackPressed,NOT search mode")
        }
        return processed
    }

    /**
     * Re-applies visibility on resume from the current text. If the delegate edit text is missing,
     * it falls into the query-input branch.
     */
    fun handleResume() {
        if (mIsSearchMode) {
            if (mSearchEditText != null && mSearchEditText!!.delegateEditText != null && TextUtils.isEmpty(
                    mSearchEditText!!.delegateEditText.text
                )
            ) {
                processViewVisibilityOnQueryEmpty()
            } else {
                processViewVisibilityOnQueryInput()
            }
        }
    }

    /**
     * Forwards the loader's afterLoad count and mode to afterGroupMemberLoaded. beforeLoad only
     * logs.
     */
    inner class GroupMemberLoaderListener : MpcLoadListener {
        override fun beforeLoad() {
            Log.debug(TAG, "GroupMemberLoaderListener beforeLoad")
        }

        override fun afterLoad(dataCount: Int, isSearchMode: Boolean) {
            Log.debug(
                TAG,
                "GroupMemberLoaderListener afterLoad,dataCount=$dataCount,isSearchMode=$isSearchMode"
            )
            afterGroupMemberLoaded(dataCount, isSearchMode)
        }
    }

    companion object {
        private const val TAG = "MpcSearchHelper"
    }
}
