/*
 * Shows one linked device's detail screen: a collapsing header with the device's name, icon and
 * background, call and message shortcuts, a public-name line, a same-vibration switch, an unbind
 * button and a child call-log list. Device data comes either as a parcelable in the launching
 * intent or from an asynchronous query of the profile data rows by device comId. After either
 * source, the bind methods fill the views from mDeviceInfo. Requests that change remote state
 * (public name, same vibration, removal) go out with mMessenger as the reply channel. Their
 * replies come back through DeviceFragmentHandler, which routes each message code to a handle
 * method that closes the matching progress dialog and updates mDeviceInfo and the views. The views
 * exist only after onViewCreated has run initViews, and the bind methods rely on mRootView being
 * set by then.
 */
package com.huawei.hicontacts.meetime.detail

import android.app.ActionBar
import android.app.Activity
import android.content.AsyncQueryHandler
import android.content.ComponentName
import android.content.ContentValues
import android.content.Intent
import android.content.res.Configuration
import android.database.Cursor
import android.database.sqlite.SQLiteException
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.Messenger
import android.os.Parcelable
import android.os.RemoteException
import android.provider.ContactsContract
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.view.ViewTreeObserver
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentActivity

import com.huawei.base.appmgr.IAppContract
import com.huawei.base.commonutils.EventUtils
import com.huawei.base.utils.ActivityHelper
import com.huawei.base.utils.AppHolder
import com.huawei.base.utils.AppUtils
import com.huawei.base.utils.DensityUtils
import com.huawei.base.utils.DisplayShareUtils
import com.huawei.base.utils.LogUtils
import com.huawei.base.utils.NoDuplicateClickListener
import com.huawei.contacts.dialpadfeature.dialpad.hwsdk.AnimUtilReflection
import com.huawei.contacts.dialpadfeature.dialpad.hwsdk.ResourceUtilsF
import com.huawei.contacts.standardlib.SafetyBundleHelper
import com.huawei.contacts.standardlib.getIntSafely
import com.huawei.contacts.standardlib.getLongSafely
import com.huawei.contacts.standardlib.getStringSafely
import com.huawei.contacts.standardlib.log.Log
import com.huawei.contacts.standardlib.statistical.HiAnalyticsHelper
import com.huawei.contacts.standardlib.util.AppSplitScreenUtils
import com.huawei.contacts.standardlib.util.ContactsThreadPool
import com.huawei.contacts.standardlib.util.HelpUtils
import com.huawei.contacts.standardlib.util.HiCarUtils
import com.huawei.contacts.standardlib.util.ServiceStartHelper
import com.huawei.hicaas.CaasServicePoolAdapter
import com.huawei.hicaas.aidl.HwResponseCallback
import com.huawei.hicaas.aidl.model.ParcelLocalDevInfoEntity
import com.huawei.hicaas.aidl.model.ParcelLocalDeviceEntity
import com.huawei.hicontacts.R
import com.huawei.hicontacts.base.BaseWindow
import com.huawei.hicontacts.base.HwBaseFragment
import com.huawei.hicontacts.calllog.CallLogDetailFragment
import com.huawei.hicontacts.calllog.ICallLogDetailView
import com.huawei.hicontacts.detail.BubblePhotoUtils
import com.huawei.hicontacts.detail.ContactDetailFastActionView
import com.huawei.hicontacts.detail.ContactDetailMainPresenter
import com.huawei.hicontacts.detail.ContactInfoPresenter
import com.huawei.hicontacts.detail.DeviceDetailGuideTipPresenter
import com.huawei.hicontacts.detail.IContactInfoPresenter
import com.huawei.hicontacts.detail.IContactInfoView
import com.huawei.hicontacts.detail.ShareState
import com.huawei.hicontacts.hms.HmsActionUtils
import com.huawei.hicontacts.meetime.HiCallCheckDialog
import com.huawei.hicontacts.meetime.MeetimeAccountHelper
import com.huawei.hicontacts.meetime.model.Policy
import com.huawei.hicontacts.meetime.model.ProfileEntry
import com.huawei.hicontacts.meetime.model.SmartDevice
import com.huawei.hicontacts.model.Contact
import com.huawei.hicontacts.photo.ContactPhotoManager
import com.huawei.hicontacts.statistical.MapHelper
import com.huawei.hicontacts.statistical.ReportMoreParameter
import com.huawei.hicontacts.utils.BitmapUtil
import com.huawei.hicontacts.utils.BundleHelper
import com.huawei.hicontacts.utils.CommonMethods
import com.huawei.hicontacts.utils.CommonUtilMethods
import com.huawei.hicontacts.utils.Constants
import com.huawei.hicontacts.utils.ContactsUtils
import com.huawei.hicontacts.utils.DeepDarkUtil
import com.huawei.hicontacts.utils.EditNameDialogUtil
import com.huawei.hicontacts.utils.EmuiFeatureManager
import com.huawei.hicontacts.utils.HiCallUtils
import com.huawei.hicontacts.utils.IntentHelper
import com.huawei.hicontacts.utils.MeeTimeMessageUtils
import com.huawei.contacts.standardlib.MeetimeFeatureManager
import com.huawei.base.utils.NetworkUtil
import com.huawei.hicontacts.utils.RemoveHiCallDeviceDialog
import com.huawei.hicontacts.utils.TimeoutableProgressDialog
import com.huawei.hicontacts.utils.ViewUtil
import com.huawei.hicontacts.widget.HwColumnSystemUtil
import com.huawei.hicontacts.widget.MultiShrinkScroller
import com.huawei.hicontacts.widget.PagingScrollView
import com.huawei.meetime.login.LoginUtils
import com.huawei.meetime.login.RegisterMode
import com.huawei.meetime.login.RegisterModeUtils
import com.huawei.meetime.util.AppConfig
import com.huawei.uikit.hwbutton.widget.HwButton
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarHelper
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarView
import com.huawei.uikit.hwswitch.widget.HwSwitch

import java.lang.ref.WeakReference

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * use the class DeviceDetailFragment to display and modify device information.
 */
class DeviceDetailFragment : HwBaseFragment(), IContactInfoView, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Replies sent to mMessenger are posted here. The handler holds the fragment only weakly, so a
     * late reply cannot keep a finished fragment alive. Built with the no-argument Handler
     * constructor, it delivers on the looper of the thread that constructs the fragment.
     */
    private val mHandler: DeviceFragmentHandler = DeviceFragmentHandler(this)
    /**
     * Passed in intents and helper calls as the reply channel. Every message sent to it ends up in
     * mHandler.handleMessage.
     */
    private val mMessenger: Messenger = Messenger(mHandler)
    /**
     * Restored from the saved bundle or created in onCreate, then handed to both presenters, so
     * all three read one instance. showSystemActionbar dereferences it with !!, which relies on
     * onCreate having set it first.
     */
    private var mState: ShareState? = null
    lateinit var mRootView: View
    private lateinit var mICallLogDetailView: ICallLogDetailView
    private var mIContactInfoPresenter: IContactInfoPresenter? = null
    private lateinit var mIContactDetailMainPresenter: ContactDetailMainPresenter
    private var mHiCallDetailView: View? = null
    private var mCallLogListView: ListView? = null
    /**
     * Null until the intent extra or the profile query supplies it, and most bind methods return
     * early while it is null. The result handlers mutate its policy and public name in place.
     */
    private var mDeviceInfo: SmartDevice? = null
    private var mSingleViewContainer: View? = null
    private var mBigPhoto: ImageView? = null
    private var mScroller: MultiShrinkScroller? = null
    private var mMenuIcon: View? = null
    private var mToolbarLayout: RelativeLayout? = null
    private var mHeaderContainer: View? = null
    private var mHeaderBg: View? = null
    private var mNameContainer: View? = null
    private var mPhotoContainer: View? = null
    private var mHeaderContent: View? = null
    private var mNameTextView: TextView? = null
    private var mPhotoContainerLayoutParams: MarginLayoutParams? = null
    private var mHeaderContentLayoutParams: MarginLayoutParams? = null
    private var mNameContainerLayoutParams: MarginLayoutParams? = null
    private var mHiCallFastActionView: View? = null
    private var mFastActionContainerLayoutParams: MarginLayoutParams? = null
    private var mPagingScrollView: PagingScrollView? = null
    var mProgressDialog: TimeoutableProgressDialog? = null
    private var mBlankLayout: View? = null
    private var mCallDivider: View? = null
    private var mCallDividerSlender: View? = null
    private var mSameVibrationView: View? = null
    private var mSameVibrationSwitch: HwSwitch? = null
    var mVibrationSettingLayout: ViewGroup? = null
    var mVibrationButton: Switch? = null
    var mLastVibrationStatus: Boolean = false
    /**
     * Replaced by showWaitSyncSettingDialog on each same-vibration request. Once this dialog
     * reports a timeout, handleModifySameVibrationResult drops the late reply.
     */
    var mWaitSyncSettingDialog: TimeoutableProgressDialog? = null
    /**
     * Dismissing it in onStop does not clear this reference. onSaveInstanceState saves its
     * non-null state as the flag that lets checkAndShowDialog reopen the dialog.
     */
    private var mRemoveHiCallDeviceDialog: RemoveHiCallDeviceDialog? = null
    private var mUnbindingDeviceButton: HwButton? = null
    private var mUnbindingDeviceSpace: Space? = null
    private var mContactDetailSmsView: ContactDetailFastActionView? = null
    private var mContactDetailChatView: ContactDetailFastActionView? = null
    private var mContactDetailVideoView: ContactDetailFastActionView? = null
    private var mContactDetailVoiceView: ContactDetailFastActionView? = null
    /**
     * Store column index for some device configuration.
     */
    object DeviceQuery {
        /**
         * Position n in this array is read with INDEX_ constant n, so adding or reordering a
         * column means renumbering the constants. queryDeviceInfo appends DATA15 after the last
         * entry, at position 12, and reads it by column name rather than by index.
         */
        val DEVICE_QUERY_PROJECTION = arrayOf(
            ContactsContract.Data.DATA4, // device comId
            ContactsContract.Data.DATA13, // device id
            ContactsContract.Data.DATA10, // device model
            ContactsContract.Data.DATA5, // device type
            ContactsContract.Data.DATA11, // device nick name
            ContactsContract.Data.DATA1,  // device phone number
            ContactsContract.Data.DATA12,  // device user name
            ContactsContract.Data.DATA6,  // is private device
            ContactsContract.Data.DATA7,  // device profile
            ContactsContract.Data.DATA8,  // is same vibration
            ContactsContract.Data.DATA9,  // device ordinal
            ContactsContract.Data.SYNC2 // device public name
        )
        const val INDEX_DEVICE_COM_ID = 0
        const val INDEX_DEVICE_ID = 1
        const val INDEX_DEVICE_MODEL = 2
        const val INDEX_DEVICE_TYPE = 3
        const val INDEX_DEVICE_NICK_NAME = 4
        const val INDEX_PHONE_NUMBER = 5
        const val INDEX_USER_NAME = 6
        const val INDEX_IS_PRIVATE = 7
        /**
         * Listed out of order but consistent with the array: DATA7 (profile) sits at position 8
         * and DATA8 (same vibration) at position 9.
         */
        const val INDEX_IS_SAME_VIBRATION = 9
        const val INDEX_DEVICE_PROFILE = 8
        const val INDEX_DEVICE_ORDINAL = 10
        const val INDEX_DEVICE_PUBLIC_NAME = 11
    }

    /**
     * The order matters. initContainer and initFastActionView find the header, photo, name and
     * fast-action views whose layout params resetHeaderContainerHeight edits.
     * initUnbindingDeviceButtonView must run before it too, because that method resizes
     * mUnbindingDeviceSpace. The whitelist is filled first so bindGuideTips can check it.
     */
    private fun initViews() {
        initModifyDeviceNameWhiteList()
        showSystemActionbar()
        initContainer()
        initScroller()
        initBackView()
        initContactDetailListBackground()
        initUnbindingDeviceButtonView()
        initFastActionView()
        resetHeaderContainerHeight()
    }

    private fun initBackView() {
        val backView: View? = mRootView.findViewById<ImageView>(R.id.backImg)
        if (backView == null) {
            return
        }
        backView.setOnClickListener(this)
    }

    private fun initContactDetailListBackground() {
        if (context == null) {
            Log.warn(TAG, "initContactDetailListBackground context is null.")
            return
        }
        val layout = mRootView.findViewById<FrameLayout>(R.id.detail_content_container)
        // Tinted with the theme's background color only when no online theme is active, so an
        // online theme's drawable keeps its own colors.
        val drawable = requireContext().resources.getDrawable(R.drawable.contact_detail_list_background,
            requireContext().theme)
        if (!CommonUtilMethods.isOnlineTheme(requireContext().resources) && drawable != null) {
            drawable.setTint(requireContext().resources.getColor(R.color.emui_color_bg, requireContext().theme))
        }
        layout?.background = drawable
    }

    private fun initContainer() {
        mCallLogListView = mRootView.findViewById(R.id.calllog_history)
        mToolbarLayout = mRootView.findViewById(R.id.topbar)
        mSingleViewContainer = mRootView.findViewById(R.id.call_log_detail_container)
        // Hard cast: the layout must provide big_photo as an ImageView, or this line throws.
        mBigPhoto = mRootView.findViewById<View>(R.id.big_photo) as ImageView
        mHeaderContainer = mRootView.findViewById(R.id.detail_header_container)
        mHeaderBg = mRootView.findViewById(R.id.background)
        mNameContainer = mRootView.findViewById(R.id.name_container)
        mPagingScrollView = mRootView.findViewById(R.id.detail_content_container)
        mMenuIcon = mRootView.findViewById(R.id.btn_menu_icon)
        mPhotoContainer = mHeaderContainer?.findViewById(R.id.photo_container)
        mHeaderContent = mHeaderContainer?.findViewById(R.id.header_content_container)
        mNameTextView = mHeaderContainer?.findViewById(R.id.name)
        // INVISIBLE rather than GONE, so the menu icon keeps its space in the toolbar layout but
        // is not drawn.
        mMenuIcon?.visibility = View.INVISIBLE
        setNameContainerWidth()
        val scrollBarView = mRootView.findViewById<HwScrollbarView>(R.id.scrollbar)
        // Binds the HwScrollbarView to the paging scroll view so the scrollbar follows its scroll
        // position.
        HwScrollbarHelper.bindScrollView(mPagingScrollView, scrollBarView)
    }

    private fun initFastActionView() {
        mHiCallFastActionView = mRootView.findViewById(R.id.fast_action_container)
        mContactDetailSmsView = mRootView.findViewById(R.id.sms_action_layout)
        mContactDetailChatView = mRootView.findViewById(R.id.chat_action_layout)
        mContactDetailVideoView = mRootView.findViewById(R.id.video_action_layout)
        mContactDetailVoiceView = mRootView.findViewById(R.id.voice_action_layout)
        mBlankLayout = mRootView.findViewById(R.id.blank_layout)
        initHiCallFastView()
    }

    /**
     * The chat and blank views are always hidden on this screen. The SMS view stands in as the
     * chat entry: it gets the chat label when the message feature is on and isInHiCarScreen is
     * false, and the message-board label otherwise. Whether the action views finally show is
     * decided later by the bind*ButtonClickListener methods.
     */
    private fun initHiCallFastView() {
        mHiCallFastActionView?.visibility = View.VISIBLE
        mContactDetailChatView?.visibility = View.GONE
        mBlankLayout?.visibility = View.GONE
        var isSupportMessage = (AppConfig.getInstance().isSupportMessageFeature
                && !HiCarUtils.isInHiCarScreen(context))
        mContactDetailSmsView?.setImageSrc(R.drawable.ic_public_sms)
        if (isSupportMessage) {
            mContactDetailSmsView?.setActionText(getString(R.string.contacts_detail_meetime_chat_action))
        } else {
            mContactDetailSmsView?.setActionText(getString(R.string.hicall_message_board))
        }
        mContactDetailChatView?.setImageSrc(R.drawable.ic_public_sms)
        mContactDetailChatView?.setActionText(getString(R.string.contacts_detail_meetime_chat_action))
        mContactDetailVideoView?.setImageSrc(R.drawable.contacts_hicall_video)
        mContactDetailVideoView?.setActionText(getString(R.string.contacts_detail_meetime_video_action))
        mContactDetailVoiceView?.setImageSrc(R.drawable.contacts_hicall_voice)
        mContactDetailVoiceView?.setActionText(getString(R.string.contacts_detail_meetime_voice_action))
    }

    /**
     * Caches the current params as MarginLayoutParams so resetHeaderContainerHeight can edit their
     * margins and assign them back. A missing view yields null, but params of another type make
     * the cast throw.
     */
    private fun initLayoutParams() {
        mHeaderContentLayoutParams = mHeaderContent?.layoutParams as MarginLayoutParams?
        mPhotoContainerLayoutParams = mPhotoContainer?.layoutParams as MarginLayoutParams?
        mNameContainerLayoutParams = mNameContainer?.layoutParams as MarginLayoutParams?
        mFastActionContainerLayoutParams = mHiCallFastActionView?.layoutParams as MarginLayoutParams?
    }

    /**
     * The scroller is set up only when the header animation feature is on. Otherwise mScroller
     * stays null and every mScroller?. call in this class does nothing. The scroll listener
     * forwards scrolling and stopped states to the guide-tip presenter, and those calls are
     * skipped while that presenter is null.
     */
    private fun initScroller() {
        if (EmuiFeatureManager.isDetailHeaderAnimationFeatureEnable(context)) {
            val view = view
            mScroller = if (view != null) {
                view.findViewById(R.id.multiscroller)
            } else {
                null
            }
            if (mScroller != null) {
                mScroller?.setFragment(this)
                mScroller?.setScreenHeight(CommonUtilMethods.getScreenHeight(activity))
                mScroller?.initValue()
                mScroller?.initView()
                mScroller?.setOnScrollStatusListener(object : MultiShrinkScroller.OnScrollStatusListener {
                    override fun onScrolling() {
                        mGuideTipPresenter?.setScrollStopStatus(false)
                    }

                    override fun onScrollStop() {
                        mGuideTipPresenter?.setScrollStopStatus(true)
                    }
                })
            }
        }
    }

    /**
     * This method is used to bind data to UI
     */
    private fun bindNameHeaderView(deviceData: SmartDevice?) {
        // The title comes from HiCallUtils.getMyDeviceName for the device type, not from the
        // stored nickname. The scroller's title is refreshed afterwards so the collapsed toolbar
        // matches the header.
        if (deviceData == null) {
            return
        }
        val name: String? = HiCallUtils.getMyDeviceName(context, deviceData.deviceType)
        val titleTextView = mRootView.findViewById<TextView>(R.id.name)
        titleTextView?.text = name
        bindDeviceDetailPhoto(deviceData.deviceType)
        mScroller?.setTitleName()
    }

    /**
     * Picks the tip kind from the device type. Any unlisted type, including 0 from an unreadable
     * column, falls back to the phone tip. This is the only assignment of mGuideTipPresenter, and
     * it runs only from onDeviceQueryComplete. When the device arrives in the intent extra, the
     * presenter stays null and every mGuideTipPresenter?. call is skipped.
     */
    private fun initModifyDeviceNameTip() {
        val type = when {
            mDeviceInfo?.deviceType == 2 || mDeviceInfo?.deviceType == 1 -> {
                DeviceDetailGuideTipPresenter.DeviceDetailGuideTipsType.MODIFY_PHONE_NAME_TIP
            }
            mDeviceInfo?.deviceType == 5 || mDeviceInfo?.deviceType == 6 -> {
                DeviceDetailGuideTipPresenter.DeviceDetailGuideTipsType.MODIFY_WATCH_NAME_TIP
            }
            mDeviceInfo?.deviceType == 9 -> {
                DeviceDetailGuideTipPresenter.DeviceDetailGuideTipsType.MODIFY_PAD_NAME_TIP
            }
            mDeviceInfo?.deviceType == 16 -> {
                DeviceDetailGuideTipPresenter.DeviceDetailGuideTipsType.MODIFY_PC_NAME_TIP
            }
            mDeviceInfo?.deviceType == 7 || mDeviceInfo?.deviceType == 8 -> {
                DeviceDetailGuideTipPresenter.DeviceDetailGuideTipsType.MODIFY_TV_NAME_TIP
            }
            mDeviceInfo?.deviceType == 4 || mDeviceInfo?.deviceType == 3 -> {
                DeviceDetailGuideTipPresenter.DeviceDetailGuideTipsType.MODIFY_SPEAKER_NAME_TIP
            }
            mDeviceInfo?.deviceType == 12 -> {
                DeviceDetailGuideTipPresenter.DeviceDetailGuideTipsType.MODIFY_SMART_WATCH_NAME_TIP
            }
            mDeviceInfo?.deviceType == 13 -> {
                DeviceDetailGuideTipPresenter.DeviceDetailGuideTipsType.MODIFY_LEARNING_PAD_NAME_TIP
            }
            mDeviceInfo?.deviceType == 10000 -> {
                DeviceDetailGuideTipPresenter.DeviceDetailGuideTipsType.MODIFY_SMART_CAMERA_HAIQUE_NAME_TIP
            }
            mDeviceInfo?.deviceType == 10001 -> {
                DeviceDetailGuideTipPresenter.DeviceDetailGuideTipsType.MODIFY_SMART_DOORBELL_HAIQUE_NAME_TIP
            }
            mDeviceInfo?.deviceType == 18 -> {
                DeviceDetailGuideTipPresenter.DeviceDetailGuideTipsType.MODIFY_SMART_HUAWEI_ROBOT_NAME_TIP
            }
            else -> {
                DeviceDetailGuideTipPresenter.DeviceDetailGuideTipsType.MODIFY_PHONE_NAME_TIP
            }
        }
        mGuideTipPresenter = DeviceDetailGuideTipPresenter(requireActivity(), type)
    }

    /**
     * initViews refills this list each time it runs, so a recreated view adds the same numbers
     * again. contains() is unaffected by the repeats.
     */
    private val mModifyTipsWhiteList: MutableList<Int> = ArrayList()
    private var mGuideTipPresenter: DeviceDetailGuideTipPresenter? = null

    // device types whose name can be modified and that show the guide tip
    private fun initModifyDeviceNameWhiteList() {
        mModifyTipsWhiteList.add(1)
        mModifyTipsWhiteList.add(2)
        mModifyTipsWhiteList.add(3)
        mModifyTipsWhiteList.add(4)
        mModifyTipsWhiteList.add(7)
        mModifyTipsWhiteList.add(8)
        mModifyTipsWhiteList.add(9)
        mModifyTipsWhiteList.add(16)
        mModifyTipsWhiteList.add(12)
        mModifyTipsWhiteList.add(13)
        // Types 5, 6 and 10000 have tip kinds in initModifyDeviceNameTip but are not in this list,
        // so bindGuideTips wires no guide icon for them.
        mModifyTipsWhiteList.add(10001)
        mModifyTipsWhiteList.add(18)
    }

    /**
     * The width comes from the column system's suggested content width for the current context.
     * onConfigurationChanged calls this again so the name container follows the new window size.
     */
    private fun setNameContainerWidth() {
        if (context == null || mNameContainer == null) {
            return
        }
        val layoutParams = mNameContainer?.layoutParams
        layoutParams?.width = HwColumnSystemUtil.getContentTypeSuggestWidth(context)
        mNameContainer?.layoutParams = layoutParams
    }

    /**
     * Reuses a CallLogDetailFragment already registered under CALL_LOG_FRAGMENT_TAG, as after
     * recreation, so the child and its state are not duplicated; otherwise it creates one.
     * commitAllowingStateLoss lets the replace run even after state has been saved. The scroller
     * then receives the child's position listener, which needs the instance cast back to
     * CallLogDetailFragment.
     */
    private fun setupCallLogDetailFragment() {
        if (childFragmentManager == null) {
            return
        }
        val fragment = childFragmentManager.findFragmentByTag(CALL_LOG_FRAGMENT_TAG);
        if (fragment is CallLogDetailFragment) {
            mICallLogDetailView = fragment
        } else {
            mICallLogDetailView = CallLogDetailFragment()
        }
        val ft = childFragmentManager.beginTransaction()
        ft.replace(R.id.call_log_detail_container, mICallLogDetailView as CallLogDetailFragment, CALL_LOG_FRAGMENT_TAG)
        ft.commitAllowingStateLoss()
        mSingleViewContainer?.visibility = View.VISIBLE
        mScroller?.setDetailPositionListener((mICallLogDetailView as CallLogDetailFragment).getDetailPositionListener())
    }

    /**
     * load device info from device comId
     */
    private fun queryDeviceInfo(deviceComId: String?) {
        // With a null or empty comId no query starts, mDeviceInfo stays null, and the bind methods
        // keep returning early.
        if (context == null || deviceComId == null || deviceComId.isEmpty()) {
            return
        }
        // Reads the profile contact's data rows whose DATA4 equals the comId. AsyncQueryHandler
        // runs the query on its worker and calls onQueryComplete on the thread that created the
        // handler, here the one running onCreate.
        val baseUri = Uri.withAppendedPath(ContactsContract.Profile.CONTENT_URI,
            ContactsContract.Contacts.Data.CONTENT_DIRECTORY)
        val selectionArgs = arrayOf(deviceComId)
        // Copies the shared projection into a new list, so appending DATA15 leaves
        // DEVICE_QUERY_PROJECTION unchanged.
        val projection = DeviceQuery.DEVICE_QUERY_PROJECTION.toMutableList()
        projection.add(ContactsContract.Data.DATA15)
        val deviceQueryProjection = projection.toTypedArray()
        val deviceDetailThis = this
        val mDeviceQueryHandler = object : AsyncQueryHandler(context?.contentResolver) {
            override fun onQueryComplete(token: Int, cookie: Any?, cursor: Cursor?) {
                deviceDetailThis.onDeviceQueryComplete(cursor)
            }
        }
        mDeviceQueryHandler.startQuery(DEVICE_QUERY_TOKEN, null, baseUri, deviceQueryProjection,
                ContactsContract.Data.DATA4 + "=?", selectionArgs, null)
    }
    /**
     * Closes the cursor on every path. Only the first matching row is used, and with no rows
     * nothing is bound. The steps run in dependency order. The tip presenter must exist before
     * buildHiCallDetailEntry reaches bindGuideTips. The unbind button is re-evaluated now that the
     * type is known. Then the header is re-measured and any pending remove dialog is shown.
     */
    private fun onDeviceQueryComplete(cursor: Cursor?) {
        Log.debug(TAG, "onDeviceQueryComplete")
        if (cursor == null || (!isFragmentValid())) {
            Log.warn(TAG, "onDeviceQueryComplete,cursor is null or fragment is invalid")
            cursor?.close()
            return
        }
        if (cursor.moveToFirst()) {
            parseQueryResult(cursor)
            initModifyDeviceNameTip()
            bindNameHeaderView(mDeviceInfo)
            buildHiCallDetailEntry(mDeviceInfo)
            initUnbindingDeviceButtonView()
            updateHeaderContainerViewHeight()
            checkAndShowDialog()
        }
        cursor.close()
    }

    /**
     * Flags stored as text are parsed with Kotlin's toBoolean, which is true only for "true" in
     * any letter case. So "TRUE" gives true, while "1" or null gives false. Integer columns are
     * read with 0 as the fallback, so an unreadable device type becomes 0 and then goes through
     * isSmartDevice like any other type.
     */
    private fun parseQueryResult(cursor: Cursor) {
        val deviceComId = cursor.getStringSafely(DeviceQuery.INDEX_DEVICE_COM_ID)
        val deviceId = cursor.getStringSafely(DeviceQuery.INDEX_DEVICE_ID)
        val deviceModel = cursor.getStringSafely(DeviceQuery.INDEX_DEVICE_MODEL)
        val deviceType = cursor.getIntSafely(DeviceQuery.INDEX_DEVICE_TYPE, 0)
        val deviceNickName = cursor.getStringSafely(DeviceQuery.INDEX_DEVICE_NICK_NAME)
        val devicePublicName = cursor.getStringSafely(DeviceQuery.INDEX_DEVICE_PUBLIC_NAME)
        val deviceUserName = cursor.getStringSafely(DeviceQuery.INDEX_USER_NAME)
        val devicePhoneNumber = cursor.getStringSafely(DeviceQuery.INDEX_PHONE_NUMBER)

        val isPrivateStr = cursor.getStringSafely(DeviceQuery.INDEX_IS_PRIVATE)
        val isPrivate = isPrivateStr?.toBoolean() ?: false

        val deviceOrdinal = cursor.getIntSafely(DeviceQuery.INDEX_DEVICE_ORDINAL, 0)

        // read supported message service from DATA15
        val mutliPartyIndex = cursor.getColumnIndex(ContactsContract.Data.DATA15)
        // If the cursor lacks DATA15, getColumnIndex returns -1 and the value falls back to 0L,
        // which leaves every message-service bit clear.
        val mutliParty =  if (mutliPartyIndex >= 0) cursor.getLongSafely(mutliPartyIndex,0L) else 0L
        val deviceProfile = parseDeviceProfile(cursor.getIntSafely(DeviceQuery.INDEX_DEVICE_PROFILE, 0),
            mutliParty)

        val deviceIsSameVibrationStr = cursor.getStringSafely(DeviceQuery.INDEX_IS_SAME_VIBRATION)
        val isSameVibration = deviceIsSameVibrationStr?.toBoolean() ?: false
        val policyInfo = Policy(isSameVibration)
        val isSmartDevice = ContactsUtils.isSmartDevice(deviceType)

        // Fields that the query does not read are filled with fixed literals. The new object
        // replaces whatever mDeviceInfo held before.
        mDeviceInfo = SmartDevice(
            0, isSmartDevice, deviceComId, deviceId,
            deviceModel, deviceType, deviceNickName,
            devicePublicName, devicePhoneNumber, deviceUserName,
            false, false, isPrivate, 0, true, deviceOrdinal,
            deviceProfile, policyInfo
        )
    }

    /**
     * Each of the six low bits becomes one boolean constructor argument, in the order written;
     * note that 0x0008 is passed before 0x0004. Two higher bits are set as properties after
     * construction. Example: capability 0x0501 (0x0400 + 0x0100 + 0x0001) gives the first argument
     * true, notSupportBeCalled true, supportMultiPartyCall true, and every other argument false.
     */
    private fun parseDeviceProfile(capability: Int, mutliParty: Long): ProfileEntry {
        val profileEntry = ProfileEntry(
            (capability and 0x0001) != 0,
            (capability and 0x0002) != 0,
            (capability and 0x0008) != 0,
            (capability and 0x0004) != 0,
            (capability and 0x0010) != 0,
            (capability and 0x0020) != 0,
            mutliParty
        )
        profileEntry.notSupportBeCalled =  (capability and 0x0400) != 0
        profileEntry.supportMultiPartyCall = (capability and 0x0100) != 0
        return profileEntry
    }

    /**
     * Show local call log history
     *
     */
    private fun buildHiCallDetailEntry(deviceData: SmartDevice?) {
        // This runs from onResume and from the query callback, so it can run many times. The
        // header view is inflated and added to the list only on the first call; texts and
        // listeners are rebound on every call. The source line shows the device model when the
        // nickname is empty or equals the default nickname string, and the nickname otherwise.
        if (deviceData == null) {
            Log.info(TAG, "buildHiCallDetailEntry deviceData is null")
            return
        }
        if (mHiCallDetailView == null) {
            mCallLogListView = mRootView.findViewById(R.id.calllog_history)
            mHiCallDetailView = LayoutInflater.from(context)
                    .inflate(R.layout.detail_item_hicall_device, mCallLogListView, false)
            mCallDivider = mHiCallDetailView?.findViewById(R.id.call_detail_divider)
            mCallDividerSlender = mHiCallDetailView?.findViewById(R.id.calllog_detail_header_divider_slender)
            mCallDivider?.visibility = View.GONE
            mCallDividerSlender?.visibility = View.VISIBLE
            mCallLogListView?.addHeaderView(mHiCallDetailView)
        }


        val deviceName: String? = HiCallUtils.getMyDeviceName(context, deviceData.deviceType)
        val deviceNameView = mRootView.findViewById<TextView>(R.id.device_name)
        deviceNameView?.text = deviceName

        val fromSource = mRootView.findViewById<TextView>(R.id.from_source)
        fromSource?.visibility = View.VISIBLE

        //show hicall model info
        val defaultName = requireContext().resources.getString(R.string.default_device_nickname)
        if (TextUtils.isEmpty(deviceData.nickName) || defaultName == deviceData.nickName) {
            fromSource?.text = deviceData.deviceModel
        } else {
            fromSource?.text = deviceData.nickName
        }

        bindGuideTips(deviceData)
        bindPublicName()
        bindFastActionViewClickListener(deviceData)
        handleVibration(deviceData)
    }

    /**
     * Only device type 12 shows the same-vibration row, with the full divider; every other type
     * gets the slender divider. The separate vibration setting layout is hidden for all types.
     * mSameVibrationSwitch is assigned only in initSameVibrationSwitch, which only type 12
     * reaches, so only that type's switch is wired to onCheckedChanged.
     */
    private fun handleVibration(deviceData: SmartDevice?) {
        if (deviceData == null) {
            return
        }
        mSameVibrationView = mRootView.findViewById(R.id.incoming_call_synchronization)
        BaseWindow.setSideRegionSafePadding(mSameVibrationView)
        if (deviceData?.deviceType == 12) {
            mCallDivider?.visibility = View.VISIBLE
            mCallDividerSlender?.visibility = View.GONE
            mSameVibrationView?.visibility = View.VISIBLE
            initSameVibrationSwitch()
        } else {
            mCallDivider?.visibility = View.GONE
            mCallDividerSlender?.visibility = View.VISIBLE
            mSameVibrationView?.visibility = View.GONE
        }

        mVibrationSettingLayout = mRootView.findViewById(R.id.vibration_setting_layout)
        mVibrationSettingLayout?.visibility = View.GONE
    }

    /**
     * buttons and texts and icons to show the obtained data
     */
    private fun bindDeviceDetailPhoto(deviceType: Int?) {
        // Returns early when the type is null.
        if (deviceType == null) {
            Log.warn(TAG, "bindDeviceDetailPhoto deviceType is null.")
            return
        }
        // The identifier is the comId's last three characters, so a given device always gets the
        // same bubble background and avatar key.
        val identifier = getIdentifier(mDeviceInfo?.deviceComId)
        // In the deep dark theme the header gets a solid color instead of a bubble background; the
        // !! requires the fragment to have a context.
        if (DeepDarkUtil.isDeepDarkTheme()) {
            mHeaderBg?.setBackgroundColor(context?.getColor(R.color.color_detail_header_bg)!!)
        } else {
            mHeaderBg?.setBackground(BubblePhotoUtils.getInstance(requireContext()).getBigBg(identifier))
        }
        // The icon bitmap is turned into bytes and wrapped in a device avatar drawable. If either
        // step yields null, the big photo keeps whatever it already shows.
        val navigateToDeviceIcon = getDeviceBitMap(deviceType)
        var drawable: Drawable? = null
        if (navigateToDeviceIcon != null) {
            val photo = BitmapUtil.bitmapToBytes(navigateToDeviceIcon)

            val request = ContactPhotoManager.DefaultImageRequest(
                    null, identifier, 3, true, true)
            drawable = ContactPhotoManager.getAvatarDrawableForDevice(resources, request, photo)
        }

        if (drawable != null) {
            mBigPhoto?.setImageDrawable(drawable)
        }
    }

    /**
     * Keeps at most the last three characters: "ABCDE" gives "CDE", "AB" stays "AB", and an empty
     * comId gives an empty string.
     */
    private fun getIdentifier(deviceComId: String?): String? {
        if (deviceComId == null) {
            Log.warn(TAG, "getIdentifier deviceComId is null.")
            return null
        }
        var identifier: String = deviceComId

        val length: Int = identifier.length
        if (length > 3) {
            identifier = identifier.substring(length - 3)
        }
        return identifier
    }

    /**
     * Types that share a drawable are grouped. Any other type, including 0, gets the generic
     * smart-device icon. The result is null only when the fragment has no context.
     */
    private fun getDeviceBitMap(deviceType: Int?): Bitmap? {
        if (deviceType == null) {
            Log.warn(TAG, "getDeviceBitMap deviceType is null.")
            return null
        }
        return when (deviceType) {
            1, 2 -> resIdToBitmap(R.drawable.ic_hicall_phone)
            3, 4 -> resIdToBitmap(R.drawable.ic_hicall_speaker)
            5, 6 -> resIdToBitmap(R.drawable.ic_hicall_kids_watch)
            7, 8 -> resIdToBitmap(R.drawable.ic_hicall_tv)
            9 -> resIdToBitmap(R.drawable.ic_hicall_pad)
            16 -> resIdToBitmap(R.drawable.ic_hicall_pc)
            12 -> resIdToBitmap(R.drawable.ic_hicall_smart_watch)
            13 -> resIdToBitmap(R.drawable.ic_hicall_mobile_intelligent_vision)
            10000 -> resIdToBitmap(R.drawable.ic_hicall_smart_camera_haique)
            10001 -> resIdToBitmap(R.drawable.ic_hicall_smart_doorbell_haique)
            18 -> resIdToBitmap(R.drawable.ic_hicall_huawei_robot)
            else -> resIdToBitmap(R.drawable.ic_hicall_smart_device)
        }
    }

    /**
     * Draws the drawable into a square bitmap of contact_big_photo_size pixels. A drawable that is
     * not fully opaque gets ARGB_8888 to keep its alpha. An opaque one uses RGB_565 at half the
     * memory: at 96 px, that is 18 432 bytes instead of 36 864.
     */
    private fun resIdToBitmap(resId: Int): Bitmap? {
        if (context == null) {
            Log.warn(TAG, "getDeviceBitMap context is null.")
            return null
        }
        val resources = requireContext().resources
        val drawable = resources.getDrawable(resId)
        val deviceIcon = resources.getDimensionPixelSize(R.dimen.contact_big_photo_size)
        val bitmap = Bitmap.createBitmap(
            deviceIcon, deviceIcon,
            if (drawable.opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888
            else Bitmap.Config.RGB_565
        )
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, deviceIcon, deviceIcon)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * Bind device hicall fast action UI info
     */
    private fun bindFastActionViewClickListener(deviceData: SmartDevice?) {
        // The call and message listeners are bound only with device data, but the clear-call-log
        // listener is bound in both cases.
        if (deviceData != null) {
            bindPrimaryLayoutClickListener(deviceData)
            bindVideoButtonClickListener(deviceData)
            bindVoiceButtonClickListener(deviceData)
            bindSmsButtonClickListener(deviceData)
        }
        bindCallLogHeaderClickListener()
    }

    /**
     * Tapping the primary row starts a video call when the profile supports video and a voice call
     * otherwise. The second report argument, 2 or 1, follows the same choice. Unlike the separate
     * buttons, this path does not check notSupportBeCalled.
     */
    private fun bindPrimaryLayoutClickListener(deviceData: SmartDevice) {
        val mHeadersView = mRootView.findViewById<LinearLayout>(R.id.primay_action_layout)
        if (deviceData.profileEntry.supportVideo) {
            mHeadersView?.setOnClickListener {
                ReportMoreParameter.reportCallTypeAndDeviceType(6021, 2,
                        deviceData.deviceType)
                HiCallUtils.setCallButtonOnClick(context, deviceData, true, fragmentManager)
            }
        } else {
            mHeadersView?.setOnClickListener {
                ReportMoreParameter.reportCallTypeAndDeviceType(6021, 1,
                        deviceData.deviceType)
                HiCallUtils.setCallButtonOnClick(context, deviceData, false, fragmentManager)
            }
        }
    }

    /**
     * The header video button and the fast-action video view are shown or hidden together. Both
     * need a device that accepts calls and supports video. The fast-action view's duplicate
     * callback is empty, so taps that NoDuplicateClickListener classes as duplicates do nothing.
     */
    private fun bindVideoButtonClickListener(deviceData: SmartDevice) {
        val videoButton = mRootView.findViewById<ImageView>(R.id.video_action_button)
        if (!deviceData.profileEntry.notSupportBeCalled && deviceData.profileEntry.supportVideo) {
            videoButton?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    ReportMoreParameter.reportCallTypeAndDeviceType(6021, 2, deviceData.deviceType)
                    HiCallUtils.setCallButtonOnClick(context, deviceData, true, fragmentManager)
                }
            })
            mContactDetailVideoView?.visibility = View.VISIBLE
            mContactDetailVideoView?.setOnClickListener(object : NoDuplicateClickListener() {
                override fun onNormalClick(v: View) {
                    ReportMoreParameter.reportCallTypeAndDeviceType(6021, 2, deviceData.deviceType)
                    HiCallUtils.setCallButtonOnClick(context, deviceData, true, fragmentManager)
                }

                override fun onDuplicateClick() {
                }
            })
        } else {
            videoButton?.visibility = View.GONE
            mContactDetailVideoView?.visibility = View.GONE
        }
    }

    /**
     * Same rule as the video button, but keyed on supportAudio; the call starts with the video
     * flag false and report argument 1.
     */
    private fun bindVoiceButtonClickListener(deviceData: SmartDevice) {
        val mAudioButton = mRootView.findViewById<ImageView>(R.id.voice_action_button)
        if (!deviceData.profileEntry.notSupportBeCalled && deviceData.profileEntry.supportAudio) {
            mAudioButton?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    ReportMoreParameter.reportCallTypeAndDeviceType(6021, 1, deviceData.deviceType)
                    HiCallUtils.setCallButtonOnClick(context, deviceData, false, fragmentManager)
                }
            })
            mContactDetailVoiceView?.visibility = View.VISIBLE
            mContactDetailVoiceView?.setOnClickListener(object : NoDuplicateClickListener() {
                override fun onNormalClick(v: View) {
                    ReportMoreParameter.reportCallTypeAndDeviceType(6021, 1, deviceData.deviceType)
                    HiCallUtils.setCallButtonOnClick(context, deviceData, false, fragmentManager)
                }

                override fun onDuplicateClick() {
                }
            })
        } else {
            mAudioButton?.visibility = View.GONE
            mContactDetailVoiceView?.visibility = View.GONE
        }
    }

    /**
     * The message entries appear only when all three hold. First, the message feature is on and
     * isInHiCarScreen is false. Second, the device can receive messages with the switcher feature
     * enabled, or bit 0x80 of supportMessageService is set. Third, the type is not private. The
     * private check reads mDeviceInfo rather than deviceData, and its !! relies on mDeviceInfo
     * being set.
     */
    private fun bindSmsButtonClickListener(deviceData: SmartDevice) {
        val chatActionButton = mRootView.findViewById<ImageView>(R.id.sms_action_button)
        val meetimeUnitedAccountStatus = AppConfig.getInstance().isSupportMessageFeature && !HiCarUtils.isInHiCarScreen(context)
        val supportMessageService =
            isSupportPersonificationMessage(deviceData.profileEntry.supportMessageService)
        val supportMeeTimeMessageMark = deviceData.profileEntry.supportRecvMessage &&
                EmuiFeatureManager.isSupportMessageSwitcherFeature(context)
        val isPrivate = HiCallUtils.isDevicePrivate(mDeviceInfo?.deviceType!!)
        if ((meetimeUnitedAccountStatus && (supportMeeTimeMessageMark || supportMessageService) && !isPrivate)) {
            chatActionButton?.setOnClickListener(object : NoDuplicateClickListener() {
                override fun onNormalClick(v: View) {
                    HiCallUtils.setSmsButtonOnClick(context, deviceData, "")
                    ReportMoreParameter.reportSendSmsToDevice(6213, deviceData.deviceType, 2)
                }

                override fun onDuplicateClick() {
                }
            })
            mContactDetailSmsView?.visibility = View.VISIBLE
            mContactDetailSmsView?.setOnClickListener(object : NoDuplicateClickListener() {
                override fun onNormalClick(v: View) {
                    HiCallUtils.setSmsButtonOnClick(context, deviceData, "")
                    ReportMoreParameter.reportSendSmsToDevice(
                            6213, deviceData.deviceType, 2)
                }

                override fun onDuplicateClick() {
                }
            })
        } else {
            chatActionButton?.visibility = View.GONE
            mContactDetailSmsView?.visibility = View.GONE
        }
    }

    /**
     * The clear action opens the delete-all dialog only when the main presenter reports call logs;
     * otherwise the tap does nothing. mICallLogDetailView is lateinit and is set by
     * setupCallLogDetailFragment in onViewCreated.
     */
    private fun bindCallLogHeaderClickListener() {
        val clearButton = mRootView?.findViewById<TextView>(R.id.calllog_clean)
        clearButton?.setOnClickListener {
            if (mIContactDetailMainPresenter.hasCallLogs()) {
                mICallLogDetailView.showDeleteAllCallLogDialog(false)
            }
        }
    }

    /**
     * Kotlin's infix and binds tighter than !=, so this reads as (isSupport and 0x80) != 0.
     * Example: 0x81 gives true, and 0x7F gives false.
     */
    private fun isSupportPersonificationMessage(isSupport: Long): Boolean {
        return isSupport and 0x80L != 0L
    }


    /**
     * Holds the result of isFromFaParseIntent. When true, onStop and backPressed finish the
     * activity instead of returning normally.
     */
    private var mIsFromFa = false
    /**
     * Set by onConfigurationChanged; the next onStop reads it to skip finishing and then clears
     * it.
     */
    private var isConfigChange = false
    private val DEVICE_NAME = "device_name"
    private val IS_SHOW_REMOVE_HICALL_DEVICE_DIALOG = "is_show_remove_hicall_device_dialog"

    /**
     * Restores the share state and the pending remove dialog's name and flag. It also reattaches
     * the positive-click callback to an edit-public-name dialog still held by the platform
     * fragment manager, because that callback belonged to the old instance. Next it builds both
     * presenters on the shared mState. It then takes the device from the intent or starts the
     * async query, and reports the type, using 2 while the type is unknown. The EventBus
     * registration pairs with the unregister in onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        Log.info(TAG, "Device detail fragment on create")
        if (savedInstanceState != null) {
            mState = BundleHelper.getSafeParcelable(savedInstanceState, SHARE_STATE) as ShareState?
            mRemoveDeviceName = BundleHelper.getSafeString(savedInstanceState, DEVICE_NAME, "")
            mShowRemoveDeviceDialog =
                BundleHelper.getSafeBoolean(savedInstanceState, IS_SHOW_REMOVE_HICALL_DEVICE_DIALOG)
            if (requireActivity() != null && requireActivity().fragmentManager != null) {
                val dialog =
                    requireActivity().fragmentManager?.findFragmentByTag(EditHiCallSharedDevicePublicNameDialog.TAG)
                if (dialog is EditHiCallSharedDevicePublicNameDialog) {
                    dialog.setDialogPositiveClickListener { deviceId, publicName, progressDialog ->
                        modifyPublicName(deviceId, publicName, progressDialog)
                    }
                }
            }
        }
        if (mState == null) {
            mState = ShareState()
        }
        MeetimeAccountHelper.getsInstance().queryNewestUserProfile()
        mIContactDetailMainPresenter = ContactDetailMainPresenter(context, mState, 1)
        mIContactInfoPresenter = ContactInfoPresenter(this, mState)
        (mIContactInfoPresenter as ContactInfoPresenter).onCreate(savedInstanceState, intent)
        mDeviceInfo =
            IntentHelper.getParcelableExtra(intent, "extra_device_information", SmartDevice::class.java)
        if (mDeviceInfo == null) {
            val deviceComId: String? = IntentHelper.getStringExtra(intent, "extra_deviceComId")
            // The device is bound later by onDeviceQueryComplete. Until then, the bind calls in
            // onViewCreated and onResume see null and return.
            queryDeviceInfo(deviceComId!!)
        }
        mIsFromFa = CommonMethods.isFromFaParseIntent(intent)
        val deviceType = if (mDeviceInfo != null) {
            mDeviceInfo!!.deviceType
        } else {
            2
        }
        HiAnalyticsHelper.sendReport(6022,
            MapHelper.getValue(6022), deviceType)
        super.onCreate(savedInstanceState)
        EventUtils.eventBusRegister(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    /**
     * Only the startHmsVerify request is handled. RESULT_OK continues to disassociatingDevice; any
     * other result leaves the device bound.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_HMS_VERIFY) {
            if (resultCode == Activity.RESULT_OK) {
                disassociatingDevice()
            }
        } else {
            LogUtils.i(TAG, "The requestCode does not exist.")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        mRootView = inflater.inflate(R.layout.device_detail_fragment, container, false)
        return mRootView
    }

    /**
     * Finds the views, binds the header if the intent already supplied the device, attaches the
     * call-log child, and registers a one-shot layout pass that measures the header for the
     * scroller.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        bindNameHeaderView(mDeviceInfo)
        setupCallLogDetailFragment()
        updateHeaderContainerViewHeight()
    }

    /**
     * Rebinds the detail entry and refreshes the bubble backgrounds on every resume.
     * checkAndShowDialog then reopens a remove dialog that was open before a stop or recreation.
     */
    override fun onResume() {
        super.onResume()
        mIContactInfoPresenter?.onResume()
        buildHiCallDetailEntry(mDeviceInfo)
        BubblePhotoUtils.getInstance(requireContext()).initBgs(requireContext())

        checkAndShowDialog()
    }

    /**
     * Sets isConfigChange so the next onStop does not finish an activity launched through the
     * isFromFaParseIntent path. It then re-applies the header margins for the new configuration
     * and re-measures the header.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        isConfigChange = true
        setNameContainerWidth()
        resetHeaderContainerHeight()
        updateHeaderContainerViewHeight()
        mScroller?.updateToolbarPaddingTop()
    }

    override fun onPause() {
        super.onPause()
        mIContactInfoPresenter?.onPause()
    }

    /**
     * Dismisses the remove dialog but keeps its reference. An activity started through the FA path
     * is finished, unless a configuration change just happened; in that case only the flag is
     * cleared.
     */
    override fun onStop() {
        super.onStop()
        mIContactInfoPresenter?.onStop()
        mRemoveHiCallDeviceDialog?.dismissAllowingStateLoss()
        if (mIsFromFa && !isConfigChange) {
            HelpUtils.finishActivitySafely(activity)
        } else {
            isConfigChange = false
        }
    }

    /**
     * Dismisses any open progress dialogs and stops the presenter before the fragment goes away,
     * and unregisters the EventBus subscriber registered in onCreate.
     */
    override fun onDestroy() {
        mWaitSyncSettingDialog?.dismiss()
        mIContactInfoPresenter?.onDestroy()
        mProgressDialog?.dismiss()
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Without connectivity no request is sent: the check dialog is shown and the switch flips back
     * to its previous position. With connectivity, the new position goes out through
     * modifySameVibration.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (!CommonUtilMethods.checkConnectivityStatus()) {
            val fragmentManager = fragmentManager
            if (fragmentManager != null) {
                CommonUtilMethods.showFragment(fragmentManager,
                    HiCallCheckDialog.newInstance("NetWorkDisableNormal"),
                    "HiCallCheckDialog")
            }
            mSameVibrationSwitch?.isChecked = !isChecked
            return
        }
        modifySameVibration()
    }


    /**
     * Finds the call-log header once and caches it. With calls, the header and its title are shown
     * with side-region padding; without calls, the header is hidden.
     */
    fun refreshCallLogView(hasCalls: Boolean) {
        if (mCallLogHeaderView == null) {
            mCallLogHeaderView = mRootView?.findViewById(R.id.call_log_header)
        }
        if (hasCalls) {
            BaseWindow.setSideRegionSafePadding(mCallLogHeaderView)
            mCallLogHeaderView?.visibility = View.VISIBLE
            mCallLogHeaderView?.findViewById<View>(R.id.call_log_title_layout)?.visibility = View.VISIBLE
        } else {
            if (mCallLogHeaderView != null) {
                mCallLogHeaderView?.visibility = View.GONE
            }
        }
    }

    var mCallLogHeaderView: View? = null

    override fun initCallLogView(callLogListView: ListView?) {
        mScroller?.initCallLogView(callLogListView)
    }

    override fun initDetailView(listView: ListView?) {
        mScroller?.initDetailView(listView)
    }

    /**
     * On the FA path the activity is finished with a transition, and the main contact tab is
     * opened. Otherwise the base class handles back.
     */
    private fun backPressed() {
        if (mIsFromFa) {
            HelpUtils.finishActivitySafely(activity)
            AnimUtilReflection(activity).overrideTransition(2)
            HelpUtils.goToMainContactTab(
                    activity, AppConfig.getInstance().isSupportMessageFeature,
                    AppConfig.getInstance().isSupportStoryFeature, IAppContract.TabsType.CONTACT.index
            )
        } else {
            onBackPressed()
        }
    }

    /**
     * Handles a policy-change reply. The progress dialog is closed, and on failure the vibration
     * button returns to mLastVibrationStatus. A message without a bundle counts as failure.
     */
    private fun handleRemoteResult(msg: Message, fragment: DeviceDetailFragment) {
        Log.info(TAG, "handleRemoteResult")
        mProgressDialog?.dismiss()
        val isSuccess = msg.data?.getBoolean("key_remote_result") ?: false
        if (isSuccess) {
            Toast.makeText(
                context, "modify device policy successful",
                Toast.LENGTH_SHORT
            ).show()
        } else {
            mVibrationButton?.isChecked = mLastVibrationStatus
            Toast.makeText(context, "modify device policy fail", Toast.LENGTH_SHORT).show()
        }
        Log.info(TAG, "handleRemoteResult result:$isSuccess")
    }

    /**
     * If the wait dialog has already timed out, handleDialogShowTimeOut has reverted the switch
     * and this late reply is dropped. On success, the confirmed value is written to the provider.
     * On failure, only a reply for the shown device is applied. The listener is detached while the
     * switch is set to the service's value, so that programmatic change does not send another
     * request; then it is reattached.
     */
    private fun handleModifySameVibrationResult(msg: Message) {
        if (mWaitSyncSettingDialog?.isTimeOut == true) {
            return
        }
        mWaitSyncSettingDialog?.dismiss()
        var isSuccess: Boolean = false
        var isSync: Boolean = false
        var deviceId: String = ""
        val data = msg.data
        if (data != null) {
            isSuccess = SafetyBundleHelper.getSafeBoolean(data, "key_remote_result")
            isSync = SafetyBundleHelper.getSafeBoolean(data, "same_vibration")
            deviceId = SafetyBundleHelper.getSafeString(data, "device_id", "")
        }
        Log.info(TAG, "handleModifySameVibrationResult result: $isSuccess")
        if (isSuccess) {
            updateDeviceInfo(deviceId, isSync)
        } else {
            if (deviceId == mDeviceInfo?.deviceId) {
                mSameVibrationSwitch?.let {
                    it.setOnCheckedChangeListener(null)}
                mDeviceInfo?.policy?.isSameVibration = isSync
                mSameVibrationSwitch?.isChecked = isSync
                mSameVibrationSwitch?.setOnCheckedChangeListener(this)
                Toast.makeText(context, data?.getString("key_remote_result_message"),
                    Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Reverts the switch and the policy after the wait dialog times out. Example: the user turned
     * it on, so isChecked is true; the policy becomes false and the switch is set to false. The
     * listener is detached meanwhile, so the revert does not send a new request.
     */
    private fun handleDialogShowTimeOut() {
        if (mSameVibrationSwitch != null) {
            mSameVibrationSwitch?.let {
                it.setOnCheckedChangeListener(null)}

            val policy: Policy? = mDeviceInfo?.policy
            if (policy != null) {
                policy.isSameVibration = !mSameVibrationSwitch!!.isChecked
            }
            val currentStatus: Boolean = mSameVibrationSwitch!!.isChecked
            mSameVibrationSwitch?.isChecked = !currentStatus
            mSameVibrationSwitch?.setOnCheckedChangeListener(this)
        }
    }

    override fun getShareState(): ShareState? {
        return mState
    }

    override fun getPagingScrollView(): PagingScrollView? {
        return mPagingScrollView
    }

    /**
     * Returns null, so the presenter gets no photo background indexer from this screen.
     */
    override fun getPhotoBackgroundIndexer(): String? {
        return null
    }

    /**
     * This and the following IContactInfoView callbacks are left empty: this screen does not act
     * on contact, discovery, QR code, SIM or option-menu updates.
     */
    override fun setIsHasSharedDevice(isHasSharedDevice: Boolean) {

    }

    override fun updateHeaderView(c: Contact?, isDelay: Boolean, isNeedAnimate: Boolean) {

    }

    override fun operationAfterAddToExistContact() {

    }

    override fun operationAfterCreateContact() {

    }

    override fun checkAndUpdateDiscoveryVisibility() {

    }

    override fun updateDiscoveryData() {

    }

    override fun updateDiscoveryEntranceVisibility(isHide: Boolean) {

    }

    override fun bindNickName() {

    }

    override fun setHiCallFastViewVisibility(isHiCallExisting: Boolean) {

    }

    override fun setChatActionViewStatus(isSupportMessage: Boolean) {

    }

    override fun setQRCodeBitmap(bitmap: Bitmap?) {

    }

    override fun showSimNotReadyToast(simAccoutType: String?) {

    }

    override fun initFragment() {

    }

    override fun invalidateOptionsMenu() {

    }

    override fun getScroller(): MultiShrinkScroller? {
        return mScroller
    }

    /**
     * Delegates to isFragmentValid, the same check the handler and query callback use before
     * touching views.
     */
    override fun isViewValid(): Boolean {
        return isFragmentValid()
    }

    override fun getTheFragmentManager(): androidx.fragment.app.FragmentManager? {
        return fragmentManager
    }

    override fun updateIntentForActivity(intent: Intent?) {

    }

    /**
     * Saves the share state and the presenter's state. It also saves whether a remove dialog
     * reference exists, plus the device name shown in it, so onCreate can restore both and
     * checkAndShowDialog can reopen the dialog.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(SHARE_STATE, mState)
        mIContactInfoPresenter?.onSaveInstanceState(outState)
        // save information for remove hicall dialog when configuration changes.
        outState.putBoolean(IS_SHOW_REMOVE_HICALL_DEVICE_DIALOG, mRemoveHiCallDeviceDialog != null)
        outState.putString(DEVICE_NAME, mRemoveDeviceName)
    }

    override fun setVideoActionViewStatus(isSupportVideo: Boolean) {
        Log.info(TAG, "set video action view status")
    }

    /**
     * modify the public name
     * @param deviceId deviceId of the device
     * @param publicName modified name of the device
     */
    private fun modifyPublicName(
        deviceId: String?,
        publicName: String?,
        progressDialog: TimeoutableProgressDialog?
    ) {
        // Sends the new public name to the manager service by explicit component, with mMessenger
        // as the reply channel and query type 9. The caller's progress dialog is kept so
        // handleModifyPublicName can close it. Surrounding spaces are trimmed, so " Home " is sent
        // as "Home".
        HiAnalyticsHelper.sendReport(
            9010, MapHelper.getValue(9010), deviceId)
        Log.info(TAG, "modify public name")
        mModifyPublicNameProgressDialog = progressDialog
        val intent = Intent()
        intent.setComponent(
            ComponentName(
                "com.huawei.meetime",
                "com.huawei.hicontacts.meetime.HiCallManagerService"
            )
        )
        intent.putExtra("extra_client_messenger", mMessenger)
        val bundle = Bundle()
        bundle.putString("device_id", deviceId)
        bundle.putString("public_name", publicName?.trim()?.toString())
        intent.putExtra("extra_modify_public_name", bundle)
        intent.putExtra("extra_query_type", 9)
        ServiceStartHelper.startService(context, intent,"DeviceDetailFragment" + "modifyDevicePublicName")
    }

    // modify public name progress dialog
    var mModifyPublicNameProgressDialog: TimeoutableProgressDialog? = null

    /**
     * Closes the progress dialog first. On success, the name is stored on mDeviceInfo, the
     * public-name line is rebuilt, and the header is re-measured for the scroller. On failure, a
     * long toast shows the returned message, or an empty one if the bundle lacks it.
     */
    private fun handleModifyPublicName(msg: Message) {
        Log.info(TAG, "handleModifyPublicName")
        dismissPublicNameProgressDialog()
        val data = msg.data
        val isSuccess = BundleHelper.getSafeBoolean(data, "key_remote_result")
        val publicName = BundleHelper.getSafeString(data, "public_name", "")
        Log.info(TAG, "handleModifyPublicName, isSuccess = $isSuccess")
        if (isSuccess) {
            mDeviceInfo?.publicName = publicName
            bindPublicName()
            updateHeaderContainerViewHeight()
        } else {
            Log.error(TAG, "handleModifyPublicName, server return failed.")
            Toast.makeText(context,
                    BundleHelper.getSafeString(data, "key_remote_result_message", ""),
                Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Dismisses only a dialog that exists and is still showing, so a reply arriving after the user
     * closed it is harmless.
     */
    private fun dismissPublicNameProgressDialog() {
        if (mModifyPublicNameProgressDialog != null && mModifyPublicNameProgressDialog!!.isShowing) {
            mModifyPublicNameProgressDialog!!.dismiss()
        }
    }

    /**
     * The line shows only in message-feature-only mode for non-private devices. Each call resets
     * the text to the label before appending the span, so repeated calls do not stack text. An
     * empty name is stored as "" and shown as the not-set placeholder, which updateDrawState
     * colors with the brand color. Every name is underlined and tappable.
     */
    private fun bindPublicName() {
        if (mDeviceInfo == null) {
            Log.info(TAG, "mDeviceInfo is null")
            return
        }
        if (!MeetimeFeatureManager.isSupportMessageFeatureOnly() || HiCallUtils.isDevicePrivate(mDeviceInfo!!.deviceType)) {
            return
        }
        val blankLinearLayout = mRootView.findViewById<LinearLayout>(R.id.blank_public_name_margin)
        blankLinearLayout?.visibility = View.VISIBLE
        val deviceId = mDeviceInfo?.deviceId
        val publicNameTextView = mRootView.findViewById<TextView>(R.id.public_name_view)
        publicNameTextView?.visibility = View.VISIBLE
        publicNameTextView?.movementMethod = LinkMovementMethod.getInstance()
        val releaseName = requireContext().resources.getString(R.string.mt_comment_release,
            requireContext().resources.getString(R.string.hicall_public_name), "")
        publicNameTextView?.text = releaseName
        var publicName: CharSequence? = mDeviceInfo?.publicName
        if (publicName.isNullOrEmpty()) {
            mDeviceInfo?.publicName = ""
            publicName = requireContext().resources.getString(R.string.hicall_public_name_not_set)
        }
        val onClickImpl: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Taps within 1000 ms of the previous one are ignored, so the edit dialog does not
                // open twice.
                if (AppUtils.isFastClick(1000)) {
                    return
                }
                // The dialog's positive click goes to modifyPublicName; onCreate reattaches the
                // same callback when this dialog survives recreation.
                EditNameDialogUtil.showEditPublicNameDialog(activity?.fragmentManager, deviceId,
                    mDeviceInfo?.publicName) { deviceId, publicName, progressDialog ->
                    modifyPublicName(deviceId, publicName, progressDialog)
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = true
                if (mDeviceInfo?.publicName == "") {
                    ds.color = AppHolder.getInstance().context.getColor(R.color.basic_meetime_color)
                }
            }
        }
        val showText = SpannableString(publicName)
        showText.setSpan(onClickImpl, 0, showText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        publicNameTextView?.append(showText)
        // Not focusable, and a highlight color of 0, so tapping the span shows no focus or
        // selection highlight.
        publicNameTextView?.isFocusable = false
        publicNameTextView?.highlightColor = 0
    }

    /**
     * Whitelisted types get a guide icon wired to the tip presenter, hidden for type 12, plus
     * public-name tips in message-only mode for non-private types. Other non-private types in
     * message-only mode get only the public-name tips, shown automatically after
     * PUBLIC_NAME_TIPS_DELAYED_TIME (300 ms). In all other cases nothing is bound.
     */
    private fun bindGuideTips(deviceData: SmartDevice?) {
        if (deviceData == null) {
            return
        }
        val publicNameTextView = mRootView.findViewById<TextView>(R.id.public_name_view)
        val isOnlyEmui = MeetimeFeatureManager.isSupportMessageFeatureOnly()
        when {
            mModifyTipsWhiteList.contains(mDeviceInfo?.deviceType) -> {
                val guideImageView = mRootView.findViewById<ImageView>(R.id.device_guide_tips)
                guideImageView?.setOnClickListener {
                    mGuideTipPresenter?.showTipsView()
                }
                val space = mRootView.findViewById<Space>(R.id.device_guide_tips_space)
                if (deviceData.deviceType == 12) {
                    ViewUtil.setViewVisibility(guideImageView, View.GONE)
                    ViewUtil.setViewVisibility(space, View.GONE)
                } else {
                    ViewUtil.setViewVisibility(guideImageView, View.VISIBLE)
                    ViewUtil.setViewVisibility(space, View.VISIBLE)
                }
                mGuideTipPresenter?.initViewTips(guideImageView)
                if (isOnlyEmui && !HiCallUtils.isDevicePrivate(deviceData.deviceType)) {
                    publicNameTextView?.visibility = View.VISIBLE
                    mGuideTipPresenter?.initPublicNameViewTips(publicNameTextView)
                }
            }
            isOnlyEmui && !HiCallUtils.isDevicePrivate(deviceData.deviceType) -> {
                publicNameTextView?.visibility = View.VISIBLE
                mGuideTipPresenter?.initPublicNameViewTips(publicNameTextView)
                // The delayed runnable reads mGuideTipPresenter when it runs, not when it is
                // posted; a null presenter means no tip is shown.
                Handler().postDelayed({
                    mGuideTipPresenter?.showPublicNameTips()
                }, PUBLIC_NAME_TIPS_DELAYED_TIME)
            }
        }
    }

    /**
     * Routes each reply code to its handler method and only logs unknown codes. A reply for a
     * collected or invalid fragment is dropped before it can touch views.
     */
    class DeviceFragmentHandler(presenter: DeviceDetailFragment)
        : Handler() {
        private val mWeakRef: WeakReference<DeviceDetailFragment> = WeakReference<DeviceDetailFragment>(presenter)

        override fun handleMessage(msg: Message) {
            val fragment = mWeakRef.get()
            if (fragment == null || !fragment.isFragmentValid()) {
                Log.info(TAG, "Skip DeviceFragmentHandler due to fragment is invalid.")
                return
            }
            when (msg.what) {
                102032 -> {
                    fragment.handleRemoteResult(msg, fragment)
                }
                102037 -> {
                    fragment.handleModifySameVibrationResult(msg)
                }
                102038 -> {
                    fragment.handleDialogShowTimeOut()
                }
                102035 -> {
                    fragment.handleRemoveDeviceResult(msg)
                }
                102039 -> {
                    fragment.handleModifyPublicName(msg)
                }
                else -> {
                    Log.info(TAG, "handleMessage others")
                }
            }
        }
    }

    /**
     * On the first call the checked state is set before the listener is attached, so the initial
     * value sends no request. The !! requires a policy whenever mDeviceInfo is set.
     */
    private fun initSameVibrationSwitch() {
        mSameVibrationSwitch = mRootView.findViewById(R.id.incoming_call_sync_switch)

        mSameVibrationSwitch?.let {
            if (mDeviceInfo != null) {
                it.isChecked = mDeviceInfo?.policy?.isSameVibration!!
            }
        }
        mSameVibrationSwitch?.setOnCheckedChangeListener(this)
    }

    /**
     * Shows the wait dialog, writes the switch position into mDeviceInfo's policy in place, and
     * sends the device to HiCallUtils.modifySameVibration with mMessenger. The outcome comes back
     * through mHandler to handleModifySameVibrationResult or handleDialogShowTimeOut.
     */
    private fun modifySameVibration() {
        if (context == null) {
            Log.warn(TAG, "modifySameVibration, context is null")
            return
        }
        showWaitSyncSettingDialog()
        if (mSameVibrationSwitch != null) {
            mDeviceInfo?.policy?.isSameVibration = mSameVibrationSwitch!!.isChecked
        }
        HiCallUtils.modifySameVibration(context, mDeviceInfo, mMessenger)
    }

    /**
     * Stores the confirmed flag as the text "true" or "false" in DATA8 of the profile rows whose
     * DATA13 matches the device id. These are the same columns the device query reads as
     * same-vibration and device id. The update runs on ContactsThreadPool, off the main thread,
     * and failures are only logged. An empty id writes nothing.
     */
    private fun updateDeviceInfo(deviceId: String, switchValue: Boolean) {
        if (context == null || deviceId.isEmpty()) {
            return
        }
        val uri = Uri.withAppendedPath(
            ContactsContract.Profile.CONTENT_URI,
            ContactsContract.Contacts.Data.CONTENT_DIRECTORY
        )
        val selectionArgs = arrayOf(deviceId)
        val values = ContentValues()
        values.put(ContactsContract.CommonDataKinds.Phone.DATA8, switchValue.toString())
        val fragment = this
        val updateRunnable = Runnable {
            try {
                fragment.context?.contentResolver?.update(
                    uri, values,
                    ContactsContract.CommonDataKinds.Phone.DATA13 + "=?",
                    selectionArgs
                )
            } catch (exception: SQLiteException) {
                Log.error(TAG, "updateDeviceInfo,", exception)
            } catch (exception: Exception) {
                Log.error(TAG, "updateDeviceInfo, exception")
            }
        }
        ContactsThreadPool.getInstance().execute(updateRunnable)
    }

    /**
     * Hides the platform action bar container, found through its internal id name. Nothing changes
     * in a split-screen fragment or when the activity has no action bar.
     */
    private fun showSystemActionbar() {
        if (mState!!.isSplitScreenFragment()) {
            return
        }
        val activity: Activity? = activity
        val actionBar: ActionBar? = activity?.actionBar
        if (actionBar == null) {
            return
        }
        val action_bar_container = ResourceUtilsF.getInternalId(
            resources,
            "action_bar_container"
        )
        val actionbarWrapView = activity?.window?.decorView?.findViewById<View>(action_bar_container)
        actionbarWrapView?.visibility = View.GONE
    }

    private fun showWaitSyncSettingDialog() {
        mWaitSyncSettingDialog = showProgressDialog(
            requireContext().resources.getString(R.string.wait_sync_settings))
        mWaitSyncSettingDialog?.setMessenger(mMessenger)
    }

    /**
     * The dialog cannot be cancelled by the user and is shown immediately. Its theme id is looked
     * up by name, and the !! requires a context.
     */
    private fun showProgressDialog(message: String): TimeoutableProgressDialog {
        val dialog = TimeoutableProgressDialog(context, context?.resources?.getIdentifier(
            Constants.THEME_EMUI_DIALOG_ALERT, null, null)!!)
        dialog.setIconAttribute(android.R.attr.alertDialogIcon)
        dialog.setMessage(message)
        dialog.setCancelable(false)
        dialog.show()
        return dialog
    }

    // Device name
    private var mRemoveDeviceName: String? = null
    /**
     * Runs the removal and reports event 6026; it is reached directly or after a successful
     * startHmsVerify.
     */
    fun disassociatingDevice() {
        removeCurrentDevice()
        HiAnalyticsHelper.report(6026)
    }

    /**
     * When offline, the check dialog appears instead of the remove dialog. Otherwise, the text
     * currently shown in from_source becomes the name in the dialog and is saved across
     * recreation.
     */
    private fun showRemoveDeviceDialog() {
        if (!CommonUtilMethods.checkConnectivityStatus()) {
            val fragmentManager = fragmentManager
            if (fragmentManager != null) {
                CommonUtilMethods.showFragment(
                    fragmentManager,
                    HiCallCheckDialog.newInstance("NetWorkDisableNormal"),
                    "HiCallCheckDialog"
                )
            }
            return
        }
        mRemoveDeviceName = mRootView.findViewById<TextView>(R.id.from_source).text.toString()
        mRemoveHiCallDeviceDialog =
            RemoveHiCallDeviceDialog.showDialog(mRemoveDeviceName, this, checkIsSupportMessageFeature())
    }

    /**
     * Lets the dialog set or clear this reference. checkAndShowDialog and onSaveInstanceState both
     * depend on whether it is null.
     */
    fun setRemoveHiCallDeviceDialog(removeHiCallDeviceDialog: RemoveHiCallDeviceDialog?) {
        mRemoveHiCallDeviceDialog = removeHiCallDeviceDialog
    }


    /**
     * Remove current device.
     */
    fun removeCurrentDevice() {
        // Shows the unbinding progress dialog, then asks HiCallUtils.removeDevice to remove the
        // device. The reply reaches handleRemoveDeviceResult through mMessenger.
        if (context == null) {
            Log.error(TAG, "removeCurrentDevice, context is null")
            return
        }
        mRemoveDeviceProgressDialog =
            showProgressDialog(requireContext().resources.getString(R.string.hicall_unbinding))
        HiCallUtils.removeDevice(context, mDeviceInfo, mMessenger)
    }

    var mRemoveDeviceProgressDialog: TimeoutableProgressDialog? = null
    private var mShowRemoveDeviceDialog: Boolean = false
    /**
     * A reply arriving after the dialog timed out is dropped. On success, the profile is refreshed
     * in magic-window mode and the register service is asked for the user's own devices; its
     * callback finishes the activity. On failure, the profile is refreshed and the returned
     * message is toasted. A missing bundle counts as failure.
     */
    private fun handleRemoveDeviceResult(msg: Message) {
        if (mRemoveDeviceProgressDialog?.isTimeOut!!) {
            return
        }
        mRemoveDeviceProgressDialog?.dismiss()
        val testBundle = msg.data
        val isSuccess: Boolean = testBundle?.getBoolean("key_remote_result") ?: false
        Log.info(TAG, "handleRemoveDeviceResult result: $isSuccess")
        if (isSuccess) {
            if (CommonUtilMethods.isInMagicWindow(context)){
                MeetimeAccountHelper.getsInstance().queryUserProfile()
            }
            val activity = activity
            if (activity != null) {
                getOwnDevice(activity)
            }
        } else {
            MeetimeAccountHelper.getsInstance().queryUserProfile()
            Toast.makeText(context, testBundle?.getString("key_remote_result_message"),
                Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Waits for the next global layout, so heights are real rather than 0. It then passes the
     * header height and the fast-action height, 0 when GONE, to the scroller, and removes itself
     * so each call measures once. Example: a 600 px header with fast actions GONE gives (600, 0).
     * If the fast-action view is missing, the scroller is not updated but the listener is still
     * removed.
     */
    override fun updateHeaderContainerViewHeight() {
        val mainContainerView = mHeaderContainer
        if (mainContainerView != null) {
            val vto = mainContainerView.viewTreeObserver
            if (vto != null) {
                vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        val headerContainerHeight = mHeaderContainer?.height
                        val hiCallFastActionHeight = if (mHiCallFastActionView?.visibility == View.GONE) {
                            0
                        } else mHiCallFastActionView?.height
                        if (headerContainerHeight != null && hiCallFastActionHeight != null) {
                            mScroller?.setHeaderContainerHeight(headerContainerHeight, hiCallFastActionHeight)
                        }
                        val view = mHeaderContainer
                        if (view != null) {
                            val viewTreeObserver = view.viewTreeObserver
                            if (viewTreeObserver != null) {
                                viewTreeObserver.removeOnGlobalLayoutListener(this)
                            }
                        }
                    }
                })
            }
        }
    }

    /**
     * Chooses margins and the header background height by display class. In split screen it picks
     * by size: extra huge, huge, large, or default. A tablet that is not split and not in pad-PC
     * mode gets the portrait-pad values, replaced by the defaults in freedom window mode. Any
     * other case changes nothing. Assigning the params back at the end makes the views lay out
     * again with the new values.
     */
    private fun resetHeaderContainerHeight() {
        initLayoutParams()
        var mUnbindingLayoutParams = mUnbindingDeviceSpace?.layoutParams
        var mHeaderBGLayoutParams = mHeaderBg?.layoutParams
        if (DisplayShareUtils.isNeedSplitScreen(context)) {
            if (CommonUtilMethods.isExtraHugeDisplay()) {
                mHeaderContentLayoutParams?.setMargins(0, resources.getDimension(
                    R.dimen.contact_detail_header_content_init_margin_top_extra).toInt(), 0, 0)
                mPhotoContainerLayoutParams?.setMargins(0, resources.getDimension(
                    R.dimen.contact_detail_photo_init_margin_top_extra).toInt(), 0, 0)
                mNameContainerLayoutParams?.setMargins(0, resources.getDimension(
                    R.dimen.contact_detail_name_margin_top_extra).toInt(), 0, 0)
                mFastActionContainerLayoutParams?.setMargins(
                    0,resources.getDimension(R.dimen.margin_m_extra).toInt(),0,0)
                mNameTextView?.maxLines = 1
                mUnbindingLayoutParams?.height = resources.getDimension(
                    R.dimen.contact_detail_undind_space).toInt()
                mUnbindingDeviceSpace?.layoutParams = mUnbindingLayoutParams
                mHeaderBGLayoutParams?.height = resources.getDimension(
                    R.dimen.device_detail_header_content_init_margin_top_extra).toInt()
            } else if (CommonUtilMethods.isHugeOrMoreDisplay()) {
                mHeaderContentLayoutParams?.setMargins(0, resources.getDimension(
                    R.dimen.contact_detail_header_content_init_margin_top_huge).toInt(), 0, 0)
                mPhotoContainerLayoutParams?.setMargins(0, resources.getDimension(
                    R.dimen.contact_detail_photo_init_margin_top_huge).toInt(), 0, 0)
                mNameContainerLayoutParams?.setMargins(0, resources.getDimension(
                    R.dimen.contact_detail_name_margin_top_huge).toInt(), 0, 0)
                mFastActionContainerLayoutParams?.setMargins(
                    0, resources.getDimension(R.dimen.margin_m_huge).toInt(), 0, 0)
                mHeaderBGLayoutParams?.height = resources.getDimension(
                    R.dimen.device_detail_header_content_init_margin_top_huge).toInt()
            } else if (CommonUtilMethods.isLargeOrMoreDisplay()) {
                mHeaderContentLayoutParams?.setMargins(0, resources.getDimension(
                    R.dimen.contact_detail_header_content_init_margin_top_large).toInt(), 0, 0)
                mPhotoContainerLayoutParams?.setMargins(0, resources.getDimension(
                    R.dimen.contact_detail_photo_init_margin_top_large).toInt(), 0, 0)
                mNameContainerLayoutParams?.setMargins(
                    0, resources.getDimension(R.dimen.contact_detail_name_margin_top_large).toInt(), 0, 0)
                mFastActionContainerLayoutParams?.setMargins(0,
                    resources.getDimension(R.dimen.margin_m_large).toInt(), 0, 0)
                mNameTextView?.maxLines = 1
                mHeaderBGLayoutParams?.height = resources.getDimension(
                    R.dimen.device_detail_header_content_init_margin_top_large).toInt()
            } else {
                mHeaderContentLayoutParams?.setMargins(0, resources.getDimension(
                    R.dimen.contact_detail_header_content_init_margin_top).toInt(), 0, 0)
                mPhotoContainerLayoutParams?.setMargins(0, resources.getDimension(
                    R.dimen.contact_detail_photo_init_margin_top).toInt(), 0, 0)
                mNameContainerLayoutParams?.setMargins(0,
                    resources.getDimension(R.dimen.contact_detail_name_margin_top).toInt(), 0, 0)
                mFastActionContainerLayoutParams?.setMargins(0,
                    resources.getDimension(R.dimen.margin_m).toInt(), 0, 0)
                mNameTextView?.maxLines = 2
                mHeaderBGLayoutParams?.height = resources.getDimension(
                    R.dimen.contact_detail_header_background_height).toInt()
            }
        } else if (!DisplayShareUtils.isNeedSplitScreen(context) && Constants.IS_TABLET
            && !CommonUtilMethods.isInPadPcMode(context)) {
            mHeaderContentLayoutParams?.setMargins(0, resources.getDimension(
                R.dimen.contact_detail_header_content_init_margin_top_pad_Portrait).toInt(), 0, 0)
            mPhotoContainerLayoutParams?.setMargins(0, resources.getDimension(
                R.dimen.contact_detail_photo_init_margin_top_pad_Portrait).toInt(), 0, 0)
            mNameContainerLayoutParams?.setMargins(0,
                resources.getDimension(R.dimen.contact_detail_name_margin_top).toInt(), 0, 0)
            mFastActionContainerLayoutParams?.setMargins(0,
                resources.getDimension(R.dimen.margin_m).toInt(),0,0)
            mNameTextView?.maxLines = 2
            mUnbindingLayoutParams?.height = resources.getDimension(R.dimen.defaultPaddingBottom).toInt()
            mHeaderBGLayoutParams?.height = resources.getDimension(
                R.dimen.device_detail_header_content_init_margin_top_pad_Portrait).toInt()
            if (AppSplitScreenUtils.isFreedomWindowMode(this)) {
                mHeaderContentLayoutParams?.setMargins(0, resources.getDimension(
                    R.dimen.contact_detail_header_content_init_margin_top).toInt(), 0, 0)
                mPhotoContainerLayoutParams?.setMargins(0, resources.getDimension(
                    R.dimen.contact_detail_photo_init_margin_top).toInt(), 0, 0)
                mNameContainerLayoutParams?.setMargins(0,
                    resources.getDimension(R.dimen.contact_detail_name_margin_top).toInt(), 0, 0)
                mFastActionContainerLayoutParams?.setMargins(0,
                    resources.getDimension(R.dimen.margin_m).toInt(),0,0)
                mNameTextView?.maxLines = 2
                mHeaderBGLayoutParams?.height = resources.getDimension(
                    R.dimen.contact_detail_header_background_height).toInt()
            }
        } else {
            Log.info(TAG, "resetHeaderContainerHeight do nothing")
        }
        mPhotoContainer?.layoutParams = mPhotoContainerLayoutParams
        mHeaderContent?.layoutParams = mHeaderContentLayoutParams
        mNameContainer?.layoutParams = mNameContainerLayoutParams
        mHiCallFastActionView?.layoutParams = mFastActionContainerLayoutParams
        mHeaderBg?.layoutParams = mHeaderBGLayoutParams
    }

    /**
     * Runs from initViews and again after the query, once the type is known. Types 12 and 4 hide
     * the button and its spacer. When the font scale exceeds DEFAULT_MAXIMUM_FONT (2.0), the
     * button gets a 32 dip auto text size; the !! requires the button in the layout.
     */
    private fun initUnbindingDeviceButtonView() {
        mUnbindingDeviceButton = view?.findViewById(R.id.btn_unbinding_device)
        mUnbindingDeviceSpace = view?.findViewById(R.id.btn_space)
        if (DensityUtils.getFontSizeScale() > DEFAULT_MAXIMUM_FONT) {
            mUnbindingDeviceButton!!.setAutoTextSize(TypedValue.COMPLEX_UNIT_DIP, 32.0f)
        }
        mUnbindingDeviceButton?.setOnClickListener(this)
        if ((mDeviceInfo?.deviceType == 12)
            || (mDeviceInfo?.deviceType == 4)) {
            mUnbindingDeviceButton?.visibility = View.GONE
            mUnbindingDeviceSpace?.visibility = View.GONE
        } else {
            mUnbindingDeviceButton?.visibility = View.VISIBLE
            mUnbindingDeviceSpace?.visibility = View.VISIBLE
        }
    }

    /**
     * Delivered on the main thread. If the event's device list has an entry with the same comId,
     * its public name is stored and the line is rebuilt. The return inside forEach is non-local,
     * so the method stops at the first match. Events without a list, or arriving before
     * mDeviceInfo is set, are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun publicNameChanged(event: PublicNameEvent) {
        val deviceArray: List<ParcelLocalDeviceEntity> =
            event.devInfoEntity?.deviceList ?: return
        mDeviceInfo ?: return
        deviceArray.forEach {
            if (it != null && TextUtils.equals(it.deviceComId, mDeviceInfo?.deviceComId)){
                mDeviceInfo?.publicName = it.publicName
                bindPublicName()
                return
            }
        }
    }

    /**
     * If the register service is not bound, this only logs and the activity stays open. A
     * RemoteException is logged and the callback never runs.
     */
    private fun getOwnDevice(activity: FragmentActivity) {
        LogUtils.info(TAG, "getOwnDevice")
        val mRegisterService = CaasServicePoolAdapter.getInstance().registerService
        if (mRegisterService == null) {
            LogUtils.warn(TAG, "get Other Online Device fail for unbind service")
            return
        }
        try {
            mRegisterService.getOwnDevices(0, 0, false, Companion.GetOwnDevicesCallback(activity))
        } catch (e: RemoteException) {
            LogUtils.error(TAG, "get Other Online Device fail for remote exception")
        }
    }

    /**
     * Only the back image and the unbind button register this fragment as their click listener.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.backImg -> backPressed()
            R.id.btn_unbinding_device -> showRemoveDeviceDialog()
            else -> Log.warn(TAG, "invalid view id")

        }
    }

    /**
     * Posts to the UI thread, so the query callback can call it. The dialog reopens when the
     * restored flag is set or a reference is still held, and the flag is then cleared. While the
     * reference stays non-null, each later call, one per resume, shows the dialog again;
     * setRemoveHiCallDeviceDialog is what clears it.
     */
    private fun checkAndShowDialog() {
        if (!isFragmentValid() || mDeviceInfo == null) {
            Log.info(TAG, "Device info is not available")
            return
        }
        activity?.let {
            it.runOnUiThread(Runnable  {
                if (mShowRemoveDeviceDialog || mRemoveHiCallDeviceDialog != null) {
                    mRemoveHiCallDeviceDialog = RemoveHiCallDeviceDialog.
                        showDialog(mRemoveDeviceName, this, checkIsSupportMessageFeature())
                    mShowRemoveDeviceDialog = false
                }
            })
        }
    }

    /**
     * True only when the message feature is on and MeeTimeMessageUtils accepts the device's
     * message capability. A missing profile gives false. The result is passed to the remove
     * dialog.
     */
    private fun checkIsSupportMessageFeature(): Boolean {
        val capability: Long? = mDeviceInfo?.profileEntry?.supportMessageService
        val isSupportMeeTimeMessage: Boolean = AppConfig.getInstance().isSupportMessageFeature
            && capability != null && MeeTimeMessageUtils.isSupportMeeTimeMessage(capability)
        return isSupportMeeTimeMessage
    }

    /**
     * Returns early only when the activity is active and there is no connectivity. Otherwise it
     * starts startHmsVerify, which continues in onActivityResult, or removes the device at once.
     */
    fun removeDeviceWithVerify(needVerify: Boolean) {
        if (ActivityHelper.isActivityActive(activity) && !NetworkUtil.checkConnectivityStatus(getApplicationContext())) {
            LogUtils.i(TAG, "activity is NULL")
            return
        }
        if (needVerify) {
            LogUtils.i(TAG, "remove startHmsVerify")
            HmsActionUtils.startHmsVerify(this, REQUEST_CODE_HMS_VERIFY)
        } else {
            disassociatingDevice()
        }
    }

    override fun onDefaultMeetimeContactChange() {
    }

    override fun onContactStoryCountChange(accountId: String?, count: Int) {
    }

    companion object {
        const val TAG: String = "DeviceDetailFragment"
        private const val DEVICE_FONT_SIZE = 16.0f
        const val SHARE_STATE: String = "share_state"
        const val CALL_LOG_FRAGMENT_TAG: String = "Call_log_fragment_tag"
        /**
         * Passed to startQuery as the token; onQueryComplete does not read it.
         */
        private const val DEVICE_QUERY_TOKEN: Int = 1
        private const val DEFAULT_MAXIMUM_FONT = 2.0f
        private const val PUBLIC_NAME_TIPS_DELAYED_TIME = 300L
        private const val DEFAULT_INIT_VALUE = 0
        private const val REQUEST_CODE_HMS_VERIFY = 1001

        /**
         * Holds the activity weakly, so a pending remote reply does not keep a closed screen
         * alive.
         */
        class GetOwnDevicesCallback(activity: FragmentActivity) : HwResponseCallback() {
            private val mWeakRef = WeakReference<FragmentActivity>(activity)

            /**
             * The bundle must carry a ParcelLocalDevInfoEntity, or the cast throws. When
             * findDeviceEntityFromList reports no other device online, parallel register mode is
             * saved as off. The activity is then finished if it is still valid.
             */
            override fun processCallback(resultCode: Int, message: String, extra: Bundle) {
                val tempEntity: Parcelable = com.huawei.base.utils.BundleHelper.getParcelableFromRemoteBundle(
                    extra, ParcelLocalDevInfoEntity::class.java)
                val entity: ParcelLocalDevInfoEntity = tempEntity as ParcelLocalDevInfoEntity
                val registerMode = RegisterMode()
                LoginUtils.findDeviceEntityFromList(AppHolder.getInstance().context, entity, registerMode)
                if (!registerMode.isOtherDeviceOnline) {
                    RegisterModeUtils.saveParallelMode(AppHolder.getInstance().context, false)
                }
                val activity = mWeakRef.get()
                if (com.huawei.contacts.standardlib.util.ActivityHelper.isActivityValid(activity)) {
                    HelpUtils.finishActivitySafely(activity)
                }
            }
        }
    }
}
