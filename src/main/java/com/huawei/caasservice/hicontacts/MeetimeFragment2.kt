/*
 * Shows a contact list with an alphabetical indexer, a search box that swaps in a separate search
 * result list, and a sub-header that holds a title and an empty-state view. onCreateView builds
 * the views and two HiCallContactsController loaders, one for the full list and one for search.
 * Each loader reports back through a weakly held HiContactsLoaderListener, which toggles the
 * empty-state views. Typing in the search view flips inSearchMode and which list is visible, then
 * passes the text to the search loader. A ContentObserver on contact data is registered in
 * onAttach and removed in onDetach, and it reloads the full list on each change. onResume applies
 * a search string from the intent and rebuilds the header views, and MeetimeHandler repeats that
 * rebuild 100 ms later.
 */
package com.huawei.caasservice.hicontacts

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.content.res.Configuration
import android.database.ContentObserver
import android.graphics.Point
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.RemoteException
import android.provider.ContactsContract
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.SearchView
import android.widget.TextView
import com.huawei.android.app.WindowManagerEx
import com.huawei.caas.common.utils.CompatibleUtil
import com.huawei.caasservice.hiutils.DesktopModeUtils
import com.huawei.caasservice.hiutils.DeviceFeatureFlags
import com.huawei.caasservice.hiutils.ReflectionUtil2
import com.huawei.caasservice.hiutils.ScreenSizeUtils
import com.huawei.caasservice.hiutils.SingletonInitializer
import com.huawei.caasservice.hwsearch.ContactSearchView
import com.huawei.caasservice.util.HwLog
import com.huawei.caasservice.widget.VerticalOverScrollLayout
import com.huawei.hwcaasservice.R
import com.huawei.support.widget.HwAlphaIndexerListView
import huawei.android.widget.appbar.HwExpandedAppbarController
import java.lang.ref.WeakReference
import java.math.BigDecimal
import java.util.Locale

open class MeetimeFragment2 : Fragment() {
    /**
     * Root of the inflated layout. With the appbar controller it is the controller's layout
     * wrapping the fragment container; otherwise it is the container itself. It stays null if
     * onCreateView ran without an activity.
     */
    private var rootView: View? = null
    /**
     * Host activity, captured in onCreate. initSearchView and addSubHeaderView dereference it, so
     * they depend on onCreate having run first.
     */
    private var context: Context? = null
    private var contactList: ListView? = null
    private var searchResultList: ListView? = null
    private var searchView: ContactSearchView? = null
    private var searchEmptyLayout: View? = null
    /**
     * Headers that addHeaderViews puts on contactList. updateHeaderViews removes each one and
     * clears this list before refilling it, so headers are not added twice. It can hold null when
     * addSubHeaderView runs with a null context.
     */
    private val headerViews: MutableList<View?> = ArrayList(1)
    private var subHeaderView: View? = null
    private var contactsLoader: HiCallContactsController? = null
    private var searchLoader: HiCallContactsController? = null
    /**
     * True while the query text is non-empty. QueryTextListener swaps list visibility only when
     * this value flips.
     */
    private var inSearchMode = false
    private var collapseButton: ImageView? = null
    private var maskLayer: View? = null
    private var appbarController: HwExpandedAppbarController? = null
    private var alphaIndexer: HwAlphaIndexerListView? = null
    private var contactListController: QuickIndexController? = null
    private var contactListLayout: View? = null
    private var contentObserver: ContactsObserver2? = null
    /**
     * Each loader gets its own listener. Both listeners refer back to this fragment weakly, so a
     * load that finishes late does not keep a detached fragment alive.
     */
    private var contactsLoaderListener: HiContactsLoaderListener? = HiContactsLoaderListener(this)
    private var searchLoaderListener: HiContactsLoaderListener? = HiContactsLoaderListener(this)
    /**
     * Content part of the sub-header. The loader listener hides it when the full list loads zero
     * rows and shows it again when rows arrive.
     */
    private var subHeaderContent: View? = null
    /**
     * Empty-state view inside the sub-header, shown when the full list is empty. Its top margin is
     * set by updateEmptyLayoutMargin.
     */
    private var emptyLayout: View? = null

    /**
     * Updates the empty-state views after a load. With zero results, search mode shows
     * searchEmptyLayout, while list mode hides the sub-header content, shows emptyLayout and
     * reapplies its margin. With results, search mode hides searchEmptyLayout, while list mode
     * shows the sub-header content and hides emptyLayout. Nothing happens once the fragment is
     * collected or no longer added.
     */
    private class HiContactsLoaderListener(fragment: MeetimeFragment2) :
        HiCallContactsController.RefreshCallback {
        var fragmentRef: WeakReference<MeetimeFragment2>

        init {
            fragmentRef = WeakReference(fragment)
        }

        override fun beforeLoad() {
            HwLog.d("MeetimeFragment", "HiContactsLoaderListener beforeLoad")
        }

        override fun afterLoad(dataCount: Int, isSearchMode: Boolean) {
            HwLog.i("MeetimeFragment",
                "HiContactsLoaderListener afterLoad," +
                        "dataCount=" + dataCount + ",isSearchMode=" + isSearchMode)
            val fragment = fragmentRef.get()
            // The isAdded check keeps the listener from touching views after the fragment has been
            // detached.
            if (fragment != null && fragment.isAdded) {
                var targetView: View?
                if (dataCount == 0) {
                    if (isSearchMode) {
                        fragment.searchEmptyLayout?.visibility = View.VISIBLE
                    } else {
                        if (fragment.subHeaderContent != null) {
                            fragment.subHeaderContent!!.visibility = View.GONE
                        }
                        if (fragment.emptyLayout != null) {
                            fragment.emptyLayout!!.visibility = View.VISIBLE
                        }
                        fragment.updateEmptyLayoutMargin()
                    }
                    return
                } else if (isSearchMode) {
                    targetView = fragment.searchEmptyLayout
                } else {
                    if (fragment.subHeaderContent != null) {
                        fragment.subHeaderContent!!.visibility = View.VISIBLE
                    }
                    targetView = fragment.emptyLayout
                    if (targetView == null) {
                        return
                    }
                }
                if (targetView != null) {
                    targetView.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Tells VerticalOverScrollLayout whether contactList is scrolled to an end. A missing list
     * counts as being at both edges.
     */
    private inner class ContactListOverScrollCheck : VerticalOverScrollLayout.OverScrollCheck {
        // The list is at its top edge when its first row is shown whole (or it has no rows).
        override fun isTopEdgeReached(): Boolean {
            val list = contactList ?: return true
            return list.firstVisiblePosition == 0 && (list.childCount == 0 || list.getChildAt(0).top >= list.paddingTop)
        }

        /**
         * The list is at the bottom when its last adapter position is visible and the last child's
         * bottom lies inside the bottom padding. Example: height 1000, paddingBottom 20, last
         * child bottom 980 gives true, and 981 gives false. An empty list gives
         * lastVisiblePosition -1, which equals count - 1, so it also counts as at the bottom.
         */
        override fun isBottomEdgeReached(): Boolean {
            val list = contactList ?: return true
            return list.lastVisiblePosition == list.count - 1 &&
                (list.childCount == 0 || list.getChildAt(list.childCount - 1).bottom <= list.height - list.paddingBottom)
        }
    }

    /**
     * Handler on the looper of the thread that constructs the fragment, holding the fragment
     * weakly. Code 1 runs refreshViews on rootView and code 6 runs updateHeaderViews. Other codes
     * are ignored, and nothing runs once the fragment is collected or detached.
     */
    private class MeetimeHandler(fragment: MeetimeFragment2) : Handler() {
        var fragmentRef: WeakReference<MeetimeFragment2>
        override fun handleMessage(msg: Message) {
            val fragment = fragmentRef.get()
            if (fragment?.isAdded == true) {
                when (msg.what) {
                    1 -> fragment.refreshViews(fragment.rootView)
                    6 -> fragment.updateHeaderViews()
                    else -> {
                    }
                }
            }
        }

        init {
            fragmentRef = WeakReference(fragment)
        }
    }

    /**
     * Within this class, only code 6 is posted to this handler, by refreshViews.
     */
    private var handler = MeetimeHandler(this)

    /**
     * Builds the view tree in a fixed order: appbar or plain container first, then the lists and
     * search view, indexer, sub-header and headers, and the overscroll check. After those come the
     * full-list loader, the quick-index wiring and the search loader, and last a blank footer when
     * the screen calls for one. If the activity is null or finishing, or the fragment isn't added,
     * rootView is returned without any of this wiring and may be null.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        HwLog.i("MeetimeFragment", "onCreateView")
        val activity = activity
        if (activity != null) {
            // The appbar class is probed by name first. Without it, the plain container layout is
            // inflated and no action bar is set.
            if (ReflectionUtil2.isClassAvailable("huawei.android.widget.appbar.HwExpandedAppbarController")) {
                val controller = HwExpandedAppbarController(activity)
                appbarController = controller
                val view = inflater.inflate(controller.getLayoutRes(2), null)
                rootView = view
                controller.setContentView(R.layout.caas_meetime_fragment_container, view)
                controller.setTitle(getString(R.string.extcamera_contacts_title))
                controller.setExpanded(false, false)
                controller.setActived(false)
                activity.setActionBar(controller.toolbar)
                // The !! relies on setActionBar having just installed the controller's toolbar as
                // the action bar.
                activity.actionBar!!.setDisplayHomeAsUpEnabled(true)
            } else {
                HwLog.w("MeetimeFragment", "HwExpandedAppbarController not available")
                rootView = inflater.inflate(R.layout.caas_meetime_fragment_container, null)
            }
        }
        if (activity != null && !activity.isFinishing && isAdded) {
            contactListLayout = rootView!!.findViewById(R.id.contact_list_layout)
            contactList = rootView!!.findViewById(R.id.contact_list)
            initSearchView()
            alphaIndexer = rootView!!.findViewById(R.id.hwalphaindexer)
            // The indexer's layout is chosen from the orientation at creation time only.
            alphaIndexer!!.buildIndexer(
                resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE, false)
            // The sub-header has to be built before addHeaderViews, which adds whatever
            // headerViews holds at that moment.
            addSubHeaderView(inflater)
            addHeaderViews()
            rootView!!.findViewById<VerticalOverScrollLayout>(R.id.contact_list_scroll_layout)
                .setVerticalOverScrollCheck(ContactListOverScrollCheck())
            val loader = HiCallContactsController(this, contactList!!, false, alphaIndexer)
            contactsLoader = loader
            val listener = contactsLoaderListener
            if (listener != null) {
                loader.refreshCallbacks.add(listener)
            } else {
                HwLog.e(HiCallContactsController.TAG, "listener is null")
            }
            // setSearchString("") is the same call the contact observer uses to reload the full
            // list.
            contactsLoader!!.setSearchString("")
            val indexController = QuickIndexController(contactList, alphaIndexer)
            contactListController = indexController
            indexController.listView.setOnScrollListener(indexController.scrollListener)
            indexController.alphaIndexer.setOnItemClickListener(indexController.itemClickListener)
            searchEmptyLayout = rootView!!.findViewById(R.id.search_empty_layout)
            // searchResultList is set by initSearchView, so that call must stay above this line.
            // The search loader gets no alpha indexer.
            val searchContactsLoader = HiCallContactsController(this, searchResultList!!, true, null)
            searchLoader = searchContactsLoader
            val searchListener = searchLoaderListener
            if (searchListener != null) {
                searchContactsLoader.refreshCallbacks.add(searchListener)
            } else {
                HwLog.e(HiCallContactsController.TAG, "listener is null")
            }
            // Decides whether contactList gets a blank footer. Outside an activity, only portrait
            // orientation counts. In an activity, a non-fold large screen in landscape gets the
            // footer and returns early; otherwise the footer is added in portrait or multi-window
            // mode. Example: an 8.4-inch non-fold screen in landscape takes the early branch. A
            // 6.1-inch screen in landscape, not in multi-window, gets no footer.
            val listView = contactList
            val hostContext = context
            if (hostContext != null && listView != null) {
                var showFooter =
                    hostContext.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
                if (hostContext is Activity) {
                    val inMultiWindowOrPortrait = hostContext.isInMultiWindowMode || showFooter
                    // DeviceFeatureFlags.cachedValue is a process-wide cache, where -1 means not
                    // yet computed. It becomes 1 when the split property is set or the screen is
                    // at least 8 inches, and 2 otherwise. Once set, it is not recomputed here.
                    if (DeviceFeatureFlags.cachedValue == -1) {
                        if (CompatibleUtil.getSystemProperty("ro.config.enable_split", false)) {
                            DeviceFeatureFlags.cachedValue = 1
                        } else {
                            // Physical screen diagonal in inches, computed once and cached
                            var screenInches = ScreenSizeUtils.screenInches
                            // Writing the test as !(x > 0.0) also treats NaN, not just zero or
                            // negative values, as not yet computed.
                            if (!(screenInches > 0.0)) {
                                val metrics = DisplayMetrics()
                                hostContext.getSystemService(WindowManager::class.java)!!.defaultDisplay
                                    .getRealMetrics(metrics)
                                val point = Point()
                                try {
                                    // The pixel size comes from WindowManagerEx.getDisplaySize. If
                                    // that throws RemoteException, the real display metrics are
                                    // used instead. In both cases the diagonal is sqrt((w/xdpi)^2
                                    // + (h/ydpi)^2). For example, 1080x2340 px at 400 dpi gives
                                    // sqrt(2.7^2 + 5.85^2) ≈ 6.44, so cachedValue becomes 2.
                                    WindowManagerEx.getDisplaySize(0, 0, point)
                                    val widthSquare = Math.pow((point.x / metrics.xdpi).toDouble(), 2.0)
                                    val heightSquare = Math.pow((point.y / metrics.ydpi).toDouble(), 2.0)
                                    // setScale(2, 4) rounds to two decimal places in BigDecimal's
                                    // half-up mode.
                                    screenInches = BigDecimal(Math.sqrt(widthSquare + heightSquare))
                                        .setScale(2, 4).toDouble()
                                    ScreenSizeUtils.screenInches = screenInches
                                } catch (e: RemoteException) {
                                    HwLog.e(ScreenSizeUtils.TAG,
                                        "WindowManager exception when getInitialDisplaySize")
                                    val widthSquare = Math.pow((metrics.widthPixels / metrics.xdpi).toDouble(), 2.0)
                                    val heightSquare = Math.pow((metrics.heightPixels / metrics.ydpi).toDouble(), 2.0)
                                    screenInches = BigDecimal(Math.sqrt(widthSquare + heightSquare))
                                        .setScale(2, 4).toDouble()
                                    ScreenSizeUtils.screenInches = screenInches
                                }
                            }
                            // The 8.0-inch threshold is inclusive: 8.00 gives 1, and 7.99 gives 2.
                            DeviceFeatureFlags.cachedValue = if (screenInches >= 8.0) 1 else 2
                        }
                    }
                    // PC cast mode also counts as large, even when cachedValue is 2.
                    val isLargeScreen = DeviceFeatureFlags.cachedValue == 1 ||
                            DesktopModeUtils.isPcCastMode(hostContext)
                    if (!CompatibleUtil.isFoldScreen() && isLargeScreen && !showFooter) {
                        listView.addFooterView(
                            LayoutInflater.from(hostContext).inflate(R.layout.caas_blank_footer_view, listView, false),
                            null, false)
                        return rootView
                    }
                    // Outside the early-return case, the footer follows multi-window or portrait
                    // mode.
                    showFooter = inMultiWindowOrPortrait
                }
                if (showFooter) {
                    listView.addFooterView(
                        LayoutInflater.from(hostContext).inflate(R.layout.caas_blank_footer_view, listView, false),
                        null, false)
                }
            }
            return rootView
        }
        HwLog.w("MeetimeFragment", "onCreateView, activity is finish or detached, return.")
        return rootView
    }

    /**
     * Drops focus from the search view and empties the query without submitting it.
     */
    private fun clearSearchFocus(view: View) {
        searchView?.clearFocus()
        if (searchView != null) {
            searchView!!.setQuery("", false)
        }
    }

    /**
     * Uses rootView and the context field, so it must run after inflation and after onCreate.
     * Start and end padding are the default start dimension plus BaseWindow's safe padding. On
     * curved-side displays in portrait, both also get surface_with added. It also looks up
     * searchResultList and maskLayer, which onCreateView and QueryTextListener rely on.
     */
    fun initSearchView() {
        val searchContainer =
            rootView!!.findViewById<View>(R.id.caas_contact_list_serchlayout)
        searchView =
            searchContainer.findViewById(R.id.search_view)
        val safePadding = BaseWindow.Companion
        val startPadding = resources.getDimensionPixelSize(R.dimen.emui_dimens_default_start) +
                safePadding.getSafePadding(context!!)
        val endPadding = resources.getDimensionPixelSize(R.dimen.emui_dimens_default_start) +
                safePadding.getSafePadding(context!!)
        if (DeviceFeatureFlags.CURVED_SIDE_DISPLAY) {
            searchView?.let {
                val config = it.resources.configuration
                if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    it.setPaddingRelative(startPadding + it.resources.getDimensionPixelSize(
                        R.dimen.surface_with), it.paddingTop,
                        endPadding + it.resources.getDimensionPixelSize(R.dimen.surface_with),
                        it.paddingBottom)
                }
            }
        }
        searchView!!.queryHint = context!!.getString(R.string.contact_search_hint_no_contact)
        searchView!!.setOnQueryTextListener(QueryTextListener())
        searchResultList =
            rootView?.findViewById(R.id.search_result_list)
        maskLayer = rootView?.findViewById(R.id.mask_layer)
        // Touches on the mask go through onMaskTouch, which only consumes them while the search
        // view has focus.
        maskLayer?.setOnTouchListener {
            v: View, event: MotionEvent ->
            onMaskTouch(v, event)
        }
        collapseButton =
            searchContainer.findViewById(R.id.tmp_collapsebtn)
        collapseButton?.setOnClickListener { view: View -> clearSearchFocus(view) }
    }

    /**
     * While the search view has focus, a touch on the mask only clears that focus and is consumed.
     * Otherwise it returns false, so the mask's normal touch handling proceeds.
     */
    private fun onMaskTouch(v: View, event: MotionEvent): Boolean {
        if (searchView?.hasFocus() == true) {
            searchView?.clearFocus()
            return true
        }
        return false
    }

    /**
     * Keeps the mask, the two lists and the search loader in step with the query text, on every
     * change.
     */
    private inner class QueryTextListener : SearchView.OnQueryTextListener {
        override fun onQueryTextChange(newText: String?): Boolean {
            if (searchLoader == null) {
                return true
            }
            // The mask is visible only while the query is empty.
            if (newText.isNullOrEmpty()) {
                maskLayer?.visibility = View.VISIBLE
            } else {
                maskLayer?.visibility = View.GONE
            }
            val newMode = !TextUtils.isEmpty(newText)
            if (newMode != inSearchMode) {
                // A single non-selectable spacer header is added to the search list the first time
                // search mode is entered. The headerViewsCount check stops later entries from
                // adding more.
                if (newMode && searchResultList!!.headerViewsCount <= 0) {
                    val headerView = View(getContext())
                    searchResultList!!.addHeaderView(headerView, null, false)
                }
                inSearchMode = newMode
                if (newMode) {
                    searchResultList?.visibility = View.VISIBLE
                    contactListLayout?.visibility = View.GONE
                } else {
                    // Leaving search mode also hides the search empty view, so it doesn't stay
                    // visible once the full list returns.
                    searchEmptyLayout?.visibility = View.GONE
                    searchResultList?.visibility = View.GONE
                    contactListLayout?.visibility = View.VISIBLE
                }
            }
            if (TextUtils.isEmpty(newText)) {
                searchLoader?.searchString = ""
            } else {
                searchLoader?.setSearchString(newText!!)
            }
            return true
        }

        /**
         * Submitting only drops focus, because the search loader already received the text on each
         * change.
         */
        override fun onQueryTextSubmit(newText: String?): Boolean {
            searchView?.clearFocus()
            return true
        }
    }

    /**
     * Builds the sub-header once and appends it to headerViews. On the first call it inflates the
     * sub-header with contactList as parent, applies safe padding to its content and upper-cases
     * the title in the default locale. If contactList is missing, it stores null and returns
     * without touching headerViews. Later calls reuse the cached view, so updateHeaderViews
     * re-adds the same object. subHeaderContent and emptyLayout are looked up only while still
     * null.
     */
    fun addSubHeaderView(inflater: LayoutInflater) {
        if (subHeaderView == null && context != null) {
            val subHeaderTitle: String? = context!!.getString(R.string.share_screen_by_hicall)
            val listView = contactList
            val view: View?
            if (context != null && listView != null) {
                view = LayoutInflater.from(context)
                    .inflate(R.layout.caas_hicall_contact_sub_header, listView, false)
                if (view != null && subHeaderTitle != null) {
                    BaseWindow.applySafePadding(view.findViewById(R.id.hicall_contact_subheader_content))
                    val titleView = view.findViewById<TextView>(R.id.hi_contact_list_title)
                    if (titleView != null) {
                        titleView.text = subHeaderTitle.toUpperCase(Locale.getDefault())
                    }
                }
            } else {
                HwLog.i("SubHeaderView", "input parameter invalid")
                view = null
            }
            // view is null here only when contactList or context was null above.
            subHeaderView = view
            if (view == null) {
                updateEmptyLayoutMargin()
                return
            }
        }
        headerViews.add(subHeaderView)
        if (subHeaderContent == null) {
            subHeaderContent = if (subHeaderView != null) {
                subHeaderView!!.findViewById(R.id.hicall_contact_subheader_content)
            } else {
                null
            }
        }
        if (emptyLayout == null) {
            emptyLayout = if (subHeaderView != null) {
                subHeaderView!!.findViewById(R.id.hicall_empty_layout)
            } else {
                null
            }
        }
        updateEmptyLayoutMargin()
    }

    /**
     * Reapplies the top margin only when emptyLayout sits in a LinearLayout. Assigning
     * layoutParams back makes the view lay itself out again with the new margin.
     */
    fun updateEmptyLayoutMargin() {
        if (activity == null || emptyLayout == null) {
            return
        }
        val layoutParams =
            emptyLayout!!.layoutParams
        if (layoutParams is LinearLayout.LayoutParams) {
            layoutParams.topMargin =
                resources.getDimensionPixelSize(R.dimen.hicall_no_contact_margin_top)
            emptyLayout!!.layoutParams = layoutParams
        }
    }

    /**
     * Adds the headers in headerViews order, each with no data and not selectable.
     */
    fun addHeaderViews() {
        if (contactList == null) {
            HwLog.w("MeetimeFragment", "addHeadersViews, mHiContactList is null, return.")
            return
        }
        for (index in headerViews.indices) {
            contactList!!.addHeaderView(headerViews[index], null, false)
        }
    }

    /**
     * Removes every current header, clears the list and rebuilds it through addSubHeaderView and
     * addHeaderViews. Because subHeaderView is cached, the same view is removed and re-added. It
     * expects contactList to have been set by onCreateView.
     */
    open fun updateHeaderViews() {
        if (activity == null || activity!!.isFinishing || !isAdded) {
            HwLog.w("MeetimeFragment", "updateHeaderViews, activity is finish or detatched, return.")
            return
        }
        for (index in headerViews.indices) {
            contactList!!.removeHeaderView(headerViews[index])
        }
        headerViews.clear()
        addSubHeaderView(LayoutInflater.from(getContext()))
        addHeaderViews()
        HwLog.i("MeetimeFragment", "update header views end")
    }

    /**
     * Rebuilds the headers now and schedules one more rebuild 100 ms later through message 6. Any
     * pending message 6 is dropped first, so quick repeated calls leave a single delayed rebuild.
     * Nothing happens when view is null, as before onCreateView has set rootView.
     */
    fun refreshViews(view: View?) {
        if (view != null) {
            HwLog.i("MeetimeFragment", "refreshViews.")
            updateHeaderViews()
            if (handler.hasMessages(6)) {
                handler.removeMessages(6)
            }
            handler.sendEmptyMessageDelayed(6, 100)
        }
    }

    /**
     * Runs on the main looper, as set up in onAttach. Any change under contact data, descendants
     * included, resets the full-list loader's search string to empty, which reloads that list.
     */
    private inner class ContactsObserver2(handler: Handler?) :
        ContentObserver(handler) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            super.onChange(selfChange, uri)
            contactsLoader?.setSearchString("")
        }
    }

    /**
     * Registers for contact data changes, descendants included. A SecurityException is logged and
     * swallowed, and the fragment then gets no change callbacks.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val uri = ContactsContract.Data.CONTENT_URI
        val handler = Handler(Looper.getMainLooper())
        contentObserver = ContactsObserver2(handler)
        try {
            context.contentResolver.registerContentObserver(uri, true, contentObserver!!)
        } catch (e: SecurityException) {
            HwLog.e("MeetimeFragment", "registerContentObserver occur SecurityException")
        }
    }

    /**
     * Captures the host activity into the context field that the later view setup reads.
     */
    override fun onCreate(savedInstance: Bundle?) {
        HwLog.i("MeetimeFragment", "onCreate")
        super.onCreate(savedInstance)
        context = activity
        setHasOptionsMenu(false)
        SingletonInitializer.registerInit()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Unregisters the observer before super.onDetach, using the activity captured in onCreate.
     */
    override fun onDetach() {
        if (context != null) {
            context!!.contentResolver.unregisterContentObserver(contentObserver!!)
        }
        super.onDetach()
    }

    /**
     * The scroll-to-top flag is passed true only while the fragment is shown. onPause, onResume
     * and setUserVisibleHint keep to the same rule.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (contactList != null) {
            ReflectionUtil2.setListViewScrollTopEnabled(contactList!!, !hidden)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        if (contactList != null) {
            ReflectionUtil2.setListViewScrollTopEnabled(contactList!!, false)
        }
    }

    /**
     * A non-empty "search" extra is submitted as the query and then overwritten with an empty
     * string, so it is applied only once. Otherwise, an extra_meetime_tab of 1 clears the query
     * and resets the extra to -1. The headers are refreshed afterwards in either case.
     */
    override fun onResume() {
        HwLog.i("MeetimeFragment", "onResume")
        super.onResume()
        val activity = activity
        if (activity != null) {
            val intent = activity.intent
            if (intent != null && searchView != null) {
                if (!TextUtils.isEmpty(intent.getStringExtra("search"))) {
                    HwLog.i("MeetimeFragment", "initSearchTarget search:")
                    val searchTarget: String?
                    searchTarget = intent.getStringExtra("search")
                    searchView?.setQuery(searchTarget, true)
                    intent.putExtra("search", "")
                } else if (intent.getIntExtra("extra_meetime_tab", -1) == 1) {
                    HwLog.i("MeetimeFragment", "initSearchTarget clear search:")
                    searchView?.clearFocus()
                    if (searchView != null) {
                        searchView!!.setQuery("", false)
                    }
                    intent.putExtra("extra_meetime_tab", -1)
                }
            }
        }
        refreshViews(rootView)
        if (contactList != null) {
            ReflectionUtil2.setListViewScrollTopEnabled(contactList!!, true)
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * When the fragment stops being visible to the user, the search view loses focus and
     * scroll-to-top follows the visibility.
     */
    override fun setUserVisibleHint(visible: Boolean) {
        super.setUserVisibleHint(visible)
        if (searchView != null && !visible && searchView!!.hasFocus()) {
            searchView?.clearFocus()
        }
        if (contactList != null) {
            ReflectionUtil2.setListViewScrollTopEnabled(contactList!!, visible)
        }
    }
}
