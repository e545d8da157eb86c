package com.huawei.hicontacts.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.KeyboardHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.TraceLogUtils;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.statistical.HiAnalyticsHelper;
import com.huawei.contacts.standardlib.util.HelpUtils;
import com.huawei.contacts.standardlib.util.HiCarUtils;
import com.huawei.hicontactlib.utils.ActivityStartHelper;
import com.huawei.hicontactlib.utils.PermissionsUtil;
import com.huawei.hicontacts.ContactSaveService;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.base.HwBaseFragment;
import com.huawei.hicontacts.base.IWindowContract;
import com.huawei.hicontacts.calllog.ICallLogDetailView;
import com.huawei.hicontacts.detail.BubblePhotoUtils;
import com.huawei.hicontacts.detail.ContactDetailDisplayUtils;
import com.huawei.hicontacts.detail.ContactDetailMainPresenter;
import com.huawei.hicontacts.detail.ContactWithItemViewContainer;
import com.huawei.hicontacts.detail.IContactDetailMainPresenter;
import com.huawei.hicontacts.detail.IContactDetailView;
import com.huawei.hicontacts.detail.IContactInfoPresenter;
import com.huawei.hicontacts.detail.IContactInfoView;
import com.huawei.hicontacts.detail.ShareState;
import com.huawei.hicontacts.interactions.ContactDeletionInteraction;
import com.huawei.hicontacts.meetime.newjoind.NewContactsRepository;
import com.huawei.hicontacts.meetime.story.ContactStoryEventDispatcher;
import com.huawei.hicontacts.stranger.request.SaveApprovedContactsService;
import com.huawei.hicontacts.utils.CommonMethods;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.hicontacts.utils.FragmentJumpHelper;
import com.huawei.hicontacts.utils.IntentHelper;
import com.huawei.hicontacts.utils.LocalReceiver;
import com.huawei.hicontacts.utils.SharePreferenceUtil;
import com.huawei.hicontacts.utils.SplitScreenSelectedHelper;
import com.huawei.hicontacts.widget.MultiShrinkScroller;
import com.huawei.meetime.contacts.story.ContactStoryModel;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.platformapi.blackprovider.BlacklistApi;
import com.huawei.meetime.story.NewContactsAddedEvent;
import com.huawei.meetime.util.SharedPreferencesUtils;
import java.util.Collections;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;

/**
 * Fragment that shows a contact's details.
 */
public class ContactInfoFragment extends HwBaseFragment implements IContactInfoView, View.OnClickListener,
        ContactSaveService.Listener, PopupMenu.OnMenuItemClickListener,
        ContactStoryEventDispatcher.ContactStoryChangedListener {
    private static long enterContactInfoTime;

    private boolean hasPhotoChange;

    private ImageView mBigPhoto;

    private ContactWithItemViewContainer mContactWithItemViewContainer;

    private Context mContext;

    private ICallLogDetailView mICallLogDetailView;

    protected IContactDetailMainPresenter mIContactDetailMainPresenter;

    private IContactDetailView mIContactDetailView;

    public IContactInfoPresenter mIContactInfoPresenter;

    private boolean mIsBigPhotoRequestFocus;

    private boolean mIsPostOnStop;

    private int mItemId;

    private LocalBroadcastManager mLocalBroadcastManager;

    private LocalReceiver mLocalReceiver;

    private MenuItem mQrCode;

    private Bitmap mQrCodeBitmap;

    private View mQrcodeIndication;

    private MultiShrinkScroller mScroller;

    private SharedPreferences mSharedPreferences;

    protected ShareState mState;

    private MenuItem menuStar;

    protected Handler mHandler = new ContactInfoHandler(this);

    private AlertDialog mQrCodeDialog = null;

    private boolean mIsLandscape = false;

    private boolean mIsUiModeChange = false;

    private boolean mHasPermission = false;

    private boolean mIsFromGlobalSearch = false;

    private boolean isContactStorySyncTriggered = false;

    private boolean isHideBackIcon = false;

    private boolean isToEditContact = false;

    private boolean isToReportContact = false;

    private boolean isConfigChange = false;

    private boolean mIsFromFa = false;

    private boolean isFragmentInSplitScreen = false;

    private NewContactsRepository.MessageListener mMessageListener;

    private final SaveApprovedContactsService.SaveCompletedListener mSaveCompletedListener;

    /**
     * Runs on every configuration change. Sets isConfigChange so the next onStop does not finish
     * an FA-launched activity. Without contacts permission only the add button and fast actions
     * are refreshed, because views and presenter state are not set up.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.info("ContactInfoFragment", "onConfigurationChanged: isFragmentInSplitScreen " + isFragmentInSplitScreen);
        isConfigChange = true;
        // Hide switch contact dialog when split screen is disabled.
        if (isFragmentInSplitScreen && !DisplayShareUtils.isNeedSplitScreen(getActivity())) {
            if (mIContactInfoPresenter != null) {
                mIContactInfoPresenter.hideSwitchContactDialog();
            }
        }
        resetAddButtonMinWidth();
        refreshFastActionView();
        if (!mHasPermission) {
            return;
        }
        // getView() is dereferenced without a null check here, so this part relies on the view
        // existing whenever permission was granted.
        setNameContainerWidth();
        setNickNameContainerOrientation((TextView)getView().findViewById(R.id.nick_name_view),
                (TextView)getView().findViewById(R.id.change_account));

        // Landscape state is kept because onDestroy uses it together with mIsFromGlobalSearch.
        mIsLandscape = (Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation);
        // In portrait the QR code menu item is hidden and the inline indication is shown instead.
        // The indication is shown only when a bitmap exists and the page is not from a yellow-page
        // MeeTime source.
        if (Configuration.ORIENTATION_PORTRAIT == newConfig.orientation) {
            if (mQrCode != null) {
                mQrCode.setVisible(false);
            }

            if (mQrcodeIndication != null) {
                // INVISIBLE rather than GONE keeps the indication's layout space, so the header
                // height does not jump.
                int qrcodeIndicationVisibility =
                        (mQrCodeBitmap != null && !isFromYellowPageMeetime()) ? View.VISIBLE : View.INVISIBLE;
                mQrcodeIndication.setVisibility(qrcodeIndicationVisibility);
            }
        }

        // Dismiss qr code dialog when main menu is in front and split is not supported.
        if (DisplayShareUtils.isMainMenuInFront(mContext)
                && !DisplayShareUtils.isSupportSplitAndInFront(mContext)) {
            if (mQrCodeDialog != null) {
                mQrCodeDialog.dismiss();
            }
        }

        // Header and QR code sizes depend on the new configuration, so they are recomputed after
        // the popup window is closed.
        closeSwitchAccountWindow();
        resetHeaderContainerHeight();
        updateHeaderContainerViewHeight();
        resetQrcodeHeight();
        SplitScreenSelectedHelper.refreshContactDetail(getActivity(), 0);

        if (mScroller != null) {
            mScroller.updateToolbarPaddingTop();
        }

        dismissMenu();
    }

    @Override
    public void onContactStoryCountChange(String userId, int lastStoryCount) {
        ContactStoryModel contactStoryModel = ContactStoryEventDispatcher.getInstance()
                .getContactStoryModelByUserId(userId);
        if (contactStoryModel != null && contactStoryModel.getStoryCount() == lastStoryCount) {
            return;
        }
        SharedPreferencesUtils.addToStorySyncList(mContext, Collections.singletonList(userId));
        EventBus.getDefault().post(new NewContactsAddedEvent(Collections.singletonList(userId)));
    }

    @Override
    public void onCreate(Bundle savedState) {
        initStates(savedState);
        TraceLogUtils.beginTrace("ContactInfoFragment");
        // Initialize main presenter.
        mIContactDetailMainPresenter = new ContactDetailMainPresenter(mContext, mState);
        if (mIContactDetailMainPresenter.getContactLoaderModel() == null) {
            Log.error("ContactInfoFragment", "mIContactDetailMainPresenter init failed.");
        }
        mHandler.post(this::runCreateStartTask);
        super.onCreate(savedState);
        // Without permission, mHasPermission stays false. Every later lifecycle method checks that
        // flag and skips all presenter and view work, so mIContactInfoPresenter is touched only
        // when it is true.
        if (!PermissionsUtil.hasContactsPermissions(mContext)) {
            mHasPermission = false;
            Log.error("ContactInfoFragment", "No permission to read contacts or calllogs.");
            return;
        }
        // The single-contact blacklist cache made here is cleared in onDestroy. That call is not
        // guarded by the permission flag.
        BlacklistApi.createSingleContactCache();
        mHasPermission = true;
        mSharedPreferences = SharePreferenceUtil.getDefaultSpDev(getActivity());
        loadContactData(savedState);
        // Stranger contacts from a group or a request query the bound phone number. The origin
        // default account is taken from the intent only on a first creation, not after a UI-mode
        // change.
        if ((mState.isStrangerFromGroup() || mState.isStrangerFromRequest()) && isHiContact()) {
            LoginUtils.queryHiCallBindPhoneNumber(mContext);
        } else if (!mIsUiModeChange) {
            mIContactInfoPresenter.setOriginDefaultAccountId(
                    IntentHelper.getStringExtra(getLocalIntent(), "account_id"));
        } else {
            Log.debug("ContactInfoFragment", "uimode change do nothing");
        }
        processShowQrCodeIcon();

        hasPhotoChange =
                IntentHelper.getBooleanExtra(getLocalIntent(), "intent_key_has_photo",
                false);

        if (!HiCarUtils.isInHiCarScreen(getActivity())) {
            // An unknown contact type has no menu options to show.
            setHasOptionsMenu(mIContactInfoPresenter.getContactType()
                    != IContactInfoPresenter.ContactType.UNKNOWN);
        } else {
            // HiCar should hide the option menu.
            setHasOptionsMenu(false);
        }

        // Read once here; onStop uses it to decide whether to finish the activity.
        mIsFromFa = CommonMethods.isFromFaParseIntent(getLocalIntent());

        mHandler.post(this::runCreateEndTask);
        // The listener is added only for stranger contacts from chat, but it is removed
        // unconditionally in onDestroy.
        if (isStrangerContactFromChat()) {
            SaveApprovedContactsService.addSaveCompletedListener(mSaveCompletedListener);
        }
        registerLocalReceiver();
        // Static, so the entry time is shared by all instances and overwritten by the latest one
        // created.
        enterContactInfoTime = SystemClock.uptimeMillis();
        TraceLogUtils.endTrace("ContactInfoFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.debug("ContactInfoFragment", "onCreateView");
        isHideBackIcon = getLocalIntent().getBooleanExtra("IS_HIDE_BACK_ICON", false);
        return inflateView();
    }

    @Override
    public void onDefaultMeetimeContactChange() {
        isContactStorySyncTriggered = false;
    }

    @Override
    public void onDestroy() {
        Log.info("ContactInfoFragment", "onDestroy");
        BlacklistApi.clearSingleContactBlacklistCache();
        if (mIsLandscape && mIsFromGlobalSearch) {
            if (getLocalIntent() != null) {
                getLocalIntent().putExtra("is_from_global_search", true);
            }
            mIsFromGlobalSearch = false;
        }
        if (!mHasPermission) {
            super.onDestroy();
            return;
        }

        closeStrangerSaveDialog();

        if (mQrCodeDialog != null && mQrCodeDialog.isShowing()) {
            mQrCodeDialog.dismiss();
        }

        mIContactInfoPresenter.onDestroy();

        Optional.ofNullable(mContactWithItemViewContainer)
                .ifPresent(ContactWithItemViewContainer::unregisterSpChangeListener);
        if (mLocalBroadcastManager != null) {
            mLocalBroadcastManager.unregisterReceiver(mLocalReceiver);
        }
        SaveApprovedContactsService.removeSaveCompletedListener(mSaveCompletedListener);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mQrCodeBitmap != null) {
            mQrCodeBitmap.recycle();
        }
    }

    /**
     * Handles a click on a menu item.
     *
     * @param item the clicked menu item
     * @return false for an invalid item, else the result of the base handling
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item == null || item.getItemId() <= 0) {
            Log.info("ContactInfoFragment", "Invalid menu item clicked");
            return false;
        }

        // Skip the handling when the fragment is not attached.
        if (!isAdded()) {
            return super.onOptionsItemSelected(item);
        }

        int id = item.getItemId();
        // Stored so processConfirmationMask can repeat the action for this item later.
        mItemId = id;

        Intent intent;
        if (id == R.id.contact_menuitem_qrcode) {
            showQrCodeDialog();
            HiAnalyticsHelper.report(6018);
        } else if (id == R.id.contact_menuitem_edit || id == R.id.profile_menuitem_edit) {
            intent = mIContactInfoPresenter.getClickMenuIntent(R.id.contact_menuitem_edit);
            if (intent != null) {
                isToEditContact = true;
                // Flagging the edit jump before starting keeps the following onStop from finishing
                // an FA-launched activity.
                ActivityStartHelper.startActivityForResult(this, intent, 102);
            }
            HiAnalyticsHelper.report(6012);
        } else if (id == R.id.contact_menuitem_star) {
            // toggle "starred" state
            boolean isCurrentStarred = mIContactInfoPresenter.isContactStarred();
            if (getArguments() != null) {
                SplitScreenSelectedHelper.setSelectEffect(
                        getArguments().getLong("EXTRA_URI_CONTACT_ID", -1),
                        "");
            }
            ContactDetailDisplayUtils.configureStarredMenuItem(menuStar, !isCurrentStarred);
            HiAnalyticsHelper.report(isCurrentStarred ? 6001 : 6000);
            intent = mIContactInfoPresenter.getClickMenuIntent(R.id.contact_menuitem_star);
            ContactSaveService
                    .enqueueWork(getContext(), intent);
        } else if (id == R.id.menu_delete) {
            // Delete gets the lookup URI tagged with action=1, or null when there is none. Nothing
            // happens without a scroller, because the dialog needs its top bar height.
            Uri uri = getLookupUri() != null ?
                    getLookupUri().buildUpon()
                            .appendQueryParameter("action", "1")
                            .build()
                    : null;
            if (mScroller != null) {
                ContactDeletionInteraction
                        .start(getActivity(), uri, !DisplayShareUtils.isSupportSplitAndInFront(getActivity()),
                            true, mScroller.getTopBarHeight());
            }
        } else if (id == R.id.contact_menuitem_erase_calllog) {
            mIContactInfoPresenter.onClickDeleteAllCallLogsMenu();
        } else {
            processOptionMenuItemClick(item);
            HiAnalyticsHelper.report(6006);
        }
        return super.onOptionsItemSelected(item);
    }

    public void onNewIntent(Intent intent) {
        if (mIContactInfoPresenter != null) {
            mIContactInfoPresenter.onNewIntent(intent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mHasPermission) {
            mIContactInfoPresenter.onPause();
            closeSwitchAccountWindow();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (!mHasPermission) {
            return;
        }
        // An empty or null permissions array still runs the matching branch. Only a non-empty
        // array that fails the grant check is ignored.
        if ((permissions != null) && (permissions.length > 0) &&
                !hasPermission(permissions, grantResults)) {
            return;
        }
        switch (requestCode) {
            case 5:
                mICallLogDetailView.notifyDataSetChanged();
                break;
            case 2:
                mIContactInfoPresenter.reSetSelectRingTone();
                break;
            case 4:
                mIContactInfoPresenter.sendSMS(mIContactInfoPresenter.getSMSnumber());
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        Log.info("ContactInfoFragment", "onResume");
        TraceLogUtils.beginTrace("ContactInfoFragment_onresume");
        super.onResume();

        KeyboardHelper.hideKeyboard(getActivity());

        // Without a view, go back to the last detail page.
        if (getView() == null) {
            Log.error("ContactInfoFragment", "jumpToLastDetailPage");
            SplitScreenSelectedHelper.jumpToLastDetailPage(getActivity());
            return;
        }

        if (!mHasPermission) {
            // In split screen, fall back to the default view.
            if (DisplayShareUtils.isSupportSplitAndInFront(getActivity())) {
                FragmentJumpHelper.removeTopContactFragment(getActivity());
                FragmentJumpHelper.replaceContactToDefaultView(getActivity());
            }
            return;
        }

        // The extra is removed after it is read, so the unheld MeeTime dialog shows only once per
        // intent.
        if (IntentHelper.getBooleanExtra(getLocalIntent(),
                "is_from_global_search", false)) {
            getLocalIntent().removeExtra("is_from_global_search");
            mIsFromGlobalSearch = true;
            showUnheldMeetimeDialog();
        }

        mIContactInfoPresenter.onResume();
        BubblePhotoUtils.getInstance(mContext).initBgs(mContext);

        // Check whether to display the discovery section at onresume.
        mHandler.post(this::checkAndUpdateDiscoveryVisibility);
        // Cleared here and set in onStop; onStart uses it to reload the stranger's self photo only
        // after a real stop.
        mIsPostOnStop = false;

        dismissMenu();
        // The focus request is one-shot. The flag is cleared even when TalkBack is off.
        if (mIsBigPhotoRequestFocus) {
            if (CommonUtilMethods.isTalkBackEnabled(mContext)) {
                if (mBigPhoto != null) {
                    mBigPhoto.requestFocus();
                    mBigPhoto.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
                }
            }
            mIsBigPhotoRequestFocus = false;
        }
        refreshFastActionView();
        clearDialAction();
        TraceLogUtils.endTrace("ContactInfoFragment_onresume");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // State is saved only with permission; mState is stored so it can be restored later.
        if (outState != null) {
            super.onSaveInstanceState(outState);
            if (mHasPermission) {
                int uiMode = CommonUtilMethods.getCurrentUiMode(getActivity());
                outState.putInt("ui_mode", uiMode);
                outState.putParcelable("share_state", mState);
                mIContactInfoPresenter.onSaveInstanceState(outState);
                saveQrCodeState(outState);
            }
        }
    }

    @Override
    public void onServiceCompleted(Intent callbackIntent) {
        onNewIntent(callbackIntent);
    }

    @Override
    public void onStart() {
        TraceLogUtils.beginTrace("ContactInfoFragment_onstart");
        Log.debug("ContactInfoFragment", "onStart");
        super.onStart();
        if (!mHasPermission) {
            return;
        }
        // Each registration here has a matching removal in onStop, including the message listener
        // for strangers from a request.
        ContactSaveService.registerListener(this);

        if (mState.isStrangerFromRequest()) {
            NewContactsRepository.registerMessageListener(mMessageListener);
        }
        ContactStoryEventDispatcher.getInstance().setOnContactStoryChangedListener(this);

        if (mIsPostOnStop && mState.launchFromProfileCard()) {
            loadSelfPhotoForStranger();
        }
        TraceLogUtils.endTrace("ContactInfoFragment_onstart");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.info("ContactInfoFragment", "onStop");
        if (!mHasPermission) {
            return;
        }
        ContactSaveService.unregisterListener(this);
        mIContactInfoPresenter.onStop();
        if (mState.isStrangerFromRequest()) {
            NewContactsRepository.unregisterMessageListener(mMessageListener);
        }
        mIsPostOnStop = true;

        ContactStoryEventDispatcher.getInstance().removeStoryChangedListener(this);
        closeRingBubblePopUpWindow();

        // Only an FA-launched page with no config change, edit or report jump finishes its
        // activity on stop. The one-shot flags are reset on every other path.
        if (!mIsFromFa || isConfigChange || isToEditContact || isToReportContact) {
            isConfigChange = false;
            isToEditContact = false;
            isToReportContact = false;
            return;
        }

        // Opened from an FA: finish the activity once it is stopped.
        HelpUtils.finishActivitySafely(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.debug("ContactInfoFragment", "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        if (!mHasPermission) {
            return;
        }
        TraceLogUtils.beginTrace("ContactInfoFragment_viewCreated");
        initViews();
        initFragment();
        // Update layout in advance.
        updateHeaderContainerViewHeight();
        // Non-urgent setup is deferred until the message queue is idle, so the first frame is not
        // delayed.
        Looper.myQueue().addIdleHandler(() -> onViewCreatedIdle(view));
        TraceLogUtils.endTrace("ContactInfoFragment_viewCreated");
    }

    @Override
    public void onWindowInsetsChange(@Nullable Rect rect) {
        super.onWindowInsetsChange(rect);
        // Insets may arrive before or after the fragment is valid. Nothing is forwarded when it is
        // not.
        if (!isFragmentValid()) {
            return;
        }
        if (mIContactDetailView != null) {
            mIContactDetailView.onWindowInsetsChange(rect);
        }
        if (mICallLogDetailView != null) {
            mICallLogDetailView.onWindowInsetsChange(rect);
        }
        if (mScroller instanceof IWindowContract) {
            ((IWindowContract)mScroller).onWindowInsetsChange(rect);
        }
        restoreShieldDialog();
    }

    /**
     * Operations to be performed after the contact was added to an existing contact.
     */
    @Override
    public void operationAfterAddToExistContact() {
        final Intent intent = getLocalIntent();
        if (intent != null) {
            // The extra is replaced with the current no-name state before the header and fragments
            // are rebuilt from it.
            intent.removeExtra("EXTRA_CALL_LOG_NONAME_CALL");
            intent.putExtra("EXTRA_CALL_LOG_NONAME_CALL", mState.isNoNameContact());
        }
        changeCallLogHeaderView();
        setupDetailAndCallLogFragment();
    }

    /**
     * Operations to be performed after the new contact is created.
     */
    @Override
    public void operationAfterCreateContact() {
        final Intent intent = getLocalIntent();
        if (intent != null) {
            intent.putExtra("EXTRA_CALL_LOG_NONAME_CALL", mState.isNoNameContact());
        }
        // Only the view rebuild needs the fragment attached; the intent is updated either way.
        if (isAdded()) {
            changeCallLogHeaderView();
            setupDetailAndCallLogFragment();
        }
    }

    /**
     * Applies the parsed menu status to the given menu.
     */
    public void prepareOptionMenuMore(Menu menu) {
        mIContactInfoPresenter.parseMenuStatus(ship -> applyMoreMenuStatus(menu, ship));
    }

    /**
     * Processes the last clicked menu item after confirmation.
     */
    public void processConfirmationMask() {
        // Passes a null item, so the presenter uses only the stored id.
        mIContactInfoPresenter.processOptionMenuItemClick(mItemId, null);
    }

    public void processOptionMenuItemClick(MenuItem item) {
        if (item == null) {
            return;
        }
        mIContactInfoPresenter.parseMenuStatus(ship -> handleMenuItemClickStatus(item, ship));
    }
}
