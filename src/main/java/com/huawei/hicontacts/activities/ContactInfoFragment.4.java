package com.huawei.hicontacts.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.TraceLogUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.MultiUsersUtils;
import com.huawei.contacts.standardlib.hicall.YellowPageMeetimeUtil;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.statistical.HiAnalyticsHelper;
import com.huawei.contacts.standardlib.util.ThemeUtils;
import com.huawei.hicontacts.ContactSaveService;
import com.huawei.hicontacts.HiContactObserverUtils;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.base.BaseWindow;
import com.huawei.hicontacts.base.HwBaseFragment;
import com.huawei.hicontacts.detail.ContactDetailFastActionView;
import com.huawei.hicontacts.detail.ContactInfoPresenter;
import com.huawei.hicontacts.detail.ContactWithItemViewContainer;
import com.huawei.hicontacts.detail.IContactInfoPresenter;
import com.huawei.hicontacts.detail.IContactInfoView;
import com.huawei.hicontacts.detail.ShareState;
import com.huawei.hicontacts.meetime.story.ContactStoryEventDispatcher;
import com.huawei.hicontacts.statistical.MapHelper;
import com.huawei.hicontacts.stranger.model.ApplyIdGenerator;
import com.huawei.hicontacts.utils.BundleHelper;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.hicontacts.utils.Constants;
import com.huawei.hicontacts.utils.EmuiFeatureManager;
import com.huawei.hicontacts.utils.IntentHelper;
import com.huawei.hicontacts.utils.ProfileUtils;
import com.huawei.hicontacts.utils.ViewUtil;
import com.huawei.hicontacts.widget.BubblePopupWindow;
import com.huawei.hicontacts.widget.MultiShrinkScroller;
import com.huawei.hicontacts.widget.PagingScrollView;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.vendor.resource.Resource;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarView;
import com.huawei.utils.CommonUtils;

public class ContactInfoFragment extends HwBaseFragment implements IContactInfoView,
        View.OnClickListener, ContactSaveService.Listener, PopupMenu.OnMenuItemClickListener,
        ContactStoryEventDispatcher.ContactStoryChangedListener {
    protected Handler mHandler = new ContactInfoHandler(this);

    public IContactInfoPresenter mIContactInfoPresenter;

    protected ShareState mState;

    private Context mContext;

    private boolean mIsLandscape = false;

    private ContactWithItemViewContainer mContactWithItemViewContainer;

    private boolean mIsUiModeChange = false;

    private View mQRCodeDialog;

    private boolean mIsPopupState;

    private boolean mIsUnfoldedState = false;

    private boolean mIsNeedShowSwitchAccountBubblePopup = true;

    private PopupMenu mPopupMenu;

    private View mReplyRequestLayout;

    private TextView mMsgTextView;

    private ImageView mQRCodeImage;

    private TextView mQRCodeNickname;

    private ContactDetailFastActionView mContactDetailVideoView;

    private ContactDetailFastActionView mContactDetailVoiceView;

    private ContactDetailFastActionView mContactDetailSettingView;

    private ContactDetailFastActionView mContactDetailChatView;

    protected ViewGroup mContainer;

    private HwButton mAddButton;

    private View mAddContactLayout;

    private View mDiscoveryEntranceView;

    private BubblePopupWindow mSwitchAccountBubblePopupWindow;

    private boolean mIsNeedShowCustomQrCode = false;

    private View mQrcodeIndication;

    private PagingScrollView mPagingScrollView;

    private MultiShrinkScroller mScroller;

    private MultiShrinkScroller.OnScrollStatusListener mOnScrollStatusListener;

    private void initPagingScrollView() {
        HwScrollbarView scrollbar = getView().findViewById(R.id.scrollbar);
        mPagingScrollView = getView().findViewById(R.id.detail_content_container);
        HwScrollbarHelper.bindScrollView(mPagingScrollView, scrollbar);
    }

    private void initProfileCallFastView() {
        if (mContactDetailVideoView != null) {
            mContactDetailVideoView.setVisibility(View.GONE);
        }
        if (mContactDetailVoiceView != null) {
            mContactDetailVoiceView.setVisibility(View.GONE);
        }
        if (mContactDetailSettingView != null) {
            mContactDetailSettingView.setVisibility(View.VISIBLE);
        }
        if (mContactDetailChatView != null && AppConfig.getInstance().isSupportMessageFeature()) {
            mContactDetailChatView.setVisibility(View.VISIBLE);
        }
    }

    private void initQrCodeIndicationer() {
        Log.info("ContactInfoFragment", "enter initQrCodeIndicationer");
        Activity activity = getActivity();
        if (activity == null) {
            Log.info("ContactInfoFragment", "init QR code indicationer error, activity is null");
            return;
        }
        if (activity.isInMultiWindowMode()) {
            mQRCodeDialog = activity.getLayoutInflater()
                    .inflate(R.layout.qrcode_dialog_multimode, mContainer, false);
        } else {
            mQRCodeDialog = activity.getLayoutInflater()
                    .inflate(R.layout.qrcode_dialog, mContainer, false);
        }
        mQRCodeImage = mQRCodeDialog.findViewById(R.id.two_dimensional_code);
        mQRCodeNickname = mQRCodeDialog.findViewById(R.id.qrcode_nickname_tv);
        // The QR button lookup comes before the visibility check so it is hidden even when custom
        // QR codes are off; the dialog views above are inflated in either case.
        mQrcodeIndication = getView().findViewById(R.id.btnQRcode);
        // When custom QR codes are off the button stays GONE and never gets a click listener.
        if (!mIsNeedShowCustomQrCode) {
            Log.info("ContactInfoFragment", "mQrcodeIndication is null");
            mQrcodeIndication.setVisibility(View.GONE);
            return;
        }

        mQrcodeIndication.setVisibility(View.VISIBLE);
        boolean isUnfolded = CommonUtilMethods.isUnfoldedState(getContext());
        // On an unfolded screen the QR button's end margin is set to the theme's default end
        // padding; only RelativeLayout and LinearLayout parents are handled, any other parent
        // keeps its margin.
        if (isUnfolded && mQrcodeIndication != null) {
            if (mQrcodeIndication.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layoutParams =
                        (RelativeLayout.LayoutParams) mQrcodeIndication.getLayoutParams();
                layoutParams.setMarginEnd(ThemeUtils.getDimensionPixelOffset(mContext.getResources(),
                        mContext.getTheme(), Resource.Attr.DEFAULT_PADDING_END));
                mQrcodeIndication.setLayoutParams(layoutParams);
            } else if (mQrcodeIndication.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams itemLayoutParam = (LinearLayout.LayoutParams)
                        mQrcodeIndication.getLayoutParams();
                itemLayoutParam.setMarginEnd(
                        ThemeUtils.getDimensionPixelOffset(mContext.getResources(),
                                mContext.getTheme(), Resource.Attr.DEFAULT_PADDING_END));
                mQrcodeIndication.setLayoutParams(itemLayoutParam);
            } else {
                Log.info("ContactInfoFragment", "default case for QR code margin update");
            }
        }

        ViewUtil.setStateListIcon(getApplicationContext(), mQrcodeIndication, false);
        if (mQrcodeIndication != null) {
            mQrcodeIndication.setOnClickListener(view -> onQrCodeIndicationClick(view));
        }
    }

    /**
     * This method is to update Reply Request layout for Stranger Contact
     */
    private void initRequestMessageView() {
        // Only a stranger who came from a friend request has a reply area to fill in.
        if (mReplyRequestLayout == null || !mState.isStrangerFromRequest()) {
            return;
        }

        TextView replyButton = mReplyRequestLayout.findViewById(R.id.reply_button);
        replyButton.setOnClickListener(this);
        mMsgTextView = mReplyRequestLayout.findViewById(R.id.reply_text);
        mMsgTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // The touch listener returns true, so the reply text keeps its link movement method but no
        // other touch handling reaches it.
        mMsgTextView.setOnTouchListener((view, event) -> consumeTouch(view, event));
        // Message 4 refreshes the reply view right away; scheduleReplyViewUpdate sends the same
        // message later.
        mHandler.sendMessage(mHandler.obtainMessage(4));
        // Remove the notification of this request.
        String applyId = IntentHelper.getStringExtra(getLocalIntent(), "apply_id");
        HiContactObserverUtils.removeNotificationByApplyId(mContext, applyId);
    }

    private void initScroller() {
        if (!EmuiFeatureManager.isDetailHeaderAnimationFeatureEnable(getContext())) {
            return;
        }
        try {
            // A view with this id that is not a MultiShrinkScroller throws ClassCastException; the
            // host activity is then finished, and mScroller stays null so the setup below is
            // skipped.
            mScroller = getView().findViewById(R.id.multiscroller);
        } catch (ClassCastException exception) {
            Log.error("ContactInfoFragment", "bad R.id.multiscroller", exception);
            if (isAdded()) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        }
        if (mScroller != null) {
            // The scroller gets its fragment and screen height before initValue and initView, so
            // these calls keep this order.
            mScroller.setFragment(this);
            mScroller.setScreenHeight(CommonUtilMethods.getScreenHeight(getActivity()));
            mScroller.initValue();
            mScroller.initView();
            mScroller.setOnScrollStatusListener(mOnScrollStatusListener);
            mScroller.setTitleName();
        }
    }

    private void initStates(Bundle savedInstanceState) {
        // A saved state means the fragment is being recreated: the share state comes from the
        // bundle, and the switch-account bubble is not shown again.
        if (savedInstanceState != null) {
            // Restore the previous state
            mState = BundleHelper.getSafeParcelable(savedInstanceState, "share_state");
            final int uiModeBefore = CommonUtilMethods.getCurrentUiMode(getActivity());
            // A ui mode (for example night mode) that differs from the one saved marks the
            // recreation as caused by a ui mode change.
            if (uiModeBefore != BundleHelper.getSafeInt(savedInstanceState, "ui_mode")) {
                mIsUiModeChange = true;
            }
            mIsNeedShowSwitchAccountBubblePopup = false;
        }

        // With no saved state, or a bundle without "share_state", a new ShareState is used, so
        // later code can read mState without a null check.
        if (mState == null) {
            mState = new ShareState();
        }

        // Wrap the context with the EMUI theme
        int style = getResources().getIdentifier(Constants.THEME_EMUI, null, null);
        // mContext wraps the fragment context with the theme looked up by name, and later theme
        // dimensions are read from it.
        mContext = new ContextThemeWrapper(getContext(), style);
        mIsLandscape = getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;

        // The layout counts as unfolded on a foldable that is open or in full expanded landscape.
        mIsUnfoldedState = CommonUtilMethods.isUnfoldedState(mContext) ||
                DisplayShareUtils.isLandsFullExpandState(mContext);
    }

    private void initStrangerContactViews() {
        // The views below are looked up in the root view, so nothing is done when the fragment is
        // detached or has no view yet.
        if (!isAdded() || (getView() == null)) {
            Log.info("ContactInfoFragment", "fragment not added or rootView is null.");
            return;
        }
        mReplyRequestLayout = getView().findViewById(R.id.reply_container);
        mAddContactLayout = getView().findViewById(R.id.btn_add_contact_layout);
        mAddButton = getView().findViewById(R.id.btn_add_contact);
        if (mAddButton != null) {
            resetAddButtonMinWidth();
            mAddButton.setVisibility(View.VISIBLE);
            // NoDuplicateClickListener sends only normal clicks on to the add handler; duplicate
            // clicks do nothing.
            mAddButton.setOnClickListener(new NoDuplicateClickListener() {
                @Override
                public void onNormalClick(View view) {
                    ContactInfoFragment.handleAddButtonClick(ContactInfoFragment.this);
                }
                @Override
                public void onDuplicateClick() {
                }
            });
        }
        TextView contactToBlackList = getView().findViewById(R.id.contact_blacklist);
        if (contactToBlackList != null) {
            // The blacklist link is set up but stays hidden; some other code has to make it
            // visible.
            contactToBlackList.setVisibility(View.GONE);
            contactToBlackList.setMovementMethod(LinkMovementMethod.getInstance());
            String text = getString(R.string.stranger_request_add_blacklist);
            CharSequence clickableText = makeTextClickable(text, view -> onBlacklistTextClick(view));
            contactToBlackList.setText(clickableText);
        }
        // Name, photo and request message are bound only for strangers opened from a chat page.
        if (isStrangerContactFromChat()) {
            bindStrangerNameAndPhoto();
            initRequestMessageView();
        }
    }

    private void initViews() {
        // The trace section covers the whole view setup, so every init step runs between begin and
        // end.
        TraceLogUtils.beginTrace("ContactInfoFragment_initViews");
        showSystemActionbar();
        initContainer();
        initFastActionView();
        initMenuIcon();
        showQrCode();
        // The QR indication setup reads the root view and mContainer, so it has to run after
        // initContainer.
        initQrCodeIndicationer();
        initContactDetailLayoutMargin();
        initScroller();
        initBackView();
        initContactDetailListBackground();
        initPagingScrollView();
        TraceLogUtils.endTrace("ContactInfoFragment_initViews");
    }

    private boolean isContactStranger() {
        // A call from an unknown number is never treated as a stranger, even when its state flags
        // say so.
        if (isUnknownNumberCall()) {
            return false;
        }
        return mState.isNoNameContact() || mState.isStrangerFromGroup() || mState.isStrangerFromRequest();
    }

    private boolean isFromYellowPageMeetime() {
        Intent intent = getLocalIntent();
        int deviceType = IntentHelper.getIntExtra(intent, "EXTRA_DEVICE_TYPE", 0);
        String padNumber = IntentHelper.getStringExtra(intent, "EXTRA_CALL_LOG_NUMBER");
        long features = IntentHelper.getLongExtra(intent, "EXTRA_CALLS_TYPE_FEATURES", 0);
        // A yellow page entry counts only when its device type and number, or the call log
        // features and number from the intent, match a MeeTime call.
        boolean isYellowPage = mIContactInfoPresenter.getContactType() == IContactInfoPresenter.ContactType.YELLOW_PAGE;
        return YellowPageMeetimeUtil.isYellowPageMeetime(isYellowPage, deviceType, padNumber)
                || YellowPageMeetimeUtil.isYellowPageMeetimeCallLog(features, padNumber);
    }

    private boolean isHiContact() {
        if (mIContactInfoPresenter == null) {
            return false;
        } else {
            return mIContactInfoPresenter.isHiContact();
        }
    }

    private boolean isProfile() {
        Intent intent = getLocalIntent();
        Uri uri = intent != null ? intent.getData() : null;
        boolean isprofileUri = ProfileUtils.isProfileUri(uri);
        // Profile if the state says it was opened from a profile card or the intent data is a
        // profile URI; a null intent gives a null URI.
        return mState.launchFromProfileCard() || isprofileUri;
    }

    // is contact opened from a chat page.
    private boolean isStrangerContactFromChat() {
        // entered from the request list or the recommendation list
        boolean fromRequestOrRecommendation = mState.isStrangerFromRequest() || isStrangerFromRecommendation();
        // or a group stranger, or a stranger's profile opened from chat.
        return mState.isStrangerFromGroup() || fromRequestOrRecommendation || isStrangerProfileFromChat();
    }

    private boolean isStrangerFromRecommendation() {
        Intent intent = getLocalIntent();
        if (intent == null) {
            return false;
        }
        return IntentHelper.getBooleanExtra(intent, "from_recommendation", false);
    }

    private boolean isStrangerProfileFromChat() {
        return isProfile() && IntentHelper.getBooleanExtra(getLocalIntent(), "is_stranger", false);
    }

    private boolean isSupportDiscovery() {
        if (mIContactInfoPresenter == null) {
            return false;
        } else {
            return mIContactInfoPresenter.isSupportDiscovery();
        }
    }

    /**
     * These static helpers let code outside the class reach these private methods.
     */
    public static void callHandlerStrangeGroupIntent(ContactInfoFragment fragment, String extra) {
        fragment.handlerStrangeGroupIntent(extra);
    }

    public static boolean callIsProfile(ContactInfoFragment fragment) {
        return fragment.isProfile();
    }

    public static boolean callIsStrangerContactFromChat(ContactInfoFragment fragment) {
        return fragment.isStrangerContactFromChat();
    }

    private void onSwitchMeetimeAccountClick(int reportValue, View view) {
        HiAnalyticsHelper.sendReport(6038, MapHelper.getValue(6038), reportValue);
        mIContactInfoPresenter.clickSwitchMeetimeAccount();
    }

    private void showSwitchAccountBubble(ImageView anchor, View view) {
        mSwitchAccountBubblePopupWindow.showBySelfAdaption(anchor, 80,
                R.string.detail_multi_account_switch_info, !Constants.IS_TABLET);
        // The pending timer is cancelled once the bubble is shown.
        timer.cancel();
    }

    // Clicks the action view when the DPAD center key goes down.
    private static boolean performClickOnDpadCenter(ContactDetailFastActionView actionView, View view, int keyCode,
            KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            actionView.performClick();
            return true;
        }
        return false;
    }

    private boolean onBackViewKey(ImageView backView, View view, int keyCode, KeyEvent event) {
        // Only the DPAD center key going down acts as a back click; the key going up is not
        // consumed.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
            onClick(backView);
            return true;
        }
        return false;
    }

    private void setDiscoveryEntranceSafePadding() {
        BaseWindow.Companion.setSideRegionSafePadding(mDiscoveryEntranceView);
    }

    private boolean updateStrangerViewVisibilityOnIdle() {
        updateStrangerViewVisibility();
        // Returns false so the idle handler is removed after one run.
        return false;
    }

    private void onPopupMenuDismiss(PopupMenu menu) {
        mIsPopupState = false;
    }

    private void onMenuIconClick(View view) {
        if (mPopupMenu == null) {
            mPopupMenu = new PopupMenu(getActivity(), view);
            mPopupMenu.setOnMenuItemClickListener(this);
            mPopupMenu.getMenuInflater().inflate(R.menu.contact_detail_option, mPopupMenu.getMenu());
            mPopupMenu.setOnDismissListener(menu -> onPopupMenuDismiss(menu));
        }
        // A second click on the menu icon while the popup is open closes it instead of opening it
        // again.
        if (mIsPopupState) {
            mPopupMenu.dismiss();
            mIsPopupState = false;
        } else if (ActivityHelper.isActivityActive(getActivity())) {
            // The menu is shown from prepareMoreMenuItems, and only while the activity is active.
            onPrepareMenu(mPopupMenu.getMenu());
        }
    }

    private void onQrCodeIndicationClick(View view) {
        if (!isAdded()) {
            return;
        }
        showQrCodeDialog();
        HiAnalyticsHelper.report(6018);
    }

    // Consumes every touch so the reply text only reacts to its links.
    private static boolean consumeTouch(View view, MotionEvent event) {
        return true;
    }

    private void onBlacklistTextClick(View view) {
        mIContactInfoPresenter.blockReplyRequest();
    }

    private void onStrangerNickNameLoaded(String nickName) {
        bindNickNameForStranger(nickName);
    }

    private void onStrangerPhotoLoaded(String cloudInfo, String cloudExtra, String ignored, String photoUri) {
        setPhotoFromCloud(photoUri, cloudInfo, cloudExtra, false);
    }

    private void onSelfPhotoLoaded(String cloudInfo, String cloudExtra, String photoUri) {
        setPhotoFromCloud(photoUri, cloudInfo, cloudExtra, true);
    }

    private void scheduleReplyViewUpdate() {
        // Repeated calls within the one second delay collapse into a single pending refresh.
        if (!mHandler.hasMessages(4)) {
            mHandler.sendMessageDelayed(mHandler.obtainMessage(4), 1000L);
        }
    }

    private void onApplyAccepted(String acceptedApplyId) {
        // An empty accepted id is ignored, so an empty intent id can never match it.
        if (TextUtils.isEmpty(acceptedApplyId)) {
            return;
        }
        String intentApplyId = IntentHelper.getStringExtra(getLocalIntent(), "apply_id");
        // When the intent carries an apply id, only that id is compared and the account-based id
        // is not rebuilt.
        if (!TextUtils.isEmpty(intentApplyId)) {
            if (acceptedApplyId.equals(intentApplyId)) {
                strangeHasBeenAccepted();
            }
            return;
        }
        // No apply id in the intent: rebuild it from the account id.
        String hmsInfo = SharedPreferencesUtils.getHmsInfo(mContext);
        String applyId = ApplyIdGenerator.getApplyId(IntentHelper.getStringExtra(getLocalIntent(), "account_id"),
                hmsInfo);
        // An apply id rebuilt from the account id and HMS info that matches sends message 6 rather
        // than calling strangeHasBeenAccepted directly.
        if (!TextUtils.isEmpty(applyId) && acceptedApplyId.equals(applyId)) {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(6);
            }
        }
    }

    private static Boolean isMainMenuActivity(FragmentActivity activity) {
        return CommonUtils.isMainMenuActivity(activity);
    }

    private void initSwitchAccountBubblePopupWindow() {
        mSwitchAccountBubblePopupWindow = new BubblePopupWindow(getActivity());
        mSwitchAccountBubblePopupWindow.setOnDismissListener(mOnDismissListener);
    }

    private void initContactWithItemViewContainer() {
        mContactWithItemViewContainer = new ContactWithItemViewContainer(this);
        // The container listens for shared preference changes through the themed context.
        mContactWithItemViewContainer.registerSpChangeListener(mContext);
    }

    private boolean initContactWithLayoutOnIdle(View view) {
        mContactWithItemViewContainer.initContactWithLayout(view, mIContactInfoPresenter, getActivity(), this);
        // Returns false so the idle handler runs once.
        return false;
    }

    private void prepareMoreMenuItems(Menu menu, ContactInfoPresenter.InfoMenuStatus status) {
        boolean currentUserOwner = MultiUsersUtils.isCurrentUserOwner();
        MenuItem blacklistItem = menu.findItem(R.id.menu_detail_add_to_blacklist);
        // The blacklist item starts hidden; the checks below run in order and later ones override
        // earlier ones, so a profile card always hides it.
        blacklistItem.setVisible(false);
        if (EmuiFeatureManager.isBlackListFeatureEnabled(getContext()) && currentUserOwner && status.contactHasNumber) {
            blacklistItem.setVisible(true);
            // The title shows unblock for a contact already blacklisted and block otherwise.
            blacklistItem.setTitle(status.blackContact ? R.string.hicontact_contact_detail_unshield
                    : R.string.hicontact_contact_detail_shield);
        }
        if (mState.isStrangerFromGroup() || mState.isStrangerFromRequest()) {
            blacklistItem.setVisible(true);
            // A stranger from a group or request can be blacklisted only when it has a primary
            // number.
            blacklistItem.setEnabled(!TextUtils.isEmpty(mIContactInfoPresenter.getPrimaryNumber()));
        }
        if (mState.launchFromProfileCard()) {
            blacklistItem.setVisible(false);
        }
        // A no-name contact from an unknown number call keeps the item but disabled.
        if (mState.isNoNameContact() && isUnknownNumberCall()) {
            blacklistItem.setEnabled(false);
        }
        MenuItem markAsItem = menu.findItem(R.id.menu_mark_as);
        if (shouldBlockMarkNumberAsMenu(currentUserOwner)) {
            markAsItem.setVisible(false);
        }
        MenuItem goToContactItem = menu.findItem(R.id.menu_detail_go_to_contact);
        if (mState.isNoNameContact()) {
            goToContactItem.setVisible(false);
        }
        // The popup is shown before the complaints item is set; since the item's visibility is set
        // on the menu, it may still change while the popup is open.
        if (ActivityHelper.isActivityActive(getActivity())) {
            mPopupMenu.show();
            mIsPopupState = true;
        }
        MenuItem complaintsItem = menu.findItem(R.id.contact_menuitem_complaints);
        if (status.isSupportMeeTime && AppConfig.getInstance().isSupportMessageFeature()) {
            complaintsItem.setVisible(true);
        } else {
            complaintsItem.setVisible(false);
        }
    }

}
