/*
 * Shows the detail page for a call placed through a third-party app, using only what the launching
 * intent carries: a display name, the source app's name, a caller/callee flag, a my-device flag
 * and an extra display line. onCreate reads the saved ShareState, builds ContactInfoPresenter and
 * parses the intent, finishing the activity when a required extra is empty. onViewCreated then
 * finds the views, binds the header with a generated default avatar and embeds a
 * CallLogDetailFragment child for the call history. Header refreshes requested by the presenter go
 * through a Handler that holds only a weak reference to the fragment and keeps just the latest
 * pending request. The blacklist action is reached from a popup menu whose title comes from the
 * presenter's menu status.
 */
package com.huawei.hicontacts.meetime.detail

import android.app.ActionBar
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import android.widget.PopupMenu
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.huawei.contacts.standardlib.log.Log
import com.huawei.hicontacts.R
import com.huawei.hicontacts.base.HwBaseFragment
import com.huawei.hicontacts.calllog.CallLogDetailFragment
import com.huawei.hicontacts.calllog.ICallLogDetailView
import com.huawei.hicontacts.detail.BubblePhotoUtils
import com.huawei.hicontacts.detail.ContactDetailMainPresenter
import com.huawei.hicontacts.detail.ContactInfoPresenter
import com.huawei.hicontacts.detail.IContactInfoPresenter
import com.huawei.hicontacts.detail.IContactInfoView
import com.huawei.hicontacts.detail.ShareState
import com.huawei.hicontacts.model.Contact
import com.huawei.hicontacts.photo.ContactPhotoManager
import com.huawei.hicontacts.utils.BundleHelper
import com.huawei.hicontacts.utils.CommonUtilMethods
import com.huawei.hicontacts.utils.Constants
import com.huawei.hicontacts.utils.EmuiFeatureManager
import com.huawei.hicontacts.utils.IntentHelper
import com.huawei.hicontacts.widget.HwColumnSystemUtil
import com.huawei.hicontacts.widget.MultiShrinkScroller
import com.huawei.hicontacts.widget.PagingScrollView
import java.lang.ref.WeakReference

/**
 * Implements IContactInfoView so ContactInfoPresenter can call back into it; contact features this
 * page does not show (discovery, QR code, nickname, chat or video actions) are left as empty
 * overrides.
 */
open class ThirdCallDetailFragment : HwBaseFragment(), IContactInfoView, View.OnClickListener {

    /**
     * Created while the fragment is constructed, so the handler runs on the thread that built the
     * fragment; it holds the fragment only weakly.
     */
    private val mHandler = ThirdCallDetailHandler(this)
    private var mPagingScrollView: PagingScrollView? = null
    private var mSingleViewContainer: View? = null
    private var mHeaderContainer: View? = null
    private var mBigPhoto: ImageView? = null
    private var mRootView: View? = null
    /**
     * Assigned in setupCallLogDetailFragment during onViewCreated; reading it earlier, for example
     * in onWindowInsetsChange, throws UninitializedPropertyAccessException.
     */
    private lateinit var mICallLogDetailView: ICallLogDetailView
    private var mScroller: MultiShrinkScroller? = null
    /**
     * Restored from the saved bundle in onCreate, or created new there; the same instance is
     * handed to both presenters and written back in onSaveInstanceState.
     */
    var mState: ShareState? = null
    private var mNameTextView: TextView? = null
    private var mNameContainer: View? = null
    /**
     * Both flags are read once in onCreate and are not refreshed in onConfigurationChanged.
     */
    private var mIsUnfoldedState = false
    private var mIsLandState = false
    private var mIContactInfoPresenter: IContactInfoPresenter? = null
    private var mAppInfoStr: String? = null
    /**
     * When true, parseDisplayInfo skips the extra display line and the company line is hidden in
     * the header.
     */
    private var mIsCallee = false
    private var mHiCallFastActionView: View? = null
    private var mIsMyDevice = false

    /**
     * Third party application display name
     */
    private var mCallSource: String? = null

    /**
     * Third party application account display name
     */
    private var mShowName: String? = null
    private var mDisplayInfo2: String? = null
    /**
     * True while the popup menu opened by the menu button is showing; a second click uses it to
     * dismiss instead of showing again.
     */
    private var mPopupState = false

    override fun onStop() {
        super.onStop()
        mIContactInfoPresenter?.onStop()
    }

    override fun onPause() {
        super.onPause()
        mIContactInfoPresenter?.onPause()
    }

    override fun onResume() {
        super.onResume()
        mIContactInfoPresenter?.onResume()
        // Runs on every resume, so the divider stays INVISIBLE (its space is kept) even after the
        // layout is rebuilt.
        buildThirdCallDetailEntry()
    }

    override fun updateIntentForActivity(intent: Intent?) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        // Recovers the state written under SHARE_STATE by onSaveInstanceState; a missing or
        // unreadable entry falls through to a fresh ShareState.
        if (savedInstanceState != null) {
            mState = BundleHelper.getSafeParcelable(savedInstanceState,
                    SHARE_STATE) as ShareState?
        }
        if (mState == null) {
            mState = ShareState()
        }
        mIsUnfoldedState = CommonUtilMethods.isUnfoldedState(context)
        mIsLandState = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

        ContactDetailMainPresenter(context, mState, 2)
        mIContactInfoPresenter = ContactInfoPresenter(this, mState)
        //Initialize presenter information
        (mIContactInfoPresenter as ContactInfoPresenter).onCreate(savedInstanceState, intent)
        mAppInfoStr = IntentHelper.getStringExtra(intent, "extra_app_info")
        // finish() does not stop this method: the extra info, display parsing and menu setup below
        // still run on the finishing activity. Only a null activity returns early.
        if (TextUtils.isEmpty(mAppInfoStr)) {
            Log.warn(TAG, "mAppInfoStr is empty.")
            if (activity == null) {
                Log.warn(TAG, "current activity is null")
                return
            }
            activity?.finish()
        }
        mState!!.setExtraInfo(mAppInfoStr)
        parseDisplayInfo()
        // Uses the same condition that hides the menu button in initMenuIcon, so the options menu
        // and the button appear together.
        if (!mIsMyDevice && !Constants.IS_TABLET) {
            setHasOptionsMenu(true)
        }
        super.onCreate(savedInstanceState)
    }

    override fun setQRCodeBitmap(bitmap: Bitmap?) {
        // no need to be implemented
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mRootView = inflater.inflate(R.layout.third_call_detail_fragment, container, false)
        return mRootView
    }

    open fun initBackView() {
        val backImg = mRootView?.findViewById<ImageView>(R.id.backImg) ?: return
        backImg.setOnClickListener(this)
    }

    /**
     * Order matters: initViews finds the views and creates mScroller, which the header binding,
     * the height update and the child fragment's position listener then use.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        bindNameHeaderView()
        updateHeaderContainerViewHeight()
        setupCallLogDetailFragment()
    }

    /**
     * Forwards insets to the embedded call log fragment; this needs setupCallLogDetailFragment to
     * have run.
     */
    override fun onWindowInsetsChange(safeInsets: Rect?) {
        super.onWindowInsetsChange(safeInsets)
        mICallLogDetailView.onWindowInsetsChange(safeInsets)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The name container width follows the column system, which depends on the new window
        // size.
        setNameContainerWidth()
    }

    override fun setHiCallFastViewVisibility(isShow: Boolean) {}

    override fun updateDiscoveryData() {
        // There is no need to implement this
    }

    override fun updateDiscoveryEntranceVisibility(isHide: Boolean) {
        // There is no need to implement this
    }

    override fun getPhotoBackgroundIndexer(): String? {
        return null
    }

    override fun checkAndUpdateDiscoveryVisibility() {
        // There is no need to implement this
    }

    override fun setVideoActionViewStatus(isSupportVideo: Boolean) {
        Log.info(TAG, "set video action view status")
    }

    override fun bindNickName() {
        // no need to be implemented
    }

    override fun setChatActionViewStatus(isSupportMessage: Boolean) {
        // There is no need to implement this
    }

    override fun setIsHasSharedDevice(isHasSharedDevice: Boolean) {
        // There is no need to implement this
    }

    override fun onDefaultMeetimeContactChange() {
        // There is no need to implement this
    }

    override fun onContactStoryCountChange(accountId: String?, storyCount: Int) {
        // There is no need to implement this
    }

    override fun getTheFragmentManager(): FragmentManager? {
        return fragmentManager
    }

    override fun updateHeaderContainerViewHeight() {
        // Posted so the heights are read after layout. Example: header 600 px with the fast action
        // view GONE gives setHeaderContainerHeight(600, 0); if the header is not yet measured both
        // values are 0.
        mHeaderContainer?.post {
            var height: Int? = mHeaderContainer?.height
            var topHeight: Int? = if (mHiCallFastActionView?.visibility == View.GONE) {
                0
            } else {
                mHiCallFastActionView?.height
            }
            if (height != null && topHeight != null) {
                mScroller?.setHeaderContainerHeight(height, topHeight)
            }
        }
    }

    /**
     * Pending refreshes are dropped so only the newest runs. The contact passed as the message
     * object is not read by the handler; the header is rebuilt from the intent fields, and isDelay
     * and isExpand are ignored.
     */
    override fun updateHeaderView(mContactData: Contact?, isDelay: Boolean, isExpand: Boolean) {
        if (mHandler.hasMessages(MSG_REFRESH_HEADER_VIEW)) {
            mHandler.removeMessages(MSG_REFRESH_HEADER_VIEW)
        }
        mHandler.sendMessage(mHandler.obtainMessage(MSG_REFRESH_HEADER_VIEW, mContactData))
    }

    override fun getScroller(): MultiShrinkScroller? {
        return mScroller
    }

    override fun showSimNotReadyToast(simAccoutType: String?) {
        // There is no need to implement this
    }

    override fun onDestroy() {
        mIContactInfoPresenter?.onDestroy()
        super.onDestroy()
    }

    override fun operationAfterAddToExistContact() {
        // There is no need to implement this
    }

    override fun operationAfterCreateContact() {
        // There is no need to implement this
    }

    /**
     * Saves the shared state under the key onCreate reads, then lets the presenter add its own
     * entries.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(SHARE_STATE, mState)
        mIContactInfoPresenter?.onSaveInstanceState(outState)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.backImg -> {
                onBackPressed()
            }
            else -> {
                Log.warn(TAG, "invalid view id")
            }
        }
    }

    override fun initFragment() {
        // no need to be implemented
    }

    open fun getHeadMinHeight(): Float {
        return resources.getDimension(R.dimen.detail_header_min_height)
    }

    /**
     * Skips the request when the fragment is detached, because activity would not point to the
     * host.
     */
    override fun invalidateOptionsMenu() {
        if (isAdded) {
            activity?.invalidateOptionsMenu()
        }
    }

    override fun initCallLogView(callLogListView: ListView?) {
        mScroller?.initCallLogView(callLogListView)
    }

    override fun initDetailView(listView: ListView?) {
        mScroller?.initDetailView(listView)
    }

    override fun getShareState(): ShareState? {
        return mState
    }

    override fun getPagingScrollView(): PagingScrollView? {
        return mPagingScrollView
    }

    override fun isViewValid(): Boolean {
        return isFragmentValid()
    }

    /**
     * Rebuilds the name header, then picks where the name appears: in multi-window landscape
     * outside pad-PC mode the header is hidden and the name becomes the action bar title;
     * otherwise the title is turned off.
     */
    private fun bindHeaderView() {
        bindNameHeaderView()
        updateHeaderContainerViewHeight()
        if (activity == null) {
            Log.warn(TAG, "the activity is null")
            return
        }
        val actionBar = activity?.actionBar
        // The null check above makes activity non-null here, so the !! is reached with a live
        // activity.
        if (activity?.isInMultiWindowMode!! && mIsLandState &&
                !CommonUtilMethods.isInPadPcMode()) {
            mHeaderContainer?.visibility = View.GONE
            // in multi-window, and actionBar don't hide
            actionBar?.let { it ->
                it.title = mNameTextView?.text
                it.setDisplayShowTitleEnabled(true)
            }
        } else {
            actionBar?.setDisplayShowTitleEnabled(false)
        }
    }

    private fun buildThirdCallDetailEntry() {
        val divide = mRootView?.findViewById<View>(R.id.call_detail_divider)
        divide?.visibility = View.INVISIBLE
    }

    /**
     * showSystemActionbar runs first so the action bar flags are set before the content views are
     * wired.
     */
    private fun initViews() {
        showSystemActionbar()
        initContainer()
        initMenuIcon()
        initScroller()
        initBackView()
        initContactDetailListBackground()
    }

    private fun initContainer() {
        mSingleViewContainer = mRootView?.findViewById(R.id.call_log_detail_container)
        // The layout must contain big_photo; a missing view makes this cast throw.
        mBigPhoto = mRootView?.findViewById<View>(R.id.big_photo) as ImageView
        mHeaderContainer = mRootView?.findViewById(R.id.detail_header_container)
        mNameContainer = mRootView?.findViewById(R.id.name_container)
        mHiCallFastActionView = mRootView?.findViewById(R.id.fast_action_container)
        mPagingScrollView = mRootView?.findViewById(R.id.detail_content_container)
        mNameTextView = view!!.findViewById<View>(R.id.name) as TextView
        // The fast action row is hidden on this page, so updateHeaderContainerViewHeight always
        // passes 0 as the top height.
        mHiCallFastActionView?.visibility = View.GONE
        setNameContainerWidth()
    }

    private fun initMenuIcon() {
        val btnMenu = mRootView?.findViewById<ImageView>(R.id.btn_menu_icon)
        btnMenu?.visibility = if (mIsMyDevice || Constants.IS_TABLET) View.GONE else View.VISIBLE
        // Each click builds a new PopupMenu. Only the blacklist item is forwarded to the
        // presenter; every item click reports as handled.
        btnMenu?.setOnClickListener { view ->
            val popupMenu = PopupMenu(context, view)
            popupMenu.menuInflater.inflate(R.menu.third_call_detail, popupMenu.menu)
            popupMenu.setOnMenuItemClickListener { menuItem ->
                if (menuItem.itemId == R.id.menu_detail_add_to_blacklist) {
                    mIContactInfoPresenter?.processOptionMenuItemClick(
                            menuItem.itemId, null)
                }
                true
            }
            popupMenu.setOnDismissListener { mPopupState = false }
            // When a popup is already showing, this click dismisses the newly built (never shown)
            // popup and clears the flag, while the popup already on screen is left as it is; the
            // dismiss listener also clears the flag when a shown popup closes.
            if (mPopupState) {
                popupMenu.dismiss()
                mPopupState = false
            } else {
                // The popup is shown asynchronously from the menu status callback, not here.
                prepareOptionMenuMore(popupMenu)
                mPopupState = true
            }
        }
    }

    private fun initScroller() {
        // With the header animation feature off, mScroller stays null and every scroller call in
        // this class is skipped.
        if (EmuiFeatureManager.isDetailHeaderAnimationFeatureEnable(context)) {
            mScroller = view?.findViewById(R.id.multiscroller)
            mScroller?.apply {
                setFragment(this@ThirdCallDetailFragment)
                setScreenHeight(CommonUtilMethods.getScreenHeight(activity))
                initValue()
                initView()
            }
        }
    }

    /**
     * Reassigning layoutParams after changing the width makes the view apply the new width.
     */
    private fun setNameContainerWidth() {
        if (context != null) {
            mNameContainer?.let {
                val layoutParams = it.layoutParams
                layoutParams?.let { itLayoutParams ->
                    itLayoutParams.width = HwColumnSystemUtil.getContentTypeSuggestWidth(context)
                }
                it.layoutParams = layoutParams
            }
        }
    }

    /**
     * Fills the header from intent values. The company line carries the extra display info for
     * outgoing calls. With an empty source app name the method returns early, leaving the source
     * label and the blacklist state unapplied.
     */
    private fun bindNameHeaderView() {
        var nameTextView = mRootView?.findViewById<TextView>(R.id.name)
        nameTextView?.text = mShowName
        context?.let { BubblePhotoUtils.getInstance(it).initBgs(it) }
        bindDefaultPhoto()
        mScroller?.setTitleName()
        val subNameTextView = mRootView?.findViewById<TextView>(R.id.company)
        val professionTextView = mRootView?.findViewById<TextView>(R.id.profession)
        professionTextView?.visibility = View.GONE
        if (!mIsCallee) {
            subNameTextView?.text = mDisplayInfo2
        }
        if (TextUtils.isEmpty(mCallSource)) {
            return
        }
        val source = getString(R.string.third_party_call_source, mCallSource)
        val sourceTextView = mRootView?.findViewById<TextView>(R.id.from_source)
        sourceTextView?.visibility = View.VISIBLE
        sourceTextView?.text = source
        // The presenter is set in onCreate before any view exists, so it is non-null here. A
        // blacklisted entry shows the shield text in place of the display info and hides the
        // source label.
        if (mIContactInfoPresenter!!.isBlackContact) {
            subNameTextView?.text = getString(R.string.hicontact_detail_shield)
            subNameTextView?.visibility = View.VISIBLE
            sourceTextView?.visibility = View.GONE
        } else {
            if (mIsCallee) {
                subNameTextView?.visibility = View.GONE
            } else {
                subNameTextView?.visibility = View.VISIBLE
            }
            sourceTextView?.visibility = View.VISIBLE
        }
    }

    /**
     * Avatar and header background are both derived from the display name only, since no contact
     * photo is available for third-party entries.
     */
    private fun bindDefaultPhoto() {
        val displayName = mShowName
        mHeaderContainer?.let {
            it.background = if (context == null) null else {
                BubblePhotoUtils.getInstance(requireContext())
                        .getBigBg(displayName)
            }
        }
        val request = ContactPhotoManager.DefaultImageRequest(displayName, displayName,
                2, true, true)
        val drawable = ContactPhotoManager.getDefaultAvatarDrawableForContact(resources, request)
        mBigPhoto?.setImageDrawable(drawable)
        mBigPhoto?.visibility = View.VISIBLE
    }

    /**
     * Reuses a child already registered under the tag, for example after recreation, so a second
     * copy is not added; commitAllowingStateLoss avoids an exception when this runs after state
     * was saved.
     */
    private fun setupCallLogDetailFragment() {
        if (childFragmentManager == null) {
            return
        }
        val fragment = childFragmentManager.findFragmentByTag(CALL_LOG_FRAGMENT_TAG)
        mICallLogDetailView = if (fragment is CallLogDetailFragment) fragment else CallLogDetailFragment()
        with(childFragmentManager.beginTransaction()) {
            this.replace(R.id.call_log_detail_container, mICallLogDetailView as CallLogDetailFragment,
                    CALL_LOG_FRAGMENT_TAG)
            commitAllowingStateLoss()
        }
        mSingleViewContainer?.visibility = View.VISIBLE
        // Lets the scroller track the call log list position through the child's listener.
        mScroller?.setDetailPositionListener(
                (mICallLogDetailView as CallLogDetailFragment).getDetailPositionListener())
    }

    /**
     * The popup is shown even when the status is null; the blacklist item then keeps the title
     * from the menu resource.
     */
    private fun prepareOptionMenuMore(popupMenu: PopupMenu) {
        val item = popupMenu.menu.findItem(R.id.menu_detail_add_to_blacklist)
        mIContactInfoPresenter?.parseMenuStatus { itMenuStatus ->
            itMenuStatus?.apply {
                item.setTitle(if (blackContact) R.string.contact_menu_remove_from_blacklist
                else R.string.contact_menu_add_to_blacklist)
            }
            popupMenu.show()
        }
    }

    /**
     * Uses the stock list background tinted with the theme background colour, except under an
     * online theme where the drawable keeps its own colours.
     */
    private fun initContactDetailListBackground() {
        if (context == null) {
            Log.warn(TAG, "initContactDetailListBackground context is null.")
            return
        }
        val imgDrawable: View? = mRootView?.findViewById<FrameLayout>(
                R.id.detail_content_container)
        val drawable = context?.resources?.getDrawable(
                R.drawable.contact_detail_list_background, context?.theme)
        if (!CommonUtilMethods.isOnlineTheme(context?.resources)) {
            context?.resources?.apply {
                val color = this.getColor(R.color.attr_color_background, context?.theme)
                drawable?.setTint(color)
            }
        }
        imgDrawable?.background = drawable
    }

    /**
     * Split-screen fragments leave the action bar alone. setDisplayOptions changes only the masked
     * bits: landscape on a folded device keeps home-as-up and clears title and custom view, and
     * every other case clears all three.
     */
    private fun showSystemActionbar() {
        if (mState!!.isSplitScreenFragment) {
            return
        }
        val actionBar = activity?.actionBar ?: return
        actionBar.let {
            if (mIsLandState && !mIsUnfoldedState) {
                it.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP,
                        ActionBar.DISPLAY_HOME_AS_UP or ActionBar.DISPLAY_SHOW_TITLE or ActionBar.DISPLAY_SHOW_CUSTOM)
            } else {
                it.setDisplayOptions(0,
                        ActionBar.DISPLAY_HOME_AS_UP or ActionBar.DISPLAY_SHOW_TITLE or ActionBar.DISPLAY_SHOW_CUSTOM)
            }
        }
    }

    /**
     * The display name and the caller app name are both required; an empty one finishes the
     * activity, though parsing continues.
     */
    private fun parseDisplayInfo() {
        mShowName = IntentHelper.getStringExtra(intent, "extra_third_call_name")
        if (TextUtils.isEmpty(mShowName)) {
            activity?.finish()
        }
        mCallSource = IntentHelper.getStringExtra(intent, "extra_caller_app_name")
        if (TextUtils.isEmpty(mCallSource)) {
            activity?.finish()
        }
        mIsCallee = IntentHelper.getBooleanExtra(intent, "extra_third_call_is_calleee", false)
        mIsMyDevice = IntentHelper.getBooleanExtra(intent, "extra_is_my_device", false)
        // For incoming calls the extra display line is never read, so mDisplayInfo2 stays null.
        if (mIsCallee) {
            return
        }
        mDisplayInfo2 = IntentHelper.getStringExtra(intent, "extra_caller_display_info")
    }

    class ThirdCallDetailHandler(presenter: ThirdCallDetailFragment) : Handler() {
        private val mWeakRef: WeakReference<ThirdCallDetailFragment> = WeakReference(presenter)

        /**
         * Validity is checked again because the fragment can become invalid between message
         * dispatch and binding.
         */
        private fun refreshHeaderView() {
            val segment = mWeakRef.get()
            if (segment == null || !segment.isFragmentValid()) {
                Log.info(TAG, "Skipping ContactInfoHandler due to invalid state.")
                return
            }
            segment.bindHeaderView()
        }

        /**
         * Messages that arrive after the fragment was collected or became invalid are logged and
         * dropped.
         */
        override fun handleMessage(msg: Message) {
            val segment = mWeakRef.get()
            if (segment == null || !segment.isFragmentValid()) {
                Log.info(TAG, "Skip ThirdCallDetailHandler due to fragment is invalid.")
                return
            }
            when (msg.what) {
                MSG_REFRESH_HEADER_VIEW -> refreshHeaderView()
                else -> Log.info(TAG, "handleMessage others")
            }
        }
    }

    /**
     * SHARE_STATE keys the saved ShareState, and CALL_LOG_FRAGMENT_TAG finds the embedded call log
     * fragment again after recreation.
     */
    companion object {
        const val TAG = "ThirdCallDetailFragment"
        const val CALL_LOG_FRAGMENT_TAG = "Call_log_fragment_tag"
        const val MSG_REFRESH_HEADER_VIEW = 1
        const val SHARE_STATE = "share_state"
    }
}
